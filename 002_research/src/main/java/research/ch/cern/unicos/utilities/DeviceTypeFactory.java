package research.ch.cern.unicos.utilities;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;

/**
 * This class implements the IDeviceTypeFactory.
 *
 */
public class DeviceTypeFactory extends BaseDeviceTypeFactory implements IDeviceTypeFactory {

  private static final Logger LOGGER = Logger.getLogger(DeviceTypeFactory.class.getName());
  /**
   * One static lock serialises instance creation, definition loading and reloading across all
   * factories.
   */
  private static final Object lock = new Object();

  /**
   * The core manager is resolved at construction, so the one active at that time is captured.
   */
  private final CoreManager coreManager = CoreManager.getCoreManager();

  /**
   * Application configuration. Used for loading invoking its
   * configuration for loading the input and output files.*.
   */
  private XMLConfigMapper config;

  /**
  * Constructor.
  *
  * @param preserveOrder whether to preserve the order in which the deviceTypes were loaded or not
  * @throws research.ch.cern.unicos.utilities.BaseDeviceTypeFactory
  *     .CouldNotGetDeviceTypeFactoryException occurs when the DeviceType factory fails to
  *     initialize.
  * @throws JAXBException occurs when building the JAXBContext
  * @throws IOException occurs if file is not found
  */
  protected DeviceTypeFactory(boolean preserveOrder)
      throws BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException, JAXBException, 
      IOException {

    super(preserveOrder);

    config = coreManager.getTechnicalParametersBroker().getXMLConfigMapper();

    // Runs inside the constructor, so a definition that cannot be parsed prevents the instance
    // from being created at all.
    processDeviceTypeDefinitions();
  }

  private void processDeviceTypeDefinitions() 
      throws IOException, CouldNotGetDeviceTypeFactoryException {
    
    synchronized (lock) {
      final Map<String, Object> devices = config.getApplicationParametersMap("DeviceTypeDefinitions");

      // Each key names a device type. Its value is read again by location
      // "DeviceTypeDefinitions:<name>" and resolved like any other path, with relative paths taken
      // from the configuration directory.
      for (final String deviceTypeName : devices.keySet()) {
        try {
          final String paramLocation = "DeviceTypeDefinitions:" + deviceTypeName;
          String deviceTypePath = config.getApplicationParameter(paramLocation);
          deviceTypePath = AbsolutePathBuilder.getAbsolutePath(deviceTypePath);
          this.addDeviceTypeDefinition(deviceTypeName, new File(deviceTypePath));
        } catch (JAXBException e) {
          LOGGER.log(Level.SEVERE, "Exception getting the DeviceTypeFactory instance.", e);
          // The first definition that fails aborts the whole load; definitions added before it
          // stay in place.
          throw new BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException(
              "Failed to parse device type '" + deviceTypeName + "', " + e.toString());
        }
      }
    }
  }

  /**
  * Gets the instance of the DeviceTypeFactory matching the specific device type.
  *
  * @return The DeviceTypeFactory containing all the specific device types definitions.
  * @throws research.ch.cern.unicos.utilities.BaseDeviceTypeFactory
  *     .CouldNotGetDeviceTypeFactoryException occurs when the factory fails to get the
  *     DeviceTypeFactory for the set of given device types.
  */
  public static IDeviceTypeFactory getInstance()
      throws BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException {

    return getInstance(false);
  }

  /**
  * Gets the instance of the DeviceTypeFactory matching the specific device type.
  *
  * @param preserveOrder whether to preserve the order in which the deviceTypes were loaded or not
  * @return The DeviceTypeFactory containing all the specific device types definitions.
  * @throws research.ch.cern.unicos.utilities.BaseDeviceTypeFactory
  *     .CouldNotGetDeviceTypeFactoryException occurs when the factory fails to get the
  *     DeviceTypeFactory for the set of given device types.
  */
  public static IDeviceTypeFactory getInstance(boolean preserveOrder)
      throws BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException {
    
    synchronized (lock) {
      Resource configResource = PluginsManager.getConfigFileName();

      try {
        final String configResourceURI = configResource.getURI().toString();
  
        // One factory is cached per configuration resource URI. preserveOrder only matters when
        // the first instance for a URI is created; later calls return the cached instance whatever
        // flag they pass.
        if (!instancesMap.containsKey(configResourceURI)) {
          DeviceTypeFactory dtf = new DeviceTypeFactory(preserveOrder);
          instancesMap.put(configResourceURI, dtf);
          return dtf;
        } else {
          return (IDeviceTypeFactory) instancesMap.get(configResourceURI);
        }
      } catch (JAXBException | IOException e) {
        LOGGER.log(Level.SEVERE, "Exception getting the DeviceTypeFactory instance.", e);
        throw new BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException(e.toString());
      }
    }
  }
  
  @Override
  public void reloadDeviceTypes() throws CouldNotReloadDeviceTypesException {
    synchronized (lock) {
      try {
        // A null config means the constructor never finished, so there is nothing to reload.
        if (config == null) {
          return;
        }
        
        config = coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
        
        // Cleared before re-parsing; if parsing then fails, the factory is left with only the
        // types loaded before the failure.
        this.typeDefinitions.clear();
        
        processDeviceTypeDefinitions();
      } catch (IOException | CouldNotGetDeviceTypeFactoryException e) {
        LOGGER.log(Level.SEVERE, "Exception reloading the device types in the DeviceTypeFactory.", e);
        throw new CouldNotReloadDeviceTypesException(e.getMessage());
      }
      
    }
  }
}
