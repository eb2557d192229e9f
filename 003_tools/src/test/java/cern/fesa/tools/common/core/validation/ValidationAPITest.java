/*
 * Tests of ValidationAPI on the devices sample, parsed with a namespace-aware DOM builder. The
 * unchanged sample must give no errors. After an address value and a link's device reference are
 * broken, the errors must point at the changed node and name the bad reference. A second test
 * builds a new device from the schema, inserts it before the first link and expects the document
 * to stay valid.
 */
package cern.fesa.tools.common.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;

public class ValidationAPITest {

    private final String schema = getClass().getResource("/cern/fesa/tools/devices.xsd").toString();

    private Document load() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is set before the builder is made, since the factory applies its
        // settings only to builders it creates afterwards.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(getClass().getResourceAsStream("/cern/fesa/tools/devices.xml"));
    }

    @Test
    public void errorsNameTheirNodeAndKeyrefsAreChecked() throws Exception {
        Document doc = load();
        assertTrue(ValidationAPI.validateDocument(doc, schema, new Config()).isEmpty());

        // The node is kept so the error's related node can be matched against it; the value 0 is
        // expected to be rejected by the schema.
        Node address = doc.getElementsByTagName("address").item(0);
        address.setTextContent("0");
        ((Element) doc.getElementsByTagName("link").item(0)).setAttribute("device", "nowhere");
        List<ValidationError> errors = ValidationAPI.validateDocument(doc, schema, new Config());
        boolean addressReported = false;
        boolean keyrefReported = false;
        for (ValidationError e : errors) {
            // Compared with ==, so the error must carry the very DOM node that was changed, not an
            // equal copy.
            addressReported |= e.getRelatedNode() == address;
            // The broken reference is recognised only by its unresolved value appearing in the
            // message text.
            keyrefReported |= e.getMessage().contains("nowhere");
        }
        assertTrue(errors.toString(), addressReported && keyrefReported);

        // the schema links the keyref field to the key field
        SchemaParser parser = SchemaParser.getInstance(schema, new Config());
        AttributeWrapper ref = parser.getAttribute(new AttributeLocation("/configuration", "link", "device"));
        assertTrue(ref.hasKeySelector());
        // Only the first key location is checked, and it must name the id attribute that
        // link/device refers to.
        assertEquals("id", ref.getKeyLocations().iterator().next().getName());
    }

    @Test
    public void factoryBuildsElementsTheSchemaAccepts() throws Exception {
        Document doc = load();
        Element device = new ElementFactory(doc, schema).createElement(new ElementLocation("/configuration", "device"));
        // required attribute, required children and the first alternative of the required choice
        assertEquals("id", device.getAttribute("id"));
        // getElementsByTagName("*") counts every descendant element, not only direct children, so
        // the three include any nested ones.
        assertEquals(3, device.getElementsByTagName("*").getLength());
        doc.getDocumentElement().insertBefore(device, doc.getElementsByTagName("link").item(0));
        // The error list is the assertion message, so a failure shows why the document was
        // rejected.
        assertTrue(ValidationAPI.validateDocument(doc, schema, new Config()).toString(),
                ValidationAPI.isDocumentValid(doc, schema, new Config()));
    }
}
