package research.ch.cern.unicos.interfaces;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.updates.registry.UabResources;

/**
 * A UAB component (plug-in, wizard, tool) with its resources packages, launcher panel and image.
 */
public interface IComponent extends IInstallable {

  /**
   * @return true if the component publishes its documentation as PDF.
   */
  boolean hasPdfDocumentation();

  /**
   * @return the resources packages installed for the component.
   */
  UabResources getUabResources();

  /**
   * @param uabResources the resources packages installed for the component
   */
  void setUabResources(UabResources uabResources);

  /**
   * @return the external resources of the component.
   */
  ExternalResources getExternalResources();

  /**
   * @param externalResources the external resources of the component
   */
  void setExternalResources(ExternalResources externalResources);

  /**
   * @return the launcher panel of the component.
   */
  String getLauncherPanel();

  /**
   * @param launcherPanel the launcher panel of the component
   */
  void setLauncherPanel(String launcherPanel);

  /**
   * @return the location of the component image.
   */
  String getImageLocation();

  /**
   * @param imageLocation the location of the component image
   */
  void setImageLocation(String imageLocation);

  /**
   * @return the description of the component.
   */
  String getDescription();

  /**
   * @param description the description of the component
   */
  void setDescription(String description);

  /**
   * @param resource the resource to look for
   * @return true if the resource (same group, artifact and version) is installed for the component
   */
  boolean hasUabResource(IInstallable resource);

  /**
   * @return true if newer resources packages are available for the component.
   */
  boolean hasResourceUpdates();

  /**
   * @param value true if newer resources packages are available
   */
  void setResourceUpdatesAvailable(boolean value);
}
