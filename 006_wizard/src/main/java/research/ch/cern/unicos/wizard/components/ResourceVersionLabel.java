package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import research.ch.cern.unicos.resources.IResourcesPackageConfig;
import research.ch.cern.unicos.resources.XMLResourcesPackageConfigFactory;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * This component is a Swing {@link JLabel} responsible for updating the version information
 * labels of the plug-in resources package and the installed SubPackages. The information being
 * displayed is not editable by the user. This component listens for configuration changes on the
 * PropertyChangeSupport of {@link AWizard Wizard} in order to update when the user changes the
 * plug-in in use.
 */
public class ResourceVersionLabel extends Component implements PropertyChangeListener {

  private static final Logger LOGGER = Logger.getLogger(ResourceVersionLabel.class.getName());

  /**
   * Default constructor creates the component and registers it to Wizard's
   * {@link java.beans.PropertyChangeSupport PropertyChangeSupport} for updating version information
   * when plug-in in use is changed.
   */
  public ResourceVersionLabel() {
    super();
    // Registers in the constructor, so every instance receives wizard model property changes from
    // creation on.
    AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  @Override
  public void addActionListener(ActionListener l) {
    // nothing to do

  }

  @Override
  public void loadData() {
    // nothing to do

  }

  @Override
  public Object getComponentData() {
    return "";
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only a change of applicationPathProperty triggers a refresh; the new value is read as the
    // project path.
    if (!evt.getPropertyName().equals("applicationPathProperty")) {
      return;
    }

    String projectPath = (String)evt.getNewValue();

    StringBuilder resourceVersionValue = new StringBuilder("");
    // prepare labels
    StringJoiner resourceVersionTooltip = new StringJoiner(";<br/>");

    // Get resources plugin version and subpackages versions and ids
    try {
      IResourcesPackageConfig resourcesConfig =
          new XMLResourcesPackageConfigFactory().getResourcesPackageConfig(projectPath);
      resourceVersionValue.append(resourcesConfig.getResourcesVersion());
      resourceVersionTooltip.add(resourcesConfig.getResourcesVersion());
      for (SubPackage subPackage : resourcesConfig.getSubPackages()) {
        // The visible text gets a single ", ..." whatever the number of subpackages, and every
        // subpackage is listed in the tooltip. For example, version 1.2 with subpackages a:1.0 and
        // b:2.0 gives "1.2, ..." and "<html>1.2;<br/>a:1.0;<br/>b:2.0</html>".
        if (resourceVersionValue.indexOf("...") == -1) {
          resourceVersionValue.append(", ...");
        }
        resourceVersionTooltip.add(subPackage.getArtifactId() + ":" + subPackage.getVersion());
      }

    } catch (Exception e) {
      // On failure, whatever was appended before the exception is still shown. That may be an
      // empty label and an empty tooltip.
      LOGGER.log(Level.FINEST, "Unable to parse resource version data.", e);
    }

    try {
      setValue(resourceVersionValue.toString());
      setToolTipText("<html>" + resourceVersionTooltip.toString() + "</html>");
    } catch (WrongComponentValueException e) {
      LOGGER.log(Level.FINEST, "Unable to set component value.", e);
    }
  }

  // This component shall not be validated
  @Override
  protected void setValidationResult(String msg) {
    // nothing to do
  }

  @Override
  public boolean isDataValid() {
    return true;
  }

  @Override
  public void setValue(Object value) throws WrongComponentValueException {
    // Before rendering, the widget is null and the value is dropped without error.
    if (swingComponent != null) {
      ((JLabel)swingComponent).setText((String)value);
    }
  }

  private void setToolTipText(String text) {
    if (swingComponent != null) {
      swingComponent.setToolTipText(text);
    }
  }
}
