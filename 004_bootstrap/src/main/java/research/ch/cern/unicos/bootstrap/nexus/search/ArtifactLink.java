/*
 * JAXB value type for one file attached to a search hit, identified by classifier and extension.
 * Either may be null when the element is absent. Component matches both to find the PDF javadoc
 * file.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "artifactLink", propOrder = { "classifier", "extension" })
public class ArtifactLink {

  protected String classifier;
  protected String extension;
  
  public String getClassifier() {
    return classifier;
  }

  public void setClassifier(String value) {
    this.classifier = value;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String value) {
    this.extension = value;
  }
}
