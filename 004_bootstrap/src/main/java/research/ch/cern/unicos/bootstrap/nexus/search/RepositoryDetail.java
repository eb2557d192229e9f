/*
 * JAXB value type describing one repository by URL, content class, id, kind, name and policy. Each
 * value is kept as a raw String. Field access binds the protected fields directly, and propOrder
 * fixes the element order when marshalling. ObjectFactory creates empty instances, and unset
 * properties stay null.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "repositoryDetail", propOrder = { "repositoryURL", "repositoryContentClass", "repositoryId",
    "repositoryKind", "repositoryName", "repositoryPolicy" })
public class RepositoryDetail {

  // Kept as text, not converted to a URL, so malformed addresses pass through unmarshalling
  // unchanged.
  protected String repositoryURL;
  protected String repositoryContentClass;
  protected String repositoryId;
  // Kind and policy are free text here; no set of allowed values is enforced.
  protected String repositoryKind;
  protected String repositoryName;
  protected String repositoryPolicy;

  public String getRepositoryURL() {
    return repositoryURL;
  }

  public void setRepositoryURL(String value) {
    this.repositoryURL = value;
  }

  public String getRepositoryContentClass() {
    return repositoryContentClass;
  }

  public void setRepositoryContentClass(String value) {
    this.repositoryContentClass = value;
  }

  public String getRepositoryId() {
    return repositoryId;
  }

  public void setRepositoryId(String value) {
    this.repositoryId = value;
  }

  public String getRepositoryKind() {
    return repositoryKind;
  }

  public void setRepositoryKind(String value) {
    this.repositoryKind = value;
  }

  public String getRepositoryName() {
    return repositoryName;
  }

  public void setRepositoryName(String value) {
    this.repositoryName = value;
  }

  public String getRepositoryPolicy() {
    return repositoryPolicy;
  }

  public void setRepositoryPolicy(String value) {
    this.repositoryPolicy = value;
  }
}
