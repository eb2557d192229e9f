package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.FileSelectionOrderedTable;
import research.ch.cern.unicos.wizard.components.TableRowTransferHandler;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link FileSelectionOrderedTable}: a file selection table whose rows the user drags
 * to order them, with the Select All and Reload Table (F5) buttons.
 */
public class FileSelectionOrderedTableRenderer extends AFileSelectionTableRenderer implements IComponentRenderer<FileSelectionOrderedTable> {

    @Override
    public void render(final WizardGroupPanel panel, final FileSelectionOrderedTable component) {
        final JTable jTable = renderFileSelectionTable(component);
        // Rows are dropped between other rows, and TableRowTransferHandler moves them. All three
        // settings are needed for drag ordering.
        jTable.setDragEnabled(true);
        jTable.setDropMode(DropMode.INSERT_ROWS);
        jTable.setTransferHandler(new TableRowTransferHandler(jTable));
        // Set on the component directly instead of through attach, like in
        // FileSelectionTableRenderer.
        component.setTextLabel(getTextLabel(component));
        // Uses the command of FileSelectionTableRenderer, so the component handles reload the same
        // way for both tables.
        final JButton reloadButton = getTableButton(component, FileSelectionTableRenderer.RELOAD_TABLE_COMMAND,
                FileSelectionTableRenderer.RELOAD_TABLE_COMMAND, "F5", "F5");
        addTableComponentToPanel(panel, component, jTable, true, false, reloadButton);
    }
}
