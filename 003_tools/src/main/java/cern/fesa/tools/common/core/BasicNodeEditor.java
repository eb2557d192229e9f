/*
 * Builds a vertical panel of titled sections: one for the node, then one per direct child whose
 * name the config does not ignore. Each section holds a validating component for the element value
 * and one per attribute not ignored. On validation success a component's border turns black and
 * the tree model is told the node changed. On failure the reason goes to the console and the
 * border turns red. Nodes marked for experts are disabled unless the config is unlocked.
 */
package cern.fesa.tools.common.core;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ExtendedTextElement;
import cern.fesa.tools.common.core.validation.ValidatingComponent;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;
import cern.fesa.tools.common.core.validation.ValidationListener;

/**
 * Edits a node as the generic node editor of DOMXMLEditor does: the value and attributes of the node, then
 * those of each of its children, each validated as it is typed with failures reported in the console.
 */
public class BasicNodeEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(BasicNodeEditor.class);

    private final ValidatingComponentBuilder builder;

    private final String schemaUri;

    private final DomToTreeModelAdapter model;

    private final MessageConsole console;

    private final Config config;

    /**
     * All sections are built here, so an FTException from building a component stops the whole
     * editor from being created.
     */
    public BasicNodeEditor(ElementLocation eloc, NodeWrapper nodeWrapper, ValidatingComponentBuilder builder, ElementFactory factory,
            String schemaUri, DomToTreeModelAdapter model, MessageConsole console, Config config) throws FTException {
        this.builder = builder;
        this.schemaUri = schemaUri;
        this.model = model;
        this.console = console;
        this.config = config;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(section(eloc, nodeWrapper));
        // Only direct children get sections. Deeper descendants are not shown.
        for (int i = 0; i < nodeWrapper.childCount(); i++) {
            NodeWrapper child = nodeWrapper.child(i);
            String name = child.getNode().getNodeName();
            if (!config.isIgnoredElement(name)) {
                // A child's location is rooted at the node's qualified name, so its schema lookup
                // follows the node.
                add(section(new ElementLocation(eloc.getQualifiedName(), name), child));
            }
        }
        // The glue takes up spare height so the sections stay at the top.
        add(Box.createVerticalGlue());
    }

    private JPanel section(ElementLocation eloc, final NodeWrapper node) throws FTException {
        JPanel section = new JPanel();
        section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
        final TitledBorder border = new TitledBorder(eloc.getElementName());
        section.setBorder(border);
        // A node is expert-only only when the config is locked and the node's expert attribute
        // equals "true", ignoring case. "TRUE" counts but "yes" does not.
        boolean expertOnly = !config.isUnlocked() && node.getAttributes().getNamedItem(config.expertAttributeName) != null
                && "true".equalsIgnoreCase(node.getAttributes().getNamedItem(config.expertAttributeName).getNodeValue());

        ValidatingComponent comp = builder.buildElement(eloc, node.getNode(), schemaUri, config);
        // A null component means there is no value editor. The section still lists the attributes.
        if (comp != null) {
            add(section, comp, border, node, expertOnly);
        }
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.item(i).getNodeName();
            if (config.isIgnoredAttribute(attrName)) {
                continue;
            }
            // The attribute location reuses the element's root path and name, so it addresses the
            // attribute of this node.
            AttributeLocation aloc = new AttributeLocation(eloc.getRootPath(), eloc.getElementName(), attrName);
            ValidatingComponent acomp = builder.buildAttribute(aloc, attributes.item(i), schemaUri, config);
            if (acomp != null) {
                JPanel p = new JPanel();
                final TitledBorder attrBorder = new TitledBorder(attrName);
                p.setBorder(attrBorder);
                add(p, acomp, attrBorder, node, expertOnly);
                section.add(p);
            }
        }
        return section;
    }

    private void add(JPanel panel, ValidatingComponent comp, final TitledBorder border, final NodeWrapper node, boolean expertOnly) {
        JPanel p = panel;
        // A BoxLayout section gets a new row panel so each component sits on its own left-aligned
        // line. Attribute panels are used directly.
        if (panel.getLayout() instanceof BoxLayout) {
            p = new JPanel();
            panel.add(p);
        }
        p.setLayout(new FlowLayout(FlowLayout.LEFT));
        ((JComponent) comp).setEnabled(!expertOnly);
        // An ExtendedTextElement is wrapped in a scroll pane.
        p.add(comp instanceof ExtendedTextElement ? new JScrollPane((JComponent) comp) : (JComponent) comp);
        // A red title flags a value that is already invalid before any edit.
        if (!comp.hasValidValue()) {
            border.setTitleColor(Color.RED);
        }
        comp.addValidationListener(new ValidationListener() {
            public void validationSuccess() {
                border.setTitleColor(Color.BLACK);
                repaint();
                NodeWrapper parent = node.getParent();
                // With no parent, or a non-element parent such as the document node, the event
                // path is null.
                TreePath parentPath = parent == null || parent.getNode().getNodeType() != Node.ELEMENT_NODE ? null
                        : new TreePath(model.getPathToRoot(parent));
                // The child index is 0 when there is no parent.
                model.fireTreeNodesChanged(new TreeModelEvent(this, parentPath,
                        new int[] { parent == null ? 0 : parent.index(node) }, new Object[] { node }));
            }

            public void validationFailure(String reason) {
                log.debug("Validation failed " + reason);
                // Each failure adds a line to the console, so repeated failures while typing add
                // repeated lines.
                console.append(reason, MessageConsole.ERROR);
                border.setTitleColor(Color.RED);
                repaint();
            }
        });
    }
}
