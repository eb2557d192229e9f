/*
 * Adds a child element built from the schema under one node and places it by the parent's content
 * model. The element's schema location comes from the DOM ancestors of the parent. ElementFactory
 * builds the element and SchemaParser gives the parent's allowed element order. The new node goes
 * before the first existing child ranked later in that order, then the tree is refreshed and the
 * new node selected.
 */
package cern.fesa.tools.common.core;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.Util;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

/**
 * Adds a new child element, built from the schema, to a node: after the children that come before it in the
 * parent's content model.
 */
public class AddChildElementAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(AddChildElementAction.class);

    private final NodeWrapper parent;

    private final String elementName;

    private final JTree tree;

    private final ElementFactory factory;

    private final Config config;

    public AddChildElementAction(NodeWrapper parent, String elementName, Icon icon, JTree tree, ElementFactory factory, Config config) {
        // The menu entry is labelled with the element name.
        super(elementName, icon);
        this.parent = parent;
        this.elementName = elementName;
        this.tree = tree;
        this.factory = factory;
        this.config = config;
    }

    public void actionPerformed(ActionEvent e) {
        Node parentNode = parent.getNode();
        // The location is built from DOM ancestors, not from the tree path, so it holds for any
        // parent node.
        ElementLocation location = Util.getElementLocation(parentNode, elementName);
        try {
            Element child = factory.createElement(location);
            ElementWrapper parentElement = SchemaParser.getInstance(factory.getSchemaUri(), config).getElement(location.getParentLocation());
            List<String> order = Arrays.asList(parentElement.getAllowedElements());
            // indexOf gives -1 for a name missing from the order. Every listed child then ranks
            // later, so the new element goes before the first of them.
            int rank = order.indexOf(elementName);
            Node before = null;
            for (Node n = parentNode.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Children absent from the order score -1 and never rank later, so they are
                // skipped. For order [a, b, c], adding b among a and c gives c rank 2 > 1, so b
                // goes before c.
                if (n.getNodeType() == Node.ELEMENT_NODE && order.indexOf(n.getNodeName()) > rank) {
                    before = n;
                    break;
                }
            }
            // A null reference node appends the child after all existing children.
            parentNode.insertBefore(child, before);

            DomToTreeModelAdapter model = (DomToTreeModelAdapter) tree.getModel();
            TreePath parentPath = new TreePath(model.getPathToRoot(new NodeWrapper(parentNode, model)));
            // A structure change on the parent makes the tree reload all of its children,
            // including the new one.
            model.fireTreeStructureChanged(new TreeModelEvent(this, parentPath));
            tree.expandPath(parentPath);
            // The new wrapper is added to the parent path so the freshly inserted node is
            // selected.
            tree.setSelectionPath(parentPath.pathByAddingChild(new NodeWrapper(child, model)));
        } catch (FTException ex) {
            // An FTException is only logged, with no message shown to the user.
            log.error("Could not add element " + location, ex);
        }
    }
}
