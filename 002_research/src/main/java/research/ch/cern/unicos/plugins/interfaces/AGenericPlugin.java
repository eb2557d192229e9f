package research.ch.cern.unicos.plugins.interfaces;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import research.ch.cern.unicos.templateshandling.GenerationProcessor;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;

/**
 * Generic Generation plugin that should be used as a template for developing
 * plugins
 *
 */
public abstract class AGenericPlugin extends AGenerationPlugin {

  /** The location of the templates to generate */
  protected String generationTemplatesLocation = "Templates";
  /** The location of the Templates folder */
  protected String templatesFolderLocation = "GeneralData:TemplatesFolder";
  /** The location of Templates Prefix */
  protected String templatesPrefixLocation = "GeneralData:TemplatesPrefix";

  @Override
  public String getId() {
    // Two plugin classes with the same simple name in different packages would share an id.
    return getClass().getSimpleName(); // Id is the simple name of the plugin class
  }

  @Override
  protected void generate() throws GenerationException {
    // Initialize the resources for the generation process
    initialize();

    // Get the list of templates to be processed
    Map<String, Object> templates = getTemplates();

    // Process the templates
    processTemplates(templates);

    // Flush everything in the buffers
    this.writeInfoInUABLog("Writing generated files.");
    // The first flush writes the regular generated files to disk before the post-process template
    // runs, so that template sees them; the second flush writes whatever the post-process step
    // added.
    fileBuffers.flushBuffers();

    // Trigger template post process functionality if applicable
    executePostProcessTemplate();

    // Flush everything in the buffers
    fileBuffers.flushBuffers();

    // Write the generation results and the instance writer results
    writeGenerationResultsHeader();
    writeGenerationResultsInstanceNumber();

  }

  /**
   * Initializes the generation process
   *
   * @throws GenerationException
   */
  protected void initialize() throws GenerationException {
    // Passing false to the parent initialize selects its non-default mode; subclasses overriding
    // this must keep calling it before templates are read.
    super.initialize(false);
  }

  /**
   * Get the list of templates to process
   *
   * @return a Map containing <section,template> pairs
   */
  protected Map<String, Object> getTemplates() {

    // Get the parameters from the registry
    Map<String, Object> templates = getPluginParameterMap(generationTemplatesLocation);
    // remove all the empty templates
    templates.values().removeAll(Arrays.asList("", null));

    // The folder where the templates is located
    for (Map.Entry<String, Object> entry : templates.entrySet()) {
      // Every remaining section is registered as a system path, including ones processTemplates
      // later skips, so cross-template references can resolve against any of them.
      String path = getPluginConfigPath(templatesFolderLocation,
          generationTemplatesLocation + ":" + entry.getKey());

      // Add this specific path to the TemplateProcessor as a system path so that
      // the cross template references can be solved
      TemplatesProcessor.getInstance().addSystemPath(new File(path));
    }

    // Return the templates
    return templates;
  }

  /**
   * Process each template one by one
   *
   * @param templates
   *          the <section,template> pairs
   * @throws GenerationException
   *           thrown in case of a failure
   */
  protected void processTemplates(Map<String, Object> templates) throws GenerationException {

    // Iterate through the templates and process them
    for (Map.Entry<String, Object> entry : templates.entrySet()) {
      String key = entry.getKey();
      // Empty and null values were removed by getTemplates, so value is non-null here; a
      // non-String value would throw ClassCastException.
      String value = (String) entry.getValue();

      // The post-process template is skipped here and run separately by executePostProcessTemplate
      // after the first buffer flush.
      if ("PostProcessTemplate".equalsIgnoreCase(key)) {
        // Special case, do not process it now
        continue;
      } else if (value.endsWith(".py")) {
        // Single template. Use processUnicosTemplate method.
        String path = getPluginConfigPath(templatesFolderLocation,
            generationTemplatesLocation + ":" + entry.getKey());
        GenerationProcessor.getInstance().processUnicosTemplate(path, entry.getKey(),
            getXMLConfig());
      } else if ("TypeTemplatesFolder".equalsIgnoreCase(entry.getKey())) {
        // Special case: Templates folder containing all the types
        Map<String, Object> typesToProcess = getPluginParameterMap("UNICOSTypesToProcess");

        // Entries that neither end in ".py" nor are named TypeTemplatesFolder or
        // PostProcessTemplate fall through and are silently ignored.
        GenerationProcessor.getInstance().processDeviceTypeInstanceTemplates(typesToProcess,
            getPluginParameter(templatesPrefixLocation),
            getPluginConfigPath(templatesFolderLocation,
                generationTemplatesLocation + ":" + entry.getKey()),
            getUnicosProject(), this);
      }
    }
  }

}
