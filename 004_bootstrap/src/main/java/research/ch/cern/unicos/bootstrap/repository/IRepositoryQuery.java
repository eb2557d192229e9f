package research.ch.cern.unicos.bootstrap.repository;

import java.io.IOException;
import java.util.List;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * This interface declares the consultation of a Nexus repository.
 *
 */
public interface IRepositoryQuery {

    /**
     * Get the list of UAB components available from the Nexus repository.
     *
     * @return a List of IComponent available from the Nexus repository.
     * @throws IOException
     *             in case of a connection error.
     */
    List<IComponent> getUabComponents() throws IOException;

    /**
     * Get the bootstrap artifacts available from the Nexus repository.
     *
     * @return a List of IComponent available from the Nexus repository.
     * @throws IOException
     *             in case of a connection error.
     */
    List<IComponent> getBootstrapArtifacts() throws IOException;

    /**
     * Get the list of resources available for the specified UAB component.
     *
     * @param groupId
     *            the groupId of the UAB component.
     * @param version
     *            the version of the UAB component.
     * @param externalResources
     *            the external resources related with this UAB component in the component descriptor.
     * @return a List of IInstallable associated with the specified UAB component.
     */
    List<IInstallable> getUabComponentResources(String groupId, String version, ExternalResources externalResources);
}
