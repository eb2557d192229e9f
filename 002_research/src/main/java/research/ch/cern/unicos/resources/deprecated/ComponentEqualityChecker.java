package research.ch.cern.unicos.resources.deprecated;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.deprecated.DeprecatedComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * Tells whether an artifact is the one a deprecated entry or another artifact names: same group
 * id, artifact id and version.
 */
public class ComponentEqualityChecker {

  /**
   * @param component the artifact
   * @param deprecatedComponent the deprecated entry
   * @return true if the entry names the artifact; a null on either side never matches
   */
  public boolean isCorrespondingComponent(IInstallable component, DeprecatedComponent deprecatedComponent) {
    if (component == null || deprecatedComponent == null) {
      return false;
    }
    // Only the three coordinates are compared, and nothing else in the deprecated entry counts.
    return isCorresponding(component, deprecatedComponent.getGroupId(), deprecatedComponent.getArtifactId(),
        deprecatedComponent.getVersion());
  }

  /**
   * @param component the artifact
   * @param other the other artifact
   * @return true if both have the same coordinates; a null on either side never matches
   */
  public boolean isCorrespondingComponent(IInstallable component, IInstallable other) {
    if (component == null || other == null) {
      return false;
    }
    return isCorresponding(component, other.getGroupId(), other.getArtifactId(), other.getVersion());
  }

  private boolean isCorresponding(IInstallable component, String groupId, String artifactId, String version) {
    // The group id of the artifact must be non-null, so two null group ids never match. Null
    // artifact ids or versions on both sides do match, since StringUtils.equals treats two nulls
    // as equal.
    return component.getGroupId() != null && StringUtils.equals(component.getGroupId(), groupId)
        && StringUtils.equals(component.getArtifactId(), artifactId)
        && StringUtils.equals(component.getVersion(), version);
  }
}
