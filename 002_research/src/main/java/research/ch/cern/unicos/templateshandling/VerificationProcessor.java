package research.ch.cern.unicos.templateshandling;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.interfaces.GenerationInterruptedException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;

/**
 * Used both as a container bean and through getInstance. uabLogger is filled only by injection, so
 * logging needs an instance the container built.
 */
@Service
public class VerificationProcessor
{

  /** The singleton instance */
  private static VerificationProcessor myself = null;

  /** The UNICOS project specs */
  private ISpecFile                  theUnicosProject;

  /** The General Rules Location */
  private String                     theApplicationGeneralCheckRules;

  /** The Common Device Type Rules Location */
  private String                     theDeviceTypeCommonCheckRules;

  /** The Specific Rules Location map */
  private Map<String, Object>        theTypeSpecificCheckRulesMap;

  /** The Device Type Definitions Location map */
  private Map<String, Object>        theDeviceTypeDefinitionsMap;

  private XMLConfigMapper            theXMLConfigMapper;

  /**
   * The path of the application general check rules parameter
   */
  private static final String        APPLICATION_GENERAL_RULES_PARAM            = "SemanticCheckRules:ApplicationGeneral";

  /**
   * The path of the general device type check rules parameter
   */
  private static final String        DEVICE_TYPES_COMMON_RULES_PARAM            = "SemanticCheckRules:DeviceTypesCommon";

  /**
   * The path of the specific device type check rules parameter, relative to the application folder
   */
  private static final String        TYPE_SPECIFIC_RULES_PARAM                  = "SemanticCheckRules:TypeSpecific";

  /**
   * The path of the user specific rules folder parameter, relative to the application folder
   */
  private static final String        USER_SPECIFIC_RULES_FOLDER_PARAM           = "SemanticCheckRules:UserSpecificRulesFolder";

  /**
   * The path of the generic semantic check rule templates parameter, relative to the application folder
   */
  private static final String        TEMPLATES_FOLDER_PARAM_PATH                = "SemanticCheckRules:Templates:TemplatesFolder";

  /**
   * The path of the global semantic check rules templates parameter, relative to the application folder
   */
  private static final String        GLOBAL_RULES_FOLDER_PARAM_PATH             = "SemanticCheckRules:Templates:GlobalRulesFolder";

  /**
   * The path of the instances configuration file parameter
   */
  private static final String        INSTANCES_FILE_PARAM                       = "GeneralData:InstancesConfigurationFileName";

  /**
   * Offsets added to the progress value read at the start of processSemanticCheckRules, not steps
   * added one after another.
   */
  private static final int           INITIAL_PERCENTAGE_INCREMENT               = 5;

  private static final int           GENERAL_RULES_PERCENTAGE_INCREMENT         = 10;

  private static final int           INSTANCE_VALIDATION_PERCENTAGE_INCREMENT   = 25;

  @Autowired
  private UABLogger                  uabLogger;

  /**
   * Receives stack traces; messages meant for the user go through uabLogger.
   */
  private static final Logger        LOGGER                                    = Logger.getLogger(VerificationProcessor.class
                                                                                   .getName());

  private VerificationProcessor()
  {
    super();
    // Every constructed instance replaces the shared one, so a container-built instance becomes
    // the one getInstance returns.
    myself = this;
  }

  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  public static synchronized VerificationProcessor getInstance()
  {
    if (null == myself)
    {
      myself = new VerificationProcessor();
    }

    return myself;
  }

  /**
   * Returns the UNICOS device type corresponding to the name.
   * 
   * @param typeName the type name.
   * @return The UNICOS Device null if not found.
   */
  @SuppressWarnings("squid:S1168") // May return null
  private IDeviceType getUnicosDeviceType(String typeName)
  {
    IDeviceType theDeviceType = null;
    // A null typeName also takes the else branch and logs the same not-initialized message before
    // returning null.
    if (theUnicosProject != null && typeName != null)
    {
      theDeviceType = theUnicosProject.getDeviceType(typeName);
    }
    else
    {
      uabLogger.log(Level.SEVERE,
          "The UnicosProject is not yet initialized.",
          UserReportGenerator.type.PROGRAM);
    }

    return theDeviceType;
  }

  /**
   * Runs the application general, device type and user specific check rules.
   * 
   * @param theConfigMapper the configuration parameters
   * @param thePlugin the plugin that is generating the code
   * @return true if all the rules passed, false otherwise
   * @throws GenerationException
   */
  public Boolean processSemanticCheckRules(XMLConfigMapper theConfigMapper, AGenerationPlugin thePlugin)
      throws GenerationException
  {
    // Null arguments are reported and turned into false, never an exception.
    if (theConfigMapper == null || thePlugin == null)
    {
      uabLogger.log(Level.SEVERE,
          "The XMLConfigMapper or the PluginId received in the processSemanticCheckRules can't be null.",
          UserReportGenerator.type.DATA);
      uabLogger.log(Level.CONFIG,
          "Make sure that the XMLConfigMapper and PluginId parameters are correct in the call to VerificationProcessor::processSemanticCheckRules method.",
          UserReportGenerator.type.DATA);
      return false;
    }

    // Each stage runs only if every earlier one passed, because && short-circuits. So a failing
    // general rule set skips the device type and user rule stages, though the progress bar is
    // still moved.
    Boolean isDataValid = true;

    // Progress is read once here, and the later values are offsets from this snapshot rather than
    // running totals. Starting at 40 it goes to 45, then 50; device type validation adds its own
    // share (two types add 5 each, giving 60); finally it is set to 65, overriding whatever
    // validation added.
    double generationPercentage = thePlugin.getGenerationPercentage();
    thePlugin.setGenerationPercentage(generationPercentage + INITIAL_PERCENTAGE_INCREMENT);
    isDataValid = isDataValid && processApplicationGeneralCheckRules(theConfigMapper, thePlugin);

    thePlugin.setGenerationPercentage(generationPercentage + GENERAL_RULES_PERCENTAGE_INCREMENT);

    isDataValid = isDataValid && validateDeviceTypeInstances(theConfigMapper, thePlugin);

    thePlugin.setGenerationPercentage(generationPercentage + INSTANCE_VALIDATION_PERCENTAGE_INCREMENT);

    isDataValid = isDataValid && processUserSpecificCheckRules(theConfigMapper);

    return isDataValid;
  }

  /**
   * Initializes the GeneralRules String with the Application General Semantic Check Rules Parameter extracted from the
   * technical data
   * 
   * @return Returns a Boolean: true if successful or false otherwise
   */
  private Boolean setApplicationGeneralCheckRules()
  {

    theApplicationGeneralCheckRules = AbsolutePathBuilder.getApplicationPathParameter(APPLICATION_GENERAL_RULES_PARAM);

    return this.validateRulesPath(theApplicationGeneralCheckRules, "Application General");
  }

  /**
   * Initializes the Common Device Type Rules String with the Device Types Common Semantic Check Rules Parameter
   * extracted from the technical data
   * 
   * @return Returns a Boolean: true if successful or false otherwise
   */
  private Boolean setDeviceTypeCommonCheckRules()
  {
    theDeviceTypeCommonCheckRules = AbsolutePathBuilder.getApplicationPathParameter(DEVICE_TYPES_COMMON_RULES_PARAM);

    return this.validateRulesPath(theDeviceTypeCommonCheckRules, "Device Types Common");
  }

  /**
   * Initializes the Specific Rules Map with the Type Specific Semantic Check Rules extracted from the technical data
   * using the XML Mapper object
   * 
   * @return Returns a Boolean: true if successful or false otherwise
   */
  private Boolean setTypeSpecificCheckRules()
  {
    Boolean rulesPathValid = true;

    theTypeSpecificCheckRulesMap = theXMLConfigMapper.getApplicationParametersMap(TYPE_SPECIFIC_RULES_PARAM);
    Iterator<Entry<String, Object>> theIt = theTypeSpecificCheckRulesMap.entrySet().iterator();

    while (theIt.hasNext())
    {
      Entry<String, Object> thePair = theIt.next();
      String theTypeName = thePair.getKey();
      // The path is resolved before the "none" test. The test assumes getAbsolutePath returns
      // empty or "none" values in a form that still matches.
      String theFilePath = AbsolutePathBuilder.getAbsolutePath(thePair.getValue().toString());
      // An empty or "none" value means the type has no custom rules. This is logged at FINE and is
      // not a failure.
      if (theFilePath == null || "".equals(theFilePath) || "none".equalsIgnoreCase(theFilePath))
      {
        // we log this as fine only
        uabLogger.log(Level.FINE,
            "No custom check rules are specified for the device type: " + theTypeName,
            UserReportGenerator.type.DATA);
        continue;
      }

      // & rather than && so that every type's path is validated and logged even after one fails.
      rulesPathValid = rulesPathValid & this.validateRulesPath(theFilePath, theTypeName + " Type Specific");
    }

    return rulesPathValid;
  }

  /**
   * Initializes the Definitions Map with the Type Definition Locations extracted from the technical data using the XML
   * Mapper object
   */
  private Boolean setDeviceTypeDefinitionMap()
  {

    // Every entry of this map is validated, whether or not the type is later processed.
    theDeviceTypeDefinitionsMap = theXMLConfigMapper.getApplicationParametersMap("DeviceTypeDefinitions");

    return this.validateTypeDefinitionPaths(theDeviceTypeDefinitionsMap);
  }

  /**
   * Initializes the UNICOS project object from the instances configuration file.
   * 
   * @throws CouldNotOpenSpecsException
   */
  private Boolean setUnicosProjectInstances() throws CouldNotOpenSpecsException
  {
    // Initialize UnicosProject Object - Instances
    String theInstancesConfigurationFilePath = AbsolutePathBuilder.getApplicationPathParameter(INSTANCES_FILE_PARAM);
    // Empty, null and "none" (any case) all count as not specified; this file is mandatory.
    if (theInstancesConfigurationFilePath == null
        || "".equals(theInstancesConfigurationFilePath)
        || "none".equalsIgnoreCase(theInstancesConfigurationFilePath))
    {
      uabLogger.log(Level.SEVERE,
          "Input data: Instances Configuration file is not specified but is mandatory",
          UserReportGenerator.type.DATA);
      return false;
    }
    File theInstancesConfigurationFile = new File(theInstancesConfigurationFilePath);
    if (!theInstancesConfigurationFile.exists())
    {
      uabLogger.log(Level.SEVERE,
          "Instances configuration file is not found: " + theInstancesConfigurationFilePath,
          UserReportGenerator.type.DATA);
      return false;
    }

    // Throws CouldNotOpenSpecsException, which setRulesLocation turns into a GenerationException.
    theUnicosProject = SpecFactory.getSpec(theInstancesConfigurationFile.getAbsolutePath());

    return true;
  }

  /**
   * The text is first tried as a URL. If it does not parse as one, it is checked as a local file,
   * so a plain path or a Windows drive path, whose letter is no known protocol, falls to the file
   * branch. A string that parses as a non-HTTP URL, such as file:, stays in the URL branch and is
   * reported as not accessible.
   */
  private Boolean validateRulesPath(String theRulesPath, String theRulesName)
  {
    if (theRulesPath == null || "".equals(theRulesPath) || "none".equalsIgnoreCase(theRulesPath))
    {
      uabLogger.log(Level.SEVERE, "Input data: " + theRulesName + " check rules are not specified but mandatory",
          UserReportGenerator.type.DATA);
      return false;
    }

    try
    {
      URL theRulesUrl = new URL(theRulesPath);

      if (!this.isUrlAccessible(theRulesUrl))
      {

        uabLogger.log(Level.SEVERE, "Input data: " + theRulesName + " check rules are not accessible: "
            + theRulesPath,
            UserReportGenerator.type.DATA);
        return false;
      }
    }
    // Then it must be a local path
    catch (MalformedURLException e)
    {
      File theRulesFile = new File(theRulesPath);
      if (!theRulesFile.exists())
      {
        uabLogger.log(Level.SEVERE,
            "Input data: " + theRulesName + " check rules file is not found: " + theRulesPath,
            UserReportGenerator.type.DATA);
        return false;
      }
    }

    return true;
  }

  /**
   * Unlike type specific rules, a missing or "none" definition here is SEVERE and fails
   * validation. The loop always continues, so every bad entry is reported in one run.
   */
  private Boolean validateTypeDefinitionPaths(Map<String, Object> theTypeDefinitionsMap)
  {
    Boolean arePathsValid = true;
    Iterator<Entry<String, Object>> it = theTypeDefinitionsMap.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry<String, Object> pair = it.next();
      String theDeviceType = (String) pair.getKey();
      String theFilePath = pair.getValue().toString();

      if (theFilePath == null || "".equals(theFilePath) || "none".equalsIgnoreCase(theFilePath))
      {
        uabLogger.log(Level.SEVERE, "Device Type Definition is not specified for the type: " + theDeviceType,
            UserReportGenerator.type.DATA);
        arePathsValid = false;
        continue;
      }

      try
      {
        URL theTypeDefinitionUrl = new URL(theFilePath);
        if (!this.isUrlAccessible(theTypeDefinitionUrl))
        {

          uabLogger.log(Level.SEVERE,
              "Device Type Definition for the type \"" + theDeviceType + "\" is not accessible.",
              UserReportGenerator.type.ACCESS);
          arePathsValid = false;
        }
      }
      catch (MalformedURLException e)
      {
        File theDefinitionFile = new File(theFilePath);

        // Relative local paths are resolved against the application only after URL parsing has
        // failed, so URL values are never rewritten.
        if (!theDefinitionFile.isAbsolute())
        {
          theFilePath = AbsolutePathBuilder.getAbsolutePath(theFilePath);
          theDefinitionFile = new File(theFilePath);
        }

        if (!theDefinitionFile.exists())
        {

          uabLogger.log(Level.SEVERE, "Device Type Definition file does not exist. The device type name: "
              + theDeviceType
              + ", file location: " + theFilePath, UserReportGenerator.type.ACCESS);

          arePathsValid = false;
        }
      }
    }

    return arePathsValid;
  }

  /**
   * Only an HTTP or HTTPS connection answering exactly 200 counts as accessible; any other code,
   * any other protocol, or an IOException gives false. Each failure is written to the user report,
   * and IO failures also go to LOGGER with their stack trace.
   */
  private Boolean isUrlAccessible(URL theUrl)
  {
    Boolean urlIsAccessible = false;
    // 200- Is the value of HttpURLConnection.HTTP_OK for responseCode (int)

    if (theUrl == null)
    {
      uabLogger.log(Level.SEVERE, "Check URL access: URL is not specified", UserReportGenerator.type.ACCESS);
      return false;
    }

    try
    {
      URLConnection theConnection = theUrl.openConnection();
      if (theConnection instanceof HttpURLConnection)
      {
        HttpURLConnection theHttpConnection = (HttpURLConnection) theConnection;
        theHttpConnection.connect();
        int theResponseCode = theHttpConnection.getResponseCode();
        if (theResponseCode == HttpURLConnection.HTTP_OK)
        {
          urlIsAccessible = true;
        }
        else
        {
          uabLogger.log(Level.SEVERE, "URL access: URL is not accessible: \"" + theUrl.toString()
              + "\"; response code is " + theResponseCode, UserReportGenerator.type.ACCESS);
          uabLogger.log(Level.INFO,
              "Please check the internet connection to access online resources",
              UserReportGenerator.type.ACCESS);
          urlIsAccessible = false;
        }
        theHttpConnection.disconnect();
      }
      else
      {
        uabLogger.log(Level.SEVERE,
            "Url Access: Failed to check URL access as the protocol is different from Http",
            UserReportGenerator.type.ACCESS);
        urlIsAccessible = false;
      }
    }
    catch (IOException ioe)
    {
      String errorMessage = "Url access: IO exception erased while checking access to Url: " + ioe.getMessage();
      uabLogger.log(Level.SEVERE,
          errorMessage,
          UserReportGenerator.type.ACCESS);
      LOGGER.log(Level.SEVERE, errorMessage, ioe);
      urlIsAccessible = false;
    }

    return urlIsAccessible;
  }

  /**
   * A missing user rules folder fails the whole semantic check, with a WARNING. An existing folder
   * holding no .py files passes.
   */
  @SuppressWarnings("squid:S1168") // Returns false but not null
  public boolean processUserSpecificCheckRules(XMLConfigMapper theConfigMapper) throws GenerationInterruptedException
  {
    boolean areRulesValid = true;

    if (theConfigMapper == null)
    {
      uabLogger
          .log(Level.SEVERE,
              "The XMLConfigMapper received in the processApplicationGeneralCheckRules can't be null.",
              UserReportGenerator.type.DATA);
      uabLogger
          .log(Level.CONFIG,
              "Make sure that the XMLConfigMapper parameter is correct in the call to VerificationProcessor::processApplicationGeneralCheckRules method.",
              UserReportGenerator.type.DATA);
      return false;
    }

    theXMLConfigMapper = theConfigMapper;

    uabLogger.log(Level.INFO,
        "Execution of user specific rules");

    String rulesFolder = AbsolutePathBuilder.getApplicationPathParameter(USER_SPECIFIC_RULES_FOLDER_PARAM);
    // The folder parameter is resolved against the application before being checked for existence.
    File rulesDir = new File(rulesFolder);
    if (rulesDir.exists() && rulesDir.isDirectory())
    {
      FilenameFilter filter = new FilenameFilter()
      {

        @Override
        public boolean accept(File dir, String name)
        {
          String extension = "";

          int i;
          // The extension is taken from the last dot and compared ignoring case. "rule.PY" and a
          // bare ".py" are accepted, while "rule.py.bak" is not.
          if ((i = name.lastIndexOf(".")) >= 0)
          {
            extension = name.substring(i);
          }

          return ".py".equalsIgnoreCase(extension);
        }
      };

      File[] files = rulesDir.listFiles(filter);
      // Every script runs even after one fails, and File.listFiles gives no ordering guarantee, so
      // scripts must not depend on each other's order. They receive whichever theUnicosProject was
      // last set by setUnicosProjectInstances or processDeviceTypeInstanceTemplates.
      for (File file : files)
      {
        boolean result = TemplatesProcessor.getInstance().processUnicosTemplate(file.getAbsolutePath(),
            "UserSpecific",
            theUnicosProject);
        if (!result)
        {
          areRulesValid = false;
        }
      }
    }
    else
    {
      uabLogger.log(Level.WARNING,
          "The user semantic rules can't be executed: The user specific rules folder doesn't exist ("
              + rulesDir.getAbsolutePath() + ").",
          UserReportGenerator.type.DATA);
      uabLogger.log(Level.CONFIG,
          "Make sure the specified folder exists in the file system",
          UserReportGenerator.type.DATA);
      return false;
    }

    return areRulesValid;
  }

  /**
   * Runs the application general check rules.
   * 
   * @param theConfigMapper the configuration parameters
   * @param thePlugin the plugin that is generating the code
   * @return true if the rules passed, false otherwise
   * @throws GenerationException
   */
  public Boolean processApplicationGeneralCheckRules(XMLConfigMapper theConfigMapper, AGenerationPlugin thePlugin)
      throws GenerationException
  {
    if (theConfigMapper == null)
    {
      uabLogger
          .log(Level.SEVERE,
              "The XMLConfigMapper received in the processApplicationGeneralCheckRules can't be null.",
              UserReportGenerator.type.DATA);
      uabLogger
          .log(Level.CONFIG,
              "Make sure that the XMLConfigMapper parameter is correct in the call to VerificationProcessor::processApplicationGeneralCheckRules method.",
              UserReportGenerator.type.DATA);
      return false;
    }

    theXMLConfigMapper = theConfigMapper;

    // Initialize the Application General Rules Location from the configuration parameters
    if (!this.setApplicationGeneralCheckRules())
    {
      return false;
    }

    // Only theConfigMapper is checked above, so thePlugin must be non-null here. A missing
    // application name only warns.
    String applicationName = thePlugin.getUnicosProject().getProjectDocumentation().getApplicationName();
    if (applicationName == null || applicationName.isEmpty())
    {
      uabLogger.log(Level.WARNING, "Application name missing in project documentation.");
    }

    uabLogger.log(Level.INFO,
        " Starting the ValidationProcessor: process application general check rules.",
        UserReportGenerator.type.PROGRAM);

    // The general rules receive the configuration mapper as their input instead of a device type.
    return TemplatesProcessor.getInstance().processUnicosTemplate(theApplicationGeneralCheckRules,
        "ApplicationGeneral",
        theConfigMapper);
  }

  public void processDeviceTypeInstanceTemplates(Map<String, String> theTypeMap,
                                                 Map<String, String> theRuleMap,
                                                 ISpecFile theUnicosProject) throws GenerationInterruptedException
  {
    // Loop for every device type from the UNICOS Project

    uabLogger.log(Level.INFO,
        " Starting the ValidationProcessor: process device type check rules.",
        UserReportGenerator.type.PROGRAM);

    // Overwrites the project used by later user specific rules.
    this.theUnicosProject = theUnicosProject;

    String theCurrentRuleFullPath = null;
    Object theDeviceType = null;

    // Keys are copied to an array before the loop, so the loop does not run over the live key
    // view.
    Set<String> theKeyset = theTypeMap.keySet();
    String[] theTypesAvailable = new String[theKeyset.size()];
    theTypesAvailable = theKeyset.toArray(theTypesAvailable);

    for (String typeName : theTypesAvailable)
    {

      // Check if the type is available for generation.
      if (this.processDeviceTypeTemplate(typeName, theTypeMap.get(typeName), theRuleMap.get(typeName)))
      {
        theCurrentRuleFullPath = theRuleMap.get(typeName);
        theDeviceType = getUnicosDeviceType(typeName);

        if (theDeviceType != null)
        {
          // The template result is not collected; types unknown to the project are skipped
          // silently.
          TemplatesProcessor.getInstance().processUnicosTemplate(theCurrentRuleFullPath,
              typeName,
              theDeviceType);
        }
      }
    }
  }

  /**
   * Checks if the device type should be instantiated, whether it is specified in the technical config parameters and
   * have a corresponding rule. In case that any of the two conditions is not met, the method returns false.
   * 
   * @param typeName the type name
   * @param processType Whether the type should be processed or not
   * @param templatePath the corresponding rule if exists
   * @return true if the type should be processed, false otherwise.
   */
  private boolean processDeviceTypeTemplate(String typeName, String processType, String templatePath)
  {
    // Check if the type is specified in the configuration file.
    if ("false".equalsIgnoreCase(processType))
    {
      uabLogger.log(Level.INFO,
          "The UNICOS type \"" + typeName
              + "\" is not used for this generation (user decision).",
          UserReportGenerator.type.DATA);
      return false;
    }

    // A selected type without a rule is skipped with a SEVERE message but does not stop the other
    // types.
    if (templatePath == null)
    {
      uabLogger.log(Level.SEVERE,
          "The UNICOS type \"" + typeName
              + "\" is selected for generation but there is no corresponding rule, skipped.",
          UserReportGenerator.type.DATA);
      uabLogger.log(Level.INFO,
          "Make sure you have configured a code generation rule for the UNICOS type \"" + typeName
              + "\"",
          UserReportGenerator.type.DATA);
      return false;
    }

    return true;
  }

  /**
   * Checks if the device type instances could be generated, whether their settings are correct for generation. In case
   * that the instances do not meet any of the conditions, the method returns false and no instance can be generated.
   * 
   * @param theConfigMapper The configuration parameters that the user set.
   * @param thePlugin The UNICOS Code Generation plugin that is generating the code.
   * @return true if the type instances can be processed, false otherwise.
   * @throws GenerationException
   */
  public boolean validateDeviceTypeInstances(XMLConfigMapper theConfigMapper,
                                             AGenerationPlugin thePlugin) throws GenerationException
  {
    // Check if the configuration is correctly set.
    if (theConfigMapper == null || thePlugin == null)
    {
      uabLogger.log(Level.SEVERE,
          "The XMLConfigMapper or the PluginId received in the validateDeviceTypeInstances can't be null.",
          UserReportGenerator.type.DATA);
      uabLogger.log(Level.CONFIG,
          "Make sure that the XMLConfigMapper and PluginId parameters are correct in the call to VerificationProcessor::validateDeviceTypeInstances method.",
          UserReportGenerator.type.DATA);
      return false;
    }

    theXMLConfigMapper = theConfigMapper;

    // Set specific, common and instance locations
    if (!setRulesLocation())
    {
      return false;
    }

    // Loop for every device type from the UNICOS Project
    Map<String, Object> theTypeMap = theXMLConfigMapper.getTechnicalParametersMap(thePlugin.getId()
        + ":UNICOSTypesToProcess");

    boolean isReadyForGeneration = true;

    // When the plugin has no "<pluginId>:UNICOSTypesToProcess" parameter, the types come from the
    // type specific rules map instead. In that case there is no per-type user opt-out, because
    // executeSemanticRules only reads the user value when the map is non-null.
    Set<String> theKeyset = theTypeMap != null ? theTypeMap.keySet() : theTypeSpecificCheckRulesMap.keySet();
    String[] theTypesAvailable = new String[theKeyset.size()];
    theTypesAvailable = theKeyset.toArray(theTypesAvailable);
    // 15% of the progress is shared between the device types
    double incrementPercentage = 15.0 / (theTypesAvailable.length + 1);
    for (String theTypeToProcess : theTypesAvailable)
    {
      // Checked once per type, before any work on that type starts.
      thePlugin.checkGenerationInterrupted();
      double currentPercentage = thePlugin.getGenerationPercentage();
      thePlugin.setGenerationPercentage(currentPercentage + incrementPercentage);

      if (executeSemanticRules(thePlugin, theTypeMap, theTypeToProcess))
      {
        // A type without an entry in the definitions map fails validation.
        Object theTypeDefinitionEntry = theDeviceTypeDefinitionsMap.get(theTypeToProcess);
        if (theTypeDefinitionEntry == null)
        {
          uabLogger.log(Level.SEVERE, "Device Type Definition is not specified for the type: " + theTypeToProcess,
              UserReportGenerator.type.DATA);
          isReadyForGeneration = false;
          continue;
        }
        String theTypeDefinition = theTypeDefinitionEntry.toString();

        uabLogger.log(Level.INFO, "Execution of standard check rules for - " + theTypeToProcess,
            UserReportGenerator.type.DATA);
        boolean areCommonRulesValid = TemplatesProcessor.getInstance().processUnicosTemplate(theDeviceTypeCommonCheckRules,
            "AllDeviceTypes",
            theTypeToProcess,
            theTypeDefinition);
        if (areCommonRulesValid == false)
        {
          uabLogger.log(Level.WARNING, "The Instances of the Device Type: " + theTypeToProcess
              + " are not correct for generation.", UserReportGenerator.type.DATA);
          uabLogger.log(Level.INFO, "Please fix the issues reported during the validation process and"
              + " start the generation again.", UserReportGenerator.type.DATA);
        }
        // &= does not short-circuit, so type specific rules still run and report for a type whose
        // common rules failed.
        isReadyForGeneration &= areCommonRulesValid;
        isReadyForGeneration &= executeTypeSpecificRules(theTypeToProcess, theTypeDefinition);
      } // end if the type is allowed for generation
    } // end for loop

    return isReadyForGeneration;
  }

  /**
   * Sets the rules definitions locations that are going to be used during the validation process.
   * 
   * @return true if the rules locations were correctly and false otherwise.
   * @throws GenerationException
   */
  private boolean setRulesLocation() throws GenerationException
  {
    try
    {
      Boolean isDataValid = true;

      // Set specific and common after the parsing of the technical XML file using the XMLConfigMapper
      // Object
      isDataValid = this.setTypeSpecificCheckRules();
      // Non-short-circuit & makes every setter run and log its own problems even after an earlier
      // one failed. setUnicosProjectInstances therefore always loads the spec, which also makes it
      // the step that can throw.
      isDataValid = isDataValid & this.setDeviceTypeCommonCheckRules();

      // Sets the type instance definitions map
      isDataValid = isDataValid & this.setDeviceTypeDefinitionMap();

      // Sets the Data Objects
      isDataValid = isDataValid & this.setUnicosProjectInstances();

      if (!isDataValid)
      {
        return false;
      }

    }
    catch (CouldNotOpenSpecsException e)
    {
      LOGGER.log(Level.SEVERE, "Exception opening the specs file.", e);
      // Only the message of the spec exception reaches the caller; the stack trace goes to LOGGER
      // alone.
      throw new GenerationException(e.getMessage());
    }

    return true;
  }

  /**
   * Executes the semantic rules for the device type with the name given.
   * 
   * @param thePlugin the UNICOS Code generation plugin.
   * @param theTypeMap The user configuration mapping with all the types which have been chosen by the user for
   *          generation.
   * @param typeName the device type name that it is going to be checked.
   * @return true if the rules were correctly executed and false otherwise.
   */
  private boolean executeSemanticRules(AGenerationPlugin thePlugin, Map<String, Object> theTypeMap, String typeName)
  {
    // Get the Device type for the type name.
    IDeviceType theDeviceType = this.getUnicosDeviceType(typeName);
    // A type the spec does not know is skipped without a message of its own.
    if (theDeviceType == null)
    {
      return false;
    }
    // Forced semantic rules ignore a user "false" for the type. When theTypeMap is non-null the
    // name came from its own keys, so the get below finds an entry.
    boolean areSemanticRulesForced = thePlugin.areSemanticRulesForced();
    if (!areSemanticRulesForced && theTypeMap != null)
    {
      if ("false".equalsIgnoreCase(theTypeMap.get(typeName).toString()))
      {
        uabLogger.log(Level.INFO, "The UNICOS type \"" + typeName
            + "\" is skipped (user decision).",
            UserReportGenerator.type.DATA);
        return false;
      }
    }
    return true;
  }

  /**
   * Executes the type specific check rules for the device type with the name given.
   * 
   * @param typeName the device type name that it is going to be checked.
   * @param theTypeDefinition The file in xml in which the definition of the device type is set
   * @return true if the rule has been correctly executed; false otherwise.
   */
  @SuppressWarnings("squid:S1168") // Returns false but not null
  private boolean executeTypeSpecificRules(String typeName, String theTypeDefinition)
      throws GenerationInterruptedException
  {
    // A type absent from the type specific map counts as passing.
    if (!theTypeSpecificCheckRulesMap.containsKey(typeName))
    {
      showNoCustomRulesDefinedMessage(typeName);
      return true;
    }

    String theSpecificCheckRule = AbsolutePathBuilder.getAbsolutePath(theTypeSpecificCheckRulesMap.get(typeName)
        .toString());
    if (theSpecificCheckRule != null && !"".equals(theSpecificCheckRule)
        && !"none".equalsIgnoreCase(theSpecificCheckRule))
    {
      // Add the global semantic rules folder to the system path
      File globalRulesFolder = new File(
          AbsolutePathBuilder.getTechnicalPathParameter(TEMPLATES_FOLDER_PARAM_PATH, GLOBAL_RULES_FOLDER_PARAM_PATH));
      // The global rules folder is added to the template search path only when it exists, and only
      // just before a type specific rule runs.
      if (globalRulesFolder.exists())
      {
        TemplatesProcessor.getInstance().addSystemPath(globalRulesFolder);
      }

      uabLogger.log(Level.INFO, "Execution of type-specific check rules for - " + typeName,
          UserReportGenerator.type.DATA);
      boolean isReadyForGeneration = TemplatesProcessor.getInstance().processUnicosTemplate(theSpecificCheckRule,
          typeName,
          typeName,
          theTypeDefinition);
      if (!isReadyForGeneration)
      {
        uabLogger.log(Level.WARNING, "The Instances of the Device Type: " + typeName
            + " are not correct for generation.", UserReportGenerator.type.DATA);
        uabLogger.log(Level.INFO, "Please fix the issues reported during the validation process and"
            + " start the generation again.", UserReportGenerator.type.DATA);

        return false;
      }

    }
    else
    {
      showNoCustomRulesDefinedMessage(typeName);
    }

    return true;
  }

  /**
   * Shows the message to the end user when there are no custom rules defined for that type.
   * 
   * @param typeName the device type name that it has no custom rules defined.
   */
  private void showNoCustomRulesDefinedMessage(String typeName)
  {
    // we log this as fine only
    uabLogger.log(Level.FINE,
        "No custom check rules are specified for the type: " + typeName
            + ". Their execution is skipped.",
        UserReportGenerator.type.DATA);
  }
}
