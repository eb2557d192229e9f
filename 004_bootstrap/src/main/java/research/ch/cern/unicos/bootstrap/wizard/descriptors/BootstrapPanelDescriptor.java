package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The base class for every panel descriptor component of the bootstrap.
 */
public class BootstrapPanelDescriptor extends WizardPanelDescriptor {

   /**
    * Constructor.
    * 
    * @param id
    *           : The panel descriptor identifier.
    * @param panel
    *           : The panel component.
    */
   public BootstrapPanelDescriptor(final Object id, final WizardPanel panel) {
      super(id, panel);
   }

   /**
    * The cast throws ClassCastException if this descriptor is attached to a wizard that is not a
    * BootstrapWizardGUI; callers rely on that being true for every bootstrap panel.
    */
   @Override
   public final BootstrapWizardGUI getWizard() {
      return (BootstrapWizardGUI) super.getWizard();
   }

   /**
    * Same rule as getWizard: the model must be a BootstrapWizardModel, or the cast fails at
    * runtime.
    */
   @Override
   public final BootstrapWizardModel getModel() {
      return (BootstrapWizardModel) super.getModel();
   }

   /**
    * Gets the bootstrap mode.
    * 
    * @return The bootstrap mode.
    */
   public final BootstrapWizardModel.BootstrapWizardMode getBootstrapMode() {
      // Shortcut used by subclasses to choose back or next targets by mode (for example INSTALLER
      // versus launcher).
      return getModel().getBootstrapMode();
   }
}
