package research.ch.cern.unicos.resources;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;

/**
 * Reads the resources package configuration (ResourcesPackageConfiguration.xml) of applications.
 */
public interface IResourcesPackageConfigFactory {

  /**
   * @param applicationPath the folder of the application
   * @return the resources package configuration of the application
   * @throws CouldNotGetResourcesPackageConfigException if it cannot be read
   */
  IResourcesPackageConfig getResourcesPackageConfig(String applicationPath)
      throws CouldNotGetResourcesPackageConfigException;
}
