/*
 * Finds the core configuration from the "config" system property, loads it into an
 * XMLConfigMapper, and answers configuration, save and build-information requests from it. setArgs
 * must run before initialize: it picks the configuration resource and stores the arguments.
 * initialize then builds the command-line parser and passes it those arguments and the loaded
 * configuration. applyConfig can later swap in a freshly loaded configuration. Until a
 * configuration is loaded, the query methods return null and saveXML does nothing.
 */
package research.ch.cern.unicos.parametershandling;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.interfaces.AManager;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * This class parses the command line to retrieve the arguments and parameters of the core.
 */
@Service
public class TechnicalParametersBroker extends AManager implements ITechnicalParameters {

    private Resource coreConfigPath;
    private CommandLineParser theCommandLineParser;
    /**
     * initialize and applyConfig write this field and every query reads it; volatile makes a
     * replacement visible to readers on other threads.
     */
    private volatile XMLConfigMapper theXMLConfig;
    private String[] args;
    private String manufacturer = null;
    @Autowired
    private UABLogger uabLogger;
    private static final Logger LOGGER = Logger.getLogger(TechnicalParametersBroker.class.getName());

    public void setArgs(final String[] args) {
        try {
            ResourceLoader loader = new DefaultResourceLoader();
            // Without -Dconfig the path is null, so new File(null) throws NullPointerException.
            // The catch below logs it at FINE and leaves coreConfigPath unchanged, which is null
            // on first use.
            final String path = System.getProperty("config");
            final File file = new File(path);
            // An existing file is used directly. Any other string goes to the resource loader,
            // which also resolves prefixed locations such as classpath: or URLs.
            if (file.exists()) {
                coreConfigPath = new FileSystemResource(path);
            } else {
                coreConfigPath = loader.getResource(path);
            }
        } catch (final Exception e) {
            LOGGER.log(Level.FINE, "The -Dconfig parameter is not provided.", e);
        }
        // The parser stays null until initialize creates it, so semanticRulesFlag needs initialize
        // to have run first.
        theCommandLineParser = null;
        this.args = args;
    }

    @Override
    public void initialize() {
        theCommandLineParser = new CommandLineParser();
        try {
            theXMLConfig = XMLConfigMapper.getXMLConfig(coreConfigPath);
        } catch (final RuntimeException e) {
            // Runtime failures are logged only at FINE. Other exceptions are reported at SEVERE to
            // both the user report logger and the Java logger. In both cases theXMLConfig keeps
            // its earlier value, which may be null.
            LOGGER.log(Level.FINE, "RuntimeException in TechnicalParametersBroker.initialize())", e);
        } catch (final Exception e) {
            final String errorMessage = "Exception while getting the XML Config (file: " + coreConfigPath + "): " + e.getMessage();
            uabLogger.log(Level.SEVERE, errorMessage);
            LOGGER.log(Level.SEVERE, errorMessage, e);
        }
        // This runs even when loading failed, so the parser may receive a null configuration.
        theCommandLineParser.setArgs(args, theXMLConfig);
    }

    @Override
    public void applyConfig(Resource coreConfigPath) {
        try {
            // A resource that does not exist is ignored quietly, and the current configuration
            // stays in place.
            if (coreConfigPath.exists()) {
                theXMLConfig = XMLConfigMapper.getFreshXMLConfig(coreConfigPath);
            }
        } catch (final RuntimeException e) {
            LOGGER.log(Level.FINE, "RuntimeException in TechnicalParametersBroker.applyConfig", e);
        } catch (final Exception e) {
            final String errorMessage = "Exception while getting the XML Config: " + e.getMessage();
            uabLogger.log(Level.SEVERE, errorMessage);
            LOGGER.log(Level.SEVERE, errorMessage, e);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public XMLConfigMapper getXMLConfigMapper() {
        return theXMLConfig;
    }

    @Override
    public ConfigInfo getXMLCoreConfigInfo() {
        if (theXMLConfig == null) {
            return null;
        }
        // This check runs only when the JVM has assertions enabled; otherwise a null ConfigInfo is
        // returned unchecked.
        assert theXMLConfig.getConfigInfo() != null : "The ConfigInfo is null.";

        return theXMLConfig.getConfigInfo();
    }

    @Override
    public String getApplicationDataParameter(final String param) {
        if (theXMLConfig == null) {
            return null;
        }

        return theXMLConfig.getApplicationParameter(param);
    }

    @Override
    public void saveXML() {
        if (theXMLConfig == null) {
            return;
        }

        theXMLConfig.saveXML();
    }

    @Override
    public Resource getConfigFileName() {
        if (theXMLConfig == null) {
            return null;
        }
        return theXMLConfig.getConfigResource();
    }

    @Override
    public String getManufacturer() {
        return this.manufacturer;
    }

    @Override
    public String getBuildNumber() {
        // "invalid" is returned when version.properties cannot be read. A file without a
        // build.number key gives null instead.
        String result = "invalid";
        final Properties properties = new Properties();

        try {
            final ClassPathResource thePropertyressource = new ClassPathResource("version.properties");
            properties.load(thePropertyressource.getInputStream());

            result = properties.getProperty("build.number");
        } catch (final NumberFormatException e) {
            LOGGER.log(Level.FINE, "NumberFormatException in TechnicalParametersBroker.getBuildNumber())", e);

            return result;
        } catch (final IOException e) {
            LOGGER.log(Level.FINE, "IOException in TechnicalParametersBroker.getBuildNumber())", e);
        }

        return result;
    }

    @Override
    public String getBuildTimestamp() {
        String result = "invalid";
        final Properties properties = new Properties();
        Long validResult = null;

        try {
            final ClassPathResource thePropertyressource = new ClassPathResource("version.properties");
            properties.load(thePropertyressource.getInputStream());

            final String tempResult = properties.getProperty("build.timestamp");
            // build.timestamp is read as epoch milliseconds and formatted in the default time
            // zone; for example, 0 becomes 01/01/1970 00:00:00 under UTC. A missing key makes
            // Long.valueOf(null) throw NumberFormatException, so "invalid" is returned.
            validResult = Long.valueOf(tempResult);
            result = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new java.util.Date(validResult.longValue()));
        } catch (final NumberFormatException e) {
            LOGGER.log(Level.FINE, "NumberFormatException in TechnicalParametersBroker.getBuildTimestamp())", e);

            return result;
        } catch (final IOException e) {
            LOGGER.log(Level.FINE, "IOException in TechnicalParametersBroker.getBuildTimestamp())", e);
        }

        return result;
    }

    @Override
    public Boolean semanticRulesFlag() {
        // This delegates to the parser built in initialize.
        return theCommandLineParser.semanticRulesFlag();
    }
}
