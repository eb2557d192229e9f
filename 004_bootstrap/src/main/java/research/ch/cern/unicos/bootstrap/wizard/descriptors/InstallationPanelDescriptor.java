/*
 * Lets the user pick UAB components to install from a tree built from the model's component list,
 * and shows the description of the selected leaf. Displaying the panel wires Back, Install and
 * Exit to the shared action map and rebuilds the tree with this descriptor as the selection
 * listener. Next always leads to the progress panel. Back depends on the bootstrap mode and,
 * outside installer mode, on the UAB registry contents.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.InstallationPanel;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeRoot;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor implementation for the installation panel.
 */
@Service
@Scope("prototype")
public class InstallationPanelDescriptor extends BootstrapPanelDescriptor implements TreeSelectionListener {

   /**
    * The identifier of this panel descriptor.
    */
   public static final String IDENTIFIER = "INSTALLATION_PANEL";
   /**
    * The logger.
    */
   private static final Logger LOGGER = Logger.getLogger(InstallationPanelDescriptor.class.getName());

   /**
    * Constructor.
    * 
    * @param thePanel
    *           : The panel component.
    * @throws WrongWizardPanelException
    *            if the panel component type received as @Param is not the type expected
    */
   public InstallationPanelDescriptor(final WizardPanel thePanel) throws WrongWizardPanelException {
      // The type check runs after super, so the panel is already attached when a wrong type raises
      // WrongWizardPanelException. getPanel and the casts below rely on this check.
      super(IDENTIFIER, thePanel);

      // checking the panel instance
      if (!(thePanel instanceof InstallationPanel)) {
         final String msg = "The class of the panel used to create the InstallationPanelDescriptor is wrong: " + thePanel.getClass().getName();
         throw new WrongWizardPanelException(msg);
      }
      setHeaderDesc("Select the components to install.");
   }
   
   /**
    * Gets the InstallationPanel from the Wizard Panel component.
    * 
    * @return InstallationPanel
    */
   private InstallationPanel getPanel() {
      return (InstallationPanel) getPanelComponent();
   }

   @Override
   public Object getNextPanelIdentifier() {
      return "PROGRESS_PANEL";
   }

   @Override
   public Object getBackPanelIdentifier() {
      if (getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.INSTALLER)) {
         return IntroductionPanelDescriptor.IDENTIFIER;
      } else {
         try {
            // Outside installer mode, Back leads to the launcher panel only if the registry holds
            // at least one UAB component. An empty or null list, or a failure to get the registry
            // manager, yields null.
            final List<UabComponent> components = UabRegistryManager.getInstance().getUabComponents();
            if (components == null || components.isEmpty()) {
               return null;
            }
            return "LAUNCHER_PANEL";
         } catch (final UabRegistryManager.CouldNotGetRegistryManagerException e) {
            LOGGER.log(Level.SEVERE,"Exception getting the UabRegistryManager instance", e);
            return null;
         }
      }
   }

   public void aboutToDisplayPanel() {
      final BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
      // Each display resets the three buttons from the shared action map, because other panels
      // replace these actions.
      getModel().setBackButtonAction(actionMap.get("backAction"));
      getModel().setNextFinishButtonAction(actionMap.get("installAction"));
      getModel().setCancelButtonAction(actionMap.get("exitAction"));
      final List<IComponent> uabComponents = getModel().getUabComponents();

      final InstallationPanel panel = (InstallationPanel) getPanelComponent();
      // A new root is built from the model's current component list every time, and this
      // descriptor is passed in to receive tree selection events.
      panel.setTreeRoot(new UabComponentTreeRoot(uabComponents), this);
      ((InstallationPanel) getPanelComponent()).clearComponentDescription();

   }

   @Override
   public void valueChanged(final TreeSelectionEvent e) {
      // Only leaf selections change the description. Selecting the root or any other node leaves
      // the current text in place, and a leaf without an artifact shows a fixed fallback message.
      final Object node = ((InstallationPanel) getPanelComponent()).getSelectedNode();
      // if the user clicked on one component
      if (node instanceof UabComponentTreeLeaf) {
         final UabComponentTreeLeaf leaf = (UabComponentTreeLeaf) node;
         final IComponent artifact = leaf.getArtifact();
         if (artifact != null) {
            final String desc = artifact.getDescription();
            ((InstallationPanel) getPanelComponent()).setComponentDescription(desc);
         } else {
            ((InstallationPanel) getPanelComponent()).setComponentDescription("No description available.");
         }
      }
   }
}
