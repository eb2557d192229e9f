package research.ch.cern.unicos.wizard.generation;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.jxpath.Pointer;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.parametershandling.DateTimeParameter;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.ICodeGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.pluginsmanagement.IPluginsManagement;
import research.ch.cern.unicos.pluginsmanagement.PluginInstantiationException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;
import research.ch.cern.unicos.wizard.WizardException;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.LogicFileTable;
import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.ProgressBar;
import research.ch.cern.unicos.wizard.components.TypesToProcessTable;

/**
 * Runs the generation of a plugin specified in the {@link #GenerationLauncher(String, String) constructor}: 
 * the necessary initialization is performed and the code generation run is launched.
 */
public class GenerationLauncher {
  
  private XMLConfigMapper theXMLConfigMapper;
  private ProgressBar progressBar;
  private GenerationResult generationResult;
  private String[] args;
  
  private final String pluginId;
  private final String applicationType;
  
  //---------------- Message Colors ------------------
  private static final Color GREEN= new Color(77,164,27);
  private static final Color RED= new Color(161,0,0);
  private static final Color BLUE= new Color(51,153,255);
  
  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(GenerationLauncher.class.getName());
  
  /**
   * Builds a {@code GenerationLauncher} object for the plugin with the passed id and application type.
   * @param pluginId the identifier of the plugin to run.
   * @param applicationType the application type.
   */
  GenerationLauncher(final String pluginId, final String applicationType) {
    this.pluginId = pluginId;
    this.applicationType = applicationType;
  }
  
  /**
   * Generates the code specified in the business rules for the plugin specified in the constructor.
   */
  void generate() {
    // Only InitializationException is caught here. Its message goes to the user report and to the
    // Java log with the stack trace, and the hint is reported only when present.
    try {
      initialize();
      run();
    } catch (final InitializationException e) {
      final String message = e.getMessage();
      final String hint = e.getHint();
      UABLOGGER.log(Level.SEVERE, message);
      LOGGER.log(Level.SEVERE, message, e);
      if (hint != null) {
        UABLOGGER.log(Level.CONFIG, hint);
      }
    }
  }
  
  /**
   * Must run before run(). It sets theXMLConfigMapper, the arguments, the system properties and
   * the progress components. Any step can throw InitializationException, and that skips the
   * generation entirely.
   */
  private void initialize() throws InitializationException {
    UserReportGenerator.newGenerationStartedStatic();
    theXMLConfigMapper = Component.getConfigMapper();
    // The panel configuration is written to the resource before applyConfig reads that same
    // resource. Swapping these two lines would apply the previous file content.
    theXMLConfigMapper.saveXML(); //store the panel configuration
    CoreManager.getITechnicalParameters().applyConfig(theXMLConfigMapper.getConfigResource());
    // Must come after theXMLConfigMapper is assigned, because
    // getLastSuccessfulSemanticRulesVerification reads that field.
    getExecutionArguments(pluginId);
    setPluginMainClass(pluginId);
    reloadPanelData(pluginId, applicationType);
    initializeGenerationProgressComponents(pluginId, applicationType);
  }
  
  private void run() {
    CoreManager theCore = null;
    try {
      theCore = CoreManager.getCoreManager();
      theCore.setArguments(args);
      theCore.initialize();
      theCore.plug();
    } catch (final PluginInstantiationException e) {
      // The bar is forced to full and red so the user sees a finished, failed run.
      final String message = "Exception initializing the UAB Core. The generation can't continue.";
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      if (progressBar != null) {
        progressBar.valueChanged(100.0);
        progressBar.setForegroundColor(RED);
      }
      generationResult.setResult(AGenerationPlugin.ExitStatus.FAILURE, UABLogger.getMessageCount(Level.SEVERE), UABLogger.getMessageCount(Level.WARNING));
      return;
    }
    final IPluginsManagement thePluginManager = CoreManager.getIPluginsManagement();
    // Only the first plugin in the manager's list is used. An empty list throws here.
    final IPlugin thePlugin = thePluginManager.getPluginsVector().get(0);
    ((ICodeGenerationPlugin) thePlugin).addGenerationPercentageListener(progressBar);
    
    //We need to send the dependency tree if it is a logic plugin.
    if (((ICodeGenerationPlugin) thePlugin).isLogicPlugin()) {
      final IDependencyTree dependencyTree = MasterObjectTable.getDependencyTree();
      thePluginManager.setDependencyTree(dependencyTree);
    }
    
    // A thread interrupted by this point returns before the core starts. The generation result
    // stays cleared, as initialization left it.
    if (Thread.currentThread().isInterrupted()) {
      return;
    }
    
    theCore.start();
    // After the run, the core may hold a different config mapper. It is pushed back to Component
    // so the panels read the same configuration.
    final XMLConfigMapper newConfigMapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    Component.setConfigMapper(newConfigMapper);
    // The exit status is looked up by pluginId, not through thePlugin.
    final AGenerationPlugin.ExitStatus theExitStatus = thePluginManager.getExitStatus(pluginId);
    generationResult.setResult(theExitStatus, ((AGenerationPlugin) thePlugin).getLastErrorCount(), ((AGenerationPlugin) thePlugin).getLastWarningCount());
    if (progressBar != null) {
      if (theExitStatus.equals(AGenerationPlugin.ExitStatus.SUCCESS)) {
        progressBar.setForegroundColor(GREEN);
      } else {
        progressBar.setForegroundColor(RED);
      }
    }
    ((ICodeGenerationPlugin) thePlugin).removeGenerationPercentageListener(progressBar);
  }
  
  private void reloadPanelData(final String pluginId, final String applicationType) {
    // Reload the panel tables data before the generation
    final TypesToProcessTable typesTable = TypesToProcessTable.getTypesToProcessTable(pluginId + applicationType);
    if (null != typesTable) {
      typesTable.loadData();
    }
    
    final LogicFileTable logicFileTable = LogicFileTable.getLogicFileTable(pluginId);
    if (null != logicFileTable) {
      logicFileTable.loadData();
    }
  }
  
  /**
   * "-nogui" is always passed. Only the semantic rules flag depends on executeSemanticRules.
   */
  private void getExecutionArguments(final String pluginId) {
    if (!executeSemanticRules(pluginId)) {
      final List<String> argList = new ArrayList<>();
      argList.add("-nogui");
      argList.add("-noSemanticRules");
      // array of arguments to use in the execution
      args = argList.toArray(new String[argList.size()]);
    } else {
      final List<String> argList = new ArrayList<>();
      argList.add("-nogui");
      argList.add("-semanticRules");
      args = argList.toArray(new String[argList.size()]);
    }
  }
  
  private void setPluginMainClass(final String pluginId) throws InitializationException {
    final String pluginMainClass = theXMLConfigMapper
        .getTechnicalParameter(pluginId + ":GeneralData:MainClass");
    // A null or empty MainClass aborts initialization, with a hint naming the resource file.
    if (pluginMainClass == null || "".equals(pluginMainClass)) {
      final String errorMessage = "Error: Unable to find the GeneralData:MainClass parameter for the plugin " + pluginId;
      final String hint = "Please check the plug-in parameters in the resource file: " + theXMLConfigMapper.getConfigResource().getFilename();
      throw new InitializationException(errorMessage, hint);
    }
    System.setProperty("plugin", pluginMainClass);
    
    try {
      // The config resource is passed as a URL string. An IOException becomes an
      // InitializationException without a hint.
      System.setProperty("config", theXMLConfigMapper.getConfigResource().getFile().toURI().toURL().toString());
    } catch (final IOException e) {
      final String message = "Error trying to set the 'config' property in the wizard controller";
      LOGGER.log(Level.SEVERE, message, e);
      throw new InitializationException(message);
    }
  }
  
  private void initializeGenerationProgressComponents(final String pluginId, final String applicationType) {
    // Reset the warnings and errors counters
    UABLogger.resetCounters();
    
    // Lookup tries pluginId plus applicationType first, then pluginId alone. Either component may
    // end up null.
    progressBar = ProgressBar.getProgressBar(pluginId + applicationType);
    // In case the progress bar does not exist for the plugin and application type,
    // we try to find it only with the pluginId
    if (progressBar == null) {
      progressBar = ProgressBar.getProgressBar(pluginId);
    }
    if (progressBar != null) {
      progressBar.init();
      // Blue marks a run in progress. Green or red is set when it ends.
      progressBar.setForegroundColor(BLUE);
    }
    
    generationResult = GenerationResult.getGenerationResult(pluginId + applicationType);
    // In case the generation result does not exist for the plugin and application type,
    // we try to find it only with the pluginId
    if (generationResult == null) {
      generationResult = GenerationResult.getGenerationResult(pluginId);
    }
    if (generationResult != null) {
      generationResult.clearResult();
    }
  }
  
  /**
   * Verifies if the semantic check rules must be executed, regarding the semantic check rules table configuration and
   * the last execution.
   * 
   * @param pluginId
   *          the plugin id.
   * @return {@code true} in case the semantic check rules verification should be executed, {@code false} in other case.
   */
  private boolean executeSemanticRules(final String pluginId) {
    
    try {
      // The semantic check rules are not going to be executed in either of the following cases:
      // - The semantic check rules' table is not configured to be executed.
      final XMLConfigMapper config = Component.getConfigMapper();
      // An enabled ProcessSemanticRules forces the rules regardless of file times.
      if (Boolean.parseBoolean(config.getTechnicalParameter(pluginId + ":GeneralData:ProcessSemanticRules"))) {
        return true;
      }
      
      // - The specs file hasn't been modified after the last generation and the last successful execution of the
      // semantic rules.
      XMLGregorianCalendar lastExecution = getLastSuccessfulSemanticRulesVerification();
      
      // If there is no information about the last successful semantic rules verification execution we will have
      // to check if the specs file has been modified after the last plugin generation.
      if (lastExecution == null) {
        // Without a recorded verification, the latest generation of any plugin is used instead.
        // With neither recorded, the rules always run.
        lastExecution = getLastPluginGenerationTime();
        if (lastExecution == null) {
          return true;
        }
      }
      
      final String specsFilePath = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");
      final File specsFile = new File(specsFilePath);
      final long lastModified = specsFile.lastModified();
      
      final GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(lastModified);
      final XMLGregorianCalendar specsCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
      // 1 -> the first date is greater than the second date.
      return (specsCalendar.compare(lastExecution) == 1);
    } catch (DatatypeConfigurationException e) {
      // If the time cannot be built, the rules are run.
      LOGGER.log(Level.WARNING, "Exception executing the semantic rules: ", e);
      return true;
    }
  }
  
  /**
   * Retrieves the time of the last plugin generation.
   * 
   * @return the last generation time.
   */
  private XMLGregorianCalendar getLastPluginGenerationTime() {
    
    XMLGregorianCalendar lastGenerationTime = null;
    final XMLConfigMapper config = Component.getConfigMapper();
    final String xpath = "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*/*[name='GenerationInfo']/*[name='LastGeneration']";
    final Iterator<Pointer> iterator = config.iteratePointers(xpath);
    XMLGregorianCalendar current;
    while (iterator.hasNext()) {
      current = ((DateTimeParameter) (iterator.next().getNode())).getValue();
      if (current == null) {
        continue;
      }
      if (lastGenerationTime == null) {
        lastGenerationTime = current;
      } else {
        // Only a strictly later time (-1) replaces the current maximum. Indeterminate results (2)
        // keep it.
        if (lastGenerationTime.compare(current) == -1) {
          // the current one is after
          lastGenerationTime = current;
        }
      }
    }
    return lastGenerationTime;
  }
  
  /**
   * Returns the time of the last successful verification of the UAB extended semantic rules.
   * 
   * @return The last successful verification of the UAB extended semantic rules.
   */
  private XMLGregorianCalendar getLastSuccessfulSemanticRulesVerification() {
    
    // Checking existence first avoids reading a node that is absent. The stored value itself may
    // still be null.
    if (theXMLConfigMapper.doesApplicationParameterExist("SemanticCheckRules:LastSuccessfulVerification")) {
      final DateTimeParameter dateTime = (DateTimeParameter) theXMLConfigMapper
          .getNode("/parameters/applicationData/parameterList[name='SemanticCheckRules']/*[name='LastSuccessfulVerification']");
      return dateTime.getValue();
    }
    return null;
  }
  
  /**
   * Carries an optional hint that generate() reports separately from the message.
   */
  private static class InitializationException extends WizardException {
    private static final long serialVersionUID = -8239565861674013751L;
    
    InitializationException(final String message) {
      super(message);
    }
    
    InitializationException(final String message, final String hint) {
      super(message, hint);
    }
    
  }
  
}
