package research.ch.cern.unicos.wizard.components;

import java.awt.Color;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Shows the exit status of the last generation of a plug-in, with the number of errors and
 * warnings of the user report. The generation launcher finds it by the plug-in id (followed by the
 * application type when a panel generates for one).
 */
public class GenerationResult extends Component {

  /** The loaded results by identifier */
  private static final Map<String, GenerationResult> RESULTS = new ConcurrentHashMap<>();

  private static final Color SUCCESS_COLOR = new Color(77, 164, 27);

  private static final Color FAILURE_COLOR = new Color(161, 0, 0);

  /** The plug-in id */
  private String pluginId = "";

  /** The application type, appended to the plug-in id in the identifier */
  private String applicationType = "";

  /** The last exit status, null if none */
  private AGenerationPlugin.ExitStatus result;

  /**
   * @param identifier the plug-in id, followed by the application type if any
   * @return the result component of the identifier, null if none is loaded
   */
  public static GenerationResult getGenerationResult(final String identifier) {
    // Lower-casing with a fixed locale makes the lookup case-insensitive and independent of the
    // default locale. A null identifier throws NullPointerException.
    return RESULTS.get(identifier.toLowerCase(Locale.ENGLISH));
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * Registers the component under its identifier: setPluginId (and setApplicationType) must be
   * called before.
   */
  @Override
  public void setSwingComponent(final JComponent component) {
    super.setSwingComponent(component);
    // The key is the plug-in id and the application type joined with no separator. For example
    // "Foo" and "Bar" give "foobar", and an empty type gives "foo". Ids changed after this call
    // are not re-registered. A later component with the same key replaces the earlier one.
    RESULTS.put((pluginId + applicationType).toLowerCase(Locale.ENGLISH), this);
  }

  /**
   * Clears the shown result before a generation.
   */
  public void clearResult() {
    // The status is cleared at once, while the label is updated later on the event dispatch
    // thread.
    result = null;
    // A single space keeps the label's height, where an empty text would collapse it.
    SwingUtilities.invokeLater(() -> ((JLabel) swingComponent).setText(" "));
  }

  /**
   * Shows the exit status of a generation.
   *
   * @param exitStatus the exit status
   * @param errors the number of errors of the generation
   * @param warnings the number of warnings of the generation
   */
  public void setResult(final AGenerationPlugin.ExitStatus exitStatus, final int errors, final int warnings) {
    result = exitStatus;
    final String text = getResultText(exitStatus, errors, warnings);
    // Any status other than SUCCESS, including null, is shown in the failure colour.
    final Color color = AGenerationPlugin.ExitStatus.SUCCESS.equals(exitStatus) ? SUCCESS_COLOR : FAILURE_COLOR;
    // The text and colour are computed before this call so the queued update only touches the
    // label on the event dispatch thread.
    SwingUtilities.invokeLater(() -> {
      JLabel resultLabel = (JLabel) swingComponent;
      resultLabel.setForeground(color);
      resultLabel.setText(text);
    });
  }

  /**
   * @return the last exit status shown, null if none
   */
  public AGenerationPlugin.ExitStatus getResult() {
    return result;
  }

  /**
   * @return the text shown for the exit status
   */
  static String getResultText(final AGenerationPlugin.ExitStatus exitStatus, final int errors, final int warnings) {
    // For example SUCCESS with 0 errors and 2 warnings gives "Generation succeeded (0 error(s), 2
    // warning(s))".
    String status = AGenerationPlugin.ExitStatus.SUCCESS.equals(exitStatus) ? "Generation succeeded" : "Generation failed";
    return status + " (" + errors + " error(s), " + warnings + " warning(s))";
  }

  @Override
  public void loadData() {
    // The result has no value in the application file
  }

  @Override
  public void clean() {
    clearResult();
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
