package research.ch.cern.unicos.bootstrap.repositories;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{http://www.repositories.bootstrap.unicos.cern.ch.research}repository" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository" })
@XmlRootElement(name = "repositories")
public class Repositories {

    /**
     * The list of repositories.
     */
    @XmlElement(required = true)
    protected List<Repository> repository;

    /**
     * Get the repositories
     *
     * @return a List of Repository
     */
    public List<Repository> getRepository() {
        // The list is created on first access, so callers never get null, even when the document
        // had no repository element.
        if (repository == null) {
            repository = new ArrayList<>();
        }
        // The live list is returned, not a copy; adding to it changes what is marshalled.
        return this.repository;
    }

}
