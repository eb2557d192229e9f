/*
 * JAXB binding for one hit in a search response. Fields are mapped directly, with the links
 * wrapper written before the repository id. Component reads the first hit's links to decide
 * whether a PDF documentation file exists.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "artifactHit", propOrder = { "artifactLinks", "repositoryId" })
public class ArtifactHit {

  protected ArtifactHit.ArtifactLinks artifactLinks;
  protected String repositoryId;
  
  public ArtifactHit.ArtifactLinks getArtifactLinks() {
    return artifactLinks;
  }
  
  public void setArtifactLinks(ArtifactHit.ArtifactLinks value) {
    this.artifactLinks = value;
  }
  
  public String getRepositoryId() {
    return repositoryId;
  }
  
  public void setRepositoryId(String value) {
    this.repositoryId = value;
  }

  // Anonymous nested type (empty name) that wraps the repeated link elements of a hit.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "artifactLink" })
  public static class ArtifactLinks {

    protected List<ArtifactLink> artifactLink;

    // Creates the list on first access, so callers never get null and can add links straight into
    // the returned live list. There is no setter.
    public List<ArtifactLink> getArtifactLink() {
      if (artifactLink == null) {
        artifactLink = new ArrayList<ArtifactLink>();
      }
      return this.artifactLink;
    }
    
  }

}
