package research.ch.cern.unicos.parametershandling;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The technical parameters of a run: the application file (UnicosApplication.xml) the core works
 * on, the command line flags and the build information.
 */
public interface ITechnicalParameters {

    /**
     * Loads the application file and reads the command line flags.
     */
    void initialize();

    /**
     * Makes another application file the current one.
     * 
     * @param coreConfigPath the application file
     */
    void applyConfig(Resource coreConfigPath);

    /**
     * Starts the technical parameters handling.
     */
    void start();

    /**
     * @return the current application file, null if none is loaded
     */
    XMLConfigMapper getXMLConfigMapper();

    /**
     * @return the ConfigInfo section of the application file, null if none is loaded
     */
    ConfigInfo getXMLCoreConfigInfo();

    /**
     * @param param an application parameter, as "Section:Param"
     * @return its value, null if no application file is loaded
     */
    String getApplicationDataParameter(String param);

    /**
     * Writes the application file back to its resource.
     */
    void saveXML();

    /**
     * @return the resource of the current application file, null if none is loaded
     */
    Resource getConfigFileName();

    /**
     * @return the PLC manufacturer
     */
    String getManufacturer();

    /**
     * @return the build number of version.properties
     */
    String getBuildNumber();

    /**
     * @return the build time of version.properties
     */
    String getBuildTimestamp();

    /**
     * @return true for -semanticRules, false for -noSemanticRules, null if neither flag was given
     */
    Boolean semanticRulesFlag();
}
