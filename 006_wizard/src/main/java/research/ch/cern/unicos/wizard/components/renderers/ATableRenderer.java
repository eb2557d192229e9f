/*
 * Builds the Swing view of a wizard table: the table goes into a scroll pane sized from the table
 * component, and a row of optional buttons sits under it. addTableComponentToPanel registers the
 * table with the panel, places the scroll pane, then fills a horizontal box with Select All, Edit
 * Specs. and any extra buttons. getTableButton produces buttons that fire the same action command
 * on a click or on a window-wide key stroke. The label-based addComponentToPanel puts a label
 * above a component and returns constraints for the row after it.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.Table;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

public abstract class ATableRenderer extends AComponentRenderer {

    /**
     * Creates a button associated to a table, also triggered by a key stroke.
     *
     * @param component     the wizard component receiving the button actions
     * @param keyName       label of this button
     * @param actionCommand action command associated with this button
     * @param key           the key stroke to associate with this button
     * @param tooltip       the hint to explain what the button does
     * @return the button
     */
    protected JButton getTableButton(final Component component, final String keyName, final String actionCommand, final String key,
            final String tooltip) {
        // The key-binding path goes through this Action and forwards to the wizard component. A
        // mouse click instead reaches the component directly through addActionListener, so both
        // paths end in the same component.actionPerformed.
        final Action actionListener = new AbstractAction() {

            private static final long serialVersionUID = -5369229504747788817L;

            @Override
            public void actionPerformed(final ActionEvent e) {

                component.actionPerformed(e);
            }
        };
        // Swing takes the ActionEvent's command from ACTION_COMMAND_KEY when a key binding fires
        // the action, so the component sees actionCommand rather than a null command.
        actionListener.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
        JButton button;

        button = new JButton(keyName);
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(key);
        // WHEN_IN_FOCUSED_WINDOW makes the key stroke work while any component in the window has
        // focus, not just the button, so Ctrl-A selects all without clicking the table first.
        final InputMap inputMap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The input map and the action map share actionCommand as their lookup key; the two
        // entries must match for the key stroke to reach actionListener.
        inputMap.put(keyStroke, actionCommand);
        final ActionMap actionMap = button.getActionMap();
        actionMap.put(actionCommand, actionListener);
        button.addActionListener(component);

        button.setActionCommand(actionCommand);

        button.setToolTipText(tooltip);
        return button;
    }

    protected void addTableComponentToPanel(final WizardGroupPanel panel, final Table wizardTableComponent, final JTable jTable,
            final boolean addSelectAllButton, final boolean addEditSpecsButton, final JButton... additionalButtons) {
        final int col = wizardTableComponent.getGridX();
        final int row = wizardTableComponent.getGridY();

        // add a scrollpane to the table
        final JScrollPane scrollPane = new JScrollPane(jTable);
        // Preferred and minimum size are both set from the component's width and height, so the
        // scroll pane keeps that size when the grid shrinks.
        scrollPane.setPreferredSize(new Dimension(wizardTableComponent.getWidth(), wizardTableComponent.getHeight()));
        scrollPane.setMinimumSize(new Dimension(wizardTableComponent.getWidth(), wizardTableComponent.getHeight()));
        // allow the scrolling if needed
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // The panel is registered as a "dataValid" listener before the table is marked valid, so
        // it can observe that initial state.
        wizardTableComponent.addPropertyChangeListener("dataValid", panel);
        wizardTableComponent.setSwingComponent(jTable);
        wizardTableComponent.setDataValid(true);

        panel.addComponent(wizardTableComponent);

        GridBagConstraints constraints = addComponentToPanel(panel, wizardTableComponent, scrollPane, 2);

        // Add a standard set of buttons for tabular rendering
        // The buttons shold not spread on the window
        constraints.gridx = col;
        // The button box is forced into the row right after the table's row, whatever gridy the
        // returned constraints carried. Zero weights keep the box from stretching across the
        // window.
        constraints.gridy = row + 1;
        constraints.fill = GridBagConstraints.CENTER;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        final Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));

        // Each button is followed by a 10-pixel strut and also handed to the table component
        // through addButton, so the component knows the buttons tied to it.
        if (addSelectAllButton) {
            final JButton selectAllButton = getTableButton(wizardTableComponent, "Select All", "Select All", "control A", "Ctrl-A");
            box.add(selectAllButton);
            box.add(Box.createHorizontalStrut(10));
            wizardTableComponent.addButton(selectAllButton);
        }
        if (addEditSpecsButton) {
            final JButton editSpecsButton = getButton(wizardTableComponent, new Dimension(100, 23), "Edit Specs.",
                    KeyEvent.VK_E, "Alt+E", "Edit Specs.");
            box.add(editSpecsButton);
            box.add(Box.createHorizontalStrut(10));
            wizardTableComponent.addButton(editSpecsButton);
        }

        // The null check only guards an explicit null array; when no extra buttons are passed the
        // array is empty and the loop adds nothing.
        if (additionalButtons != null) {
            for (final JButton button : additionalButtons) {
                box.add(button);
                box.add(Box.createHorizontalStrut(10));
                wizardTableComponent.addButton(button);
            }
        }
        panel.add(box, constraints);
    }

    protected GridBagConstraints addComponentToPanel(final WizardGroupPanel panel, final Component wizardComponent, final JLabel textLabel,
            final JComponent swingComponent) {
        // Lays out a label in the cell (col, row) and the Swing component from row + 1, spanning
        // the component's grid width and height with fill BOTH.
        final int col = wizardComponent.getGridX();
        final int row = wizardComponent.getGridY();

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.insets = wizardComponent.getLabelInsets();
        constraints.gridx = col;
        constraints.gridy = row;
        panel.add(textLabel, constraints);

        constraints.gridx = col;
        // on the next row put the swing component
        constraints.gridy = row + 1;
        constraints.insets = wizardComponent.getSwingComponentInsets();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = wizardComponent.getGridWidth();
        constraints.gridheight = wizardComponent.getGridHeight();
        constraints.weightx = wizardComponent.getWeightx();
        constraints.weighty = wizardComponent.getWeighty();

        panel.add(swingComponent, constraints);

        // reset the weights
        constraints.gridx = col;
        // the returned constraints point to the row below the swing component
        constraints.gridy = row + wizardComponent.getGridHeight() + 1;
        constraints.fill = GridBagConstraints.CENTER;
        // gridwidth goes back to 1 and the weights to zero so that whatever the caller places next
        // with these constraints takes one cell and does not stretch. The insets stay those of the
        // Swing component.
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        return constraints;
    }
}
