package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentDeprecatedException;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileNameProvider;
import research.ch.cern.unicos.bootstrap.components.utilities.RequiredComponentVersionFinder;
import research.ch.cern.unicos.bootstrap.components.validation.IWizardActionVerifier;
import research.ch.cern.unicos.bootstrap.components.validation.NewApplicationVerifier;
import research.ch.cern.unicos.bootstrap.components.validation.OpenApplicationVerifier;
import research.ch.cern.unicos.bootstrap.components.validation.UpgradeApplicationVerifier;
import research.ch.cern.unicos.bootstrap.stats.UsageStats;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.utilities.ConvertToString;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * Verifies the desired action and launches the component if all parameters and UAB Components pass the validation. 
 */
@Service
public class ComponentLauncher {

    /** The model. */
    @Inject
    private BootstrapWizardModel model;

    /** The group id. */
    private String groupId;

    /** The artifact id. */
    private String artifactId;

    /** The version. */
    private String version;

    /** The resources manager. */
    @Inject
    private  IResourcesManager resManager;

    /** Statistics usage. */
    @Inject
    private UsageStats stats;

    /** The name of an OS file to execute for the component.  */
    @Inject
    private LauncherFileNameProvider fileNameProvider;

    /** The component ID finder. */
    @Inject
    private RequiredComponentVersionFinder componentIdFinder;

    /** The parameters resolved for an action. */
    private Map<String, String> params;

    /** The new application verifier. */
    @Inject
    private NewApplicationVerifier newApplicationVerifier;

    /** The open application verifier. */
    @Inject
    private OpenApplicationVerifier openApplicationVerifier;

    /** The upgrade application verifier. */
    @Inject
    private UpgradeApplicationVerifier upgradeApplicationVerifier;

    /** The actions verifiers. */
    private final Map<String, IWizardActionVerifier> actionVerifiers = new HashMap<>();
    
    /** The operative system name. */
    private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(ComponentLauncher.class.getName());

    /**
     * Register action verifiers.
     */
    private void registerActionVerifiers() {
        // The map is filled once on first use because the injected verifiers are only available
        // after construction; later calls reuse the same three entries.
        if (actionVerifiers.isEmpty()) {
            actionVerifiers.put("NEW_APPLICATION", newApplicationVerifier);
            actionVerifiers.put("OPEN_APPLICATION", openApplicationVerifier);
            actionVerifiers.put("UPGRADE_APPLICATION", upgradeApplicationVerifier);
        }
    }

    /**
     * Verifies the start parameters of the selected UAB Component. 
     *
     * @param groupId the group id
     * @param artifactId the artifact id
     * @return True if the component can be launched, false if there was a problem 
     * with any of the parameters.
     */
    public boolean verify(final String groupId, final String artifactId) {
        // Registration must happen before the lookup below, otherwise every action would be
        // reported as unrecognized.
        registerActionVerifiers();

        // These fields are kept for the later call to execute(), which launches the component
        // verified here.
        this.groupId = groupId;
        this.artifactId = artifactId;

        String action = model.getCommand("-Daction");
        this.params = model.getCommandMap();

        // An action missing from the command map or not among the three keys gives null and is
        // rejected below.
        IWizardActionVerifier actionVerifier = actionVerifiers.get(action);

        if (actionVerifier == null) {
            String message = "The selected action is not recognized by the UAB Bootstrap.\n"
                    + "Please update the application.";
            JOptionPane.showMessageDialog(Bootstrap.getWizardManager().getWizardGUI().getFrame(),
                                          message,
                                          "Error",
                                   JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        try {

            // This also stores the resolved version in the field, which checkParameters and
            // execute() rely on.
            if (!getRequiredComponentVersion(actionVerifier)) {
                return false;
            }

            // Only the parameters declared for this action are handed to the verifier; the full
            // map stays in params for the launch.
            Map<String, String> actionParams = getActionParameters(action, params);

            return actionVerifier.checkParameters(groupId, artifactId, version, actionParams);
        } catch (ResourcesPackageConfigException e) {
            String message = "Error performing the selected action.\n"
                    + "Please verify the application path.\n\n"
                    + "Error message: " + e.getMessage();
            LOGGER.log(Level.SEVERE, message, e);
            JOptionPane.showMessageDialog(Bootstrap.getWizardManager().getWizardGUI().getFrame(),
                                          message,
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

    }

    /**
     * Resolves the required component version and stores it.
     *
     * @param verifier the verifier
     * @return true if the required component version was found, false otherwise
     * @throws ResourcesPackageConfigException the resources package config exception
     */
    private boolean getRequiredComponentVersion(IWizardActionVerifier verifier) throws ResourcesPackageConfigException {

        // The verifier's resources version is mapped to a component version line, which appears in
        // the messages as "v<version>.x".
        String resourcesVersion = verifier.getResourcesVersion();
        String componentVersion = resManager.getCompatibleComponentVersion(resourcesVersion);

        try {
            // A not-found or deprecated component leaves the previous version unchanged and
            // returns false after telling the user.
            this.version = componentIdFinder.getRequiredComponentVersion(groupId, artifactId, componentVersion, verifier.isCheckCompatibility());
        } catch (ComponentNotFoundException e) {
            LOGGER.log(Level.FINE, "Component not found.", e);
            
            componentNotInstalledError(componentVersion);
            return false;
        } catch (ComponentDeprecatedException e) {
            LOGGER.log(Level.FINE, "Component deprecated.", e);
            
            componentDeprecatedError(componentVersion);
            return false;
        }
              
        return true;
    }

    /**
     * Returns the desired action parameters.
     *
     * @param action the action to perform
     * @param params the user input parameters
     * @return the action parameters
     */
    protected Map<String, String> getActionParameters(String action, Map<String, String> params) {

        // The copy keeps insertion order and leaves the caller's map untouched while keys are
        // removed.
        Map<String, String> p = new LinkedHashMap<>(params);

        Set<String> actionParameters = model.getActionParameters(action);

        // Keys are copied to an array first so removing entries does not disturb iteration over
        // the live key set.
        Object[] keys = p.keySet().toArray();
        for (Object key : keys) {

            if (!actionParameters.contains(key.toString())) {
                p.remove(key.toString());
            }
        }

        return p;
    }

    /**
     * Gets the UAB parameters in the expected format for their assignment using
     * the UAB_PARAMS environment variable
     *
     * @return The UAB parameters in the expected format for their assignment
     */
    @SuppressWarnings("squid:S1192")
    private String processParameters() {

        StringBuilder sb = new StringBuilder(256);
        Iterator<String> iterator = params.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);

            // Null or empty values are dropped entirely rather than passed as key= with nothing
            // after it.
            if (StringUtils.isEmpty(value)) {
                continue;
            }

            // On Windows values are quoted so values containing spaces stay whole, as in
            // key="C:\My Dir".
            if (OS_NAME.contains("win")) {
                sb.append(key).append("=\"").append(value).append("\" ");
            } else {
                sb.append(key).append('=').append(value).append(' ');
            }

        }

        // The log file is named after the component, for example <uabHome>/log/foo-1.2.3.txt.
        File logFile = new File(Bootstrap.getUabHome() + File.separator + "log" + File.separator + 
                                artifactId + "-" + version + ".txt");
        // A failure to create the folder is only logged; the launch still goes ahead with the same
        // log path.
        if (!logFile.getParentFile().exists()) {
            if (!logFile.getParentFile().mkdirs()) {
                String msg = "Impossible to create log folder: " + logFile.getParent();
                LOGGER.log(Level.WARNING, msg);
            }
        }
        
        sb.append(" -DdeveloperDebug=true ");
        if (OS_NAME.contains("win")) {
            sb.append(" -DdebugLogFile=\"").append(logFile.getAbsolutePath()).append("\"  ");
        } else {
            sb.append(" -DdebugLogFile=").append(logFile.getAbsolutePath()).append(' ');
        }

        return sb.toString();
    }

    /**
     * Launches the selected UAB Component.
     *
     * @throws IOException for exceptions when launching the component
     */
    public void execute() throws IOException {

        // This uses the artifactId and version stored by verify(), so verify() must have succeeded
        // first.
        execute(artifactId, version, processParameters());
    }

    /**
     * Executes the given component without UAB parameters.
     *
     * @param artifactId the artifact id
     * @param version the version
     * @throws IOException Signals that an I/O exception has occurred
     */
    public void execute(String artifactId, String version) throws IOException {
        // An empty UAB_PARAMS is still set, so the child sees the variable defined but blank.
        execute(artifactId, version, "");
    }

    /**
     * Executes the given component.
     *
     * @param artifactId the component artifact id.
     * @param version the version
     * @param uabParams the uab params
     * @throws IOException for exceptions when launching the component
     */
    private void execute(String artifactId, String version, String uabParams) throws IOException {

        String file = fileNameProvider.get(artifactId, version);
        ProcessBuilder pb = new ProcessBuilder(file);
        // Merging stderr into stdout means a single reader thread is enough to drain the process
        // output.
        pb.redirectErrorStream(true);

        Map<String, String> environment = pb.environment();
        environment.put("UAB_PARAMS", uabParams);
        environment.put("REPOSITORY_MANAGER_LOCATION", model.getRepositoryManagerLocation());
        

        // The launch does not wait for the process; usage is recorded as soon as it starts.
        final Process p = pb.start();
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The output is read and discarded so a full pipe buffer cannot block the
                    // child process.
                    ConvertToString.getString(p.getInputStream());
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, e.getMessage(), e);
                }
            }
        }, "ComponentLauncherThread");
        t.start();

        stats.logComponentUsage(artifactId, version);
    }
    
    /**
     * Informs the user that the selected action requires an UAB component not installed.
     *
     * @param componentVersion The required UAB component version
     */
    private void componentNotInstalledError(String componentVersion) {

        String message = "The UAB component required to perform the selected\n"
                + "action is not installed. Please install the UAB component:\n\n"
                + "\t                      " + artifactId + " v" + componentVersion + ".x ";

        JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                                      message,
                                      "UAB Component not installed",
                                      JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Informs the user that the selected action requires an UAB component deprecated.
     * 
     * @param componentVersion The required UAB component version
     */
    private void componentDeprecatedError(String componentVersion) {

        String message = "The UAB component required to perform the selected\n"
                + "action is deprecated. Please install the latest UAB component:\n\n"
                + "\t                      " + artifactId + " v" + componentVersion + ".x ";

        JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
                message,
                "UAB Component deprecated",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
