/*
 * Holds the metadata of one installable component: its group, artifact and version go to the
 * superclass, and this class adds resource lists, a launcher panel, an image location, a
 * description and three flags. The NexusNG constructor sets the PDF flag once, from the links of
 * the artifact's first search hit. The other fields stay null or false until callers set them.
 * hasUabResource checks whether a given installable is listed among the UAB resources.
 */
package research.ch.cern.unicos.bootstrap.model;

import java.util.List;

import org.codehaus.plexus.util.StringUtils;

import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactHit;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactLink;
import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.updates.registry.UabResources;

/**
 * Default implementation for a Component
 */
public class Component extends AInstallable implements IComponent {

  private UabResources uabResources;
  private ExternalResources externalResources;
  private String launcherPanel;
  private String imageLocation;
  private String description;
  /**
   * Never computed here; it only holds what setResourceUpdatesAvailable was last given.
   */
  private boolean resourceUpdatesAvailable;
  /**
   * Set only by the NexusNG constructor, so a component built from plain coordinates always
   * reports false.
   */
  private boolean pdfDocumentation;
  private boolean deprecated;

  public Component(final String groupId, final String artifactId, final String version) {
    super(groupId, artifactId, version);
  }

  /**
   * Reads the first artifact hit, so the artifact must carry at least one hit with a links
   * wrapper, or this constructor fails.
   */
  public Component(final NexusNGArtifact artifact) {
    super(artifact.getGroupId(), artifact.getArtifactId(), artifact.getVersion());
    pdfDocumentation = hasArtifactLink(artifact, "pdf", "javadoc-pdf");
  }

  /**
   * Scans only the first hit's links; other hits are ignored. StringUtils.equals treats two nulls
   * as equal and null against text as unequal. For example, a link with extension "pdf" and
   * classifier "javadoc-pdf" returns true, but "pdf" with a null classifier returns false.
   */
  private boolean hasArtifactLink(final NexusNGArtifact artifact, final String extension, final String classifier) {
    final List<ArtifactLink> links = ((ArtifactHit) artifact.getArtifactHits().getArtifactHit().get(0)).getArtifactLinks()
        .getArtifactLink();
    for (final ArtifactLink link : links) {
      if (StringUtils.equals(link.getExtension(), extension)
          && StringUtils.equals(link.getClassifier(), classifier)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasPdfDocumentation() {
    return pdfDocumentation;
  }

  @Override
  public UabResources getUabResources() {
    return uabResources;
  }

  @Override
  public ExternalResources getExternalResources() {
    return externalResources;
  }

  @Override
  public String getLauncherPanel() {
    return launcherPanel;
  }

  @Override
  public String getImageLocation() {
    return imageLocation;
  }

  @Override
  public void setLauncherPanel(final String launcherPanel) {
    this.launcherPanel = launcherPanel;
  }

  @Override
  public void setImageLocation(final String imageLocation) {
    this.imageLocation = imageLocation;
  }

  @Override
  public void setUabResources(final UabResources uabResources) {
    this.uabResources = uabResources;
  }

  @Override
  public void setExternalResources(final ExternalResources externalResources) {
    this.externalResources = externalResources;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(final String description) {
    this.description = description;
  }

  @Override
  public boolean hasUabResource(final IInstallable resource) {
    // A null resources object, a null list or an empty list all give false without looping.
    if (uabResources != null && uabResources.getUabResource() != null && !uabResources.getUabResource().isEmpty()) {
      for (final UabResource uabResource : uabResources.getUabResource()) {
        // Needs an exact, case-sensitive match on all three coordinates. Version "1.0" does not
        // match "1.0.0". The listed entry's fields are the receivers of equals, so they are
        // expected to be non-null.
        if (uabResource.getGroupId().equals(resource.getGroupId()) &&
            uabResource.getArtifactId().equals(resource.getArtifactId()) &&
            uabResource.getVersion().equals(resource.getVersion())) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean hasResourceUpdates() {
    return resourceUpdatesAvailable;
  }

  @Override
  public void setResourceUpdatesAvailable(final boolean value) {
    resourceUpdatesAvailable = value;
  }

  @Override
  public boolean isDeprecated() {
    return deprecated;
  }

  @Override
  public void setDeprecated(final boolean deprecated) {
    this.deprecated = deprecated;
  }
}
