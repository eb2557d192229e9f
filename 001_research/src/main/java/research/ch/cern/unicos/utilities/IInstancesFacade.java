package research.ch.cern.unicos.utilities;

import java.util.List;

/**
 * Read access to the device types and device instances of a spec.
 */
public interface IInstancesFacade
{
  /**
   * @param deviceTypeName the name of the device type (the worksheet name).
   * @return the device type, or null if the spec has no such device type.
   */
  IDeviceType getDeviceType(String deviceTypeName);

  /**
   * @return all the device types of the spec, in worksheet order.
   */
  List<IDeviceType> getAllDeviceTypes();

  /**
   * @return the names of all the device types of the spec, in worksheet order.
   */
  List<String> getAllDeviceTypeNames();

  /**
   * @param deviceTypeName the name of the device type.
   * @return true if the spec holds a device type with that name.
   */
  boolean doesDeviceTypeExist(String deviceTypeName);

  /**
   * Looks for a device instance by its unique name in all the device types.
   *
   * @param instanceName the unique name of the instance.
   * @return the first instance found with that name, or null.
   */
  IDeviceInstance findInstanceByName(String instanceName);

  /**
   * @return the attribute path holding the unique instance name.
   */
  String getInstanceNameField();

  /**
   * @return the project documentation of the spec, or null if the spec has none.
   */
  ISpecDocumentation getProjectDocumentation();

  /**
   * @return the path of the spec file.
   */
  String getSpecsPath();

  /**
   * @return the version of the resources package the spec was made with.
   */
  String getResourcesVersion();
}
