/*
 * JAXB value type for one artifact entry in a search result, with every property held as a raw
 * String. Field access means JAXB reads and writes these protected fields directly. Element names
 * are the field names, and propOrder fixes the order in which they are marshalled. Nothing here
 * validates, parses or links the values; version, URIs and links pass through exactly as received.
 * ObjectFactory creates instances, and unset properties stay null.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nexus-artifact", propOrder = { "highlightedFragment", "version", "classifier", "resourceURI", "groupId",
    "repoId", "pomLink", "contextId", "packaging", "artifactLink", "artifactId", "extension" })
public class NexusArtifact {

  // Kept as plain text; no formatting or markup is interpreted here.
  protected String highlightedFragment;
  // Stored as text, so no version ordering or comparison is done by this type.
  protected String version;
  protected String classifier;
  // Held as a String, not parsed as a URI, so malformed values unmarshal without error.
  protected String resourceURI;
  protected String groupId;
  protected String repoId;
  protected String pomLink;
  protected String contextId;
  protected String packaging;
  // A single string, unlike the list of link objects that ArtifactHit carries for NexusNG hits.
  protected String artifactLink;
  protected String artifactId;
  protected String extension;

  public String getHighlightedFragment() {
    return highlightedFragment;
  }

  public void setHighlightedFragment(String value) {
    this.highlightedFragment = value;
  }
  
  public String getVersion() {
    return version;
  }

  public void setVersion(String value) {
    this.version = value;
  }

  public String getClassifier() {
    return classifier;
  }

  public void setClassifier(String value) {
    this.classifier = value;
  }

  public String getResourceURI() {
    return resourceURI;
  }

  public void setResourceURI(String value) {
    this.resourceURI = value;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String value) {
    this.groupId = value;
  }

  public String getRepoId() {
    return repoId;
  }

  public void setRepoId(String value) {
    this.repoId = value;
  }

  public String getPomLink() {
    return pomLink;
  }

  public void setPomLink(String value) {
    this.pomLink = value;
  }

  public String getContextId() {
    return contextId;
  }

  public void setContextId(String value) {
    this.contextId = value;
  }

  public String getPackaging() {
    return packaging;
  }

  public void setPackaging(String value) {
    this.packaging = value;
  }
  

  public String getArtifactLink() {
    return artifactLink;
  }

  public void setArtifactLink(String value) {
    this.artifactLink = value;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public void setArtifactId(String value) {
    this.artifactId = value;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String value) {
    this.extension = value;
  }
  
}
