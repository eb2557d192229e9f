package research.ch.cern.unicos.core;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.gui.IGUIManagement;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.parametershandling.TechnicalParametersBroker;
import research.ch.cern.unicos.pluginsmanagement.IPluginsManagement;
import research.ch.cern.unicos.pluginsmanagement.PluginInstantiationException;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * The core of a run: it loads the application file and the command line flags, sets up the user
 * report, creates the plug-in of the "plugin" system property and starts it. The generation wizard
 * runs its generation plug-ins through the same calls (setArguments, initialize, plug, start).
 */
@Service("coreManager")
public class CoreManager {

    /** The instance the context created */
    private static CoreManager myself;

    @Autowired
    private ApplicationContext context;

    @Autowired
    private TechnicalParametersBroker technicalParametersBroker;

    @Autowired
    private PluginsManager pluginsManager;

    @Autowired
    private IGUIManagement guiManagement;

    @Autowired
    private IUserReport userReport;

    /** The command line arguments (flags) of the run */
    private String[] arguments = new String[0];

    /** The user report is set up once per process */
    private boolean userReportInitialized = false;

    /**
     * Keeps the instance the context creates.
     */
    public CoreManager() {
        // Each new instance replaces the static one. With two contexts, the static getters return
        // the beans of the last one created.
        setInstance(this);
    }

    private static synchronized void setInstance(CoreManager instance) {
        myself = instance;
    }

    /**
     * @return the core manager of the process
     */
    public static CoreManager getCoreManager() {
        return myself;
    }

    /**
     * @return the Spring context of the core
     */
    public static ApplicationContext getCoreBeansFactory() {
        // The static getters throw a NullPointerException if no CoreManager has been created yet.
        return myself.context;
    }

    /**
     * @return the technical parameters of the run
     */
    public static ITechnicalParameters getITechnicalParameters() {
        return myself.technicalParametersBroker;
    }

    /**
     * @return the user report
     */
    public static IUserReport getIUserReport() {
        return myself.userReport;
    }

    /**
     * @return the plug-ins management
     */
    public static IPluginsManagement getIPluginsManagement() {
        return myself.pluginsManager;
    }

    /**
     * @return the GUI management
     */
    public static IGUIManagement getGUIManagement() {
        return myself.guiManagement;
    }

    /**
     * @param args the command line arguments (flags) of the run: -gui|-nogui,
     *            -semanticRules|-noSemanticRules
     */
    public void setArguments(String[] args) {
        // The array is copied, so later changes by the caller do not alter the flags of the run. A
        // null counts as no flags.
        this.arguments = args == null ? new String[0] : args.clone();
    }

    /**
     * Loads the application file of the "config" system property, reads the command line flags and
     * sets up the user report.
     * 
     * @throws PluginInstantiationException if no plug-in is given
     */
    public void initialize() throws PluginInstantiationException {
        // The flags are read for the plug-in of the run, which must be given
        pluginsManager.getPluginClassName();
        // The flags go to the broker before it is initialized, so its initialization sees them.
        technicalParametersBroker.setArgs(arguments);
        technicalParametersBroker.initialize();
        // The flag is read and set under one lock, so two concurrent initialize calls cannot both
        // set up the report. Later runs through the same manager reuse the report.
        synchronized (this) {
            if (!userReportInitialized) {
                // GUIManager reads the GUI flag from the loaded application file and answers false
                // when none is loaded. This call therefore stays after the broker's initialize.
                UserReportGenerator.getInstance().initialize(guiManagement.isGUIRequired());
                userReportInitialized = true;
            }
        }
        pluginsManager.initialize();
    }

    /**
     * Creates the plug-in of the "plugin" system property.
     * 
     * @throws PluginInstantiationException if it cannot be created
     */
    public void plug() throws PluginInstantiationException {
        pluginsManager.plug();
    }

    /**
     * Starts the plug-in.
     */
    public void start() {
        // The broker is started before the plug-in.
        technicalParametersBroker.start();
        pluginsManager.start();
    }

    /**
     * @return the technical parameters of the run
     */
    public ITechnicalParameters getTechnicalParametersBroker() {
        return technicalParametersBroker;
    }
}
