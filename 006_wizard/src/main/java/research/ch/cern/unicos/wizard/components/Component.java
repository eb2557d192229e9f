package research.ch.cern.unicos.wizard.components;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.XMLValidator;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizard;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;
import research.ch.cern.unicos.wizard.event.ViewEvent;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * This is the class from which all wizard components extend. Each wizard component refers to a
 * node of the XML configuration located by its XPath. Providing a specific schema XML file and an
 * XML configuration file the component is able to load and save settings in the XML configuration
 * file as well as validate the data.
 */
@SuppressWarnings("nls")
public abstract class Component implements ActionListener, ChangeListener, IWizardPanelPart {
    /** The text of the label shown next to the component on the wizard's panel. */
    protected String label = "";
    /** The complete XML path (within the DOM Tree) to the node that describes this component. */
    protected String xPath;
    /** The root location of the XML node within the schema XML Tree (eg. Generation/Equipment). */
    protected String locationRoot;
    /**
     * The element name of the XML node within the schema XML Tree (eg. Module).
     */
    protected String locationElement;
    /**
     * The attribute name of the XML node within the schema XML Tree (eg. Name).
     */
    protected String locationAttribute;
    /**
     * The default component width used when creating the component.
     */
    private static final int PREFERRED_COMPONENT_WIDTH = 175;
    /**
     * The width of this component.
     */
    protected int width = PREFERRED_COMPONENT_WIDTH;
    /**
     * The default component height used when creating the component.
     */
    private static final int PREFERRED_COMPONENT_HEIGHT = 20;
    /**
     * The height of this component.
     */
    protected int height = PREFERRED_COMPONENT_HEIGHT;
    /**
     * Determines the gridx value when adding this component to a panel (a wizard's Pane).
     */
    protected int gridX;
    /**
     * Determines the gridy value when adding this component to a panel (a wizard's Pane).
     */
    protected int gridY;
    /**
     * Determines the number of grid cells the component will span in the horizontal direction. Used
     * in a <code>GridBagLayout</code> when adding the component to a panel.
     */
    protected int gridWidth = 1;
    /**
     * Determines the number of grid cells the component will span in the vertical direction. Used in
     * a <code>GridBagLayout</code> when adding the component to a panel.
     */
    protected int gridHeight = 1;
    /**
     * Determines the number of grid cells the component label will span in the horizontal direction.
     * Used in a <code>GridBagLayout</code> when adding the component to a panel.
     */
    protected int labelGridWidth = 1;
    /**
     * Determines the number of grid cells the component label will span in the vertical direction.
     * Used in a <code>GridBagLayout</code> when adding the component to a panel.
     */
    protected int labelGridHeight = 1;
    /**
     * Specifies how a component is to be positioned within the horizontal boundaries of its cell.
     */
    protected float alignmentX = 0.0f;
    /**
     * Specifies how a component's text is to be positioned within the horizontal boundaries of its
     * cell.
     */
    protected float labelAlignmentX = 0.0f;
    /**
     * Determines the initial amount of extra space to allocate horizontally.
     */
    protected double weightx;
    /**
     * Determines the initial amount of extra space to allocate vertically.
     */
    protected double weighty;
    /**
     * Indicates whether the component is able to react to user events or not.
     */
    private boolean enabled = true;
    /**
     * Holds the previous state of the 'enabled' property.
     */
    private boolean previousEnabledState = true;
    /**
     * Indicates whether the component is visible on the screen or not.
     */
    private boolean visible = true;
    /**
     * This is the Java Swing UI component which interacts with the user (e.g.: checkbox, combobox).
     */
    protected JComponent swingComponent;
    /**
     * This is the component that holds an error icon in case of invalid data.
     */
    protected JLabel validationLabel;
    /**
     * This is the text label of the component.
     */
    protected JLabel textLabel;
    /**
     * This is a component additional description specified during the initialisation of the wizard.
     */
    protected String componentDescription;
    /**
     * This object is not used by the wizard but it is a way to tag (add a reference to) the
     * component.
     */
    protected Object tag;
    /**
     * The default width of the label, measured in pixels.
     */
    private static final int PREFERRED_LABEL_WIDTH = 130;
    /**
     * The width of the label, measured in pixels.
     */
    protected int labelWidth = PREFERRED_LABEL_WIDTH;
    /**
     * The default height of the label, measured in pixels.
     */
    private static final int PREFERRED_LABEL_HEIGHT = 20;
    /**
     * The height of the label, measured in pixels.
     */
    protected int labelHeight = PREFERRED_LABEL_HEIGHT;
    /**
     * The horizontal alignment of the label.
     */
    private int labelHorizontalAlignment = SwingConstants.RIGHT;
    /**
     * Used to cache the value. We do not want to hit the file system if nothing changed from the
     * last time.
     */
    protected Object oldValue;
    /**
     * Holds a reference to the schema.
     */
    static Resource schema;
    /**
     * Holds a reference to the configMapper.
     */
    static XMLConfigMapper configMapper;
    /**
     * Indicates if the data was validated successfully or not.
     */
    protected Boolean dataValid;
    /**
     * The class that allows handling of the PropertyChange listeners.
     */
    private final PropertyChangeSupport propertyChangeSupport;
    /**
     * This is a flag that indicates if the validation results should be shown or hidden.
     */
    static boolean showValidationResult;
    /**
     * Indicates if the wizard is currently rendering panels or not. It's used for example to avoid
     * validation during panel render operations.
     */
    static boolean renderingPanels;
    /**
     * The icon used if the data is not valid (node value cannot be validated).
     */
    protected static Icon ERROR_ICON;
    /**
     * The validation message. It can be used to overwrite the validation message obtained from the
     * xsd schema.
     */
    protected String validationMessage;
    /**
     * Shared by every component; each new component replaces it with the frame of the current
     * wizard.
     */
    protected static JFrame wizardFrame;
    /**
     * The insets (padding) used on the component next to the label.
     */
    protected Insets labelInsets;
    /**
     * The insets (padding) used on the swing component.
     */
    protected Insets swingComponentInsets;
    /**
     * The insets (padding) used on the validation label.
     */
    protected Insets validationLabelInsets;
    /**
     * The handler for the view event.
     */
    protected Consumer<ViewEvent> viewEventConsumer = viewEvent -> {
    };

    /**
     * Label and Swing component share the same default padding, so they line up in a row.
     */
    private static final Insets DEFAULT_LABEL_INSETS = new Insets(4, 10, 4, 5);
    private static final Insets DEFAULT_SWING_COMPONENT_INSETS = new Insets(4, 10, 4, 5);
    private static final Insets DEFAULT_VALIDATION_LABEL_INSETS = new Insets(3, 5, 3, 2);

    /**
     * The name of the data valid property.
     */
    public static final String DATA_VALID_PROPERTY = "dataValid";

    /**
     * The default border color of the swing component.
     */
    private static final Color DEFAULT_BORDER_COLOR = new Color(127, 157, 185);
    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(Component.class.getName());

    static {
        // If the icon cannot be loaded, ERROR_ICON stays null and the error icon size getters
        // report 0.
        try {
            ERROR_ICON =
                new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/wizard/icons/errorIcon.png").getURL());
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "IO Exception loading the error icon from the classpath: ", e);
        }
    }

    /**
     * Constructs a new Component.
     */
    public Component() {
        propertyChangeSupport = new PropertyChangeSupport(this);
        // Needs a wizard manager with a GUI already in place; creating a component before that
        // fails.
        IWizard wizard = AWizard.getWizardManager();
        Component.setWizardFrame(wizard.getWizardGUI().getFrame());

        // All instances share these Insets objects, so changing a field of one instead of
        // replacing it changes every component.
        labelInsets = DEFAULT_LABEL_INSETS;
        swingComponentInsets = DEFAULT_SWING_COMPONENT_INSETS;
        validationLabelInsets = DEFAULT_VALIDATION_LABEL_INSETS;
    }

    /**
     * Call method for the visitor to render this component.
     *
     * @param visitor the renderer to use.
     * @throws ComponentRenderException
     */
    public abstract void accept(IRendererVisitor visitor) throws ComponentRenderException;

    /**
     * Sets the wizardFrame.
     *
     * @param frame the frame to set
     */
    protected static void setWizardFrame(JFrame frame) {
        wizardFrame = frame;
    }

    /**
     * Returns the wizardFrame.
     *
     * @return the wizardFrame
     */
    public static JFrame getWizardFrame() {
        return wizardFrame;
    }

    /**
     * Enables/disables the validation result visualisation.
     *
     * @param value if true, validation result will be shown.
     */
    public static void setShowValidationResult(boolean value) {
        showValidationResult = value;
    }

    /**
     * Returns the validation result indicator.
     *
     * @return if true, validation result is shown.
     */
    public static boolean isShowValidationResult() {
        return showValidationResult;
    }

    /**
     * Enables/disables the "rendering panel" indicator.
     *
     * @param value if true, we are in the process of rendering panels.
     */
    public static void setRenderingPanels(boolean value) {
        renderingPanels = value;
    }

    /**
     * Returns the "rendering panel" indicator.
     *
     * @return if true, we are in the process of rendering panels.
     */
    public static boolean isRenderingPanels() {
        return renderingPanels;
    }

    /**
     * Sets the Resource schema through this centralized method.
     *
     * @param aSchema the Resource schema to set
     */
    public static void setSchema(Resource aSchema) {
        schema = aSchema;
    }

    /**
     * Sets the XMLConfigMapper through this centralized method. It is thread-safe.
     *
     * @param config the XMLConfigMapper to set
     */
    public static void setConfigMapper(XMLConfigMapper config) {
        // Only the setter and getter lock on the class; direct reads of the static field elsewhere
        // do not.
        synchronized (Component.class) {
            configMapper = config;
        }
    }

    /**
     * Returns the thread-safe global static XMLConfigMapper object.
     *
     * @return the XMLConfigMapper object
     */
    public static XMLConfigMapper getConfigMapper() {
        synchronized (Component.class) {
            return configMapper;
        }
    }

    /**
     * Returns the label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the label.
     *
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the xPath.
     *
     * @return the xPath
     */
    public String getXPath() {
        return xPath;
    }

    /**
     * Sets the xPath.
     *
     * @param path the xPath to set
     */
    public void setXPath(String path) {
        xPath = path;
    }

    /**
     * Returns the locationRoot.
     *
     * @return the locationRoot
     */
    public String getLocationRoot() {
        return locationRoot;
    }

    /**
     * Sets the locationRoot.
     *
     * @param root the locationRoot to set
     */
    public void setLocationRoot(String root) {
        locationRoot = root;
    }

    /**
     * Returns the locationElement.
     *
     * @return the locationElement
     */
    public String getLocationElement() {
        return locationElement;
    }

    /**
     * Sets the locationElement.
     *
     * @param element the locationElement to set
     */
    public void setLocationElement(String element) {
        locationElement = element;
    }

    /**
     * Returns the locationAttribute.
     *
     * @return the locationAttribute
     */
    public String getLocationAttribute() {
        return locationAttribute;
    }

    /**
     * Sets the locationAttribute.
     *
     * @param attribute the locationAttribute to set
     */
    public void setLocationAttribute(String attribute) {
        locationAttribute = attribute;
    }

    /**
     * Returns the width.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width.
     *
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the height.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the height.
     *
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the gridx.
     *
     * @return the gridx
     */
    public int getGridX() {
        return gridX;
    }

    /**
     * Returns the Component alignmentX.
     *
     * @return the alignmentX
     */
    public float getAlignmentX() {
        return alignmentX;
    }

    /**
     * Sets the Component alignmentX.
     *
     * @param value the alignmentX to set
     */
    public void setAlignmentX(float value) {
        alignmentX = value;
    }

    /**
     * Returns the Label alignmentX.
     *
     * @return the labelAlignmentX
     */
    public float getLabelAlignmentX() {
        return labelAlignmentX;
    }

    /**
     * Sets the Label alignmentX.
     *
     * @param value the value to set.
     */
    public void setLabelAlignmentX(float value) {
        labelAlignmentX = value;
    }

    /**
     * Sets the gridx.
     *
     * @param value the gridx to set
     */
    public void setGridX(int value) {
        gridX = value;
    }

    /**
     * Returns the gridwidth.
     *
     * @return the gridwidth
     */
    public int getGridWidth() {
        return gridWidth;
    }

    /**
     * Sets the gridwidth.
     *
     * @param width the gridwidth to set
     */
    public void setGridWidth(int width) {
        gridWidth = width;
    }

    /**
     * Returns the gridheight.
     *
     * @return the gridheight
     */
    public int getGridHeight() {
        return gridHeight;
    }

    /**
     * Sets the gridheight.
     *
     * @param height the gridheight to set
     */
    public void setGridHeight(int height) {
        gridHeight = height;
    }

    /**
     * @return the labelGridWidth
     */
    public int getLabelGridWidth() {
        return labelGridWidth;
    }

    /**
     * @param width the labelGridWidth to set
     */
    public void setLabelGridWidth(int width) {
        labelGridWidth = width;
    }

    /**
     * @return the labelGridHeight
     */
    public int getLabelGridHeight() {
        return labelGridHeight;
    }

    /**
     * @param height the labelGridHeight to set
     */
    public void setLabelGridHeight(int height) {
        labelGridHeight = height;
    }

    /**
     * @return the gridy
     */
    public int getGridY() {
        return gridY;
    }

    /**
     * @param value the gridy to set
     */
    public void setGridY(int value) {
        gridY = value;
    }

    /**
     * Returns the weightx.
     *
     * @return the weightx
     */
    public double getWeightx() {
        return weightx;
    }

    /**
     * Sets the weightx.
     *
     * @param weightx the weightx to set
     */
    public void setWeightx(double weightx) {
        this.weightx = weightx;
    }

    /**
     * Returns the weighty.
     *
     * @return the weighty
     */
    public double getWeighty() {
        return weighty;
    }

    /**
     * Sets the weighty.
     *
     * @param weighty the weighty to set
     */
    public void setWeighty(double weighty) {
        this.weighty = weighty;
    }

    /**
     * Tags the component with a reference to an object.
     *
     * @param o the object to tag the panel with.
     */
    public void setTag(Object o) {
        tag = o;
    }

    /**
     * Returns the tag.
     *
     * @return the tag. Returns <code>null</code> if no tag assigned to this component.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * The component used (e.g.: checkbox, combobox...).<br>
     * Returns the swingComponent.
     *
     * @return the swingComponent
     */
    public JComponent getSwingComponent() {
        return swingComponent;
    }

    /**
     * Sets the swingComponent.
     *
     * @param component the swingComponent to set
     */
    public void setSwingComponent(JComponent component) {
        swingComponent = component;
    }

    /**
     * Sets the Icon Label.
     *
     * @param component the JLabel to set
     */
    public void setValidationLabel(JLabel component) {
        validationLabel = component;
    }

    /**
     * Returns the Icon Label.
     *
     * @return the JLabel holding the Error Icon
     */
    public JLabel getValidationLabel() {
        return validationLabel;
    }

    /**
     * Sets the Label.
     *
     * @param component the JLabel to set
     */
    public void setTextLabel(JLabel component) {
        textLabel = component;
    }

    /**
     * Returns the Label.
     *
     * @return the JLabel holding the Label
     */
    public JLabel getTextLabel() {
        return textLabel;
    }

    /**
     * Sets the width of the label.
     *
     * @param value the value
     */
    public void setLabelWidth(int value) {
        labelWidth = value;
    }

    /**
     * Returns the width of the label.
     *
     * @return the width
     */
    public int getLabelWidth() {
        return labelWidth;
    }

    /**
     * Sets the height of the label.
     *
     * @param value the value
     */
    public void setLabelHeight(int value) {
        labelHeight = value;
    }

    /**
     * Returns the height of the label.
     *
     * @return the height
     */
    public int getLabelHeight() {
        return labelHeight;
    }

    /**
     * Enables/disables the component depending on the supplied flag.<br>
     * This method will enable/disable the text label and the swing component too.
     *
     * @param value the value
     */
    @Override
    public void setEnabled(boolean value) {
        enabled = value;

        // Treat enable/disable of JLabel CheckBox
        if (textLabel != null) {
            textLabel.setEnabled(value);
        }

        // Treat enable/disable of JComponents
        if (swingComponent != null) {
            swingComponent.setEnabled(value);
        }

        // Clearing the cached value makes the next validation run even when the text has not
        // changed after re-enabling.
        if (!enabled) {
            oldValue = null;
        }

        // A disabled component cannot be validated, so this marks it valid and clears its error
        // display.
        validateData();
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void enableComponent() {
        setVisible(true);
        validateData();
    }

    public void disableComponent() {
        setVisible(false);
        validateData();
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#disableBeforeGeneration()
     */
    @Override
    public void disableBeforeGeneration() {
        // The saved state is restored by enableAfterGeneration; calling this twice in a row would
        // save the already disabled state.
        previousEnabledState = isEnabled();
        setEnabled(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#enableAfterGeneration()
     */
    @Override
    public void enableAfterGeneration() {
        setEnabled(previousEnabledState);
    }

    public void setVisible(boolean value) {
        // Treat enable/disable of JLabel CheckBox
        if (textLabel != null) {
            textLabel.setVisible(value);
        }

        // Treat enable/disable of JComponents
        if (swingComponent != null) {
            swingComponent.setVisible(value);
        }

        if (validationLabel != null) {
            validationLabel.setVisible(value);
        }

        // Hiding drops the cached value, so data is validated and written again once the component
        // is shown.
        if (!value) {
            oldValue = null;
        }

        boolean previousValue = visible;
        if (previousValue != value) {
            // Fired before the field is updated, so listeners that call isVisible still see the
            // old value.
            firePropertyChange("visible", previousValue, value);
        }

        visible = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#isVisible()
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    public Object getComponentData() {
        // Only text fields report data; any other Swing component returns null, which validateData
        // treats as nothing to validate.
        if (swingComponent instanceof JTextField) {
            return ((JTextField) swingComponent).getText();
        }
        return null;
    }

    public String getCurrentDescription() {
        return componentDescription;
    }

    public String getComponentDescription() {
        // A description set explicitly wins over the one in the configuration file.
        if (componentDescription != null) {
            return componentDescription;
        }

        // From the XML Configuration file
        String description = "";
        if (configMapper != null && xPath != null) {
            description = configMapper.getNodeDescription(xPath);
        }
        return description;
    }

    public void setComponentDescription(String description) {
        componentDescription = description;
    }

    /**
     * Sets the tooltip text description of the component's label.
     */
    protected void setTooltipText() {
        String description = getComponentDescription();
        if ((description != null) && (textLabel != null)) {
            textLabel.setToolTipText(description);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#loadData()
     */
    @Override
    public void loadData() {
        // Components without an XPath have no configuration node to read from.
        if (StringUtils.isEmpty(xPath)) {
            return;
        }

        Object value = configMapper.getNodeValue(xPath);
        // Any non-null Swing component is cast to a text field here; subclasses holding other
        // components must override this.
        if (value != null && swingComponent != null) {
            // Setting a blank first and then the empty value makes the text field fire a change
            // even when it already held an empty string.
            if ("".equals(value)) {
                ((JTextField) swingComponent).setText(" ");
            }
            ((JTextField) swingComponent).setText(value.toString());
        }

        setTooltipText();
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#clean()
     */
    @Override
    public void clean() {
        if (swingComponent instanceof JTextField) {
            ((JTextField) swingComponent).setText("");
        }
    }

    /**
     * This method will simply call the validateData method so subclasses do not need to implement
     * also this interface.
     *
     * @param e the <code>ActionEvent</code> fired.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        validateData();
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#isDataValid()
     */
    @Override
    public boolean isDataValid() {
        // A component that was never validated counts as invalid.
        if (dataValid == null) {
            return false;
        }

        return dataValid.booleanValue();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#addActionListener(java.awt.event
     * .ActionListener)
     */
    @Override
    public void addActionListener(ActionListener listener) {
        // Casts to a text field like loadData; subclasses with other Swing components must
        // override this.
        if (swingComponent != null) {
            ((JTextField) swingComponent).addActionListener(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        if (swingComponent != null) {
            ((JTextField) swingComponent).removeActionListener(listener);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#addItemListener(java.awt.event
     * .ItemListener)
     */
    @Override
    public void addItemListener(ItemListener listener) {
        // Base class has nothing to do here
    }

    public void removeItemListener(ItemListener listener) {
        // Base class has nothing to do here
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#addDocumentListener(javax.swing
     * .event.DocumentListener)
     */
    @Override
    public void addDocumentListener(DocumentListener l) {
        // Base class has nothing to do here
    }

    public void removeDocumentListener(DocumentListener listener) {
        // Base class has nothing to do here
    }

    /**
     * @return True if the component needs to be validated against the schema now (it is enabled and
     * visible, it has something to validate and it's not rendering panels). False otherwise.
     */
    protected boolean canBeValidated() {
        // If the panel is disabled or not visible then we should not validate this component
        // The swingComponent is null when we have a check-box list and a file browser,
        // the swingComponent will be used to get the data to be validated, for this the validators
        // must be updated
        return (enabled && visible && swingComponent != null && !renderingPanels)
            && !StringUtils.isEmpty(locationRoot)
            && !StringUtils.isEmpty(locationElement)
            && schema != null;
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart#validateData()
     */
    @Override
    public void validateData() {
        if (!canBeValidated()) {
            // A component that cannot be validated counts as valid, so it never blocks the wizard.
            setDataValid(true);
            setValidationResult("");
            return;
        }

        String validationResult = "";

        try {
            Object value = getComponentData();

            // Skipping unchanged values avoids a schema check and a configuration write on every
            // event; a null value leaves the valid flag unchanged.
            if (value != null && !value.equals(oldValue)) {
                // Then validate using XMLValidator class
                validationResult = getValidationResult(value);

                // Inform the user of the validation result
                setValidationResult(validationResult);

                // Provided the data validated successfully, update the configuration file
                if (validationResult.length() == 0) {
                    // When the write is refused, during panel rendering or without an XPath, the
                    // value is not cached so the next call retries it, and the valid flag is left
                    // as it was.
                    if (!setNodeValue(value)) {
                        return;
                    }
                }

                oldValue = value;
            } else {
                return;
            }
        } catch (IOException | FTException e) {
            // After an exception the empty default result still marks the data as valid.
            LOGGER.log(Level.WARNING, "Exception validating component's data: ", e);
        }
        /*
         * Depending on the result of the validation set the class member data valid accordingly.
         * If an exception was caught, the result depends only on what was obtained before it.
         */
        setDataValid(validationResult.length() == 0);
    }

    /**
     * Returns the schema validation result for the supplied value. <b>Note:</b> The supplied value
     * should have the appropriate type.
     * <ul>
     * <li>If the data is a String, then no further treatment of this parameter will be done.</li>
     * <li>If the data is an Integer, then no further treatment of this parameter will be done.</li>
     * </ul>
     *
     * @param value the value.
     * @return the validation result message. If it has no length, validation was successful.
     * @throws FTException
     * @throws IOException
     */
    public String getValidationResult(Object value) throws FTException, IOException {
        String validationResult;

        // With no attribute name the value is checked as element content, otherwise as that
        // attribute of the element.
        if (StringUtils.isEmpty(locationAttribute)) {
            ElementLocation location = new ElementLocation(locationRoot, locationElement);
            validationResult = XMLValidator.validateElement(location, schema.getURI().toString(),
                                                            value.toString(), new Config());
        } else {
            AttributeLocation location =
                new AttributeLocation(locationRoot, locationElement, locationAttribute);
            validationResult = XMLValidator.validateAttribute(location, schema.getURI().toString(),
                                                              value.toString(), new Config());
        }

        return validationResult;
    }

    /**
     * Sets the validation result icon and tooltip text.
     *
     * @param validationResult the validationResult.
     */
    protected void setValidationResult(String validationResult) {
        // If showValidationResult is set to false, get rid of the validation result information
        if (!isShowValidationResult()) {
            if (swingComponent != null) {
                swingComponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
                                                                                DEFAULT_BORDER_COLOR,
                                                                                1),
                                                                            BorderFactory.createEmptyBorder(1,
                                                                                                            1,
                                                                                                            1,
                                                                                                            1)));
            }

            if (validationLabel != null) {
                validationLabel.setIcon(null);
            }

            return;
        }

        // Or else set it accordingly to the validation result
        if (validationLabel == null) {
            // Components without a validation label show no error marking at all, not even the red
            // border.
            return;
        }

        // Below here swingComponent is assumed non-null because a validation label exists.
        if (validationResult.length() != 0) {
            swingComponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red,
                                                                                                       1),
                                                                        BorderFactory.createEmptyBorder(1,
                                                                                                        1,
                                                                                                        1,
                                                                                                        1)));
            validationLabel.setIcon(ERROR_ICON);
            validationLabel.setVisible(true);
            // A custom message replaces the schema message in the tooltip; an empty custom message
            // counts as unset.
            if (validationMessage != null && !"".equals(validationMessage)) {
                validationLabel.setToolTipText(validationMessage);
            } else {
                validationLabel.setToolTipText(validationResult);
            }
        } else {
            swingComponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR,
                                                                                                       1),
                                                                        BorderFactory.createEmptyBorder(1,
                                                                                                        1,
                                                                                                        1,
                                                                                                        1)));
            validationLabel.setIcon(null);
        }
    }

    public void setValue(Object value) throws WrongComponentValueException {
        // Do nothing by default. Concrete components should and are able to override this method
    }

    /**
     * Overrides the node value with the given one.
     *
     * @param value the value to set (override).
     * @return true if successfully updated.
     */
    protected boolean setNodeValue(Object value) {
        // No writes are allowed while panels are being rendered, so loading values into the view
        // cannot write them back.
        if (isRenderingPanels()) {
            return false;
        }

        if (configMapper != null && xPath != null && xPath.length() > 0) {
            configMapper.setNodeValue(xPath, value.toString());
            return true;
        }

        return false;
    }

    /**
     * Sets the data valid to the supplied newValue. Fires a property change.
     *
     * @param newValue the new value for the property data valid.
     */
    public void setDataValid(boolean newValue) {

        // Fires only on a real change or the first assignment; the first call always notifies,
        // with the opposite value as the old one.
        if (dataValid == null || !dataValid.booleanValue() == newValue) {
            dataValid = newValue;
            firePropertyChange(DATA_VALID_PROPERTY, !newValue, newValue);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        // Do nothing here - Required to set the ChangeLister of this class on the CheckBoxes
    }

    /**
     * Adds a listener for listening to the {@link PropertyChangeEvent} events of the given property.
     * Delegates all calls to the {@link PropertyChangeSupport}.
     *
     * @param propertyName the name of the property to listen on.
     * @param listener the listener to add.
     */
    @Override
    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes a listener from listening to the {@link PropertyChangeEvent} events of the given
     * property. Delegates all calls to the {@link PropertyChangeSupport}.
     *
     * @param propertyName the name of the property listened on.
     * @param listener the listener to remove.
     */
    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Propagates a {@link PropertyChangeEvent} event to the {@link PropertyChangeListener}
     * listeners.
     *
     * @param propertyName the name of the changed property.
     * @param oldValue the old value.
     * @param newValue the new value.
     */
    protected void firePropertyChange(String propertyName,
                                      Object oldValue,
                                      Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Gets the horizontal alignment of the label.
     *
     * @return the label horizontal alignment.
     */
    public int getLabelHorizontalAlignment() {
        return labelHorizontalAlignment;
    }

    /**
     * Sets the horizontal alignment of the label.
     *
     * @param labelHorizontalAlignment the horizontal alignment to set to the label.
     */
    public void setLabelHorizontalAlignment(int labelHorizontalAlignment) {
        this.labelHorizontalAlignment = labelHorizontalAlignment;
    }

    /**
     * @return the validationMessage
     */
    public String getValidationMessage() {
        return validationMessage;
    }

    /**
     * @param validationMessage the validationMessage to set
     */
    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    /**
     * @return the labelInsets.
     */
    public Insets getLabelInsets() {
        return labelInsets;
    }

    /**
     * @param labelInsets the labelInsets to set.
     */
    public void setLabelInsets(Insets labelInsets) {
        this.labelInsets = labelInsets;
    }

    /**
     * @return the swingComponentInsets.
     */
    public Insets getSwingComponentInsets() {
        return swingComponentInsets;
    }

    /**
     * @param swingComponentInsets the swingComponentInsets to set.
     */
    public void setSwingComponentInsets(Insets swingComponentInsets) {
        this.swingComponentInsets = swingComponentInsets;
    }

    /**
     * @return the validationLabelInsets.
     */
    public Insets getValidationLabelInsets() {
        return validationLabelInsets;
    }

    /**
     * @param validationLabelInsets the validationLabelInsets to set.
     */
    public void setValidationLabelInsets(Insets validationLabelInsets) {
        this.validationLabelInsets = validationLabelInsets;
    }

    /**
     * @return the width of the error icon. If the error icon was not found in the classpath, then 0
     *  is returned.
     */
    public int getErrorIconWidth() {
        // ERROR_ICON is null when the icon could not be loaded at class init.
        if (Component.ERROR_ICON == null) {
            return 0;
        }
        return Component.ERROR_ICON.getIconWidth();
    }

    /**
     * @return the height of the error icon. If the error icon was not found in the classpath, then 0
     * is returned.
     */
    public int getErrorIconHeight() {
        if (Component.ERROR_ICON == null) {
            return 0;
        }
        return Component.ERROR_ICON.getIconHeight();
    }

    public Consumer<ViewEvent> getViewEventConsumer() {
        return this.viewEventConsumer;
    }

    public void setViewEventConsumer(Consumer<ViewEvent> viewEventConsumer) {
        this.viewEventConsumer = viewEventConsumer;
    }
}
