package research.ch.cern.unicos.wizard;

/**
 * A running wizard: the application that owns the wizard window (GUI), its model and its
 * identification.
 */
public interface IWizard {

  /**
   * @return the wizard window
   */
  IWizardGUI getWizardGUI();

  /**
   * @return the wizard model
   */
  IWizardModel getWizardModel();

  /**
   * @return the identifier of the wizard (e.g. the plug-in id)
   */
  String getId();

  /**
   * @return the version of the wizard
   */
  String getVersionId();

  /**
   * Starts the wizard.
   */
  void start();
}
