package research.ch.cern.unicos.wizard.components;

import java.awt.Color;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import research.ch.cern.unicos.utilities.IGenerationPercentageListener;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * The progress of the generation of a plug-in. It listens to the generation percentage of the
 * plug-in; the generation launcher finds it by the plug-in id (followed by the application type
 * when a panel generates for one) and colours it by the exit status.
 */
public class ProgressBar extends Component implements IGenerationPercentageListener {

  /** The loaded progress bars by identifier */
  private static final Map<String, ProgressBar> PROGRESS_BARS = new ConcurrentHashMap<>();

  /** The plug-in id */
  private String pluginId = "";

  /** The application type, appended to the plug-in id in the identifier */
  private String applicationType = "";

  /**
   * @param identifier the plug-in id, followed by the application type if any
   * @return the progress bar of the identifier, null if none is loaded
   */
  public static ProgressBar getProgressBar(final String identifier) {
    // Lookup ignores case: both sides are lower-cased with the English locale.
    return PROGRESS_BARS.get(identifier.toLowerCase(Locale.ENGLISH));
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * Registers the progress bar under its identifier: setPluginId (and setApplicationType) must be
   * called before.
   */
  @Override
  public void setSwingComponent(final JComponent component) {
    super.setSwingComponent(component);
    // The key is the plug-in id followed by the application type, lower-cased. A later bar with
    // the same key replaces this one in the map.
    PROGRESS_BARS.put((pluginId + applicationType).toLowerCase(Locale.ENGLISH), this);
  }

  private JProgressBar getProgressBar() {
    return (JProgressBar) swingComponent;
  }

  /**
   * Resets the bar before a generation.
   */
  public void init() {
    // Queued on the event dispatch thread, since generation runs elsewhere. A later valueChanged
    // is queued after it, so the reset cannot overwrite new progress.
    SwingUtilities.invokeLater(() -> {
      getProgressBar().setValue(0);
      getProgressBar().setString("0 %");
    });
  }

  /**
   * @param color the colour of the bar
   */
  public void setForegroundColor(final Color color) {
    SwingUtilities.invokeLater(() -> getProgressBar().setForeground(color));
  }

  /**
   * @return the percentage shown
   */
  public int getValue() {
    // Reads the bar directly, so updates still queued are not reflected yet.
    return getProgressBar().getValue();
  }

  @Override
  public void valueChanged(final double value) {
    // The percentage is rounded, then clamped to 0..100: 42.5 shows 43, 104.6 shows 100, and -3
    // shows 0.
    final int percentage = (int) Math.max(0, Math.min(100, Math.round(value)));
    SwingUtilities.invokeLater(() -> {
      getProgressBar().setValue(percentage);
      getProgressBar().setString(percentage + " %");
    });
  }

  @Override
  public void loadData() {
    // The bar has no value in the application file
  }

  @Override
  public void clean() {
    // Cleaning resets the bar to 0 %. The colour is kept until setForegroundColor is called again.
    init();
  }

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
