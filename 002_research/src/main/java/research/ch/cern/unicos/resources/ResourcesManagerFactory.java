/*
 * Returns the resources manager by delegating to ResourcesManager.getInstance(), with no lookup or
 * state of its own.
 */
package research.ch.cern.unicos.resources;

import javax.inject.Named;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;

/**
 * Gives the resources manager created by Spring.
 */
@Named("resourcesManagerFactory")
public class ResourcesManagerFactory implements IResourcesManagerFactory {

  @Override
  public IResourcesManager getResourcesManager() throws CouldNotGetResourcesManagerException {
    // No exception is thrown in this body; any failure can only come from getInstance.
    return ResourcesManager.getInstance();
  }
}
