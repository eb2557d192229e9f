package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.panels.IntroductionPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor implementation for the bootstrap introduction panel component. It connects to the next panel of the wizard which presents the components
 * to install.
 */
@Service
@Scope("prototype")
public class IntroductionPanelDescriptor extends BootstrapPanelDescriptor implements ActionListener {

   /**
    * The identifier of this panel descriptor.
    */
   public static final String IDENTIFIER = "INTRODUCTION_PANEL";

   /**
    * Constructor.
    *
    * @param thePanel
    *           : The panel component.
    * @throws WrongWizardPanelException
    *            if the class of the panel received as a @Param is not the expected one
    */
   public IntroductionPanelDescriptor(final WizardPanel thePanel) throws WrongWizardPanelException {
      super(IDENTIFIER, thePanel);

      // Sets the identifier explicitly even though it is also passed to super.
      setPanelDescriptorIdentifier(IDENTIFIER);

      // checking the panel class: IntroductionPanel.class
      if (!(thePanel instanceof IntroductionPanel)) {
         final String msg = "The class of the panel used to create the IntroductionPanelDescriptor is wrong: " + thePanel.getClass().getName();
         throw new WrongWizardPanelException(msg);
      }

      ((IntroductionPanel) thePanel).addButtonActionListener(this);
      // Sets the same panel again after the type check and listener registration.
      setPanelComponent(thePanel);
      setHeaderDesc("UAB components installation.");
   }

   @Override
   public Object getNextPanelIdentifier() {
      // If the repository is unreachable, Next leads to the connection error panel instead of the
      // component list.
      if (!getModel().isRepositoryAvailable()) {
         return ConnectionErrorPanelDescriptor.IDENTIFIER;
      } else {
         return InstallationPanelDescriptor.IDENTIFIER;
      }
   }

   public void aboutToDisplayPanel() {
      final BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
      getModel().setBackButtonAction(actionMap.get("backAction"));
      getModel().setNextFinishButtonAction(actionMap.get("nextAction"));
      getModel().setCancelButtonAction(actionMap.get("exitAction"));
      setNextButtonEnabled();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Any button press on the introduction panel enables Next; the event itself is not
      // inspected.
      setNextButtonEnabled();
   }

   /**
    * Enables the next button.
    */
   private void setNextButtonEnabled() {
      // Always enables the button; there is no condition under which this disables it.
      getWizard().setNextFinishButtonEnabled(true);      
   }
}
