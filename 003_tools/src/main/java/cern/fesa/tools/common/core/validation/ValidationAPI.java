package cern.fesa.tools.common.core.validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.FTInternalException;

/**
 * Validates whole documents against their schema.
 */
public class ValidationAPI {

    private static final Logger log = Logger.getLogger(ValidationAPI.class);

    /** Xerces property giving the DOM node being validated */
    private static final String CURRENT_NODE_PROPERTY = "http://apache.org/xml/properties/dom/current-element-node";

    private ValidationAPI() {
    }

    /**
     * Validate a document.
     *
     * @param document the document
     * @param schemaUri the schema
     * @param config the editor settings
     * @return the errors and warnings found, empty when the document is valid
     * @throws FTException when the schema cannot be read or the validation cannot run
     */
    public static List<ValidationError> validateDocument(Document document, String schemaUri, Config config) throws FTException {
        final List<ValidationError> errors = new ArrayList<ValidationError>();
        // A new Validator is made per call, while the compiled Schema is shared through the cached
        // parser.
        final Validator validator = SchemaParser.getInstance(schemaUri, config).getValidationSchema().newValidator();
        validator.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                errors.add(new ValidationError(e.getMessage(), ValidationError.WARNING, currentNode(validator)));
            }

            public void error(SAXParseException e) {
                errors.add(new ValidationError(e.getMessage(), ValidationError.ERROR, currentNode(validator)));
            }

            public void fatalError(SAXParseException e) throws SAXException {
                errors.add(new ValidationError(e.getMessage(), ValidationError.FATAL_ERROR, currentNode(validator)));
                // Rethrowing stops validation. The error is already recorded, and the exception is
                // caught below.
                throw e;
            }
        });
        // SAXParseException must be caught before its superclass SAXException: a fatal error ends
        // validation early, but the errors collected so far are still returned.
        try {
            validator.validate(new DOMSource(document));
        } catch (SAXParseException e) {
            // already reported to the error handler
            log.debug("Validation stopped: " + e.getMessage());
        } catch (SAXException e) {
            throw new FTException("Could not validate document: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new FTException("Could not validate document: " + e.getMessage(), e);
        }
        return errors;
    }

    /**
     * This is asked from inside the error handler, so it names the node being validated when the
     * report is made. It is null when the validator does not support the property.
     */
    private static Node currentNode(Validator validator) {
        try {
            return (Node) validator.getProperty(CURRENT_NODE_PROPERTY);
        } catch (SAXNotRecognizedException e) {
            return null;
        } catch (SAXNotSupportedException e) {
            return null;
        }
    }

    /**
     * @return true when validating the document reports no error (warnings are accepted)
     * @throws FTException when the schema cannot be read or the validation cannot run
     */
    public static boolean isDocumentValid(Document document, String schemaUri, Config config) throws FTException {
        for (ValidationError error : validateDocument(document, schemaUri, config)) {
            // Errors and fatal errors make the document invalid; warnings do not.
            if (error.getSeverity() != ValidationError.WARNING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tell whether nodes stand where their parent's content model accepts them: no content error is reported on
     * the nodes nor on their parent.
     *
     * @param nodes the nodes (siblings)
     * @param document the document holding them
     * @param schemaUri the schema
     * @param config the editor settings
     * @return true when the position of the nodes is valid
     * @throws FTInternalException when the validation cannot run
     */
    public static boolean isValidElementPosition(Node[] nodes, Document document, String schemaUri, Config config) throws FTInternalException {
        List<ValidationError> errors;
        try {
            errors = validateDocument(document, schemaUri, config);
        } catch (FTException e) {
            throw new FTInternalException("Could not validate element position: " + e.getMessage(), e);
        }
        for (ValidationError error : errors) {
            // Only content-model errors count. Xerces messages start with their code, and
            // cvc-complex-type.2.4 covers unexpected or missing children. Value errors are
            // ignored.
            if (error.getMessage() == null || !error.getMessage().startsWith("cvc-complex-type.2.4")) {
                continue;
            }
            for (int i = 0; i < nodes.length; i++) {
                // Nodes are compared by identity. The parent is checked too, because a missing
                // child is reported on the element that lacks it.
                if (error.getRelatedNode() == nodes[i] || error.getRelatedNode() == nodes[i].getParentNode()) {
                    return false;
                }
            }
        }
        return true;
    }
}
