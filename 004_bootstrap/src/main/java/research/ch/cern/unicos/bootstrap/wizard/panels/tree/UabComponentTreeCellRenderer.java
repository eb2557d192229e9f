/*
 * Supplies the editor for version rows of a JTree: a checkbox next to a styled label, both inside
 * one left-aligned panel. The panel, checkbox and label are created once and refilled for every
 * edit. Editing starts only when a mouse event lands on a UabComponentTreeLeaf row.
 * getTreeCellEditorComponent loads that leaf into the editor. A checkbox click then calls
 * actionPerformed, which stops editing. The tree then reads getCellEditorValue, which writes the
 * checkbox state back into the leaf.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;

/**
 * The cell renderer and editor.
 */
public class UabComponentTreeCellRenderer extends AbstractCellEditor implements TreeCellEditor, ActionListener {
  private static final long serialVersionUID = 1282068108599850528L;

  private static final Color SELECTION_COLOR = new Color(217, 217, 217);

  private final JCheckBox checkBox;
  private final JLabel label;
  private final JPanel versionPanel;

  private final JTree tree;

  /**
   * Leaf being edited. It is set in getTreeCellEditorComponent and read in getCellEditorValue, so
   * it must be set first.
   */
  private UabComponentTreeLeaf componentVersion;

  /**
   * Default constructor.
   * 
   * @param tree
   *          The tree used to show the components
   */
  public UabComponentTreeCellRenderer(JTree tree) {
    this.checkBox = new JCheckBox();
    this.label = new JLabel();
    this.tree = tree;
    this.versionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    this.versionPanel.setBackground(Color.WHITE);
    this.checkBox.setBackground(Color.WHITE);
    // Every checkbox toggle ends the edit at once through actionPerformed, so one click both
    // changes and commits the value.
    this.checkBox.addActionListener(this);
    this.versionPanel.add(this.checkBox);
    this.versionPanel.add(this.label);
  }

  @Override
  public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected,
                                              final boolean expanded, final boolean isLeaf, final int row) {
    // The cast holds because isCellEditable lets editing start only on UabComponentTreeLeaf rows.
    this.componentVersion = (UabComponentTreeLeaf) value;
    // The edited row is the clicked one, so it is always painted with the selection grey.
    versionPanel.setBackground(SELECTION_COLOR);
    checkBox.setBackground(SELECTION_COLOR);

    UabComponentTreeStyle.apply(componentVersion, this.label);
    this.checkBox.setSelected(this.componentVersion.isInstallVersion());
    // Deprecated artifacts show a disabled checkbox, so their install flag cannot be toggled here.
    this.checkBox.setEnabled(!this.componentVersion.getArtifact().isDeprecated());
    // UabComponentTreeStyle sets a new preferred size on the label for each leaf, so the panel
    // must lay out again.
    this.versionPanel.revalidate();

    return versionPanel;
  }

  @Override
  public Object getCellEditorValue() {
    // setInstallVersion also moves the shared install and remove counters of UabComponentTreeLeaf,
    // so each call here counts once.
    this.componentVersion.setInstallVersion(this.checkBox.isSelected());
    return this.componentVersion;
  }

  @Override
  public boolean isCellEditable(final EventObject event) {
    if (event instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) event;
      // The path is null when the point is below the last row or outside any row.
      TreePath path = this.tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());

      if (path != null) {
        Object node = path.getLastPathComponent();

        if (node instanceof UabComponentTreeLeaf) {
          return true;
        }
      }
    }

    // Keyboard and other non-mouse events never start editing.
    return false;
  }

  @Override
  public boolean shouldSelectCell(final EventObject event) {
    return true;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    // Stopping the edit lets JTree fetch getCellEditorValue and pass it to the model's
    // valueForPathChanged.
    this.stopCellEditing();
  }
}
