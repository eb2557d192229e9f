package research.ch.cern.unicos.resources;

import javax.inject.Named;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;

/**
 * Reads resources package configurations from their XML files.
 */
@Named("XMLResourcesPackageConfigFactory")
public class XMLResourcesPackageConfigFactory implements IResourcesPackageConfigFactory {

  @Override
  public IResourcesPackageConfig getResourcesPackageConfig(String applicationPath)
      throws CouldNotGetResourcesPackageConfigException {
    try {
      return ResourcesPackageConfig.getInstance(applicationPath);
    } catch (ResourcesPackageConfigException e) {
      // Only the message is carried over, so the stack trace of the cause is lost here.
      throw new CouldNotGetResourcesPackageConfigException(e.getMessage());
    }
  }

  /**
   * @param filePath the resources package configuration file
   * @return the resources package configuration in that file
   * @throws CouldNotGetResourcesPackageConfigException if it cannot be read
   */
  public IResourcesPackageConfig getInstanceFromFile(String filePath)
      throws CouldNotGetResourcesPackageConfigException {
    try {
      // As in getResourcesPackageConfig, only the message of the cause survives.
      return ResourcesPackageConfig.getInstanceFromFile(filePath);
    } catch (ResourcesPackageConfigException e) {
      throw new CouldNotGetResourcesPackageConfigException(e.getMessage());
    }
  }
}
