/*
 * Handles Next on the installation panel. It chooses between warning, updating resources, or
 * installing and removing components, using the static counters on UabComponentTreeLeaf and the
 * model's resource-update flag.
 */
package research.ch.cern.unicos.bootstrap.handlers;

import java.awt.Cursor;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * {@link IPanelHandler} implementation. Used when pressing the next button at
 * the InstallationPanel.
 *
 */

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InstallationPanelHandler extends DefaultPanelHandler {
    @Inject
    private Installer installer;

    /**
     * Constructor for the {@link InstallationPanelHandler} instance.
     *
     * @param wizard the wizard GUI.
     */
    public InstallationPanelHandler(IWizardGUI wizard) {
        super(wizard);
    }

    @Override
    public void nextButtonPressed() {
        // No version to install or remove and no resource updates: show a notice and stay on this
        // panel.
        if (UabComponentTreeLeaf.getNumVersionsToInstall() == 0 &&
                UabComponentTreeLeaf.getNumVersionsToRemove() == 0 &&
                !model.areResourceUpdatesAvailable()) {
            JOptionPane.showMessageDialog(
                    wizard.getFrame(),
                    "You must select at least one component to install or to remove.",
                    "Information",
                    JOptionPane.INFORMATION_MESSAGE);

            // Resets the cursor to the default and re-enables Next/Finish so the user can change
            // the selection and try again.
            wizard.getFrame().setCursor(Cursor.getDefaultCursor());
            model.setNextFinishButtonEnabled(true);
            return;
        }
        if (UabComponentTreeLeaf.getNumVersionsToInstall() == 0 &&
                UabComponentTreeLeaf.getNumVersionsToRemove() == 0) {
            // The early return above guarantees updates are available here, so this test always
            // holds.
            if (model.areResourceUpdatesAvailable()) {
                setNextPanel();
                installer.updateComponentResources();
            }
        } else {
            // Any pending install or removal takes this branch even when resource updates exist,
            // so updateComponentResources is not called then. The panel advances before the work
            // starts.
            setNextPanel();
            installer.installUabComponents();
        }
    }
}
