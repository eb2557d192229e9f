package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import research.ch.cern.unicos.wizard.components.LogicFileTable;
import research.ch.cern.unicos.wizard.components.LogicFileTableModel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link LogicFileTable}: the logic sections of the selected master objects, with the
 * Select All, Edit Specs. and Reload Specs. buttons and the number of sections shown. A double
 * click opens the generated file or the logic file of a section.
 */
public class LogicFileTableRenderer extends ATableRenderer implements IComponentRenderer<LogicFileTable> {

    /** The command of the reload button */
    public static final String RELOAD_SPECS_COMMAND = "Reload Specs.";

    @Override
    public void render(final WizardGroupPanel panel, final LogicFileTable component) {
        // A new, empty model on each render.
        final JTable jTable = new JTable(new LogicFileTableModel());
        jTable.setFillsViewportHeight(true);
        jTable.getSelectionModel().addListSelectionListener(component);
        jTable.addMouseListener(component);

        // Starts at "0" until the component sets the count of sections shown.
        final JTextField filteredObjects = new JTextField("0");
        filteredObjects.setEditable(false);
        filteredObjects.setToolTipText("Number of sections shown");
        // Fixed size, independent of the component's width and height.
        filteredObjects.setPreferredSize(new Dimension(50, 23));
        component.setFilteredObjectsComponent(filteredObjects);
        // Kept both as the count field and among the component's Swing parts.
        component.addJComponent(filteredObjects);

        component.setTextLabel(getTextLabel(component));
        final JButton reloadButton = getTableButton(component, RELOAD_SPECS_COMMAND, RELOAD_SPECS_COMMAND, "F5", "F5");
        addTableComponentToPanel(panel, component, jTable, true, true, reloadButton);
        // The count field sits at the right of the buttons under the table
        addCountField(panel, component, filteredObjects);
    }

    private void addCountField(final WizardGroupPanel panel, final LogicFileTable component, final JTextField filteredObjects) {
        final GridBagConstraints constraints = new GridBagConstraints();
        // Column right after the table's columns and row right below its row. For example, gridX
        // 0, width 3 and gridY 2 give the cell (3,3).
        constraints.gridx = component.getGridX() + component.getGridWidth();
        constraints.gridy = component.getGridY() + 1;
        // Pushed to the right edge of its cell.
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(filteredObjects, constraints);
    }
}
