package research.ch.cern.unicos.wizard.descriptors;

/**
 * A panel of the generation wizard: besides Back and Next it names the panels its four navigation
 * buttons lead to and the generation plug-in it runs.
 */
public interface IGenerationPanelDescriptor extends IPanelDescriptor {

  /**
   * @return the panel the first navigation button leads to, or null
   */
  Object getNavigationButton1PanelIdentifier();

  /**
   * @return the panel the second navigation button leads to, or null
   */
  Object getNavigationButton2PanelIdentifier();

  /**
   * @return the panel the third navigation button leads to, or null
   */
  Object getNavigationButton3PanelIdentifier();

  /**
   * @return the panel the fourth navigation button leads to, or null
   */
  Object getNavigationButton4PanelIdentifier();

  /**
   * @return the identifier of the generation plug-in the panel runs, or null
   */
  String getPluginId();
}
