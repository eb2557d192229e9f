/*
 * Builds the Swing controls for a FileChooser and places them on one row of a WizardGroupPanel
 * grid. createFileChooserComponent makes the optional browse, clear, open and repair buttons,
 * registers the chooser with the panel, and attaches the Swing component and labels to it. Only
 * then does it lay everything out, because the layout step reads the text and validation labels
 * back from the chooser. Controls are placed left to right from the chooser's grid position, each
 * taking the next free column.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.springframework.core.io.ClassPathResource;

import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.SpecsFileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Abstract class that provide methods to render GUI components extending {@link FileChooser}.
 */
public abstract class AFileChooserRenderer extends AComponentRenderer {

    private static final Logger LOGGER = Logger.getLogger(AFileChooserRenderer.class.getName());

    /**
     * Provides an open button for the {@link FileChooser} components.
     * 
     * @param component The {@link FileChooser} component to be rendered.
     * @return the open button.
     */
    protected JButton getOpenFolderButton(FileChooser component) {
        // Callers get null when the button is hidden, so the layout step must cope with a missing
        // open button.
        if (!component.isShowOpenButton()) {
            return null;
        }

        JButton button = new JButton();

        try {
            Icon openIcon;
            if (component.isSelectFolders()) {
                button.setToolTipText("Open Folder");
                // The icon is read from the classpath. If its URL cannot be resolved, the catch
                // below makes this a wider text button instead.
                openIcon = new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/wizard/icons/openFolder.png").getURL());
            } else {
                button.setToolTipText("Open File");
                openIcon = new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/wizard/icons/openFile.png").getURL());
            }
            button.setIcon(openIcon);
            button.setPreferredSize(new Dimension(30, 22));

        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Exception loading the icon for the showOpenFolderButton", e);
            button.setText("Open");
            button.setPreferredSize(new Dimension(60, 23));
        }
        // File and folder choosers share this command, and the chooser itself receives the click.
        button.setActionCommand("OpenFolder");
        button.addActionListener(component);

        return button;
    }

    protected void createFileChooserComponent(WizardGroupPanel panel, FileChooser component, JComponent swingComponent, boolean setButtonsToComponent) {
        JButton browseButton = null;
        JButton clearButton = null;
        JButton openFolderButton = null;
        JButton repairSpecsButton = null;

        JLabel textLabel = this.getTextLabel(component);
        JLabel validation = this.getValidationLabel(component);

        // One size shared by the browse, clear and repair buttons.
        Dimension buttonDimension = new Dimension(70, 22);

        if (component.isShowBrowseButton()) {
            browseButton = this.getButton(component, buttonDimension, "Browse", component.getBrowseMnemonic(), component.getBrowseTooltipText(), null);
            // When setButtonsToComponent is false the buttons are still laid out, but the chooser
            // keeps no reference to them.
            if (setButtonsToComponent) {
                component.setBrowseButton(browseButton);
            }
        }
        if (component.isShowClearButton()) {
            clearButton = this.getButton(component, buttonDimension, "Clear", null, null, "Clear");
            if (setButtonsToComponent) {
                component.setClearButton(clearButton);
            }
        }
        if (component.isShowOpenButton()) {
            openFolderButton = this.getOpenFolderButton(component);
            if (setButtonsToComponent) {
                component.setOpenButton(openFolderButton);
            }
        }

        if (component instanceof SpecsFileChooser) {
            SpecsFileChooser specsFileChooser = (SpecsFileChooser) component;
            boolean showRepairButton = specsFileChooser.isShowRepairButton();
            if (showRepairButton) {
                Integer mnemonic = specsFileChooser.getRepairMnemonic();
                // The repair button is laid out but never handed back to the chooser.
                repairSpecsButton = this.getButton(component, buttonDimension, "Repair", mnemonic, specsFileChooser.getRepairTooltipText(), "Repair");
            }
        }

        panel.addComponent(component);
        // The panel is told of each change to the chooser's dataValid property.
        component.addPropertyChangeListener("dataValid", panel);

        component.setSwingComponent(swingComponent);
        component.setValidationLabel(validation);
        // These must be set before the layout call, which fetches both labels through the chooser.
        component.setTextLabel(textLabel);

        this.addFileChooserComponentToPanel(panel, component, swingComponent, browseButton, clearButton, openFolderButton, repairSpecsButton);
    }

    private void addFileChooserComponentToPanel(WizardGroupPanel panel, FileChooser component, JComponent jComponent, JButton browseButton, JButton clearButton,
            JButton openFolderButton, JButton repairButton) {

        int colNumber = component.getGridX();
        int rowNumber = component.getGridY();

        // One constraints object is reused for every control, so each step sets only what it
        // changes and inherits the rest from the step before.
        GridBagConstraints constraints = new GridBagConstraints();

        // Adding TextLabel
        constraints.insets = component.getLabelInsets();
        constraints.gridx = colNumber;
        colNumber++;
        constraints.gridy = rowNumber;
        panel.add(component.getTextLabel(), constraints);
        // Adding Browse button;
        constraints.gridx = colNumber;
        if (browseButton != null) {
            constraints.insets = component.getSwingComponentInsets();
            panel.add(browseButton, constraints);
            colNumber++;
        }
        // Adding Clear button
        if (clearButton != null) {
            constraints.gridx = colNumber;
            constraints.insets = component.getSwingComponentInsets();
            panel.add(clearButton, constraints);
            colNumber++;
        }

        // Adding the Repair button
        if (repairButton != null) {
            constraints.gridx = colNumber;
            constraints.insets = new Insets(0, 0, 0, 0);
            panel.add(repairButton, constraints);
            colNumber++;
        }

        // Adding the SwingJComponent
        constraints.gridx = colNumber;
        // Trace for gridX 0 with browse, clear and open shown, no repair and grid width 2: label
        // in column 0, browse 1, clear 2, component 3 to 4, open 5, validation label 6.
        constraints.insets = component.getSwingComponentInsets();
        constraints.gridwidth = component.getGridWidth();
        constraints.gridheight = component.getGridHeight();
        colNumber = colNumber + component.getGridWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = component.getWeightx();
        constraints.weighty = component.getWeighty();
        panel.add(jComponent, constraints);

        // Adding the Open Button
        if (openFolderButton != null) {
            constraints.gridx = colNumber;
            constraints.insets = new Insets(0, 0, 0, 0);
            // Span, fill and weightx are reset so the open button does not inherit the component's
            // span or horizontal fill; weighty still carries over.
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.1;
            panel.add(openFolderButton, constraints);
            colNumber++;
        }

        // Adding Validation Label
        constraints.gridx = colNumber;
        // Insets are not reset, so the validation label takes zero insets after an open button and
        // the component's insets otherwise.
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        panel.add(component.getValidationLabel(), constraints);
    }
}
