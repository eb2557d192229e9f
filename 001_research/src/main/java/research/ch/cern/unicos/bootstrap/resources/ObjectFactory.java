package research.ch.cern.unicos.bootstrap.resources;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the research.ch.cern.unicos.bootstrap.resources package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: research.ch.cern.unicos.bootstrap.resources
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExternalResources }
     * 
     */
    public ExternalResources createExternalResources() {
        // This is the registry entry for the root element. A JAXB context built on this package
        // uses these methods to find the bound classes.
        return new ExternalResources();
    }

    /**
     * Create an instance of {@link ExternalResource }
     * 
     */
    public ExternalResource createExternalResource() {
        // The new instance has a null groupId and checkCompatibility set to false until they are
        // assigned.
        return new ExternalResource();
    }

}
