package research.ch.cern.unicos.resources;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.resources.exceptions.ComponentNotFoundException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Finds components and resources packages in the lists of the UAB registry. A component is named
 * by its artifact id.
 */
@Named
public class ComponentFinder {

  private final VersionCompatibilityCheck versionCompatibilityCheck;

  @Inject
  public ComponentFinder(VersionCompatibilityCheck versionCompatibilityCheck) {
    this.versionCompatibilityCheck = versionCompatibilityCheck;
  }

  /**
   * Finds the component with exactly this name and version.
   *
   * @param componentName the artifact id of the component
   * @param componentVersion the version of the component
   * @param components the components to search
   * @return the first matching component
   * @throws ComponentNotFoundException if no component matches
   */
  public UabComponent findComponent(String componentName, String componentVersion, List<UabComponent> components)
      throws ComponentNotFoundException {
    // Both names must be non-null, or equals throws NullPointerException instead of
    // ComponentNotFoundException. With duplicates, the first in list order wins.
    return components.stream()
        .filter(c -> componentName.equals(c.getArtifactId()) && componentVersion.equals(c.getVersion()))
        .findFirst()
        .orElseThrow(() -> new ComponentNotFoundException(
            "The component " + componentName + " v" + componentVersion + " is not in the registry"));
  }

  /**
   * Finds the components with this name whose version is compatible with the given one (see
   * {@link VersionCompatibilityCheck}) or, for a major.minor version (as the launcher panel gives
   * for a resources version), starts with it, in registry order.
   *
   * @param componentName the artifact id of the component
   * @param componentVersion the version the components must be compatible with, or their major.minor
   * @param components the components to search
   * @return the compatible components, possibly empty
   */
  public List<UabComponent> findCompatibleComponents(String componentName, String componentVersion,
      List<UabComponent> components) {
    // The prefix test covers a bare major.minor, which the compatibility check always rejects for
    // having two parts. With "4.01", "4.01.12" matches, while the added dot keeps "4.0" from
    // matching "4.01.12".
    return components.stream()
        .filter(c -> componentName.equals(c.getArtifactId()))
        .filter(c -> versionCompatibilityCheck.apply(componentVersion, c.getVersion())
            || c.getVersion().startsWith(componentVersion + "."))
        .collect(Collectors.toList());
  }

  /**
   * Finds the resources packages of the given group.
   *
   * @param groupId the group id of the resources packages
   * @param resources the resources to search
   * @return the resources of that group, possibly empty
   */
  public List<UabResource> findResourcesByGroupId(String groupId, List<UabResource> resources) {
    // The match is exact and case-sensitive, and groupId must not be null.
    return resources.stream()
        .filter(r -> groupId.equals(r.getGroupId()))
        .collect(Collectors.toList());
  }
}
