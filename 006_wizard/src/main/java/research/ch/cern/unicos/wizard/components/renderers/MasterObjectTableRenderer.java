package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JButton;
import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.MasterObjectTableModel;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link MasterObjectTable}: the master objects of the dependency tree, with the Select
 * All and Refresh (F5) buttons. The selection is given to the linked logic file table.
 */
public class MasterObjectTableRenderer extends ATableRenderer implements IComponentRenderer<MasterObjectTable> {

    /** The command of the refresh button */
    public static final String REFRESH_COMMAND = "Refresh";

    @Override
    public void render(final WizardGroupPanel panel, final MasterObjectTable component) {
        // Each render builds a fresh model, so no two rendered tables share rows.
        final JTable jTable = new JTable(new MasterObjectTableModel());
        jTable.setFillsViewportHeight(true);
        // The component itself receives every change of the table's row selection.
        jTable.getSelectionModel().addListSelectionListener(component);
        component.setTextLabel(getTextLabel(component));
        // The component's handler must match REFRESH_COMMAND exactly; "F5" is passed alongside it
        // for the key.
        final JButton refreshButton = getTableButton(component, REFRESH_COMMAND, REFRESH_COMMAND, "F5", "F5");
        addTableComponentToPanel(panel, component, jTable, true, false, refreshButton);
    }
}
