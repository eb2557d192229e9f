package research.ch.cern.unicos.wizard.generation.upgrade;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;

/**
 * The upgrade of the application of the model (its configuration file, its specs file and its
 * resources) to a resources package, run in its own thread. The steps and the result are reported
 * to the upgrade dialog through the model.
 */
public interface IUpgradeTask extends Runnable {

  /**
   * @param model the generation model: the application path, the sub-packages, the preserve sheets
   *          choice and the upgrade dialog
   */
  void setModel(IGenerationModel model);

  /**
   * @param configFileUpgrade the upgrade of the application configuration file
   */
  void setConfigFileUpgrade(IConfigFileUpgrade configFileUpgrade);

  /**
   * @param modelProvider gives the application file model of the resources package
   */
  void setModelProvider(IUnicosApplicationModelProvider modelProvider);

  /**
   * @param resource the resources package to upgrade to
   */
  void setResource(UabResource resource);
}
