/*
 * JAXB binds one artifact element of a search response to this class through its fields, as field
 * access is set. propOrder fixes the order of the nine child elements when the object is
 * marshalled. The accessors only read and write the fields, with no checks or defaults, so an
 * element missing from the XML leaves its field null. The hits sit in a nested wrapper whose list
 * is created on first read.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One artifact of a search response: its coordinates and, per repository holding it, a hit with
 * the links to its files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nexusNGArtifact", propOrder = { "groupId", "artifactId", "version", "latestSnapshot",
    "latestSnapshotRepositoryId", "latestRelease", "latestReleaseRepositoryId", "highlightedFragment", "artifactHits" })
public class NexusNGArtifact {

  // Each field binds to a child element of the same name, since no XmlElement annotation renames
  // any of them.
  protected String groupId;
  protected String artifactId;
  protected String version;
  protected String latestSnapshot;
  protected String latestSnapshotRepositoryId;
  protected String latestRelease;
  protected String latestReleaseRepositoryId;
  protected String highlightedFragment;
  // Null when the response has no hits element, because getArtifactHits does not create the
  // wrapper.
  protected NexusNGArtifact.ArtifactHits artifactHits;

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String value) {
    this.groupId = value;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public void setArtifactId(String value) {
    this.artifactId = value;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String value) {
    this.version = value;
  }

  public String getLatestSnapshot() {
    return latestSnapshot;
  }

  public void setLatestSnapshot(String value) {
    this.latestSnapshot = value;
  }

  public String getLatestSnapshotRepositoryId() {
    return latestSnapshotRepositoryId;
  }

  public void setLatestSnapshotRepositoryId(String value) {
    this.latestSnapshotRepositoryId = value;
  }

  public String getLatestRelease() {
    return latestRelease;
  }

  public void setLatestRelease(String value) {
    this.latestRelease = value;
  }

  public String getLatestReleaseRepositoryId() {
    return latestReleaseRepositoryId;
  }

  public void setLatestReleaseRepositoryId(String value) {
    this.latestReleaseRepositoryId = value;
  }

  public String getHighlightedFragment() {
    return highlightedFragment;
  }

  public void setHighlightedFragment(String value) {
    this.highlightedFragment = value;
  }

  public NexusNGArtifact.ArtifactHits getArtifactHits() {
    return artifactHits;
  }

  public void setArtifactHits(NexusNGArtifact.ArtifactHits value) {
    this.artifactHits = value;
  }

  // Wrapper element whose children are the hits of the artifact, one per repository.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "artifactHit" })
  public static class ArtifactHits {

    // JAXB fills this field directly, and it stays null until unmarshalling or the getter sets it.
    protected List<ArtifactHit> artifactHit;

    public List<ArtifactHit> getArtifactHit() {
      // Created on first access, so the getter never returns null; with no setter, callers add
      // hits to this live list.
      if (artifactHit == null) {
        artifactHit = new ArrayList<ArtifactHit>();
      }
      return this.artifactHit;
    }

  }

}
