package research.ch.cern.unicos.utilities;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.DeviceType;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * A Factory object which takes care of reading and unmarshalling the UNICOS device type definitions into a
 * IUNICOSMetaModel object
 * 
 */
public class BaseDeviceTypeFactory implements IDeviceTypeFactory {

  /**
   * The logger associated to this class
   */
  private static final Logger LOGGER = Logger.getLogger(BaseDeviceTypeFactory.class.getName());

  /**
   * Message logged when getting a DeviceTypeFactory instance fails.
   */
  protected static final String CREATE_INSTANCE_ERROR_MESSAGE =
      "Exception getting the DeviceTypeFactory instance.";

  /**
   * The map containing the DeviceTypeFactory instances per jar file.
   */
  protected static final Map<String, BaseDeviceTypeFactory> instancesMap =
      Collections.synchronizedMap(new TreeMap<>());

  /**
   * Map that contains the device types definitions.
   */
  protected Map<String, IUNICOSMetaModel> typeDefinitions;

  /**
   * The JAXB context for unmarshalling the META model.
   */
  static JAXBContext context;

  /**
   * The JAXB unmarshaller.
   */
  static Unmarshaller unmarshaller;

  /**
   * Constructor of the DeviceTypeFactory.
   *
   * @throws CouldNotGetDeviceTypeFactoryException
   *        if it cannot get a DeviceTypeFactory instance.
   * @throws JAXBException
   *        If there are problems when trying to unmashall the DeviceTypes definitions.
   * @throws IOException
   *        If there are problems with the DeviceTypes definitions.
   */
  protected BaseDeviceTypeFactory() throws CouldNotGetDeviceTypeFactoryException, JAXBException, IOException {
    // Only the map is created here. Subclasses fill it themselves, for example through
    // addDeviceTypeDefinition.
    init(false);
  }

  /**
   * Constructor of the DeviceTypeFactory.
   *
   * @param enableLinkedHashMapUsage
   *        Enables the LinkedHashMap usage instead of HashMap.
   * @throws CouldNotGetDeviceTypeFactoryException
   *        if it cannot get a DeviceTypeFactory instance.
   * @throws JAXBException
   *        If there are problems when trying to unmashall the DeviceTypes definitions.
   * @throws IOException
   *        If there are problems with the DeviceTypes definitions.
   */
  protected BaseDeviceTypeFactory(boolean enableLinkedHashMapUsage) throws CouldNotGetDeviceTypeFactoryException,
      JAXBException, IOException {
    init(enableLinkedHashMapUsage);
  }

  /**
   * Constructor of the DeviceTypeFactory. Uses type definitions from a jar file.
   *
   * @param deviceTypesJar
   *        The jar file specified by the Icoscs Resource file.
   * @param enableLinkedHashMapUsage
   *        Enables the LinkedHashMap usage instead of HashMap.
   * @throws JAXBException
   *        If there are problems when trying to unmashall the DeviceTypes definitions.
   * @throws IOException
   *        If there are problems with the DeviceTypes definitions.
   * @throws ResourcesPackageConfigException
   *         If it was not possible to load the Resources Package configuration
   */
  private BaseDeviceTypeFactory(UabResource deviceTypesJar, boolean enableLinkedHashMapUsage)
      throws JAXBException, IOException, ResourcesPackageConfigException {

    // The map and unmarshaller must exist before any definition is added.
    init(enableLinkedHashMapUsage);

    File jarFile = new File(deviceTypesJar.getResourceFile());
    // The jar is opened only for this loop and closed afterwards. The definitions are already in
    // memory by then.
    try (JarFile jf = new JarFile(jarFile)) {
      // get the list of device type names
      ResourcesPackageConfig config = ResourcesPackageConfig.getInstance(deviceTypesJar);
      for (DeviceType dt : config.getDeviceTypesList()) {
        String dtName = dt.getName();
        // The entry name is Resources/DeviceTypes/<name>DeviceType.xml. For example, AnalogInput
        // maps to Resources/DeviceTypes/AnalogInputDeviceType.xml.
        JarEntry jarEntry = jf.getJarEntry("Resources/DeviceTypes/" + dtName + "DeviceType.xml");
        if (jarEntry == null) {
          throw new IOException("The device type definition file of the type " + dtName + " doesn't exist");
        }
        addDeviceTypeDefinition(dtName, jf, jarEntry);
      }
    }

  }

  /**
   * Constructor of the DeviceTypeFactory. Uses type definitions from a jar file.
   *
   * @param deviceTypesJar
   *        The jar file specified by the Icoscs Resource file.
   * @param relativePath
   *        The path to the Resources/DeviceTypes folder inside the deviceTypesJar.
   * @throws JAXBException
   *        If there are problems when trying to unmashall the DeviceTypes definitions.
   * @throws IOException
   *        If there are problems with the DeviceTypes definitions.
   */
  private BaseDeviceTypeFactory(JarFile deviceTypesJar, String relativePath) throws JAXBException, IOException {

    init(false);

    // we need to make sure the path will end with '/'
    String sanitizedPath = !relativePath.endsWith("/") ? relativePath + "/" : relativePath;

    // also make sure it doesn't begin with '/'
    if (sanitizedPath.charAt(0) == '/') {
      // Strips the leading slash so the prefix matches jar entry names, which have none. For
      // example, /Resources/DeviceTypes becomes Resources/DeviceTypes/. An empty relativePath
      // becomes an empty prefix that matches every entry.
      sanitizedPath = sanitizedPath.substring(1);
    }

    // let's find all sub-entries of the path and for each one of them
    // create a new device type and add it to the map
    Enumeration<JarEntry> entries = deviceTypesJar.entries();
    try {
      while (entries.hasMoreElements()) {
        JarEntry entry = entries.nextElement();
        String entryName = entry.getName();
        if (entryName.startsWith(sanitizedPath) && !entry.isDirectory()
            && entryName.indexOf("DeviceType.xml", sanitizedPath.length()) >= 0) {
          // The JarFile is owned by the caller and is not closed here.
          ZipEntry zipEntry = deviceTypesJar.getEntry(entry.getName());
          // we only want to include files that are within the correct directory
          // need to extract the device type name and ignore the suffix
          String deviceType = entryName.substring(sanitizedPath.length());
          // The entry name must contain DeviceType.xml. For example, with path
          // Resources/DeviceTypes/, the entry Resources/DeviceTypes/AnalogInputDeviceType.xml
          // leaves AnalogInputDeviceType.xml, which is cut to AnalogInput.
          deviceType = deviceType.substring(0, deviceType.indexOf("DeviceType.xml"));
          addDeviceTypeDefinition(deviceType, deviceTypesJar, zipEntry);
        }
      }
    } catch (IOException e) {
      // An I/O failure while walking the entries is logged at FINE and swallowed. The factory is
      // then built and cached with only the definitions read so far.
      LOGGER.log(Level.FINE, "IO Exception processing jar file entries", e);
    }
  }

  /**
   * A auxiliary method that adds a device type definition into the map
   *
   * @param deviceTypeName
   *        The <i>not full name</i> of the device type.
   * @param dtJar
   *        The device types jar
   * @param deviceTypeInputStream
   *        The Zip Entry associated with the device type
   * @throws IOException
   *         Thrown when an I/O exception occurred.
   * @throws JAXBException
   *         Exception thrown when unmarshalling the device type definitions
   */
  protected void addDeviceTypeDefinition(String deviceTypeName, JarFile dtJar, ZipEntry deviceTypeInputStream)
                                                                                                               throws IOException,
                                                                                                               JAXBException {
    // Size and time come from the entry metadata, and ZipEntry reports -1 for either when it is
    // unknown. The stream is closed once the definition has been fully unmarshalled.
    try (InputStream inputStream = dtJar.getInputStream(deviceTypeInputStream)) {
      addDeviceTypeDefinition(deviceTypeName, inputStream, deviceTypeInputStream.getSize(),
                              deviceTypeInputStream.getTime());
    }
  }

  /**
   * Adds a new device type definition into the map
   *
   * @param deviceTypeName
   *        The <i>not full name</i> of the device type.
   * @param deviceTypeDefinition
   *        The device type definition file
   * @throws IOException
   *         Thrown when an I/O exception occurred.
   * @throws JAXBException
   *         Exception thrown when unmarshalling the device type definitions
   */
  protected void addDeviceTypeDefinition(String deviceTypeName, File deviceTypeDefinition) throws IOException,
                                                                                           JAXBException {
    try (InputStream inputStream = new FileInputStream(deviceTypeDefinition)) {
      addDeviceTypeDefinition(deviceTypeName, inputStream, deviceTypeDefinition.length(),
                              deviceTypeDefinition.lastModified());
    }
  }

  private void addDeviceTypeDefinition(String deviceTypeName, InputStream deviceTypeInputStream, long length,
                                       long lastModified) throws IOException, JAXBException {
    // The casts below depend on the UNICOSMetaModelObjectFactory registered in init, which makes
    // the unmarshaller create UNICOSMetaModelExt objects. Any other result throws
    // ClassCastException.
    IUNICOSMetaModel dt = unmarshal(deviceTypeName, deviceTypeInputStream);
    ((UNICOSMetaModelExt) dt).setSize(length);
    ((UNICOSMetaModelExt) dt).setDate(lastModified);

    // The WordStatus definition is also stored under the alias Word2AnalogStatus, as the same
    // object. A later WordStatus load replaces both keys. A file named
    // Word2AnalogStatusDeviceType.xml loaded afterwards overrides only the alias.
    if ("WordStatus".equals(deviceTypeName)) {
      typeDefinitions.put("Word2AnalogStatus", dt);
    }
    typeDefinitions.put(deviceTypeName, dt);
  }

  /**
   * Initializes the DeviceTypeFactory, by creating the type definitions map an the JAXB context and unmarshaller.
   *
   * @param enableLinkedHashMapUsage
   *        Enables the LinkedHashMap usage instead of HashMap.
   * @throws JAXBException
   *         Exception thrown when initializing the JAXB objects.
   */
  private void init(boolean enableLinkedHashMapUsage) throws JAXBException {

    // The context and unmarshaller are static and shared by every instance, so they are created
    // under the class lock. Each instance still gets its own fresh definitions map.
    synchronized (BaseDeviceTypeFactory.class) {
      // initialize the type definitions
      typeDefinitions =
          Collections.synchronizedMap(enableLinkedHashMapUsage ? new LinkedHashMap<String, IUNICOSMetaModel>()
              : new HashMap<String, IUNICOSMetaModel>());

      // create the context and the un-marshaller only once
      if (context == null) {
        context = JAXBContext.newInstance("research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel");
        unmarshaller = context.createUnmarshaller();
        // Registers the GlassFish JAXB object factory so that unmarshalled model classes are the
        // extended types this class casts to.
        unmarshaller.setProperty("org.glassfish.jaxb.core.ObjectFactory", new UNICOSMetaModelObjectFactory());
      }
    }
  }

  /**
   * Method that unmarshalls the device type definition file associated to the <i>deviceTypeName</i> parameter.
   *
   * @param deviceTypeName
   *        The name of the device type whose definition is being unmarshalled.
   * @param dtpath
   *        The path of the device type definition.
   * @return the unmarshalled device type definition file.
   * @throws JAXBException
   *         Exception thrown when unmarshalling the device types definitions.
   * @throws IOException
   *         When the associated device type definition file doesn't exist.
   */
  protected IUNICOSMetaModel unmarshal(String deviceTypeName, File dtpath) throws JAXBException, IOException {
    // The existence check gives an error that names the device type instead of a JAXB error.
    if (dtpath.exists()) {
      return (IUNICOSMetaModel) unmarshaller.unmarshal(dtpath);
    } else {
      throw new IOException("The device type definition file of the type " + deviceTypeName + " doesn't exist: '"
          + dtpath + "'");
    }
  }

  /**
   * Method that unmarshalls the device type definition file associated to the <i>deviceTypeName</i> parameter.
   *
   * @param deviceTypeName
   *        The name of the device type whose definition is being unmarshalled.
   * @param inputStream
   *        The input stream of the device type definition bytes.
   * @return the unmarshalled device type definition file.
   * @throws JAXBException
   *         Exception thrown when unmarshalling the device types definitions.
   * @throws IOException
   *         When the associated device type definition file doesn't exist.
   */
  protected IUNICOSMetaModel unmarshal(String deviceTypeName, InputStream inputStream)
                                                                                      throws JAXBException,
                                                                                      IOException {
    // A null stream becomes an IOException naming the device type.
    if (inputStream != null) {
      return (IUNICOSMetaModel) unmarshaller.unmarshal(inputStream);
    } else {
      throw new IOException("The device type definition file of the type " + deviceTypeName + " doesn't exist");
    }
  }

  /**
   * Definitions are loaded once when the factory is built, and this class does nothing on reload.
   */
  @Override
  public void reloadDeviceTypes() throws CouldNotReloadDeviceTypesException {
    // method to be implemented by other classes if necessary
  }

  /**
   * Gets an existing instance of the BaseDeviceTypeFactory or creates a new one. Uses the device types from a jar file.
   *
   * @param deviceTypesJar
   *        The jar file specified by the Icoscs Resource file.
   * @param enableLinkedHashMapUsage
   *        Enables the LinkedHashMap usage instead of HashMap.
   * @return the BaseDeviceTypeFactory instance.
   * @throws CouldNotGetDeviceTypeFactoryException
   *         if it cannot get a BaseDeviceTypeFactory instance.
   */
  public static IDeviceTypeFactory getInstance(UabResource deviceTypesJar, boolean enableLinkedHashMapUsage)
                                                                                                           throws CouldNotGetDeviceTypeFactoryException {
    try {
      File jarFile = new File(deviceTypesJar.getResourceFile());
      // The key is the absolute file URI of the jar, and both getInstance overloads use the same
      // key. Once a jar is cached, later calls get the first instance whatever flag or relative
      // path they pass.
      String key = jarFile.toURI().toString();
      IDeviceTypeFactory dtf = null;

      // The lookup, construction and put happen under one lock, so two threads never build
      // separate factories for the same jar. The whole jar is unmarshalled while the lock is held,
      // which also blocks getDeviceType on every other instance.
      synchronized (BaseDeviceTypeFactory.class) {

        if (!BaseDeviceTypeFactory.instancesMap.containsKey(key)) {
          dtf = new BaseDeviceTypeFactory(deviceTypesJar, enableLinkedHashMapUsage);
          BaseDeviceTypeFactory.instancesMap.put(key, (BaseDeviceTypeFactory) dtf);
        } else {
          dtf = BaseDeviceTypeFactory.instancesMap.get(key);
        }
      }

      return dtf;

    } catch (JAXBException | IOException | ResourcesPackageConfigException e) {
      LOGGER.log(Level.SEVERE, CREATE_INSTANCE_ERROR_MESSAGE, e);
      // Only the message of the cause is kept, and the full exception is logged above.
      throw new CouldNotGetDeviceTypeFactoryException(e.getMessage());
    }
  }

  /**
   * Gets an existing instance of the BaseDeviceTypeFactory or creates a new one. Uses the device types from a jar file.
   *
   * @param deviceTypesJar
   *        The jar file specified by the Icoscs Resource file.
   * @return the BaseDeviceTypeFactory instance.
   * @throws CouldNotGetDeviceTypeFactoryException
   *         if it cannot get a BaseDeviceTypeFactory instance.
   */
  public static IDeviceTypeFactory getInstance(UabResource deviceTypesJar) throws CouldNotGetDeviceTypeFactoryException {
    return getInstance(deviceTypesJar, false);
  }

  /**
   * Gets an existing instance of the BaseDeviceTypeFactory or creates a new one. Uses the device types from a jar file.
   *
   * @param jarFile
   *        The jar file specified by the Icoscs Resource file.
   * @param relativePath
   *        The relative path to the device types.
   * @return the BaseDeviceTypeFactory instance.
   * @throws CouldNotGetDeviceTypeFactoryException
   *         if it cannot get a BaseDeviceTypeFactory instance.
   */
  public static IDeviceTypeFactory getInstance(JarFile jarFile, String relativePath)
                                                                                    throws CouldNotGetDeviceTypeFactoryException {
    try {
      File jFile = new File(jarFile.getName());
      String key = jFile.toURI().toString();
      IDeviceTypeFactory dtf = null;
      synchronized (BaseDeviceTypeFactory.class) {
        if (!BaseDeviceTypeFactory.instancesMap.containsKey(key)) {
          dtf = new BaseDeviceTypeFactory(jarFile, relativePath);
          BaseDeviceTypeFactory.instancesMap.put(key, (BaseDeviceTypeFactory) dtf);
        } else {
          dtf = BaseDeviceTypeFactory.instancesMap.get(key);
        }
      }
      return dtf;

    } catch (JAXBException | IOException e) {
      LOGGER.log(Level.SEVERE, CREATE_INSTANCE_ERROR_MESSAGE, e);
      throw new CouldNotGetDeviceTypeFactoryException(e.getMessage());
    }
  }

  @Override
  public IUNICOSMetaModel getDeviceType(String deviceTypeName) throws DeviceTypeDefinitionMissingException {
    // initialize the unmarshalled device type
    IUNICOSMetaModel dt;

    // This uses the same class-wide lock as construction and the other readers. A name that is
    // absent, or null, throws instead of returning null.
    synchronized (BaseDeviceTypeFactory.class) {
      // get the device type from the map
      dt = typeDefinitions.get(deviceTypeName);

      // if the device type is not present then throw a DeviceTypeDefinitionMissingException
      if (dt != null) {
        return dt;
      } else {
        throw new DeviceTypeDefinitionMissingException("The device type definition of the " + deviceTypeName
            + " object is missing");
      }
    }
  }

  @Override
  public List<IUNICOSMetaModel> getAllDeviceTypes() {

    // Returns a copy, in insertion order when the map is a LinkedHashMap and in no defined order
    // otherwise.
    List<IUNICOSMetaModel> deviceTypes = new ArrayList<>();

    synchronized (BaseDeviceTypeFactory.class) {
      // get the list of all device types
      deviceTypes.addAll(typeDefinitions.values());
    }

    return deviceTypes;
  }

  @Override
  public List<String> getAllDeviceTypeNames() {

    List<String> deviceTypeNames = new ArrayList<>();

    synchronized (BaseDeviceTypeFactory.class) {
      // get the list of all types name
      deviceTypeNames.addAll(typeDefinitions.keySet());
    }

    // Names are always sorted, so the LinkedHashMap insertion order is not visible here.
    Collections.sort(deviceTypeNames);

    return deviceTypeNames;
  }

  /**
   * Exception thrown when attempting to get a DeviceTypeFactory instance fails.
   */
  public static class CouldNotGetDeviceTypeFactoryException extends Exception {
    private static final long serialVersionUID = 1775976196826550270L;

    public CouldNotGetDeviceTypeFactoryException(String message) {
      super(message);
    }
  }

  /**
   * Exception thrown when trying to get a device type that is missing.
   */
  public static class DeviceTypeDefinitionMissingException extends Exception {
    private static final long serialVersionUID = 6169033405729059245L;

    public DeviceTypeDefinitionMissingException(String message) {
      super(message);
    }
  }

  /**
   * Exception used when it is not possible to reload the device types
   */
  public static class CouldNotReloadDeviceTypesException extends Exception {
    private static final long serialVersionUID = -7182226169706532107L;

    public CouldNotReloadDeviceTypesException(String message) {
      super(message);
    }
  }
}
