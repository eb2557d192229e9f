package research.ch.cern.unicos.templateshandling;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationInterruptedException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IInstancesFacade;

/**
 * Runs the code generation templates of a plug-in through the templates processor: single
 * templates, and one template per device type selected for generation.
 * <p>
 * The templates run in the interpreter of the current {@link TemplatesProcessor} instance, the one
 * that the templates processor initializer set up (folders, GlobalStorage), so that the values
 * computed before the generation are seen by the generation templates.
 * </p>
 */
public class GenerationProcessor {

  /**
   * The name of a device type template is the templates prefix, the device type name and this
   * suffix, e.g. "Stub_Valve_Template.py"; the template class is "Stub_Valve_Template".
   */
  public static final String TEMPLATE_SUFFIX = "_Template.py";

  /**
   * The progress reached when all the device type templates are processed
   */
  private static final double DEVICE_TYPES_END_PERCENTAGE = 90.0;

  /** The singleton instance */
  private static GenerationProcessor mySelf = null;

  private final UABLogger uabLogger = UABLogger.getLogger("");

  private GenerationProcessor() {
    super();
  }

  /**
   * @return the generation processor instance
   */
  public static synchronized GenerationProcessor getInstance() {
    if (mySelf == null) {
      mySelf = new GenerationProcessor();
    }
    return mySelf;
  }

  /**
   * Processes a single template: the class &lt;className&gt;_Template of the file is instantiated
   * and its process method receives the given parameters.
   *
   * @param templatePath the path of the template file
   * @param className the class name of the template, without the "_Template" suffix
   * @param params the parameters for the process method of the template
   * @return true if the template was processed without errors
   * @throws GenerationInterruptedException if the user cancelled the generation
   */
  public boolean processUnicosTemplate(final String templatePath, final String className, final Object... params)
      throws GenerationInterruptedException {
    this.uabLogger.log(Level.INFO, "Processing the template: " + templatePath, UserReportGenerator.type.PROGRAM);
    // Delegates to the shared TemplatesProcessor so the template runs in the interpreter prepared
    // before generation.
    return TemplatesProcessor.getInstance().processUnicosTemplate(templatePath, className, params);
  }

  /**
   * Processes the template of every device type selected for generation. The template of the type
   * T is &lt;templatesFolder&gt;/&lt;prefix&gt;T_Template.py; its process method receives the
   * device type (with its instances) and the plug-in. The generation progress is moved forward
   * after each type.
   *
   * @param typesToProcess the device types, with "true" for the ones selected for generation
   * @param templatesPrefix the prefix of the template file names (may be null)
   * @param templatesFolder the folder of the device type templates
   * @param unicosProject the specs
   * @param plugin the plug-in generating the code
   * @throws GenerationInterruptedException if the user cancelled the generation
   */
  public void processDeviceTypeInstanceTemplates(final Map<String, Object> typesToProcess,
      final String templatesPrefix, final String templatesFolder, final IInstancesFacade unicosProject,
      final AGenerationPlugin plugin) throws GenerationInterruptedException {
    // Returns before any progress change when no type is selected.
    if (!plugin.areDeviceTypesSelected(typesToProcess)) {
      this.uabLogger.log(Level.INFO, "No device type is selected for generation.", UserReportGenerator.type.DATA);
      return;
    }

    // A null prefix becomes empty, so type Valve uses "Valve_Template.py" and class
    // "Valve_Template".
    final String prefix = templatesPrefix == null ? "" : templatesPrefix;
    final double startPercentage = plugin.getGenerationPercentage();
    // The remaining progress is split over every entry, selected or not. Starting at 30 with 4
    // entries gives (90 - 30) / 4 = 15 per entry, ending at 90. Starting at or above 90 gives 0,
    // so progress doesn't move.
    final double increment = Math.max(0, DEVICE_TYPES_END_PERCENTAGE - startPercentage) / typesToProcess.size();

    for (final Map.Entry<String, Object> entry : typesToProcess.entrySet()) {
      // Checked before each entry, so a cancellation takes effect between types and stops the
      // remaining templates.
      plugin.checkGenerationInterrupted();
      final String typeName = entry.getKey();
      // Accepts a Boolean or any text equal to "true" ignoring case and surrounding blanks; null
      // becomes "null" and counts as not selected.
      if (!Boolean.parseBoolean(String.valueOf(entry.getValue()).trim())) {
        this.uabLogger.log(Level.INFO, "The device type \"" + typeName
            + "\" is not used for this generation (user decision).", UserReportGenerator.type.DATA);
      } else {
        // A type the specs do not have is skipped (the specs report it)
        final IDeviceType deviceType = unicosProject.getDeviceType(typeName);
        if (deviceType != null) {
          processDeviceType(deviceType, new File(templatesFolder, prefix + typeName + TEMPLATE_SUFFIX),
              prefix + typeName, plugin);
        }
      }
      // Advanced for skipped and unknown types too, so the total still reaches the end percentage.
      plugin.setGenerationPercentage(plugin.getGenerationPercentage() + increment);
    }
    plugin.setCurrentDeviceType(null);
  }

  /**
   * Processes the template of one device type.
   */
  private void processDeviceType(final IDeviceType deviceType, final File template, final String className,
      final AGenerationPlugin plugin) throws GenerationInterruptedException {
    // Set before the template runs so the plug-in reports the type being generated.
    plugin.setCurrentDeviceType(deviceType);
    this.uabLogger.log(Level.INFO, "Generating the device type " + deviceType.getDeviceTypeName() + " ("
        + deviceType.getAllDeviceTypeInstances().size() + " instances)", UserReportGenerator.type.PROGRAM);
    // The template's process method receives the device type first, then the plug-in.
    processUnicosTemplate(template.getAbsolutePath(), className, deviceType, plugin);
  }
}
