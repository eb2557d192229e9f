package research.ch.cern.unicos.bootstrap.repositories;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}id"/>
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}type"/>
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}url"/>
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}repositoryManager"/>
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}snapshotsRepository"/>
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}releasesRepository"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * The entry whose repositoryManager is true is the repository manager the Bootstrap queries; the
 * other entries are the Maven repositories the artifacts are resolved from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "type", "url", "repositoryManager", "snapshotsRepository", "releasesRepository" })
@XmlRootElement(name = "repository")
public class Repository {

    /**
     * The repository identifier.
     */
    @XmlElement(required = true)
    protected String id;

    /**
     * The repository layout, e.g. default.
     */
    @XmlElement(required = true)
    protected String type;

    /**
     * The repository address.
     */
    @XmlElement(required = true)
    protected String url;

    /**
     * Whether the entry is the repository manager.
     */
    @XmlElement(required = true)
    protected Boolean repositoryManager;

    /**
     * Whether snapshots are resolved from the repository.
     */
    @XmlElement(required = true)
    protected Boolean snapshotsRepository;

    /**
     * Whether releases are resolved from the repository.
     */
    @XmlElement(required = true)
    protected Boolean releasesRepository;

    /**
     * Get the repository identifier.
     *
     * @return a String.
     */
    public String getId() {
        // required = true in the annotation does not make unmarshalling reject a file that lacks
        // the element, unless a schema is set on the unmarshaller. Any of these getters may
        // therefore return null.
        return id;
    }

    /**
     * Set the repository identifier.
     *
     * @param value a String.
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Get the repository layout.
     *
     * @return a String.
     */
    public String getType() {
        return type;
    }

    /**
     * Set the repository layout.
     *
     * @param value a String.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Get the repository address.
     *
     * @return a String.
     */
    public String getUrl() {
        // The address is stored as read, with no check of its form.
        return url;
    }

    /**
     * Set the repository address.
     *
     * @param value a String.
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Get whether the entry is the repository manager.
     *
     * @return a Boolean, null when the element is absent.
     */
    public Boolean getRepositoryManager() {
        // Testing this value directly in a condition unboxes it, which throws NullPointerException
        // when the element was absent. Boolean.TRUE.equals avoids that.
        return repositoryManager;
    }

    /**
     * Set whether the entry is the repository manager.
     *
     * @param value a Boolean.
     */
    public void setRepositoryManager(Boolean value) {
        this.repositoryManager = value;
    }

    /**
     * Get whether snapshots are resolved from the repository.
     *
     * @return a Boolean.
     */
    public Boolean getSnapshotsRepository() {
        // This may be null like the other flags, so compare it with Boolean.TRUE rather than
        // unboxing it.
        return snapshotsRepository;
    }

    /**
     * Set whether snapshots are resolved from the repository.
     *
     * @param value a Boolean.
     */
    public void setSnapshotsRepository(Boolean value) {
        this.snapshotsRepository = value;
    }

    /**
     * Get whether releases are resolved from the repository.
     *
     * @return a Boolean.
     */
    public Boolean getReleasesRepository() {
        // This may be null like the other flags, so compare it with Boolean.TRUE rather than
        // unboxing it.
        return releasesRepository;
    }

    /**
     * Set whether releases are resolved from the repository.
     *
     * @param value a Boolean.
     */
    public void setReleasesRepository(Boolean value) {
        this.releasesRepository = value;
    }

}
