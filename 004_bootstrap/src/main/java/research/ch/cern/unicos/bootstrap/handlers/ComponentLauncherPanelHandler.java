/*
 * Handles Next on a component's own launcher panel. It reads the group and artifact ids from the
 * current descriptor and asks the ComponentLauncher to verify them. Only when verification
 * succeeds does it execute the component. Either way it then starts a background SleepTask that
 * runs ComponentWithLauncherPanelAction. The delay is 5000 ms after a successful launch, and 0
 * when verification fails or execution throws an IOException.
 */
package research.ch.cern.unicos.bootstrap.handlers;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentLauncher;
import research.ch.cern.unicos.bootstrap.handlers.actions.ComponentWithLauncherPanelAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.ISleepAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.SleepTask;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentLauncherPanelDescriptor;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * {@link IPanelHandler} implementation. Used when pressing the next button at
 * the ComponentLauncherPanel.
 *
 */

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ComponentLauncherPanelHandler extends DefaultPanelHandler {
    @Inject
    private ComponentLauncher componentLauncher;

    private static final int DEFAULT_SLEEP_TIME = 5000;
    private static final Logger LOGGER = Logger.getLogger(ComponentLauncherPanelHandler.class.getName());

    /**
     * Constructor for the {@link ComponentLauncherPanelHandler} instance.
     *
     * @param wizard the wizard GUI.
     */
    public ComponentLauncherPanelHandler(IWizardGUI wizard) {
        super(wizard);
    }

    @Override
    public void nextButtonPressed() {
        IPanelDescriptor panelDescriptor = model.getCurrentPanelDescriptor();
        // The casts require the current panel to be a ComponentLauncherPanelDescriptor; any other
        // descriptor raises ClassCastException.
        String groupId = ((ComponentLauncherPanelDescriptor) panelDescriptor).getGroupId();
        String name = ((ComponentLauncherPanelDescriptor) panelDescriptor).getArtifactId();
        int sleepTime = 0;
        // When verify returns false nothing is launched and sleepTime stays 0, so the follow-up
        // action runs at once.
        if (componentLauncher.verify(groupId, name)) {
            try {
                // Set before execute so that the catch can reset it; the 5000 ms wait only
                // survives a launch that did not throw.
                sleepTime = DEFAULT_SLEEP_TIME;
                componentLauncher.execute();
            } catch (IOException e) {
                String msg = "Exception executing the component: " + groupId + ":" + name;
                // Logged at FINE, so under default logging the trace is hidden and the dialog is
                // what the user sees.
                LOGGER.log(Level.FINE, msg, e);
                sleepTime = 0;
                JOptionPane.showMessageDialog(
                        wizard.getFrame(),
                        "Exception launching the selected component: \n" + e.getMessage() + ".\n"
                                + "Please, reinstall the component.\n",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        ISleepAction action = new ComponentWithLauncherPanelAction(wizard, model);
        SleepTask sleepTask = new SleepTask(action, sleepTime);
        // A plain thread keeps the wait off the caller, so nextButtonPressed returns without
        // blocking the GUI.
        Thread thread = new Thread(sleepTask);
        thread.start();
    }
}
