/*
 * Prepares the shared TemplatesProcessor for one plugin run: it registers template folders named
 * in the XML configuration, stores the application path, then runs GlobalStorage.py from the
 * shared templates folder when that file exists. A folder is added only when its parameters exist
 * and the resolved path is an existing directory; otherwise it is skipped silently. The lambda
 * fields read config, pluginId and templatesProcessor when called, so they work only after
 * initialize has assigned those fields. Registration order is fixed: the shared templates folder
 * as a system path, the user templates subfolder as a user templates folder, then the
 * GlobalRuleFolder and GlobalRulesFolder subfolders as system paths.
 */
package research.ch.cern.unicos.templateshandling;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.plugins.interfaces.GenerationInterruptedException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Initializes the Templates Processor with some default path folder and adds the general global storage. 
 * 
 */
@Service
public class TemplatesProcessorInitializer {

	/**
	 * These three are assigned by initialize; the lambdas below dereference them at call time, not
	 * at construction.
	 */
	private TemplatesProcessor templatesProcessor;
	
	private XMLConfigMapper config;
	
	private String pluginId;
	
	private static final String SHARED_TEMPLATES_FOLDER_PARAM_PATH         = "GeneralData:SharedTemplatesFolder";
	
	private static final String TEMPLATES_FOLDER_PARAM_PATH                = "Templates:TemplatesFolder";
	
	private static final String USER_TEMPLATES_FOLDER_PARAM_PATH           = "Templates:UserTemplatesFolder";
	
	private static final String GLOBAL_RULE_FOLDER_PARAM_PATH              = "Templates:GlobalRuleFolder";
	
	private static final String GLOBAL_RULES_FOLDER_PARAM_PATH             = "Templates:GlobalRulesFolder";
	
	private Predicate<String> applicationParamExistPredicate = (param) -> config.doesApplicationParameterExist(param);
	
	/**
	 * Technical parameters are looked up under the plugin id, e.g. plugin "p" and
	 * "Templates:TemplatesFolder" become "p:Templates:TemplatesFolder".
	 */
	private Predicate<String> pluginParamExistPredicate = (param) -> config.doesTechnicalParameterExist(pluginId+":"+param);
	
	/**
	 * Rejects paths that are missing or that name a regular file.
	 */
	private Predicate<String> isValidFolderPredicate = (param) -> {
		File folder = new File(param);
		return folder.exists() && folder.isDirectory();
	};
	
	private Function<String, String> applicationParamPathFunction = param -> AbsolutePathBuilder.getApplicationPathParameter(param);
	
	/**
	 * Joins the resolved templates folder with the raw subfolder value, e.g. a templates folder
	 * resolving to /a/t and a subfolder value user give /a/t/user.
	 */
	private BiFunction<String, String, String> pluginParamPathFunction = (templatesFolderParam, subfolderParam) -> 
	AbsolutePathBuilder.getTechnicalPathParameter(pluginId+":"+ templatesFolderParam)
	+ File.separator
	+ config.getTechnicalParameter(pluginId+":"+subfolderParam);
	
	private Consumer<File> addSystemPathConsumer = folder -> templatesProcessor.addSystemPath(folder);
	
	private Consumer<File> addUserTemplatesFolderConsumer = folder -> templatesProcessor.addUserTemplatesFolder(folder);
	
	/**
	 * Initializes the TemplatesProcessor.
	 * 
	 * @param applicationPath it is the application absolute path
	 * @param pluginId is the id associated to the uab plugin
	 * @param config is the XML configuration associated to the uab plugin.
	 * @throws GenerationInterruptedException 
	 */
	public void initialize(String applicationPath, String pluginId, XMLConfigMapper config) throws GenerationInterruptedException {
		
		// Assigned first because the consumer lambdas call it while the folders below are added.
		this.templatesProcessor = TemplatesProcessor.getInstance();
		this.config = config;
		this.pluginId = pluginId;

		
		addFolderToTemplatesProcessor(SHARED_TEMPLATES_FOLDER_PARAM_PATH, applicationParamExistPredicate, applicationParamPathFunction, addSystemPathConsumer);
		
		addSubfolderToTemplatesProcessor(TEMPLATES_FOLDER_PARAM_PATH, USER_TEMPLATES_FOLDER_PARAM_PATH, pluginParamExistPredicate, pluginParamPathFunction, addUserTemplatesFolderConsumer);
		
		addSubfolderToTemplatesProcessor(TEMPLATES_FOLDER_PARAM_PATH, GLOBAL_RULE_FOLDER_PARAM_PATH, pluginParamExistPredicate, pluginParamPathFunction, addSystemPathConsumer);
		
		addSubfolderToTemplatesProcessor(TEMPLATES_FOLDER_PARAM_PATH, GLOBAL_RULES_FOLDER_PARAM_PATH, pluginParamExistPredicate, pluginParamPathFunction, addSystemPathConsumer);
		
		this.templatesProcessor.setApplicationPath(applicationPath);
		
		// Process GlobalStorage such that common values can be shared during generation
		File file = Paths.get(applicationParamPathFunction.apply(SHARED_TEMPLATES_FOLDER_PARAM_PATH), "GlobalStorage.py").toFile();
		if ( file.exists() ) {
			this.templatesProcessor.processUnicosTemplate(file, "GlobalStorage", config);
		} else {
			UABLogger.getLogger().info("Couldn't find a GlobalStorage.py template in " + applicationParamPathFunction.apply(SHARED_TEMPLATES_FOLDER_PARAM_PATH) + " to be used to calculate common values to be shared during generation.");			
		}
		
	}
	
	private void addFolderToTemplatesProcessor(String param,
	                     Predicate<String> validParamPredicate,
	                     Function<String, String> folderPathFunction,
	                     Consumer<File> addPathConsumer) {
		
		if (validParamPredicate.test(param)) {
			String path = folderPathFunction.apply(param);
			if (isValidFolderPredicate.test(path)) {
				addPathConsumer.accept(new File(path));
			}
		}
	}
	
	private void addSubfolderToTemplatesProcessor(String  param1, String  param2,
	                        Predicate<String> validParamPredicate,
	                        BiFunction<String, String, String>  folderPathFunction,
	                        Consumer<File> addPathConsumer) {
		
		// Both the base folder parameter and the subfolder parameter must exist, otherwise nothing
		// is added.
		if (validParamPredicate.test(param1) && validParamPredicate.test(param2)) {
			String path = folderPathFunction.apply(param1, param2);
			if (isValidFolderPredicate.test(path)) {
				addPathConsumer.accept(new File(path));
			}
		}
	}
	
}
