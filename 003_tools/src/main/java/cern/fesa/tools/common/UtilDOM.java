package cern.fesa.tools.common;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import cern.fesa.tools.common.core.validation.ElementLocation;

/**
 * DOM helpers.
 */
public class UtilDOM {

    private UtilDOM() {
    }

    /**
     * @return the elements of the document found at a location
     */
    public static List<Node> getNodes(Document document, ElementLocation location) {
        return getNodes(document, location.getRootPath(), location.getElementName());
    }

    /**
     * @param rootPath the path of the parent elements ("/a/b")
     * @param elementName the element name
     * @return the elements of the document found at rootPath/elementName
     */
    public static List<Node> getNodes(Document document, String rootPath, String elementName) {
        List<String> steps = new ArrayList<String>();
        for (String step : (rootPath + "/" + elementName).split("/")) {
            if (step.length() > 0) {
                steps.add(step);
            }
        }
        List<Node> current = new ArrayList<Node>();
        if (steps.isEmpty() || document.getDocumentElement() == null
                || !steps.get(0).equals(document.getDocumentElement().getNodeName())) {
            return current;
        }
        current.add(document.getDocumentElement());
        for (int i = 1; i < steps.size(); i++) {
            List<Node> next = new ArrayList<Node>();
            for (Node parent : current) {
                for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE && steps.get(i).equals(n.getNodeName())) {
                        next.add(n);
                    }
                }
            }
            current = next;
        }
        return current;
    }
}
