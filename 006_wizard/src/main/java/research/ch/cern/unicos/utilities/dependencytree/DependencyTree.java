package research.ch.cern.unicos.utilities.dependencytree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;

/**
 * The dependency tree of the specs of the application: the master objects (the instances of the
 * master object device type) with the devices whose master attribute names them. The logic
 * sections of a master object are its own one, one for each dependent device and, if asked for,
 * its business logic section (name + "_BL"); the logic file of a section is the file named after
 * the section in the logic files folder of the plug-in.
 */
public class DependencyTree implements IDependencyTree {

  /** The device type of the master objects */
  public static final String MASTER_OBJECT_TYPE = "ProcessControlObject";

  /** The attribute naming a device */
  public static final String NAME_ATTRIBUTE = "DeviceIdentification:Name";

  /** The attribute naming the master object of a device */
  public static final String MASTER_ATTRIBUTE = "LogicDeviceDefinitions:Master";

  /** The suffix of the business logic sections */
  public static final String BL_SECTION_SUFFIX = "_BL";

  /** The extension of the logic files */
  public static final String LOGIC_FILE_EXTENSION = ".py";

  /**
   * Filled once by build, master objects in specs order. Callers only get a read-only view of it.
   */
  private final List<Device> masterObjects = new ArrayList<>();

  /**
   * Replaced by a copy on every set, so later changes to the caller's list do not reach it.
   */
  private List<Device> sectionsToGenerate = new ArrayList<>();

  private boolean sectionsSelected;

  /**
   * Builds the tree from the specs file of the application.
   *
   * @param pluginId the id of the logic plug-in, whose GeneralData:LogicFilesFolder parameter gives the logic files folder
   * @param createBlSections true to give each master object its business logic section
   * @throws DependencyTreeException if the specs file can't be read
   */
  public DependencyTree(final String pluginId, final boolean createBlSections) throws DependencyTreeException {
    // A blank or missing path fails here, before SpecFactory is asked to open it.
    String specsPath = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");
    if (StringUtils.isBlank(specsPath) || !new File(specsPath).exists()) {
      throw new DependencyTreeException("The specs file of the application doesn't exist: " + specsPath);
    }
    ISpecFile specs;
    try {
      specs = SpecFactory.getSpec(specsPath);
    } catch (CouldNotOpenSpecsException e) {
      throw new DependencyTreeException("The specs file " + specsPath + " can't be read: " + e.getMessage(), e);
    }
    build(specs, getLogicFilesFolder(pluginId), createBlSections);
  }

  private static String getLogicFilesFolder(final String pluginId) {
    XMLConfigMapper config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    String parameter = pluginId + ":GeneralData:LogicFilesFolder";
    // With no configuration or no such parameter the folder is "". Logic files are then bare file
    // names relative to the working directory.
    if (config != null && config.doesTechnicalParameterExist(parameter)) {
      return AbsolutePathBuilder.getTechnicalPathParameter(parameter);
    }
    return "";
  }

  private void build(final ISpecFile specs, final String logicFilesFolder, final boolean createBlSections) {
    // LinkedHashMap keeps masters in specs order. A second master with the same name replaces the
    // first but keeps its position.
    Map<String, Device> masters = new LinkedHashMap<>();
    List<Device> devices = new ArrayList<>();
    for (IDeviceType deviceType : specs.getAllDeviceTypes()) {
      for (IDeviceInstance instance : deviceType.getAllDeviceTypeInstances()) {
        String name = instance.getAttributeData(NAME_ATTRIBUTE);
        // Unnamed instances are neither masters nor dependents.
        if (StringUtils.isBlank(name)) {
          continue;
        }
        // A missing attribute gives "". Blank names are skipped above, so "" never matches a
        // master.
        String master = instance.doesSpecificationAttributeExist(MASTER_ATTRIBUTE) ? instance.getAttributeData(MASTER_ATTRIBUTE) : "";
        Device device = new Device(name, deviceType.getDeviceTypeName(), master);
        if (MASTER_OBJECT_TYPE.equals(deviceType.getDeviceTypeName())) {
          masters.put(name, device);
        } else {
          devices.add(device);
        }
      }
    }
    // Linking waits until every master is collected, so a device may come before its master in the
    // specs. Devices naming no known master are left out of the tree.
    for (Device device : devices) {
      Device master = masters.get(device.getMaster());
      if (master != null) {
        master.addDependentDevice(device);
      }
    }
    // Section order is the master's own section, then its dependents in specs order, then the
    // "_BL" section last.
    for (Device master : masters.values()) {
      master.addSection(newSection(master.getName(), master, logicFilesFolder));
      for (Device dependent : master.getDependentDevices()) {
        master.addSection(newSection(dependent.getName(), dependent, logicFilesFolder));
      }
      if (createBlSections) {
        master.addSection(newSection(master.getName() + BL_SECTION_SUFFIX, master, logicFilesFolder));
      }
      masterObjects.add(master);
    }
  }

  private static Device newSection(final String sectionName, final Device device, final String logicFilesFolder) {
    // A section's master is the device's master or, when that is empty, the device's own name.
    // Dependent "V1" of "PCO1" gives master "PCO1"; master "PCO1" with no master of its own also
    // gives "PCO1".
    Device section = new Device(sectionName, device.getDeviceType(), StringUtils.isEmpty(device.getMaster()) ? device.getName() : device.getMaster());
    // A null parent makes File keep the bare name. Folder "/logic" and section "PCO1_BL" give
    // "/logic/PCO1_BL.py"; no folder gives "PCO1_BL.py".
    section.setLogicFile(new File(StringUtils.isEmpty(logicFilesFolder) ? null : logicFilesFolder, sectionName + LOGIC_FILE_EXTENSION).getPath());
    return section;
  }

  @Override
  public boolean areSectionsSelected() {
    return sectionsSelected;
  }

  @Override
  public void setSelectedSections(final boolean selected) {
    sectionsSelected = selected;
  }

  @Override
  public List<Device> getPCODependencies() {
    return Collections.unmodifiableList(masterObjects);
  }

  @Override
  public void setSectionsToGenerate(final List<Device> sections) {
    // Null clears the selection to an empty list.
    sectionsToGenerate = sections == null ? new ArrayList<>() : new ArrayList<>(sections);
  }

  @Override
  public List<Device> getSectionsToGenerate() {
    return Collections.unmodifiableList(sectionsToGenerate);
  }
}
