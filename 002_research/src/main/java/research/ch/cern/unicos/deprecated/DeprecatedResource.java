package research.ch.cern.unicos.deprecated;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}groupId"/>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}artifactId"/>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}version"/>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}reason" minOccurs="0"/>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}author" minOccurs="0"/>
 *         &lt;element ref="{http://www.deprecated-artifacts.unicos.cern.ch.research}timestamp" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"groupId",
		"artifactId",
		"version",
		"reason",
		"author",
		"timestamp"
})
@XmlRootElement(name = "deprecatedResource")
public class DeprecatedResource {

	// groupId, artifactId and version identify the deprecated resource. They are required in the
	// schema only; a document without them unmarshals with null fields.
	@XmlElement(required = true)
	protected String groupId;
	@XmlElement(required = true)
	protected String artifactId;
	@XmlElement(required = true)
	protected String version;
	// reason and author are optional; each is null when its element is missing.
	protected String reason;
	protected String author;
	// A boxed Long keeps "no timestamp" (null) apart from 0, which is the epoch.
	protected Long timestamp;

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

	public String getReason() {
		return reason;
	}

	public void setReason(String value) {
		this.reason = value;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String value) {
		this.author = value;
	}

	/**
	 * @return the time of the deprecation, in milliseconds since the epoch, possibly null
	 */
	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long value) {
		this.timestamp = value;
	}

}
