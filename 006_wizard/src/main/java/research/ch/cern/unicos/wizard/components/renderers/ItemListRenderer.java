/*
 * Builds the Swing widgets of an item list and hooks the component to them. The component's items
 * become the rows of a JList that reports selection changes to the component. The list is wrapped
 * in a scroll pane sized from the component, and it is the pane, not the list, that is laid out in
 * the panel. The list is attached with its text and validation labels before the first validation
 * runs.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import research.ch.cern.unicos.wizard.components.ItemList;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders an item list: label, scrollable list and validation label on one row.
 */
public class ItemListRenderer extends AComponentRenderer implements IComponentRenderer<ItemList> {

    @Override
    public void render(final WizardGroupPanel panel, final ItemList component) {
        final JList<String> list = new JList<>(component.getItems().toArray(new String[0]));
        list.setSelectionMode(component.getSelectionMode());
        list.setVisibleRowCount(component.getVisibleRowCount());
        list.addListSelectionListener(component);

        final JScrollPane scrollPane = new JScrollPane(list);
        // The height is the larger of the configured height and the list's viewport height plus 4.
        // For example, a configured 50 with a viewport of 80 gives 84, so the visible rows are not
        // cut off.
        scrollPane.setPreferredSize(new Dimension(component.getWidth(),
                Math.max(component.getHeight(), list.getPreferredScrollableViewportSize().height + 4)));

        final JLabel textLabel = getTextLabel(component);
        final JLabel validationLabel = getValidationLabel(component);
        attach(panel, component, list, textLabel, validationLabel);
        // The pane fills its cell both ways.
        addComponentToPanel(panel, component, scrollPane, GridBagConstraints.BOTH);
        // The first validation runs only once the widgets are attached and placed.
        component.validateData();
    }
}
