/*
 * Builds the panel of a dialog that edits one element's value. The value component comes from the
 * ValidatingComponentBuilder. Each successful validation fires a nodes-changed event, so the tree
 * redraws that node, and each failure shows its reason in a status line. The Close button disposes
 * the dialog given to the constructor.
 */
package cern.fesa.tools.common.core;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ValidatingComponent;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;
import cern.fesa.tools.common.core.validation.ValidationListener;

/**
 * Dialog content setting the value of one element, validated as it is typed.
 */
public class NodeValueSetter extends JPanel {

    private static final long serialVersionUID = 1L;

    public NodeValueSetter(final JDialog dialog, ElementLocation location, final TreePath parentPath, final DomToTreeModelAdapter model,
            final NodeWrapper node, String schemaUri, ValidatingComponentBuilder builder, Config config) throws FTException {
        setLayout(new BorderLayout());
        // The single space keeps the label's height, so the layout does not jump when a reason
        // appears or is cleared.
        final JLabel status = new JLabel(" ");
        JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
        center.setBorder(new TitledBorder(location.getElementName()));
        // A null result means the schema gives this element no value, so a notice is shown instead
        // of an editor.
        ValidatingComponent comp = builder.buildElement(location, node.getNode(), schemaUri, config);
        if (comp == null) {
            center.add(new JLabel("'" + location.getElementName() + "' holds no value"));
        } else {
            center.add((JComponent) comp);
            comp.addValidationListener(new ValidationListener() {
                public void validationSuccess() {
                    status.setText(" ");
                    NodeWrapper parent = node.getParent();
                    // The event names the node by its index among the children its parent shows in
                    // the tree, which matches what the tree model reports. The parentPath argument
                    // must therefore be the tree path of this node's parent.
                    model.fireTreeNodesChanged(new TreeModelEvent(this, parentPath, new int[] { parent.index(node) }, new Object[] { node }));
                }

                public void validationFailure(String reason) {
                    status.setText(reason);
                }
            });
        }
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing only closes the window. Values already validated have been handled by
                // the component and the event above.
                dialog.dispose();
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.CENTER);
        south.add(close, BorderLayout.EAST);
        add(center, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }
}
