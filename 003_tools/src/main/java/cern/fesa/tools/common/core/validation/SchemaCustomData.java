/*
 * Reads each Xerces annotation string as a separate namespace-aware DOM document, then walks only
 * the direct children of its root element. Element children of appinfo become name-to-trimmed-text
 * entries, and documentation texts are joined with newlines. Results are kept in the instance and
 * read back through the two getters, and a null annotation list leaves both empty.
 */
package cern.fesa.tools.common.core.validation;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Data a schema attaches to a declaration through its annotation: the values of the elements found under
 * xs:appinfo (by element name) and the text of xs:documentation.
 */
public class SchemaCustomData {

    private static final Logger log = Logger.getLogger(SchemaCustomData.class);

    /**
     * Keyed by local name with insertion order kept; the first value seen for a name wins across
     * all appinfo blocks and annotations.
     */
    private final Map<String, String> appInfo = new LinkedHashMap<String, String>();

    private final StringBuilder documentation = new StringBuilder();

    public SchemaCustomData(XSObjectList annotations) {
        if (annotations == null) {
            return;
        }
        for (int i = 0; i < annotations.getLength(); i++) {
            parse((XSAnnotation) annotations.item(i));
        }
    }

    private void parse(XSAnnotation annotation) {
        if (annotation == null) {
            return;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed here: without it getLocalName returns null, and no
            // appinfo or documentation element would match.
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(annotation.getAnnotationString())));
            NodeList children = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                if ("appinfo".equals(child.getLocalName())) {
                    NodeList infos = child.getChildNodes();
                    for (int j = 0; j < infos.getLength(); j++) {
                        Node info = infos.item(j);
                        if (info.getNodeType() == Node.ELEMENT_NODE && !appInfo.containsKey(info.getLocalName())) {
                            appInfo.put(info.getLocalName(), ((Element) info).getTextContent().trim());
                        }
                    }
                } else if ("documentation".equals(child.getLocalName())) {
                    // The separator goes only between texts, so documentation blocks "A" and "B"
                    // give "A\nB" with no leading newline.
                    if (documentation.length() > 0) {
                        documentation.append('\n');
                    }
                    documentation.append(child.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            // A failing annotation is logged and skipped, and the data read from the other
            // annotations is kept.
            log.warn("Could not read annotation: " + e.getMessage());
        }
    }

    /**
     * @param tag name of an element under xs:appinfo
     * @return its text, or null when the annotation has no such element
     */
    public String getElementValue(String tag) {
        return appInfo.get(tag);
    }

    /**
     * @return the text of the xs:documentation elements, empty when none
     */
    public String getDocumentation() {
        return documentation.toString();
    }
}
