package research.ch.cern.unicos.plugins.fesa.constants;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the research.ch.cern.unicos.plugins.fesa.constants
 * package.
 * <p>
 * An ObjectFactory allows you to programmatically construct new
 * instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: research.ch.cern.unicos.plugins.fesa.constants
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ChannelsConstants }
     *
     */
    public ChannelsConstants createChannelsConstants() {
        // The lists inside the returned object are created on first access through their getter,
        // not in this constructor.
        return new ChannelsConstants();
    }

    /**
     * Create an instance of {@link CratesConstants }
     *
     */
    public CratesConstants createCratesConstants() {
        return new CratesConstants();
    }

    /**
     * Create an instance of {@link ModulesConstants }
     *
     */
    public ModulesConstants createModulesConstants() {
        return new ModulesConstants();
    }

    /**
     * Create an instance of {@link ChannelsConstants.Channel }
     *
     */
    public ChannelsConstants.Channel createChannelsConstantsChannel() {
        // All numeric fields of the new channel start at 0 and the model string starts as null.
        return new ChannelsConstants.Channel();
    }

    /**
     * Create an instance of {@link CratesConstants.Crate }
     *
     */
    public CratesConstants.Crate createCratesConstantsCrate() {
        // The new crate starts with a null model and 0 slots.
        return new CratesConstants.Crate();
    }

    /**
     * Create an instance of {@link ModulesConstants.Module }
     *
     */
    public ModulesConstants.Module createModulesConstantsModule() {
        // The new module starts with null strings and zero numeric fields.
        return new ModulesConstants.Module();
    }

}
