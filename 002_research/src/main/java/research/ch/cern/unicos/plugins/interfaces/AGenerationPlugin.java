package research.ch.cern.unicos.plugins.interfaces;

import cern.fesa.tools.gedit.GEStyle;
import cern.fesa.tools.gedit.GeneralXMLEditor;
import cern.fesa.tools.gedit.IGeneralEditor;
import cern.fesa.tools.gedit.IUserCallback;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.gui.IGUIManagement;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.parametershandling.SiemensPLC;
import research.ch.cern.unicos.parametershandling.TiaPLC;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.templateshandling.TemplatesProcessorInitializer;
import research.ch.cern.unicos.templateshandling.VerificationProcessor;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.FileUtils;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IGenerationPercentageListener;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.IOutputFileBuffers;
import research.ch.cern.unicos.utilities.IPLCMemoryMapper;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.OutputFileBuffers;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.constants.FileOutputFormat;
import research.ch.cern.unicos.utilities.date.XMLGregorianCalendarFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.SpecToTextConverter;

/**
 * Base for code generation plugins. Each run goes through initialize, which loads the
 * configuration, log settings, specs and templates processor. Generation itself runs on its own
 * thread. The class also forwards every IOutputFileBuffers call to the fileBuffers instance
 * created in init.
 */
public abstract class AGenerationPlugin extends APlugin implements ICodeGenerationPlugin, IPlugin, IGenerationPluginTemplate, IOutputFileBuffers {

    /**
     * An enumeration to show the final completion status of the generation.
     */
    public enum ExitStatus {
        /**
         * The numeric codes only select the text that toString returns; the enum keeps no code
         * field.
         */
        SUCCESS(0), FAILURE(-1), CANCELLED(-2);

        private String asString;

        /**
         * Any code other than 0, -1 or -2 leaves asString null, and toString then returns null.
         */
        ExitStatus(int code) {
            switch (code) {
            case -2:
                asString = "CANCELLED";
                break;
            case -1:
                asString = "FAILURE";
                break;
            case 0:
                asString = "SUCCESS";
                break;
            default:
                break;
            }
        }

        @Override
        public String toString() {
            return asString;
        }
    }
    
    protected Thread mGenerationThread;
    /**
     * This flag is static, so it is shared by every plugin instance in the JVM. An interrupt
     * requested on one plugin is seen by checkGenerationInterrupted on any other.
     */
    private static boolean interruptGeneration = false;
    /**
     * Always kept within 0 to MAX_GENERATION_PERCENTAGE by setGenerationPercentage. initialize
     * resets it to 0.
     */
    private double generationPercentage = 0;
    private static final double MAX_GENERATION_PERCENTAGE = 100;
    /**
     * Stays FAILURE until logExitStatus or clearInterruptGeneration sets it.
     */
    protected ExitStatus exitStatus = ExitStatus.FAILURE;
    /** The errors and warnings of the last generation, kept by logExitStatus before it resets the counters */
    private int lastErrorCount;
    private int lastWarningCount;
    /** Generation Specific data */
    protected XMLConfigMapper config = null; // XML-compliant config content handler
    private ISpecFile theUnicosProject = null; // Program internal representation of the companion XML Specs file
    /** Holds the Unicos Device Type currently used for generation */
    protected IDeviceType theCurrentDeviceType = null; // The name or the UNICOS device type currently used
    /** listeners for percentage */
    private List<IGenerationPercentageListener> generationListeners = Collections.synchronizedList(new ArrayList<IGenerationPercentageListener>());
    /** Flags to for semantic rules */
    protected Boolean semanticRulesFlag = true;
    /** The resources package configuration */
    protected ResourcesPackageConfig resourcesConfig;
    /**
     * Only filled by checkResourcesCompatibility. getResourcesVersion reads the package
     * configuration again rather than this field.
     */
    protected String resourcesVersion;
    /** Property indicating if a variable is from a device instance that is selected for generation */
    protected boolean areDeviceTypesSelected = true;
    /** A flag for logic plugins */
    private boolean isLogicPlugin;
    /** The graphical editor used by the plugin */
    private IGeneralEditor generalEditor = null;
    /** Definition of the carriage return/line feed pair */
    protected static final String CRLF = System.getProperty("line.separator");
    /** A vector that contains the comment statement currently found in the template */
    private List<String> thisIsTheCurrentComment = new ArrayList<>();
    /** A constant with the default date format */
    private static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /** The date format used by the plugin */
    protected SimpleDateFormat dateFormat;
    /** The OutputFileBuffers that handles file buffers used by the plugin */
    protected IOutputFileBuffers fileBuffers = null;
    /** Helper field holding known file extensions */
    private Set<String> knownFileExtensions = new HashSet<>(Arrays.asList(".py", ".xml", ".txt", ".xlsx", ".stu", ".sta"));
    /**
     * Null until the first initialize. Each initialize replaces it with a new empty map, so
     * nothing stored here survives from one run to the next.
     */
    private Map<String, Object> globalStorage;

    /**
     * Path to the parameter holding the spec. file path.
     */
    final static private String SPEC_PARAM_PATH = "GeneralData:InstancesConfigurationFileName";

    /**
     * Path to the parameter holding the templates folder path.
     */
    final static private String TEMPLATES_FOLDER_PARAM_PATH = ":Templates:TemplatesFolder";

    /**
     * Path to the parameter holding the post process template file path.
     */
    final static private String POST_PROCESS_TEMPLATE_PARAM_PATH = ":Templates:PostProcessTemplate";

    private static final Logger LOGGER = Logger.getLogger(AGenerationPlugin.class.getName());

    @Inject
    private ITechnicalParameters technicalParameters;

    @Inject
    private UABLogger uabLogger;

    @Inject
    private IUserReport userReport;

    @Inject
    private PluginsManager pluginsManager;

    @Inject
    private IGUIManagement guiManagement;
    
    @Inject
    private TemplatesProcessorInitializer templatesProcessorInitializer;

    @Inject
    private SpecToTextConverter specToTextConverter;

    /**
     * Creates a plug-in instance that is not a logic plugin.
     */
    protected AGenerationPlugin() {
        init(false);
    }

    /**
     * Template method used by subclasses to create a plug-in instance using the Spring application context loaded from a user defined file
     * 
     * @param clazz the plug-in class
     * @param contextPath the path to the custom user defined Spring XML configuration file
     * @return the plug-in instance
     */
    protected static <T extends AGenerationPlugin> T loadSpringAppContext(Class<T> clazz, String contextPath) {
        // The core beans factory is the parent context, so beans declared in contextPath can refer
        // to core beans. getBean(clazz) fails unless exactly one bean of that type is defined.
        ApplicationContext parentContext = CoreManager.getCoreBeansFactory();
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[] { contextPath }, parentContext);
        return context.getBean(clazz);
    }

    /**
     * Copies the injected collaborators from another plug-in instance.
     */
    public void copyAutowiredProperties(AGenerationPlugin source) {
        // Only these five collaborators are copied. templatesProcessorInitializer and
        // specToTextConverter keep their current values.
        this.technicalParameters = source.technicalParameters;
        this.uabLogger = source.uabLogger;
        this.userReport = source.userReport;
        this.pluginsManager = source.pluginsManager;
        this.guiManagement = source.guiManagement;
    }

    /**
     * Creates a plug-in instance.
     * 
     * @param isLogicPlugin flag that indicates whether this plugin is a logic plugin
     */
    protected AGenerationPlugin(boolean isLogicPlugin) {
        init(isLogicPlugin);
    }

    /**
     * The plugin generation execution.
     * 
     * @throws Exception if the generation fails
     */
    protected abstract void generate() throws Exception;

    private void init(boolean isLogicPlugin) {
        // mySelf is read back in checkResourcesCompatibility and cast to IPlugin. initialize
        // assigns it again on every run.
        mySelf = this;
        this.isLogicPlugin = isLogicPlugin;
        this.fileBuffers = new OutputFileBuffers(this);
        this.dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        if (isLogicPlugin) {
            this.areDeviceTypesSelected = false;
        }
        // Creating any plugin instance clears the shared interrupt flag, including a request that
        // was made for another instance.
        interruptGeneration = false;
        // When this is null at construction, semanticRulesFlag keeps its default of true.
        // areSemanticRulesForced reads it again from technicalParameters each time it is called.
        if (technicalParameters!= null) {
        	semanticRulesFlag = technicalParameters.semanticRulesFlag();
        }
    }

    /*
     * @see research.ch.cern.unicos.plugins.interfaces.IPlugin#start()
     */
    @Override
    public void start() {
        // In GUI mode the editor is built and run. Otherwise the generate action runs straight
        // away and the call waits for it to finish.
        if (guiManagement.isGUIRequired()) {
            initializeGeneralEditor();
            runGUI();
        } else {
            runNoGUI();
        }
    }

    /**
     * Allows initializing the plugin {@link #generalEditor} attribute. It should be invoked before trying to use the GeneralEditor.
     */
    protected void initializeGeneralEditor() {
        this.generalEditor = new GeneralXMLEditor(GEStyle.GE_DEFAULT);
        this.generalEditor.setTitle(getId() + " / v." + getVersionId());

        // The system property overrides the bundled schema. Only a value starting with
        // "classpath:" goes through the resource loader; any other value is taken as a file system
        // path.
        final String technicalConfigLocation = System.getProperty("technicalConfigurationLocation", "classpath:unicos/TechnicalConfiguration.xsd");
        final Resource technicalConfigResource = technicalConfigLocation.startsWith("classpath:") ? PathMatchingResourceLoader.loadResource(technicalConfigLocation)
                : new FileSystemResource(technicalConfigLocation);
        this.generalEditor.setSchema(technicalConfigResource);

        // set column attributes to ignore and also if editing is enabled
        String[] ignoredAttributeNames = { "xmlns" };
        this.generalEditor.setIgnoredAttributeNames(ignoredAttributeNames);

        // The editor is loaded with the project specific configuration, if there is one
        if (PluginsManager.getConfigFileName() != null) {
            // Without a project configuration file the editor opens with no current configuration.
            this.generalEditor.setCurrentConfig(PluginsManager.getConfigFileName());
        }

        // User file loaded action
        this.generalEditor.setFileLoadedUserAction(getFileLoadedUserAction());

    }

    /**
     * @return the user callback after loading the file
     * @see IUserCallback
     */
    protected IUserCallback getFileLoadedUserAction() {
        // Each call returns a new callback. It applies whatever configuration the editor currently
        // holds to technicalParameters.
        return new IUserCallback() {
            @Override
            public void doAction() {
                // Something accepted loading a file ==> log it
                uabLogger.log(Level.INFO, "User file loaded action", UserReportGenerator.type.PROGRAM);
                // Set the current as current configuration
                technicalParameters.applyConfig(generalEditor.getCurrentConfig());
            }
        };
    }

    /**
     * Returns the generalEditor. In case the generalEditor wasn't initialized, it initializes it and returns a valid reference to the editor.
     * 
     * @return The initialized generalEditor
     * @see IGeneralEditor
     */
    protected IGeneralEditor getGeneralEditor() {
        // Lazy creation, so toolbar and menu helpers can be called before start.
        if (this.generalEditor == null) {
            initializeGeneralEditor();
        }
        return this.generalEditor;
    }

    /**
     * Adds a tool-bar action to the general editor
     * 
     * @param action The {@link AGenerateAction} to add
     * @see AGenerateAction
     */
    protected void addToolbarAction(AGenerateAction action) {
        IGeneralEditor editor = getGeneralEditor();
        addToolbarAction(editor, action, false);
    }

    /**
     * Adds an action to the general editor tool-bar.
     * 
     * @param editor The {@link IGeneralEditor} Instance
     * @param action The {@link AGenerateAction} to be added to the toolbar
     * @param initToolbar a flag indicating if the toolbar should be initialised
     */
    private void addToolbarAction(IGeneralEditor editor, AGenerateAction action, boolean initToolbar) {
        // Only the first action of a toolbar passes initToolbar as true, as setEditorToolbar does
        // for Generate. Later actions are appended to the same bar.
        JToolBar jt = editor.getToolbar(initToolbar);
        jt.add(action);
        editor.setToolbar(jt);
    }

    /**
     * Add an action to be displayed in tools menu.
     * 
     * @param action The {@link AGenerateAction} to be added in the menu
     * @param menuName Menu name
     */
    protected void addMenuAction(AGenerateAction action, String menuName) {
        IGeneralEditor editor = getGeneralEditor();
        addMenuAction(editor, action, menuName, false);
    }

    /**
     * Add an action to be displayed in a specific menu.
     * 
     * @param editor The {@link IGeneralEditor} Instance
     * @param action The {@link AGenerateAction} to be added in the menu
     * @param menuName tool menu name
     * @param initMenu a flag indicating if the menu bar should be initialised
     */
    private void addMenuAction(IGeneralEditor editor, AGenerateAction action, String menuName, boolean initMenu) {
        // get the menu and if not found create an empty repository
        JMenuBar menuBar = editor.getMenuBar(initMenu);
        // If several menus share menuName, the last match wins. A null menu entry or an entry with
        // no name throws NullPointerException, which is swallowed so the scan goes on.
        JMenu menu = null;
        for (int i = 0; i < menuBar.getComponentCount(); i++) {
            try {
                if (menuBar.getMenu(i).getName().equals(menuName)) {
                    menu = menuBar.getMenu(i);
                }
            } catch (NullPointerException e) {
                // do nothing -> null component in menu
                LOGGER.log(Level.FINE, "NullPointerException in AGenerationPlugin.addMenuAction(..)", e);
            }
        }
        // A new menu is created only when no existing menu has this name, and its name is set so
        // later lookups can find it.
        if (menu == null) {
            menu = new JMenu(menuName);
            menu.setName(menuName);
        }
        // add the menu item
        menu.add(action);
        menu.setEnabled(true);
        // update the menu bar
        menuBar.add(menu);
        editor.setMenuBar(menuBar);
    }

    /**
     * Allows creating the plugin custom toolbar.
     */
    protected void setEditorToolbar() {
        IGeneralEditor editor = getGeneralEditor();
        AGenerateAction action = getGenerateAction();
        // Generate is added first with initToolbar true, which starts a fresh toolbar. Validate is
        // then appended to it.
        addToolbarAction(editor, action, true);
        action = getValidateAction();
        addToolbarAction(editor, action, false);
    }

    /**
     * Allows creating a specific plugin actions menu.
     */
    protected void setEditorMenubar() {
        IGeneralEditor editor = getGeneralEditor();
        AGenerateAction action = getGenerateAction();
        // Only the first call initializes the menu bar, so Generate must come before Validate.
        addMenuAction(editor, action, "Generate", true);
        action = getValidateAction();
        addMenuAction(editor, action, "Validate", false);
    }

    /**
     * Allows running the plugin with a GUI.
     */
    protected void runGUI() {
        IGeneralEditor editor = getGeneralEditor();
        setEditorToolbar();
        setEditorMenubar();
        // initialize the editor GUI
        editor.init();
        // run the XML editor
        editor.run();
    }

    /**
     * Allows running the plugin without any GUI (command line)
     */
    protected void runNoGUI() {
        // actionPerformed only starts mGenerationThread and returns at once. The join below is
        // what keeps command line mode from returning before generation ends.
        AGenerateAction action = getGenerateAction();
        // run action synchronously (during the action call the task thread is created)
        action.actionPerformed(null);
        try {
            if (mGenerationThread != null) {
                mGenerationThread.join();
            }
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, the shared flag is cleared and the method
            // returns without waiting for generation to end.
            interruptGeneration = false;
            LOGGER.log(Level.FINE, "InterruptedException in AGenerationPlugin.runNoGUI()", e);
        }
    }

    /**
     * @return the generation action
     * @see AGenerateAction
     */
    protected AGenerateAction getGenerateAction() {
        return new AGenerateAction("Generate", "Plug-in generation.") {
            private static final long serialVersionUID = 5297111106566343170L;

            @Override
            public void actionPerformed(ActionEvent e) {
                writeInfoInUABLog("GenerateAction");

                // The thread is named after the plugin id. Each click replaces mGenerationThread,
                // so interruptGeneration and runNoGUI only see the latest generation thread.
                mGenerationThread = new Thread(new GenerationTask(), getId());
                mGenerationThread.start();
            }
        };
    }

    /**
     * @return the validation action
     * @see AGenerateAction
     */
    protected AGenerateAction getValidateAction() {
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/gui/icons/validate.png").getURL());
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "IOException getting the plug-in validate icon.", e);
        }

        return new AGenerateAction("Validate instances", icon, "Validate the specifications file (Excel/Xml)") {
            private static final long serialVersionUID = -3376416445226025184L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The validation thread is not stored, so interruptGeneration never joins it.
                // Validation stops early only through checkGenerationInterrupted inside
                // initialize.
                Thread mValidationThread = new Thread(new ValidationTask(), getId());
                mValidationThread.start();
            }
        };
    }

    /**
     * To check if the selected instances are ready for generation
     * 
     * @exception GenerationException: Indicates a problem occurred during the generation
     */
    protected void validateInstances() throws GenerationException {
        // Validation runs the full initialize. It reloads configuration and specs, checks resource
        // compatibility and may run the semantic rules, which throw when errors are found.
        initialize(true);
        VerificationProcessor verificationProcessor = VerificationProcessor.getInstance();
        Boolean readyForGeneration = verificationProcessor.validateDeviceTypeInstances(config, this);
        if (readyForGeneration) {
            uabLogger.log(Level.INFO, "Ready for generation", UserReportGenerator.type.DATA);
        } else {
            uabLogger.log(Level.SEVERE, "Not ready for generation. Check reported problems first.", UserReportGenerator.type.DATA);
        }
    }

    /**
     * Used to initialize the plug-in generation. The log file is handled, the specs file is loaded, the templates processor is initialized
     * and the semantic rules are verified if needed.
     *
     * @param checkCompatibility a boolean flag to indicate whether the plugin should check if its resources package is compatible with it or not
     * @throws GenerationException
     */
    protected void initialize(boolean checkCompatibility) throws GenerationException {
        try {
            mySelf = this;
            // The per-run state is reset before anything else. A previous run's storage, progress
            // or pending comment lines would otherwise leak into this one.
            globalStorage = new HashMap<>();
            generationPercentage = 0;
            thisIsTheCurrentComment.clear();
            // Get the configuration file from the technical parameter bean
            Resource configResource = this.technicalParameters.getConfigFileName();

            if (configResource == null) {
                // Stops here, before config is replaced, so getXMLConfig keeps the previous
                // configuration, if there was one.
                throw new GenerationException("The generation can't start: the UnicosApplication.xml file is not loaded");
            }

            // Creates an XMLConfig from the configResource
            this.config = XMLConfigMapper.getFreshXMLConfig(configResource);

            // Encoding is optional. When present it becomes the default encoding of the file
            // buffers for this run.
            if (this.config.doesTechnicalParameterExist(this.getId() + ":GeneralData:Encoding")) {
                String encoding = this.config.getTechnicalParameter(this.getId() + ":GeneralData:Encoding");
                this.fileBuffers.setPreDefinedDefaultEncoding(Optional.ofNullable(encoding));
                // The warning is only for UTF-8, compared ignoring case. Any other encoding is
                // applied without a message.
                if ("UTF-8".equalsIgnoreCase(encoding)) {
                    writeWarningInUABLog("Selected encoding (" + encoding + ") is compatible with WinCC OA v3.16+! (for compatibility with prior versions, select alternative encoding)");
                }
            }

            // Before loading specs initialize log file
            initializeLogFile();

            // load the specs
            loadSpecs();
            
            // The templates processor is rooted at the folder that holds the application
            // configuration file. getFile throws IOException when the resource is not a file on
            // disk, and that is turned into a GenerationException below.
            templatesProcessorInitializer.initialize(configResource.getFile().getParentFile().getAbsolutePath(), getId(), this.config);

            // check resources compatibility
            if (checkCompatibility && !checkResourcesCompatibility()) {
                throw new GenerationException("The generation can't continue.");
            }

            // check if the generation has been interrupted by the user just before running the semantic check rules
            checkGenerationInterrupted();

            // Execute "post" initialization logic
            afterInitializeCallback();

            // run the semantic checks if needed
            runSemanticChecks();

        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Exception initializing the plug-in generation.", e);
            // Only IOException is wrapped here. GenerationException from the steps above passes
            // through unchanged.
            throw new GenerationException(e.getMessage());
        }
    }
    
    /**
     * Allows subclasses to define a custom behavior after the {@link #initialize(boolean)} method completes
     * @throws GenerationException
     */
    protected void afterInitializeCallback() throws GenerationException {
    }

    /**
     * Checks the semantic rules if needed
     * 
     * @throws GenerationException
     */
    protected void runSemanticChecks() throws GenerationException {
        // The interrupt is checked again after the rules, so a cancel made while they ran takes
        // effect before generation.
        processSemanticCheckRules();
        checkGenerationInterrupted();
    }

    /**
     * Reads the instances .xls from location fixed in UnicosApplication.xml and opens the spec file.
     * 
     * @throws GenerationException if the {@link ISpecFile} java instance couldn't be created
     */
    protected void loadSpecs() throws GenerationException {
        try {
            String specsPath = AbsolutePathBuilder.getApplicationPathParameter(SPEC_PARAM_PATH);
            // Both null and empty paths are rejected before SpecFactory is called.
            if (specsPath == null || "".equals(specsPath)) {
                throw new GenerationException("There is no Excel-XML list of UNICOS devices instances provided.");
            }
            // The specs file is opened as internal java working instance representation
            theUnicosProject = SpecFactory.getSpec(specsPath);
            // check if the spec file was created properly
            if (theUnicosProject == null) {
                throw new GenerationException("The java instance of the specifications file couldn't be created");
            }
            // Export the specs to a text file
            specToTextConverter.writeSpecContentsToFile(theUnicosProject, specsPath);
        } catch (CouldNotOpenSpecsException e) {
            LOGGER.log(Level.SEVERE, "Exception opening the specs file.", e);
            throw new GenerationException(e.getMessage());
        }
    }

    /**
     * Returns an ArrayList containing the complete folders hierarchy from the folder passed in.<BR>
     * If no directory in the folder given is found, an empty list is returned.
     * 
     * @param folder The folder to search for sub-folders.
     * @return The list containing the ordered list of the sub-folders of the provided folder
     */
    protected List<File> getFolders(File folder) {
        List<File> fileList = new ArrayList<>();
        // Depth first: each folder is followed by its own subfolders before its next sibling. The
        // order among siblings is whatever listFiles returns. The argument must be a readable
        // directory.
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                fileList.add(f);
                fileList.addAll(getFolders(f));
            }
        }
        return fileList;
    }

    /**
     * Processes the basic semantic check rules
     * 
     * @throws GenerationException
     */
    protected void processSemanticCheckRules() throws GenerationException {
        // if the flag is false, the rules won't be executed
        if (!executeSemanticRules()) {
            return;
        }

        VerificationProcessor verificationProcessor = VerificationProcessor.getInstance();
        verificationProcessor.processSemanticCheckRules(config, this);

        // errorsFound counts every SEVERE message since the last counter reset. A severe message
        // from loading the configuration or specs therefore also blocks generation.
        if (errorsFound()) {
            throw new GenerationException("Not ready for generation. Check reported problems first.");
        }
        // Write the last successful test date
        XMLConfigMapper xmlConfig = this.technicalParameters.getXMLConfigMapper();
        // The date is written only when this parameter already exists in the configuration.
        // saveXML then writes the whole technical configuration back to disk.
        if (xmlConfig.doesApplicationParameterExist("SemanticCheckRules:LastSuccessfulVerification")) {
            try {
                XMLGregorianCalendar date = XMLGregorianCalendarFactory.getFromCurrentTime();
                // Actually write the data in the technical configuration
                xmlConfig.setNodeValue("/parameters/*/*[name='SemanticCheckRules']/*[name='LastSuccessfulVerification']", date);
                xmlConfig.saveXML();
                UABLogger.getLogger().warning("Saving last successful semantic rules: " + date.toString());
            } catch (DatatypeConfigurationException e) {
                String errorMessage = "Exception creating a new DatatypeFactory instance: ";
                writeErrorInUABLog(errorMessage + e.getMessage());
                writeInfoInUABLog("The last successful execution of the semantic check rules couldn't be written in the UnicosApplication.xml file");
                LOGGER.log(Level.FINE, errorMessage, e);
            }
        } else {
            UABLogger.getLogger().warning("CANNOT SAVE LAST SUCCESSFUL SEMANTIC RULES! ");
        }

        writeInUABLog(Level.INFO, "Ready for generation", UserReportGenerator.type.DATA);
    }

    /**
     * Check the log file settings in the XML configuration file: LogFolder, LogFileRequired and LogFileName.
     */
    private void initializeLogFile() {
        // A log file is set up only when all three Logging parameters exist.
        if (!config.doesApplicationParameterExist("Logging:LogFolder") || !config.doesApplicationParameterExist("Logging:LogFileRequired")
                || !config.doesApplicationParameterExist("Logging:LogFileName")) {
            return;
        }

        // Only "true", ignoring case, enables the file. Any other value, empty included, counts as
        // false.
        boolean logFileRequired = Boolean.parseBoolean(config.getApplicationParameter("Logging:LogFileRequired"));
        if (!logFileRequired) {
            return;
        }
        String logFolderPath = AbsolutePathBuilder.getApplicationPathParameter("Logging:LogFolder") + File.separator;
        String logFileName = config.getApplicationParameter("Logging:LogFileName");
        userReport.setLogFile(logFolderPath + logFileName);
        userReport.setGenerationResultLogFile(logFolderPath, this.getId());

        if (config.doesApplicationParameterExist("Logging:DateFormat")) {
            String format = config.getApplicationParameter("Logging:DateFormat");
            userReport.setDateFormat(format);
            // This also changes the format getDate uses for the rest of the run.
            dateFormat = new SimpleDateFormat(format);
        }
    }

    @Override
    public void addGenerationPercentageListener(IGenerationPercentageListener listener) {
        // Null listeners are ignored, so notification never meets a null entry.
        if (listener != null) {
            generationListeners.add(listener);
        }
    }

    @Override
    public void removeGenerationPercentageListener(IGenerationPercentageListener listener) {
        generationListeners.remove(listener);
    }

    /**
     * notifyGenerationPercentageListeners
     */
    private void notifyGenerationPercentageListeners() {
        // synchronized the listener list
        synchronized (generationListeners) {
            for (IGenerationPercentageListener listener : generationListeners) {
                listener.valueChanged(generationPercentage);
            }
        }
    }

    /**
     * to update the property areDeviceTypesSelected
     * 
     * @param typesMap map containing the devices being selected
     * @return the property indicating whether a variable is for a device that is being selected for generation or not
     */
    public boolean areDeviceTypesSelected(Map<String, Object> typesMap) {
        // Returns true at the first value whose text parses as true, ignoring case. An empty map,
        // or one where no value parses as true, leaves the property false.
        this.areDeviceTypesSelected = true;
        for (Object obj : typesMap.values()) {
            if (Boolean.parseBoolean(obj.toString())) {
                return true;
            }
        }
        this.areDeviceTypesSelected = false;
        return false;
    }

    /**
     * @return the current system date according to the plugin date format
     */
    public String getDate() {
        Date resultdate = new Date(System.currentTimeMillis());
        return this.dateFormat.format(resultdate);
    }

    /**
     * @see IPlugin#setCurrentDeviceType(IDeviceType)
     */
    @Override
    public void setCurrentDeviceType(IDeviceType theDeviceType) {
        this.theCurrentDeviceType = theDeviceType;
    }

    /**
     * Returns an {@link ExitStatus} indicating the current plug-in status.
     * 
     * @return the ExitStatus
     */
    @Override
    public ExitStatus getExitStatus() {
        return exitStatus;
    }

    /**
     * @return the number of errors of the last generation
     */
    public int getLastErrorCount() {
        return lastErrorCount;
    }

    /**
     * @return the number of warnings of the last generation
     */
    public int getLastWarningCount() {
        return lastWarningCount;
    }

    // This method checks if the plugin can execute with the indicated resources
    /**
     * To check the resources package compatibility
     * 
     * @return the result of checking the compatibility
     */
    protected boolean checkResourcesCompatibility() {
        boolean areCompatible = false;
        try {
            // The project folder comes from PluginsManager's configuration file, not from
            // technicalParameters.
            String projectFolder = PluginsManager.getConfigFileName().getFile().getParent();
            this.resourcesConfig = ResourcesPackageConfig.getInstance(projectFolder);
            this.resourcesVersion = this.resourcesConfig.getResourcesVersion();
            // Compare the resources package version with the plugin supported version
            IPlugin pluginManager = (IPlugin) mySelf;
            // Any exception, including a missing configuration file, is logged and leaves
            // areCompatible false. initialize then stops the run.
            areCompatible = ResourcesManager.checkCompatibility(pluginManager.getVersionId(), this.resourcesVersion);
            if (!areCompatible) {
                String severeMessage = "The resources package used in the application isn't compatible with \nthe current version of the plug-in. ";
                String configMessage = "To fix the problem you can \nuse the " + pluginManager.getId() + " plug-in v" + ResourcesManager.getCompatibleVersion(resourcesVersion) + ".x";
                writeErrorInUABLog(severeMessage.replaceAll("\n", ""));
                writeConfigInUABLog(configMessage.replace("\n", ""));
                if (this.guiManagement.isGUIRequired()) {
                    JOptionPane.showMessageDialog(this.generalEditor.getInstanse(), severeMessage + configMessage, "Compatibility error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (IOException e) {
            String errorMessage = "Exception getting the configuration file: ";
            uabLogger.log(Level.SEVERE, errorMessage + e.getMessage(), UserReportGenerator.type.DATA);
            LOGGER.log(Level.SEVERE, errorMessage, e);
        } catch (Exception e) {
            String errorMessage = "Exception getting the resources manager instance: ";
            uabLogger.log(Level.SEVERE, errorMessage + e.getMessage(), UserReportGenerator.type.DATA);
            LOGGER.log(Level.SEVERE, errorMessage, e);
        }
        return areCompatible;
    }

    /**
     * 
     * @return true if semantic rules should be executed
     */
    public boolean executeSemanticRules() {
        // A missing parameter parses as false.
        boolean executeConfigParam = Boolean.parseBoolean(this.config.getTechnicalParameter(this.getId() + ":GeneralData:ProcessSemanticRules"));

        // areSemanticRulesForced first reads semanticRulesFlag again from the command line. A given
        // flag decides, and the ProcessSemanticRules parameter then only decides whether the warning
        // is logged. Without a flag (null) the parameter is returned.
        boolean semanticRulesForced = areSemanticRulesForced();
        if (semanticRulesFlag != null) {
            if (semanticRulesForced && !executeConfigParam) {
                writeWarningInUABLog("The semantic rules execution is forced (the spec file has been modified since the last generation)");
            }
            return semanticRulesForced;
        }
        return executeConfigParam;
    }

    /**
     * Executes a post process template file
     * 
     * @param params the parameters to send to template
     * @throws GenerationException The exception that is thrown if anything goes wrong
     */
    protected void executePostProcessTemplate(Object... params) throws GenerationException {
        XMLConfigMapper xmlConfig = getXMLConfig();
        // The post process template runs only when all three parameters exist and
        // ExecutePostProcessTemplate parses as true.
        if (!xmlConfig.doesTechnicalParameterExist(this.getId() + ":GeneralData:ExecutePostProcessTemplate")
                || !xmlConfig.doesTechnicalParameterExist(this.getId() + TEMPLATES_FOLDER_PARAM_PATH)
                || !xmlConfig.doesTechnicalParameterExist(this.getId() + POST_PROCESS_TEMPLATE_PARAM_PATH)) {
            return;
        }

        boolean execute = Boolean.parseBoolean(xmlConfig.getTechnicalParameter(this.getId() + ":GeneralData:ExecutePostProcessTemplate"));
        if (!execute) {
            return;
        }

        String templatePath = AbsolutePathBuilder.getTechnicalPathParameter(this.getId() + POST_PROCESS_TEMPLATE_PARAM_PATH);
        File templateFile = new File(templatePath);
        // An empty path or a directory is skipped. A path to a file that does not exist is still
        // handed to the templates processor.
        if ("".equals(templatePath) || templateFile.isDirectory()) {
            return;
        }
        // The class name is the file name without ".py" and then without "_Template". For example,
        // Post_Template.py gives Post.
        String className = new File(templatePath).getName().replaceAll(".py$", "").replaceAll("_Template$", "");
        writeInfoInUABLog("Executing the Post process Jython script");
        TemplatesProcessor.getInstance().processUnicosTemplate(templatePath, className, params);
    }

    /**
     * This method returns the semantic rules flag
     * 
     * @return true if the semantic rules execution is forced
     */
    public boolean areSemanticRulesForced() {
    	// semanticRulesFlag is refreshed here from technicalParameters on every call, so
    	// executeSemanticRules sees the current setting.
    	if (technicalParameters!= null) {
    		semanticRulesFlag = technicalParameters.semanticRulesFlag();
    	}
        return (semanticRulesFlag!=null && semanticRulesFlag);
    }

    /**
     * formatNumberPLC returns the parameter formatted as a float number, or unchanged if it is not a number
     * 
     * @param excelParameter: The string to format
     * @return The formatted string
     */
    @Override
    public String formatNumberPLC(String excelParameter) {
        try {
            // Anything Float accepts counts as a number, and it is returned in Float form. For
            // example, "5" gives "5.0", "1e3" gives "1000.0" and " 2 " gives "2.0". "NaN" and
            // "Infinity" are also accepted.
            Float value = Float.parseFloat(excelParameter);
            return value.toString();
        } catch (NumberFormatException e) {
            return excelParameter;
        }
    }

    /**
     * getPlcManufacturer: checks the manufacturer of the PLC
     * 
     * @return The manufacturer if there is at least one PLC declaration section, null otherwise
     */
    @Override
    public String getPlcManufacturer() {
        XMLConfigMapper xmlConfig = this.technicalParameters.getXMLConfigMapper();
        String theManufacturer = null;
        List<?> thePLCDeclarations = xmlConfig.getPLCDeclarations();
        // Get manufacturer for first PLC
        if (!thePLCDeclarations.isEmpty()) {
            // Only the first PLC declaration is looked at. Any type other than SiemensPLC or
            // TiaPLC is reported as "Schneider".
            theManufacturer = (!(thePLCDeclarations.get(0) instanceof SiemensPLC) && !(thePLCDeclarations.get(0) instanceof TiaPLC)) ? "Schneider" : "Siemens";
        }
        return theManufacturer;
    }

    /**
     * getPlcType gets the type of the PLC
     * 
     * @return The PLC type
     */
    public String getPlcType() throws GenerationException {
        return getPlcData("getPLCType");
    }

    /**
     * Returns the path to the application using the location of the configuration file
     * 
     * @return the path to the application
     */
    public String getApplicationPath() {
        if (this.config == null) {
            return null;
        }
        try {
            return this.config.getConfigResource().getFile().getParent();
        } catch (IOException e) {
            String message = "Exception getting the location of the UnicosApplication.xml: " + e.getMessage();
            LOGGER.log(Level.WARNING, message, e);
            writeWarningInUABLog(message);
            return null;
        }
    }

    /**
     * getPlcName gets the name of the PLC
     * 
     * @return The PLC name
     */
    @Override
    public String getPlcName() throws GenerationException {
        return getPlcData("getPLCName");
    }

    /**
     * Utility method used by this class to retrieve information regarding the first PLC declaration from the configuration file
     * 
     * @return The retrieved information
     */
    protected String getPlcData(String methodName) throws GenerationException {
        String data = null;
        try {
            // Only the first PLC declaration is read. The method named by methodName must return
            // an object that has a getValue method.
            Object plcDeclaration =  getXMLConfig().getPLCDeclarations().get(0);

            Method method = plcDeclaration.getClass().getMethod(methodName);
            Object plcTypeParam = method.invoke(plcDeclaration);

            method = plcTypeParam.getClass().getMethod("getValue");
            data = method.invoke(plcTypeParam).toString();
        } catch (NullPointerException | NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
        	// Reflection failures, and a null along the chain, are logged at FINE only. The caller
        	// then gets null.
        	LOGGER.log(Level.FINE, "Exception in AGenerationPlugin.getPlcData(..)", e);
        }

        return data;
    }

    /**
     * getLinkedExpertName: gets the expert name of a device instance
     * 
     * @param theName: The name of the device instance
     * @return The expert name of the instance, or theName if the instance isn't found or has an empty expert name.
     */
    @Override
    public String getLinkedExpertName(String theName) throws GenerationException {
        // Throws GenerationException when no specs are loaded. An unknown instance name is
        // returned unchanged.
        IDeviceInstance instance = getUnicosProject().findInstanceByName(theName);
        if (instance == null) {
            return theName;
        }
        String expertName = instance.getAttributeData("DeviceIdentification:Expert Name");
        if (expertName != null) {
            expertName = expertName.trim();
        }
        // An expert name that is blank after trimming falls back to theName.
        return "".equals(expertName) ? theName : expertName;
    }

    /**
     * interruptGeneration sets the interruptGeneration to true to stop the generation process
     */
    @Override
    public synchronized void interruptGeneration() {
        // The flag is set before the thread is interrupted, so code that checks
        // checkGenerationInterrupted stops even when it ignores Thread.interrupt.
        interruptGeneration = true;

        if ( mGenerationThread!=null && !mGenerationThread.getState().equals(Thread.State.TERMINATED)) { 
        	try {
        		mGenerationThread.interrupt();
        		// The caller blocks until the generation thread ends. This only returns once the
        		// generation code reaches a checkGenerationInterrupted call or reacts to the
        		// thread interrupt.
        		mGenerationThread.join();
        	} catch(InterruptedException e) {
        		// do nothing
        		LOGGER.log(Level.FINE, "InterruptedException in AGenerationPlugin.interruptGeneration()", e);
        	}
        }
    }

    /**
     * Is the generation interrupted?
     * 
     * @return a boolean value:
     *         `true` if the generation has been interrupted
     *         `false` otherwise
     */
    public static boolean isGenerationInterrupted() {
        return interruptGeneration;
    }

    /**
     * checkGenerationInterrupted
     * 
     * @throws GenerationInterruptedException
     */
    @Override
    public void checkGenerationInterrupted() throws GenerationInterruptedException {
        if (interruptGeneration) {
            // The flag is cleared before the throw, so only the first check after an interrupt
            // throws. That check also marks the run CANCELLED and sets progress to 100.
            clearInterruptGeneration();
            throw new GenerationInterruptedException("The plug-in generation was cancelled by the user.");
        }
    }

    /**
     * Clears the interruptGeneration field
     */
    protected void clearInterruptGeneration() {
        interruptGeneration = false;
        this.exitStatus = ExitStatus.CANCELLED;
        setGenerationPercentage(MAX_GENERATION_PERCENTAGE);
    }

    /**
     * Creates a back-up file of the specified file
     * 
     * @param path The full path to the file, e.g. c:\somefolder\somefile.txt
     */
    protected void createBackupFile(String path) {
        File file = new File(path);
        // A missing path or a directory is skipped silently.
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        FileUtils.createBackupFile(path);
    }

    // Complete coding of interface from ICodeGenerationPlugin

    /**
     * Returns the generation progress rate like a percentage from 0 to 100
     * 
     * @return the generation progrees
     */
    @Override
    public double getGenerationPercentage() {
        return this.generationPercentage;
    }

    @Override
    public void setGenerationPercentage(double value) {
        // The value is clamped to 0 to 100. For example, -5 stores 0 and 120 stores 100. Listeners
        // are notified on every call, even when the value did not change.
        if (value < 0) {
            this.generationPercentage = 0;
        } else if (value > MAX_GENERATION_PERCENTAGE) {
            this.generationPercentage = MAX_GENERATION_PERCENTAGE;
        } else {
            this.generationPercentage = value;
        }
        notifyGenerationPercentageListeners();
    }

    /**
     * Errors have been discovered ?
     * 
     * @return a boolean value:
     *         `true` if there had been some error during the generation,
     *         `false` otherwise
     */
    protected boolean errorsFound() {
        // UABLogger counts are process wide and only cleared by resetCounters.
        return (UABLogger.getMessageCount(Level.SEVERE) > 0);
    }

    /**
     * Logs the plug-in completion status in the problems viewer
     */
    protected void logExitStatus() {
        // The counts are read before the summary lines are logged, so those INFO lines do not
        // affect the status.
        int severeCount = UABLogger.getMessageCount(Level.SEVERE);
        int warningCount = UABLogger.getMessageCount(Level.WARNING);
        lastErrorCount = severeCount;
        lastWarningCount = warningCount;
        uabLogger.log(Level.INFO, "Total errors found: " + severeCount, UserReportGenerator.type.PROGRAM);
        uabLogger.log(Level.INFO, "Total warnings found: " + warningCount, UserReportGenerator.type.PROGRAM);
        if (severeCount > 0) {
            exitStatus = ExitStatus.FAILURE;
        } else {
            exitStatus = ExitStatus.SUCCESS;
            // For logic plugins, generation info is written only when the dependency tree has
            // selected sections. The cast needs every logic plugin to implement ILogicPlugin. For
            // other plugins, areDeviceTypesSelected decides.
            if ((isLogicPlugin && (((ILogicPlugin) this).getDependencyTree() != null) &&  (((ILogicPlugin) this).getDependencyTree().areSectionsSelected())) ||
            		areDeviceTypesSelected ) {
                updateGenerationInfo();
            }
        }
        logExitStatus(exitStatus); // Success or failure log message
        // File handlers are closed and counters reset last, so the status message above still
        // reaches the log file.
        this.userReport.closeFileHandlers();
        UABLogger.resetCounters();
    }

    /**
     * Logs the exit status of the generation using the {@link UABLogger}
     *
     * @param status the exit status to be logged
     */
    private void logExitStatus(ExitStatus status) {
        String message = "The exit status of the " + getId() + " plug-in is " + status.toString() + ".";
        // Failure is logged as SEVERE. Other outcomes are logged at FINE and FINEST only.
        if (ExitStatus.FAILURE.equals(exitStatus)) {
            uabLogger.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
        } else {
            uabLogger.log(Level.FINE, message, UserReportGenerator.type.PROGRAM);
            uabLogger.log(Level.FINEST, message, UserReportGenerator.type.PROGRAM);
        }
    }

    /**
     * Writes the spec file name, its last modification time and the generation time in the technical configuration
     */
    protected void updateGenerationInfo() {
        try {
            XMLConfigMapper xmlConfig = this.technicalParameters.getXMLConfigMapper();
            String instancesFileName = xmlConfig.getApplicationParameter("GeneralData:InstancesConfigurationFileName");
            File instancesFile = new File(AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName"));
            // File.lastModified returns 0 for a missing file, so the stored date is then the
            // epoch.
            long lastModified = instancesFile.lastModified();
            XMLGregorianCalendar instancesLastModified = XMLGregorianCalendarFactory.getFromMillis(lastModified);
            XMLGregorianCalendar currentTime = XMLGregorianCalendarFactory.getFromCurrentTime();
            // Actually write the data in the technical configuration
            xmlConfig.setNodeValue(getPluginXpathExpression() + "/*[name='GenerationInfo']/*[name='InstancesConfigurationFileName']", instancesFileName);
            xmlConfig.setNodeValue(getPluginXpathExpression() + "/*[name='GenerationInfo']/*[name='InstancesLastModified']", instancesLastModified);
            xmlConfig.setNodeValue(getPluginXpathExpression() + "/*[name='GenerationInfo']/*[name='LastGeneration']", currentTime);
            xmlConfig.saveXML();
        } catch (DatatypeConfigurationException e) {
            String errorMessage = "Exception creating a new DatatypeFactory instance: ";
            writeErrorInUABLog(errorMessage + e.getMessage());
            writeInfoInUABLog("The plug-in generation info couldn't be written in the UnicosApplication.xml file");
            LOGGER.log(Level.FINE, errorMessage, e);
        }
    }

    /**
     * @return the base xPath expression used for the update information methods
     */
    private String getPluginXpathExpression() {
        // Selects this plugin's node by id under TechnicalData/PluginsList.
        return "/parameters/*[name='TechnicalData']/*[name='PluginsList']/*[name='" + this.getId() + "']";
    }

    /**
     * 
     * @return resources package version, if any.
     */
    public String getResourcesVersion() {
        // Gives an empty string when the resources configuration cannot be read.
        return getResourcesConfig()
                .map(ResourcesPackageConfig::getResourcesVersion)
                .orElse("");
    }

    /**
     * 
     * @return the resources configuration, if any.
     */
    public Optional<ResourcesPackageConfig> getResourcesConfig() {
        // Any failure, including a null configuration resource, gives an empty Optional instead of
        // an exception.
        try {
            Resource configResource = this.technicalParameters.getConfigFileName();
            String applicationFolder = configResource.getFile().getParent();
            return Optional.of(ResourcesPackageConfig.getInstance(applicationFolder));
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Exception in AGenerationPlugin.getResourcesConfig()", e);
            return Optional.empty();
        }
    }

    /**
     * Returns the technical configuration as a XML structure
     * 
     * @return the parsed Technical Configuration
     * @throws GenerationException
     */
    @Override
    public XMLConfigMapper getXMLConfig() throws GenerationException {
        if (config == null) {
            throw new GenerationException("The UnicosApplication.xml file is not loaded.");
        }
        return config;
    }

    /**
     * Returns the unicosProject as a spec file class. The unicosProject is loaded when opening the spec file.
     * 
     * @return instance of the specification file representation
     * @throws GenerationException
     */
    @Override
    public IInstancesFacade getUnicosProject() throws GenerationException {
        if (theUnicosProject == null) {
            throw new GenerationException("There is no Excel-XML list of UNICOS devices instances provided.");
        }
        return theUnicosProject;
    }

    @Override
    public IDeviceType getUnicosDeviceType(String typeName) throws GenerationException {
        // Null or empty names return null with no warning. An unknown name logs a warning and also
        // returns null.
        if (typeName == null || "".equals(typeName)) {
            return null;
        }
        IInstancesFacade specs = getUnicosProject();
        IDeviceType deviceType = specs.getDeviceType(typeName);
        if (null == deviceType) {
            writeInUABLog(Level.WARNING, "There is no Device Type named:" + typeName + " in the provided Instances Excel-XML file.", UserReportGenerator.type.DATA);
        }
        return deviceType;
    }

    /**
     * @return the application name provided in the technical configuration file
     */
    @Override
    public String getApplicationName() {
        return this.config.getApplicationParameter("GeneralData:ApplicationName");
    }

    /**
     * @return the application version id provided in the technical configuration file
     * @see IPlugin#getVersionId()
     */
    public String getApplicationVersion() {
        return this.config.getConfigInfoParameter("version");
    }

    /**
     * @return the application UUID provided in the technical configuration file
     */
    public String getApplicationUniqueID() {
        return this.config.getConfigInfoParameter("uniqueID");
    }

    /**
     * This method returns an application parameter using its configuration path
     * 
     * @param path the application parameter path
     * @return the value as a string
     */
    public String getApplicationParameter(String path) {
        return this.config.getApplicationParameter(path);
    }

    /**
     * This method returns a plug-in parameter using its technical configuration path
     * 
     * @param path The postfix to concatenate to the plug-in identifier
     * @return The value as a string
     */
    public String getPluginParameter(String path) {
        return this.config.getTechnicalParameter(this.getId() + ":" + path);
    }

    /**
     * This method returns a map representing a parameter list type
     * 
     * @param path the technical configuration path postfix
     * @return the parameters found
     */
    public Map<String, Object> getPluginParameterMap(String path) {
        return this.config.getTechnicalParametersMap(this.getId() + ":" + path);
    }

    /**
     * Returns the value of a parameter stored in the configInfo section of the UnicosApplication.xml file.
     * This configInfo parameters cannot be changed therefore they are not present in the technicalParameters list
     * 
     * @param path the technical configuration path postfix
     * @return the related value, if found.
     */
    public String getConfigParameter(String path) {
        return this.config.getConfigInfoParameter(path);
    }

    /**
     * Returns the given path in the configuration
     *
     * @param keys
     *            relative paths in the configuration file (technical parameters/General data/input parameters)
     * @return the template configuration path
     */
    public String getPluginConfigPath(String... keys) {
        // The first key is an absolute technical path parameter. Each later key is a plugin
        // parameter whose value is appended as one more path segment. For example, a base of
        // C:\out and a second key whose value is gen give C:\out\gen.
        if (isEmpty(keys)) {
            return null;
        }

        try {
            String path = AbsolutePathBuilder.getTechnicalPathParameter(getId() + ":" + keys[0]);

            for (int i = 1; i < keys.length; i++) {
                String part = getPluginParameter(keys[i]);
                if (part == null) {
                    // If any later key has no value, the whole path is null.
                    return null;
                }

                if (!endsWithFileSeparator(path)) {
                    path += File.separator;
                }
                path += part;
            }

            File file = new File(path);
            // The canonical form drops a trailing separator. After this, endsWithFileSeparator is
            // only true for root paths.
            path = file.getCanonicalFile().toString();

            if (file.exists() && file.isFile()) {
                return path;
            }

            // return the path if there is a known file extension and not a directory
            // return the path if there is no file extension but end with a file separator
            // else, it is a folder that does not exists yet; add a file separator
            if ((hasKnownFileExtension(path) && !file.isDirectory()) || endsWithFileSeparator(path)) {
                return path;
            } else {
                path += File.separator;
            }

            return path;
        } catch (Exception e) {
            String errorMessage = "Error trying to get the config path.";
            writeErrorInUABLog(errorMessage);
            LOGGER.log(Level.SEVERE, errorMessage, e);
            return null;
        }
    }

    /**
     * Helper method to check whether an object can be considered as 'empty'
     */
    private boolean isEmpty(Object[] obj) {
        if (obj == null || obj.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Helper method to check whether ends with a known file extension
     */
    private boolean hasKnownFileExtension(String str) {
        // The extension runs from the last dot to the end of the string, and matching is case
        // sensitive. For example, "a.XML" is not known, and "v1.2\gen" yields ".2\gen".
        int pos = str.lastIndexOf(".");
        if (pos < 0) {
            return false;
        }
        String extension = str.substring(pos);
        return knownFileExtensions.contains(extension);
    }

    /**
     * Helper method to check whether ends with a known file separator char
     */
    private boolean endsWithFileSeparator(String str) {
        // Both separator characters are accepted whatever the platform.
        return (str != null) && (str.endsWith("\\") || str.endsWith("/"));
    }

    /**
     * insertComment
     * 
     * @param theTargetBuffer
     */
    protected void insertComment(List<String> theTargetBuffer) {
        // add the comment
        if (!thisIsTheCurrentComment.isEmpty()) {
            // Pending comment lines are copied once and then dropped, so each block goes only to
            // the next object generated.
            for (int i = 0; i < thisIsTheCurrentComment.size(); i++) {
                theTargetBuffer.add(thisIsTheCurrentComment.get(i));
            }
            // When all the comments have been written, we need to clear the Vector, for the generation of the next object.
            thisIsTheCurrentComment.clear();
        }
    }

    /**
     * writeFile
     * 
     * @param fileName
     * @param content
     */
    @Override
    public void writeFile(String fileName, String content) {
        String outputFilePath;
        // Absolute names are written as given. Relative names are resolved under this plugin's
        // OutputFolder parameter.
        if (new File(fileName).isAbsolute()) {
            outputFilePath = fileName;
        } else {
            String outputFolder = AbsolutePathBuilder.getTechnicalPathParameter(this.getId() + ":OutputParameters:OutputFolder");
            outputFilePath = outputFolder + File.separator + fileName;
        }
        WriteOutputFile.WriteFile(outputFilePath, content);
    }

    @Override
    public void writeXmlFile(String fileName, String content) {
        String outputFilePath;
        if (new File(fileName).isAbsolute()) {
            outputFilePath = fileName;
        } else {
            String outputFolder = AbsolutePathBuilder.getTechnicalPathParameter(this.getId() + ":OutputParameters:OutputFolder");
            outputFilePath = outputFolder + File.separator + fileName;
        }
        WriteOutputFile.WriteXmlFile(outputFilePath, content);
    }

    /**
     * Comments the generated code using the specified comment.
     * 
     * @param theText The text to use in the comment
     */
    public void writeComment(String theText) {
        // Only the first line of a block gets the line separator in front, so the block starts on
        // a new line.
        if (thisIsTheCurrentComment.isEmpty()) {
            // add the carriage return and the text
            thisIsTheCurrentComment.add(CRLF + theText);
        } else {
            thisIsTheCurrentComment.add(theText);
        }
    }

    /**
     * Logs the generation header
     */
    protected void writeGenerationResultsHeader() {

        String logpath = AbsolutePathBuilder.getAbsolutePath("Log");
        writeInfoInUABLog("------------------------------------------------------------------------");
        writeInfoInUABLog("                      Generation Report");
        writeInfoInUABLog("------------------------------------------------------------------------");
        writeInfoInUABLog("Generation performed by " + System.getProperty("user.name") + " is completed.");
        writeInfoInUABLog("The log file has been generated in: " + logpath);

    }

    /**
     * Logs correct number of the processed device instances
     */
    protected void writeGenerationResultsInstanceNumber() {
        // Only types set to true are listed. Types selected but absent from the specs are reported
        // with 0 objects. The specs must already be loaded by initialize.
        Map<String, Object> theTypeMap = getPluginParameterMap("UNICOSTypesToProcess");
        writeInfoInUABLog("Processed devices:");
        for (String deviceTypeName : theTypeMap.keySet()) {
            if (Boolean.parseBoolean(theTypeMap.get(deviceTypeName).toString())) {

                // If the device type is selected for generation, need to check if there is data for it
                // Otherwise, it should be logged as 0
                IDeviceType theDevice = this.theUnicosProject.getDeviceType(deviceTypeName);
                int num = 0;
                if (theDevice != null) {
                    num = theDevice.getAllDeviceTypeInstances().size();
                }
                writeInfoInUABLog("\t" + deviceTypeName + " objects: " + num);
            }
        }
    }

    /**
     * @return true if the parameter is not a number
     * @param parameter must check if it is a number
     */
    @Override
    public boolean isString(String parameter) {
        boolean result;
        // This is the inverse of the Float parse test, so "1e3", "NaN" and "Infinity" count as
        // numbers, not strings.
        try {
            Float.parseFloat(parameter);
            result = false;
        } catch (NumberFormatException e) {
            result = true;
        }

        return result;
    }

    /**
     * Returns whether the plugin is a logic plugin or not.
     * 
     * @return: A boolean value: `true` if the plugin is a logic plugin ; `false` otherwise.
     */
    @Override
    public boolean isLogicPlugin() {
        return this.isLogicPlugin;
    }

    // start of the implementation of IOutputFileBuffers methods
    /**
     * <pre>
     * Allows setting an output file format for a filename or the default output format, by its filename.
     * Should be invoked as a preparation step before rendering the content.
     * </pre>
     * 
     * @param file: The name of the file.
     * @param format: The format, see {@link FileOutputFormat}
     * @see IOutputFileBuffers#setOutputFormat(java.lang.String, java.lang.String, java.lang.String)
     * @see OutputFileBuffers#setOutputFormat(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setOutputFormat(String file, String format) {
        this.fileBuffers.setOutputFormat(file, format);
    }

    /**
     * Allows resetting the plugin default encoding used to retrieve instance info sections
     * 
     * @param preDefinedDefaultEncoding: a pre-defined default encoding to use
     */
    @Override
    public void setPreDefinedDefaultEncoding(Optional<String> preDefinedDefaultEncoding) {
        this.fileBuffers.setPreDefinedDefaultEncoding(preDefinedDefaultEncoding);
    }

    /**
     * <pre>
     * Allows setting an output file format for a filename or the default output format, by its filename.
     * Should be invoked as a preparation step before rendering the content.
     * </pre>
     * 
     * @param file: The file name.
     * @param format: The {@link FileOutputFormat} to use.
     * @param encoding: The encoding to use when rendering the file on disk.
     * @see IOutputFileBuffers#setOutputFormat(java.lang.String, java.lang.String, java.lang.String)
     * @see OutputFileBuffers#setOutputFormat(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setOutputFormat(String file, String format, String encoding) {
        this.fileBuffers.setOutputFormat(file, format, encoding);
    }

    /**
     * Allows setting the output format for a file.
     * 
     * @param file: The file name
     * @param format: The {@link FileOutputFormat} to use
     * @see #setOutputFormat(String, FileOutputFormat, String)
     */
    @Override
    public void setOutputFormat(String file, FileOutputFormat format) {
        this.fileBuffers.setOutputFormat(file, format);
    }

    /**
     * Allows setting an output format and also an encoding then the content of the file is rendered on disk.
     * 
     * @param file: The name of the file
     * @param format: The {@link FileOutputFormat} to use
     * @param encoding: The encoding to use when rendering the file on the disk
     */
    @Override
    public void setOutputFormat(String file, FileOutputFormat format, String encoding) {
        this.fileBuffers.setOutputFormat(file, format, encoding);
    }

    @Override
    public void setInstanceInfo(String filename, String instanceData) {
        this.fileBuffers.setInstanceInfo(filename, instanceData);
    }

    /**
     * Sets the instance info of a section of the given file.
     * 
     * @param filename
     * @param section
     * @param instanceData
     */
    @Override
    public void setInstanceInfo(String filename, Object section, String instanceData) {
        this.fileBuffers.setInstanceInfo(filename, section, instanceData);
    }

    /**
     * Removes an instance info by name or section and make sure the information will not be rendered to the output file.
     * 
     * @param filename: The filename
     * @param section: The section key
     */
    @Override
    public void clearInstanceInfo(String filename, Object section) {
        this.fileBuffers.clearInstanceInfo(filename, section);
    }

    @Override
    public void writeInstanceInfo(String filename, String instanceData) {
        this.fileBuffers.writeInstanceInfo(filename, instanceData);
    }

    @Override
    public void writeInstanceInfo(String filename, Object section, String instanceData) {
        this.fileBuffers.writeInstanceInfo(filename, section, instanceData);
    }

    @Override
    public List<String> createInstanceInfoSection(String filename, Object section) {
        return this.fileBuffers.createInstanceInfoSection(filename, section);
    }

    @Override
    public void flushBuffers() {
        this.fileBuffers.flushBuffers();
    }

    /**
     * <pre>
     * Allows setting the a default encoding then flushing the buffers.
     * </pre>
     * 
     * @param defaultEncoding: The encoding
     * @see #setOutputFormat(String, FileOutputFormat, String)
     */
    @Override
    public void flushBuffers(String defaultEncoding) {
        this.fileBuffers.flushBuffers(defaultEncoding);
    }

    /**
     * Allows adding an Excel custom property for a file.
     * 
     * @param file: The filename
     * @param key: The custom property key
     * @param value: The custom property value
     */
    @Override
    public void setExcelCustomProperty(String file, String key, String value) {
        this.fileBuffers.setExcelCustomProperty(file, key, value);
    }

    @Override
    public int processBuffer(List<String> theVector, StringBuilder sbuffer) {
        return this.fileBuffers.processBuffer(theVector, sbuffer);
    }

    @Override
    public int processBuffer(List<String> theVector, StringBuilder sbuffer, boolean appendLine) {
        return this.fileBuffers.processBuffer(theVector, sbuffer, appendLine);
    }

    // end of the implementation of IOutputFileBuffers methods

    /**
     * Class describing a generation task in an independent thread
     */
    class GenerationTask implements Runnable {
        @Override
        public void run() {
            // The finally block runs after either catch. logExitStatus then sets exitStatus to
            // SUCCESS or FAILURE from the SEVERE count, which replaces the CANCELLED set by
            // clearInterruptGeneration.
            try {
                writeInfoInUABLog("Generation has started");
                generate();
                writeInfoInUABLog("Generation has finished");
            } catch (GenerationInterruptedException e) {
                writeErrorInUABLog(e.getMessage());
                clearInterruptGeneration();
                return;
            } catch (Exception | OutOfMemoryError e) {
                logException(e);
                return;
            } finally {
                logExitStatus();
                setGenerationPercentage(MAX_GENERATION_PERCENTAGE);
                UABLogger.resetCounters(); // Resets message counters
                // The templates processor instance is dropped after every generation, so the next
                // run's initialize starts from a fresh one.
                TemplatesProcessor.destroyInstance();
            }
        }

        private void logException(Throwable e) {
            LOGGER.log(Level.SEVERE, "GenerationException: ", e);
            // Possible GenerationException
            if (e instanceof GenerationException) {
                writeErrorInUABLog(e.getMessage());
                String hint = ((GenerationException) e).getHint();
                if (hint != null) {
                    writeConfigInUABLog(hint);
                }
            } else {
                String errorMessage = "The generation has failed: ";
                if (e.getMessage() != null) {
                    errorMessage += e.getMessage();
                }
                writeErrorWithStackTrace(errorMessage, e);
            }
        }
    }

    /**
     * Validation does not call logExitStatus, so exitStatus and the generation info are left
     * untouched. It still resets the message counters and sets progress to 100.
     */
    class ValidationTask implements Runnable {
        @Override
        public void run() {
            try {
                uabLogger.log(Level.INFO, "Validation has started", UserReportGenerator.type.DATA);
                validateInstances();
                uabLogger.log(Level.INFO, "Validation has finished", UserReportGenerator.type.DATA);
            } catch (GenerationException e) {
                LOGGER.log(Level.SEVERE, "Generation exception: ", e);
                writeErrorInUABLog(e.getMessage());
                String hint = e.getHint();
                if (hint != null) {
                    writeConfigInUABLog(hint);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Generation exception: ", e);
                writeErrorWithStackTrace("The validation has failed: " + e.getMessage(), e);
            } finally {
                setGenerationPercentage(MAX_GENERATION_PERCENTAGE);
                UABLogger.resetCounters(); // Resets message counters
            }
        }
    }

    /**
     * These setters allow wiring without injection, for example by a caller that builds the plugin
     * itself.
     */
    public void setGuiManagement(IGUIManagement guiManagement) {
        this.guiManagement = guiManagement;
    }

    public void setPluginsManager(PluginsManager pluginsManager) {
        this.pluginsManager = pluginsManager;
    }

    public void setUserReport(IUserReport userReport) {
        this.userReport = userReport;
    }

    public void setUabLogger(UABLogger uabLogger) {
        this.uabLogger = uabLogger;
    }

    public void setTechnicalParameters(ITechnicalParameters technicalParameters) {
        this.technicalParameters = technicalParameters;
    }

    public void setSpecToTextConverter(SpecToTextConverter specToTextConverter) {
        this.specToTextConverter = specToTextConverter;
    }
    
    /**
     * {@inheritDoc}
     */
    public IPLCMemoryMapper getPLCMemoryMapper() {
        // Plugins that support PLC memory mapping must override this. By default every call
        // throws.
        throw new UnsupportedOperationException("The plugin does not support PLC memory mapping.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> getGlobalStorage() {
        // Null before the first initialize. After that it is the map created by the latest
        // initialize.
        return globalStorage;
    }
}
