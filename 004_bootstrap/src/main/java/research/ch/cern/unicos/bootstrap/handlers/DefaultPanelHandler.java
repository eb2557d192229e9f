package research.ch.cern.unicos.bootstrap.handlers;

import javax.inject.Inject;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Default {@link IPanelHandler} implementation.
 *
 */

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DefaultPanelHandler implements IPanelHandler {
    /**
     * Injected by field, so it is still null inside the constructor and only usable once injection
     * is done.
     */
    @Inject
    protected BootstrapWizardModel model;

    protected IWizardGUI wizard;

    /**
     * Constructor for the {@link DefaultPanelHandler} instance.
     *
     * @param wizard the wizard GUI.
     */
    public DefaultPanelHandler(IWizardGUI wizard) {
        this.wizard = wizard;
    }

    /**
     * Transitions the current panel to the next panel.
     */
    protected void setNextPanel() {
        // The next panel comes from the current descriptor, so the model's current panel must
        // match the panel on screen.
        IPanelDescriptor panelDescriptor = model.getCurrentPanelDescriptor();
        wizard.setCurrentPanel(panelDescriptor.getNextPanelIdentifier());
    }

    @Override
    public void nextButtonPressed() {
        setNextPanel();
    }
}
