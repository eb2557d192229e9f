package research.ch.cern.unicos.resources;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;

/**
 * Gives the resources manager to the callers that are not Spring beans themselves.
 */
public interface IResourcesManagerFactory {

  /**
   * @return the resources manager
   * @throws CouldNotGetResourcesManagerException if it cannot be obtained
   */
  IResourcesManager getResourcesManager() throws CouldNotGetResourcesManagerException;
}
