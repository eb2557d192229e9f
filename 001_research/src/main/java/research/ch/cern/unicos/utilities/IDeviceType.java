package research.ch.cern.unicos.utilities;

import java.util.List;

/**
 * A device type of a spec: one worksheet, its attributes and its instances.
 */
public interface IDeviceType
{
  String getDeviceTypeName();

  String getObjectType();

  String getDescription();

  String getPackageName();

  /**
   * @return the instances of the device type, in row order.
   */
  List<IDeviceInstance> getAllDeviceTypeInstances();

  /**
   * @param instanceID the 0-based id of the instance.
   * @return the instance, or null when out of range.
   */
  IDeviceInstance getDeviceTypeInstance(int instanceID);

  /**
   * Adds a new, empty instance to the device type.
   *
   * @return the new instance.
   */
  IDeviceInstance newDeviceInstance();

  /**
   * Removes the given instance from this device type.
   */
  void deleteInstance(IDeviceInstance instance);

  /**
   * Looks an instance up by its device name, unlike getDeviceTypeInstance, which takes a 0-based
   * id.
   */
  boolean doesInstanceExist(String theDeviceName);

  /**
   * @param theAttributesFamilyName a "Family:Attribute" path.
   * @return the data of that attribute for every instance, or null when all of it is empty.
   */
  List<String> getAttributeDataVector(String theAttributesFamilyName);

  /**
   * Tells whether the device type has an attribute at the given path.
   */
  boolean doesSpecificationAttributeExist(String attribute);

  /**
   * @return the leaf attributes of the device type, in column order.
   */
  List<ISpecificationAttribute> getSpecificationAttributes();

  /**
   * Removes every instance, keeping the headers.
   */
  void clear();

  /**
   * Writes the instances data back into the worksheet.
   */
  void save();
}
