/*
 * A test double for IComponent that holds its coordinates and flags in plain fields. Group,
 * artifact id and version are fixed at construction. Every other value starts as false or null
 * until its setter is called. hasPdfDocumentation and hasUabResource always return false.
 * compareTo orders components by group and artifact id first, then by version.
 */
package research.ch.cern.unicos.resources;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.updates.registry.UabResources;

/**
 * A plain component (or resource) for the tests, with its coordinates and flags only.
 */
public class ComponentFixture implements IComponent {

  /**
   * The three coordinates are final, so the ordering key of an instance never changes.
   */
  private final String groupId;
  private final String artifactId;
  private final String version;
  /**
   * installed and install are two separate flags, both false at first, and neither setter touches
   * the other.
   */
  private boolean installed;
  private boolean install;
  private boolean deprecated;
  private String launcherPanel;
  private String imageLocation;
  private String description;
  /**
   * Null until setUabResources is called.
   */
  private UabResources uabResources;
  private ExternalResources externalResources;
  private boolean resourceUpdates;

  public ComponentFixture(String groupId, String artifactId, String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  @Override public String getGroupId() { return groupId; }
  @Override public String getArtifactId() { return artifactId; }
  @Override public String getVersion() { return version; }
  @Override public boolean isInstalled() { return installed; }
  @Override public void setInstalled(boolean installed) { this.installed = installed; }
  @Override public boolean isInstall() { return install; }
  @Override public void setInstall(boolean install) { this.install = install; }
  /**
   * Always false, whatever has been set.
   */
  @Override public boolean hasPdfDocumentation() { return false; }
  @Override public UabResources getUabResources() { return uabResources; }
  @Override public void setUabResources(UabResources uabResources) { this.uabResources = uabResources; }
  @Override public ExternalResources getExternalResources() { return externalResources; }
  @Override public void setExternalResources(ExternalResources externalResources) { this.externalResources = externalResources; }
  @Override public String getLauncherPanel() { return launcherPanel; }
  @Override public void setLauncherPanel(String launcherPanel) { this.launcherPanel = launcherPanel; }
  @Override public String getImageLocation() { return imageLocation; }
  @Override public void setImageLocation(String imageLocation) { this.imageLocation = imageLocation; }
  @Override public String getDescription() { return description; }
  @Override public void setDescription(String description) { this.description = description; }
  /**
   * False for any resource, even one in the resources set on this fixture.
   */
  @Override public boolean hasUabResource(IInstallable resource) { return false; }
  @Override public boolean hasResourceUpdates() { return resourceUpdates; }
  @Override public void setResourceUpdatesAvailable(boolean value) { this.resourceUpdates = value; }
  @Override public int compareTo(IInstallable o) {
    // The key is group and artifact id joined by a colon. For "g:wizard" against "g:other" the
    // result is positive because 'w' comes after 'o'. Only when the keys are equal does
    // ArtifactVersionComparator decide, by comparing the two version strings.
    return (groupId + ":" + artifactId).compareTo(o.getGroupId() + ":" + o.getArtifactId()) != 0
        ? (groupId + ":" + artifactId).compareTo(o.getGroupId() + ":" + o.getArtifactId())
        : new ArtifactVersionComparator().compare(version, o.getVersion());
  }
  /**
   * Starts false; only setDeprecated changes it.
   */
  @Override public boolean isDeprecated() { return deprecated; }
  @Override public void setDeprecated(boolean deprecated) { this.deprecated = deprecated; }
}
