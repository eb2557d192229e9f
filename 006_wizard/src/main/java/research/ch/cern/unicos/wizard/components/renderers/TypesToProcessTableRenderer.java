package research.ch.cern.unicos.wizard.components.renderers;

import javax.swing.JTable;

import research.ch.cern.unicos.wizard.components.TypesToProcessTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders the {@link TypesToProcessTable}: a table of check boxes and device types, with a Select
 * All button.
 */
public class TypesToProcessTableRenderer extends ATableRenderer implements IComponentRenderer<TypesToProcessTable> {

    @Override
    public void render(final WizardGroupPanel panel, final TypesToProcessTable component) {
        // The model is an inner instance bound to this component, so it reads the component's own
        // data.
        final JTable jTable = new JTable(component.new TypesToProcessTableModel());
        jTable.setFillsViewportHeight(true);
        // Column 0 holds the check boxes and is capped at 70 pixels, leaving the remaining width
        // to the device types.
        jTable.getColumnModel().getColumn(0).setMaxWidth(70);
        component.setTextLabel(getTextLabel(component));
        addTableComponentToPanel(panel, component, jTable, true, false);
    }
}
