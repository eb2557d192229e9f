/*
 * Handles the launcher panel. Next re-initialises the components and advances. A component button
 * either rejects a deprecated artifact, shows the component's own launcher panel, or launches the
 * component directly. Launcher panels are looked up in LauncherPanelMap by the button's key and
 * registered under one fixed panel id. Direct launches go through ComponentLauncher, followed by a
 * background SleepTask running ComponentWithoutLauncherPanelAction after 5000 ms. On any failure
 * an error dialog is shown and the wizard stays on this panel.
 */
package research.ch.cern.unicos.bootstrap.handlers;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentLauncher;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.handlers.actions.ComponentWithoutLauncherPanelAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.ISleepAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.SleepTask;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * {@link IPanelHandler} implementation. Used when pressing the next button at
 * the {@link LauncherPanel}.
 *
 */

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class LauncherPanelHandler extends DefaultPanelHandler implements IComponentLauncherHandler {
    private static final Logger LOGGER = Logger.getLogger(LauncherPanelHandler.class.getName());
    /**
     * Delay in milliseconds before ComponentWithoutLauncherPanelAction runs after a successful
     * direct launch.
     */
    private static final int DEFAULT_SLEEP_TIME = 5000;
    private static final String DIALOG_TITLE_ERROR = "Error";

    @Autowired
    private ComponentManager componentManager;

    @Autowired
    private LauncherPanelMap launcherPanelMap;

    @Autowired
    private ComponentLauncher componentLauncher;

    /**
     * Constructor for the {@link LauncherPanelHandler} instance.
     *
     * @param wizard the wizard GUI.
     */
    public LauncherPanelHandler(IWizardGUI wizard) {
        super(wizard);
    }

    @Override
    public void nextButtonPressed() {
        // Components are initialised before advancing, so the next panel sees the refreshed state.
        componentManager.initializeComponents();
        setNextPanel();
    }

    @Override
    public void componentButtonPressed(LauncherPanel.BootstrapButton componentButton) {
        // Deprecation is checked first, so a deprecated artifact is neither shown nor executed,
        // whatever launcher panel it has.
        if (componentButton.getArtifact().isDeprecated()) {
            // The dialog parent comes from the global wizard manager rather than the injected
            // wizard field used in executeComponent.
            JOptionPane.showMessageDialog(
                    AWizard.getWizardManager().getWizardGUI().getFrame(),
                    "The installed component version is deprecated.\nPlease install the latest version of the respective UAB component.",
                    DIALOG_TITLE_ERROR,
                    JOptionPane.ERROR_MESSAGE);
        } else {
            if (componentButton.hasLauncherPanel()) {
                showComponentLauncherPanel(componentButton);
            } else {
                executeComponent(componentButton);
            }
        }
    }

    /**
     * Displays the selected UAB component launcher panel descriptor.
     *
     * @param componentButton The component button pressed.
     */
    private void showComponentLauncherPanel(LauncherPanel.BootstrapButton componentButton) {
        IPanelDescriptor launcherPanelDescriptor = launcherPanelMap
                .getLauncherPanelDescriptor(componentButton.getLauncherPanelKey());
        // A null descriptor means the map holds nothing for this key; the user gets an error and
        // stays on the launcher panel.
        if (launcherPanelDescriptor == null) {
            JOptionPane.showMessageDialog(
                    AWizard.getWizardManager().getWizardGUI().getFrame(),
                    "The panel descriptor wasn't found.\nPlease reinstall the UAB component.",
                    DIALOG_TITLE_ERROR,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // One fixed id is used for every component's launcher panel.
        String currentPanel = "COMPONENT_LAUNCHER_PANEL";
        // Registration must come before setCurrentPanel so the id resolves to this component's
        // descriptor when switching.
        wizard.registerWizardPanel(currentPanel, launcherPanelDescriptor);
        wizard.setCurrentPanel(currentPanel);
    }

    /**
     * Executes the selected UAB component.
     *
     * @param componentButton The component button pressed.
     */
    private void executeComponent(LauncherPanel.BootstrapButton componentButton) {
        try {
            // If execute throws, the sleep task is never started and only the error dialog
            // follows.
            componentLauncher.execute(componentButton.getArtifactId(), componentButton.getVersion());
            ISleepAction action = new ComponentWithoutLauncherPanelAction(componentButton);
            SleepTask sleepTask = new SleepTask(action, DEFAULT_SLEEP_TIME);
            Thread thread = new Thread(sleepTask);
            thread.start();
        } catch (IOException e) {
            String msg = "Exception launching the selected component: \n" + e.getMessage() + ".\n" +
                    "Please, reinstall the component.\n";
            // The same text serves as both the WARNING log message and the dialog body.
            LOGGER.log(Level.WARNING, msg, e);
            JOptionPane.showMessageDialog(wizard.getFrame(), msg, DIALOG_TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
        }
    }
}
