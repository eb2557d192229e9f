/*
 * Paints each row of the component tree. Non-leaf rows get a label with the default closed-folder
 * icon and the branch name. Leaf rows get a checkbox and a styled version label in a panel, laid
 * out like the cell editor so a row keeps its look when editing starts. The same few components
 * serve every row. Each call therefore resets every property it sets, such as background, text,
 * check state and enabled state.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.ATreeBranch;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;

/**
 * The cell renderer used to display components.
 */
public class UabComponentTreeRenderer implements TreeCellRenderer {
  private static final Color SELECTION_COLOR = new Color(217, 217, 217);

  private final JLabel branchLabel;
  private final JLabel leafLabel;
  private final JCheckBox leafCheckBox;
  private final JPanel leafPanel;

  /**
   * Default constructor.
   */
  public UabComponentTreeRenderer() {
    branchLabel = new JLabel();
    leafLabel = new JLabel();
    leafCheckBox = new JCheckBox();
    leafPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    leafPanel.setBackground(Color.WHITE);

    // With the checkbox transparent, the panel background shows around it as the row colour.
    leafCheckBox.setOpaque(false);
    leafCheckBox.setBackground(Color.WHITE);
    leafPanel.add(leafCheckBox);
    leafPanel.add(leafLabel);

    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    // The icon is set once, so all branch rows show the closed icon whether they are expanded or
    // not.
    branchLabel.setIcon(renderer.getDefaultClosedIcon());
  }

  @Override
  public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
                                                final boolean expanded, final boolean isLeaf, final int row,
                                                final boolean hasFocus) {
    // Leaf rows must hold UabComponentTreeLeaf values for this cast.
    if (isLeaf) {
      return getLeafComponent((UabComponentTreeLeaf) value, selected, hasFocus);
    } else {
      return getBranchComponent(value);
    }
  }

  private Component getBranchComponent(final Object value) {
    // Only ATreeBranch nodes update the text; every branch type in this tree extends it.
    if (value instanceof ATreeBranch) {
      branchLabel.setText(((ATreeBranch) value).getName());
    }

    return branchLabel;
  }

  private Component getLeafComponent(final UabComponentTreeLeaf component, final boolean selected,
                                     final boolean hasFocus) {

    // A focused row is highlighted as well as a selected one; both paths set both backgrounds,
    // because the components are reused.
    if (selected || hasFocus) {
      leafPanel.setBackground(SELECTION_COLOR);
      leafCheckBox.setBackground(SELECTION_COLOR);
    } else {
      leafPanel.setBackground(Color.WHITE);
      leafCheckBox.setBackground(Color.WHITE);
    }

    UabComponentTreeStyle.apply(component, leafLabel);
    leafCheckBox.setSelected(component.isInstallVersion());
    // Deprecated versions show a disabled checkbox, as in the editor.
    leafCheckBox.setEnabled(!component.getArtifact().isDeprecated());
    // The style call changes the label's preferred size, so the panel must lay out again for this
    // row.
    leafPanel.revalidate();

    return leafPanel;
  }
}
