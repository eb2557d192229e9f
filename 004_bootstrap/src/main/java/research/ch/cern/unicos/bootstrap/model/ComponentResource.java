/*
 * An installable known only by the group, artifact and version of a NexusNG search artifact, with
 * no further state.
 */
package research.ch.cern.unicos.bootstrap.model;

import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;

public class ComponentResource extends AInstallable {

  public ComponentResource(final NexusNGArtifact artifact) {
    super(artifact.getGroupId(), artifact.getArtifactId(), artifact.getVersion());
  }
}
