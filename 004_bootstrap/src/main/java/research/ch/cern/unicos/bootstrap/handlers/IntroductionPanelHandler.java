package research.ch.cern.unicos.bootstrap.handlers;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * {@link IPanelHandler} implementation. Used when pressing the next button at
 * the IntroductionPanel.
 *
 */

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class IntroductionPanelHandler extends DefaultPanelHandler {
    @Inject
    private ComponentManager componentManager;

    /**
     * Constructor for the {@link IntroductionPanelHandler} instance. Takes as an
     * argument the wizard GUI so as to be able to update the components involved
     * in the handling of the event.
     *
     * @param wizard the wizard GUI.
     */
    public IntroductionPanelHandler(IWizardGUI wizard) {
        super(wizard);
    }

    @Override
    public void nextButtonPressed() {
        // Stops only when the list is non-null, empty and the repository is reachable. A null list
        // or an unavailable repository lets the wizard go on.
        if (model.getUabComponents() != null && model.getUabComponents().isEmpty() && model.isRepositoryAvailable()) {
            JOptionPane.showMessageDialog(
                    wizard.getFrame(),
                    "There aren't UAB components in the repository manager.\nThe installation can't continue.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Components are initialized before the panel changes, so the next panel sees them.
        componentManager.initializeComponents();
        setNextPanel();
    }
}
