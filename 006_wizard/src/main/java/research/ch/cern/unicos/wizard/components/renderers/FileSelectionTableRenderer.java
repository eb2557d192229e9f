package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JButton;
import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.FileSelectionTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a file selection table: its label, the table of files and the Select All and Reload
 * Table buttons.
 */
public class FileSelectionTableRenderer extends AFileSelectionTableRenderer implements IComponentRenderer<FileSelectionTable> {

    /** The action command of the reload button, handled by the component. */
    public static final String RELOAD_TABLE_COMMAND = "Reload Table";

    @Override
    public void render(final WizardGroupPanel panel, final FileSelectionTable component) {
        final JTable jTable = renderFileSelectionTable(component);
        component.setTextLabel(getTextLabel(component));
        // The constant is both the button text and the command the component handles. Changing it
        // changes both, for this table and the ordered one.
        final JButton reloadButton = getTableButton(component, RELOAD_TABLE_COMMAND, RELOAD_TABLE_COMMAND, "F5", "F5");
        addTableComponentToPanel(panel, component, jTable, true, false, reloadButton);
    }
}
