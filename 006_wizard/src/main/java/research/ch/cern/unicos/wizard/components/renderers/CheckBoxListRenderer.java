package research.ch.cern.unicos.wizard.components.renderers;

import java.util.List;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.CheckBoxList;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a check box list: one check box per parameter of its node, in columns (each check box
 * takes its label's columns and its own), followed by the Select All check box.
 */
public class CheckBoxListRenderer extends CheckBoxRenderer {

    /**
     * Draws the check boxes of the list on the panel.
     *
     * @param panel the group panel
     * @param component the check box list
     */
    public void render(final WizardGroupPanel panel, final CheckBoxList component) {
        final List<CheckBox> checkBoxes = component.getCheckBoxList();
        // A column count of zero or less is treated as 1, which also avoids dividing by zero
        // below.
        final int columns = Math.max(1, component.getColumnsNumber());
        for (int i = 0; i < checkBoxes.size(); i++) {
            final CheckBox checkBox = checkBoxes.get(i);
            final int cellWidth = checkBox.getLabelGridWidth() + checkBox.getGridWidth();
            // Example with 2 columns, each check box taking label width 1 plus width 1 (cell width
            // 2), from (0,0): box 0 goes at (0,0), box 1 at (2,0) and box 2 at (0,1).
            final int col = component.getGridX() + (i % columns) * cellWidth;
            final int row = component.getGridY() + i / columns;
            createCheckComponent(panel, checkBox, col, row);
        }
    }
}
