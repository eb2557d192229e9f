package research.ch.cern.unicos.bootstrap.nexussearchresults;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import research.ch.cern.unicos.updates.registry.UabResources;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;

/**
 * Field access binding: JAXB reads and writes the fields directly, so the accessors below are
 * bypassed during marshalling and unmarshalling. propOrder sets the marshalled child order and
 * must list every bound field exactly once; adding a field without adding it here breaks the
 * context creation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "resourceURI", "groupId", "artifactId",
		"version", "classifier", "packaging", "extension", "repoId",
		"contextId", "pomLink", "artifactLink", "installed","installArtifact",
		"uabResources", "launcherPanel","imageLocation", "externalResources" })
@XmlRootElement(name = "artifact")
public class Artifact {

	// Declared as anyURI in the schema but kept as a plain String, so no URI syntax check happens
	// in Java.
	@XmlElement(required = true)
	@XmlSchemaType(name = "anyURI")
	protected String resourceURI;
	@XmlElement(required = true)
	protected String groupId;
	@XmlElement(required = true)
	protected String artifactId;
	@XmlElement(required = true)
	protected String version;
	@XmlElement(required = true)
	protected String classifier;
	@XmlElement(required = true)
	protected String packaging;
	@XmlElement(required = true)
	protected String extension;
	@XmlElement(required = true)
	protected String repoId;
	@XmlElement(required = true)
	protected String contextId;
	@XmlElement(required = true)
	@XmlSchemaType(name = "anyURI")
	protected String pomLink;
	@XmlElement(required = true)
	@XmlSchemaType(name = "anyURI")
	protected String artifactLink;
	// The primitive field defaults to false when the element is absent; the defaultValue only
	// matters when the element is present but empty.
	@XmlElement(defaultValue = "false")
	protected boolean installed;
	// Same rule as installed: a missing element reads as false, since a primitive cannot be null.
	@XmlElement(defaultValue = "false")
	protected boolean installArtifact;
	// These three fields live in the registry namespace, not the package default, so XML must
	// qualify them with that namespace to be bound.
	@XmlElement(namespace ="http://www.registry.bootstrap.unicos.cern.ch.research")
	protected UabResources uabResources;
	@XmlElement(namespace ="http://www.registry.bootstrap.unicos.cern.ch.research")
	protected String launcherPanel;
	@XmlElement(namespace ="http://www.registry.bootstrap.unicos.cern.ch.research")
	protected String imageLocation;
	// Uses the resources namespace; an element in any other namespace is ignored and leaves this
	// field null.
	@XmlElement(namespace ="http://www.resources.bootstrap.unicos.cern.ch.research")
	protected ExternalResources externalResources;

	/**
	 * Gets the value of the resourceURI property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getResourceURI() {
		return resourceURI;
	}

	/**
	 * Sets the value of the resourceURI property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setResourceURI(String value) {
		this.resourceURI = value;
	}

	/**
	 * Gets the value of the groupId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * Sets the value of the groupId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupId(String value) {
		this.groupId = value;
	}

	/**
	 * Gets the value of the artifactId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getArtifactId() {
		return artifactId;
	}

	/**
	 * Sets the value of the artifactId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setArtifactId(String value) {
		this.artifactId = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the classifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClassifier() {
		return classifier;
	}

	/**
	 * Sets the value of the classifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClassifier(String value) {
		this.classifier = value;
	}

	/**
	 * Gets the value of the packaging property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPackaging() {
		return packaging;
	}

	/**
	 * Sets the value of the packaging property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPackaging(String value) {
		this.packaging = value;
	}

	/**
	 * Gets the value of the extension property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Sets the value of the extension property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExtension(String value) {
		this.extension = value;
	}

	/**
	 * Gets the value of the repoId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRepoId() {
		return repoId;
	}

	/**
	 * Sets the value of the repoId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRepoId(String value) {
		this.repoId = value;
	}

	/**
	 * Gets the value of the contextId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getContextId() {
		return contextId;
	}

	/**
	 * Sets the value of the contextId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setContextId(String value) {
		this.contextId = value;
	}

	/**
	 * Gets the value of the pomLink property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPomLink() {
		return pomLink;
	}

	/**
	 * Sets the value of the pomLink property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPomLink(String value) {
		this.pomLink = value;
	}

	/**
	 * Gets the value of the artifactLink property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getArtifactLink() {
		return artifactLink;
	}

	/**
	 * Sets the value of the artifactLink property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setArtifactLink(String value) {
		this.artifactLink = value;
	}

	/**
	 * Gets the value of the installed property.
	 * 
	 */
	public boolean getInstalled() {
		// Returns the primitive, so a caller cannot tell an absent element from an explicit false.
		return installed;
	}

	/**
	 * Sets the value of the installed property.
	 * 
	 */
	public void setInstalled(boolean value) {
		this.installed = value;
	}

	/**
	 * Gets the value of the installArtifact property.
	 * 
	 */
	public boolean getInstallArtifact() {
		return installArtifact;
	}

	/**
	 * Sets the value of the installArtifact property.
	 * 
	 */
	public void setInstallArtifact(boolean value) {
		this.installArtifact = value;
	}
	
	
	/**
	 * Gets the value of the uabResources property.
	 * 
	 * @return possible object is {@link UabResources }
	 * 
	 */
	public UabResources getUabResources() {
		return uabResources;
	}

	/**
	 * Sets the value of the uabResources property.
	 * 
	 * @param value
	 *            allowed object is {@link UabResources }
	 * 
	 */
	public void setUabResources(UabResources value) {
		this.uabResources = value;
	}

	/**
	 * Gets the value of the launcherPanel property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLauncherPanel() {
		return launcherPanel;
	}

	/**
	 * Sets the value of the launcherPanel property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLauncherPanel(String value) {
		this.launcherPanel = value;
	}
	
	/**
	 * Gets the value of the imageLocation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getImageLocation() {
		return imageLocation;
	}

	/**
	 * Sets the value of the imageLocation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setImageLocation(String value) {
		this.imageLocation = value;
	}

	/**
	 * Gets the value of the externalResources property.
	 * 
	 * @return possible object is {@link ExternalResources }
	 * 
	 */
	public ExternalResources getExternalResources() {
		return externalResources;
	}

	/**
	 * Sets the value of the externalResources property.
	 * 
	 * @param value
	 *            allowed object is {@link ExternalResources }
	 * 
	 */
	public void setExternalResources(ExternalResources value) {
		this.externalResources = value;
	}

}
