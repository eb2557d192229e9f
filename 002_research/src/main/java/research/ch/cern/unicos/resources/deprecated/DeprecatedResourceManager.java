package research.ch.cern.unicos.resources.deprecated;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

import research.ch.cern.unicos.deprecated.DeprecatedArtifacts;
import research.ch.cern.unicos.deprecated.DeprecatedResource;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Contains the utilities related the deprecated resources.
 */
@Component
public class DeprecatedResourceManager  {
  private static final Logger LOGGER = Logger.getLogger(DeprecatedResourceManager.class.getName());
  private static final String DEPRECATED_COMPONENTS_CONTEXT_PATH = "research.ch.cern.unicos.deprecated";

  private final Object lock = new Object();
  private DeprecatedArtifacts deprecatedArtifacts;

  /**
   * Reads only the local file written by the component manager's download. This class never
   * fetches it itself.
   */
  private void loadDeprecatedResources() {
    synchronized (lock) {
      IRegistryManager registryManager;
      try {
        registryManager = UabRegistryManager.getInstance();
      } catch (UabRegistryManager.CouldNotGetRegistryManagerException e) {
        LOGGER.log(Level.WARNING, "There was a problem retrieving UAB registry: ", e);
        return;
      }

      File deprecatedArtifactsFile = new File(registryManager.getUabHomeLocation() + File.separator + "deprecated-artifacts.xml");
      if(deprecatedArtifactsFile.exists()) {
        try {
          // Process the deprecations file.
          JAXBContext jaxbContext = JAXBContext.newInstance(DEPRECATED_COMPONENTS_CONTEXT_PATH);
          Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
          // A parse failure or missing file keeps any earlier loaded artifacts, so stale data may
          // still be returned.
          deprecatedArtifacts = (DeprecatedArtifacts) unmarshaller.unmarshal(deprecatedArtifactsFile);
        } catch (JAXBException e) {
          LOGGER.log(Level.WARNING, "Unable to parse local deprecations file: ", e);
        }
      } else {
        LOGGER.log(Level.WARNING, "Local deprecations file was not found.");
      }
    }
  }

  /**
   * Get the deprecated resources.
   *
   * @return the list of deprecated resources.
   */
  public List<DeprecatedResource> getDeprecatedResources() {
    loadDeprecatedResources();
    if (deprecatedArtifacts == null) {
      return new ArrayList<>();
    }

    // Returns the list held inside the parsed artifacts, not a copy. Changes by the caller affect
    // it until the next reload.
    return deprecatedArtifacts.getDeprecatedResources().getDeprecatedResource();
  }

  /**
   * @param uabResource the resource to check.
   *
   * @return true if the resource is among the deprecated resources.
   */
  public boolean isDeprecated(UabResource uabResource) {
    // Reloads and parses the file on every call.
    return getDeprecatedResources().stream().anyMatch(r -> isCorrespondingResource(uabResource, r));
  }

  /**
   * @param resource the resource.
   * @param deprecatedResource the deprecated resource.
   *
   * @return true if the resources are equal.
   */
  private boolean isCorrespondingResource(UabResource resource, DeprecatedResource deprecatedResource) {
    if(deprecatedResource == null) {
      // A null entry matches only a null resource.
      return resource == null;
    }

    return isCorrespondingResource(resource, deprecatedResource.getGroupId(), deprecatedResource.getArtifactId(), deprecatedResource.getVersion());
  }

  /**
   * @param resource the resource.
   * @param groupId the group id of deprecated resource.
   * @param artifactId the artifact id of deprecated resource.
   * @param version the version of deprecated resource.
   *
   * @return true if the resources are equal.
   */
  private boolean isCorrespondingResource(UabResource resource, String groupId, String artifactId, String version) {
    // The resource's own getters are dereferenced. A resource with a null group, artifact or
    // version throws NullPointerException. Null fields in the deprecated entry simply do not
    // match.
    return resource != null && resource.getGroupId().equals(groupId) && resource.getArtifactId().equals(artifactId) && resource.getVersion()
        .equals(version);
  }
}
