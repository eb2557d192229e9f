/*
 * Shows the repository manager location taken from the model when the repository cannot be
 * reached. Back goes to the introduction panel in installer mode and to the launcher panel in
 * every other mode.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.ConnectionErrorPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor implementation for the connection error panel.
 */
@Service
@Scope("prototype")
public class ConnectionErrorPanelDescriptor extends BootstrapPanelDescriptor {

   /**
    * The identifier of this panel descriptor.
    */
   public static final String IDENTIFIER = "CONNECTION_ERROR_PANEL";

   /**
    * The logger.
    */
   private static final Logger LOGGER = Logger.getLogger(ConnectionErrorPanelDescriptor.class.getName());

   /**
    * Constructor.
    * 
    * @param panel
    *           : The panel component.
    * 
    */
   public ConnectionErrorPanelDescriptor(final WizardPanel panel) {
      super(IDENTIFIER, panel);
      setHeaderDesc("Connection error.");
   }

   @Override
   public Object getBackPanelIdentifier() {
      // Installer mode arrived here from the introduction panel when the repository was
      // unavailable, so Back leads there.
      if (getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.INSTALLER)) {
         return IntroductionPanelDescriptor.IDENTIFIER;
      } else {
         return "LAUNCHER_PANEL";
      }
   }

   public void aboutToDisplayPanel() {      
      // A URISyntaxException from building the location is only logged, and the panel is shown
      // without a location.
      try {
         ((ConnectionErrorPanel) getPanelComponent()).setRepositoryLocation(getModel().getRepositoryManagerLocation());
      } catch (URISyntaxException e) {
         LOGGER.log(Level.WARNING, "Exception setting the repository location: ", e);
      }
   }

}
