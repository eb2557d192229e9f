package research.ch.cern.unicos.wizard.components;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * An icon shown on a generation panel when the specs file changed since the last generation of
 * the plug-in. The specs change listener finds it by the plug-in id (followed by the application
 * type when a panel generates for one) and shows or hides it.
 */
public class IncompatibleSpecsIcon extends Component {

  /** The tooltip of the icon */
  public static final String TOOLTIP = "The specs file has changed since the last generation.";

  /** The loaded icons by identifier */
  private static final Map<String, IncompatibleSpecsIcon> ICONS = new ConcurrentHashMap<>();

  /** The plug-in id */
  private String pluginId = "";

  /** The application type, appended to the plug-in id in the identifier */
  private String applicationType = "";

  /**
   * @param identifier the plug-in id, followed by the application type if any
   * @return the icon of the identifier, null if none is loaded
   */
  public static IncompatibleSpecsIcon getIncompatibleSpecsIcon(final String identifier) {
    // Lookup ignores case: both the registration and the lookup lower-case with the English
    // locale, so "MyPlugin" and "myplugin" find the same icon.
    return ICONS.get(identifier.toLowerCase(Locale.ENGLISH));
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * Registers the icon under its identifier: setPluginId (and setApplicationType) must be called
   * before.
   */
  @Override
  public void setSwingComponent(final JComponent component) {
    super.setSwingComponent(component);
    // The key is the plug-in id and application type concatenated, e.g. "plugin" + "typeA" gives
    // "plugintypea". Another icon with the same key replaces this one, so the last rendered wins.
    ICONS.put((pluginId + applicationType).toLowerCase(Locale.ENGLISH), this);
  }

  /**
   * Shows or hides the icon, on the event dispatch thread (the specs change listener runs in its
   * own thread).
   */
  @Override
  public void setVisible(final boolean value) {
    // Swing components must be changed on the event dispatch thread. A caller already on it is
    // served at once; any other thread queues the change, so it takes effect later.
    if (SwingUtilities.isEventDispatchThread()) {
      super.setVisible(value);
    } else {
      SwingUtilities.invokeLater(() -> super.setVisible(value));
    }
  }

  @Override
  public void loadData() {
    // The icon has no value in the application file
  }

  @Override
  public void clean() {
    // The icon has no value in the application file
  }

  /**
   * The icon holds no user input, so it never blocks the panel.
   */
  @Override
  public boolean isDataValid() {
    return true;
  }

  @Override
  public void validateData() {
    // Nothing to validate
  }

  public String getPluginId() {
    return pluginId;
  }

  public void setPluginId(final String pluginId) {
    this.pluginId = pluginId;
  }

  public String getApplicationType() {
    return applicationType;
  }

  public void setApplicationType(final String applicationType) {
    this.applicationType = applicationType;
  }
}
