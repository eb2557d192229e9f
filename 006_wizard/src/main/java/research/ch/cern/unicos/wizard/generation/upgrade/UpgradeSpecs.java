package research.ch.cern.unicos.wizard.generation.upgrade;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * Asks the user to confirm and then upgrades the selected specs file to a resources version in a
 * background task.
 */
public class UpgradeSpecs {
  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(UpgradeSpecs.class.getName());
  
  /**
   * Upgrades the specs file to the specified resources version, after the user has confirmed it.
   * 
   * @param applicationPath
   *          the application path.
   * @param specsPath
   *          the specs file path.
   * @param specsVersion
   *          the version of the selected specs file.
   * @param upgradeResourcesVersion
   *          the version to which the specs file should be upgraded.
   * @return {@code true} in case the specs file upgrade is successful, {@code false} in other case.
   */
  public boolean upgrade(final String applicationPath, 
                         final String specsPath, 
                         final String specsVersion, 
                         final String upgradeResourcesVersion) {
    
    // Declining returns false before anything is saved or started.
    if (!confirmSpecsUpgrade(specsVersion, upgradeResourcesVersion)) {
      return false;
    }
    
    final IGenerationModel model = (IGenerationModel) AWizard.getWizardManager().getWizardModel();
    try {
      final UabResource appResource=ResourcesManager.getInstance()
                                            .getComponentResource(AWizard.getWizardManager().getId(),
                                            AWizard.getWizardManager().getVersionId(),
                                            upgradeResourcesVersion);
      
      // An unknown resources version stops the upgrade before the panel configuration is saved.
      if (appResource == null) {
        final String message = "The resources package version " + upgradeResourcesVersion + " doesn't exist. The specs upgrade "
            + "can't continue.";
        UABLOGGER.log(Level.SEVERE, message);
        return false;
      }
      
      // Saved before the task thread starts, so the task works on the current panel configuration.
      Component.getConfigMapper().saveXML(); // store the panel configuration
      
      Thread t = new Thread(new UpgradeSpecsTask(applicationPath, specsPath, appResource, model));
      t.start();
      
      
      model.setUpgradeDialogVisible(true);
      
      final Boolean specsUpgradeResult = model.getUpgradeDialogResult();
      // Only an explicit true counts as success. A null dialog result is treated as failure.
      if (Boolean.TRUE.equals(specsUpgradeResult)) {
        return true;
      } 
        return false;
    } catch (final CouldNotGetResourcesManagerException e) {
      String severeMessage = "An error occurred during the specs file upgrade: " + e.getMessage();
      UABLOGGER.showSevereErrorWithStackTrace(e, severeMessage);
      LOGGER.log(Level.SEVERE, severeMessage, e);
      // The model records the failure so its dialog result matches the return value.
      model.setUpgradeDialogResult(false);
      return false;
    }
    
  }
  
  // -------------- Specs upgrade confirmation --------------
  
  /**
   * Asks the user to confirm the specs file upgrade.
   * 
   * @param specsVersion
   *          the version of the selected specs file.
   * @param resourcesVersion
   *          the resources version.
   * @return {@code true} if the user has confirmed the upgrade, {@code false} otherwise.
   */
  private boolean confirmSpecsUpgrade(final String specsVersion, 
                                      final String resourcesVersion) {
    
    // StringUtils.isEmpty covers both null and "", giving "(no version)". Otherwise the label
    // reads, e.g., "(v1.2)".
    final String specsVersionLabel = StringUtils.isEmpty(specsVersion) ? "(no version)" : "(v" + specsVersion + ")";
    final int retValue = JOptionPane.showConfirmDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
        "The selected specifications file " + specsVersionLabel + " is not compatible\nwith " + "the resources version (v"
            + resourcesVersion + "). Do you want to \nupgrade the specifications file to version " + resourcesVersion
            + "?", "Incompatible Specs File", JOptionPane.YES_NO_OPTION);
    
    // Closing the dialog returns CLOSED_OPTION, which counts as no.
    return retValue == JOptionPane.YES_OPTION;
  }
}
