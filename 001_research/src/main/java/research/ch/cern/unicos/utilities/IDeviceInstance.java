package research.ch.cern.unicos.utilities;

import java.util.List;

import research.ch.cern.unicos.utilities.specs.WrongDataSizeException;

/**
 * One device instance (a data row) of a device type.
 */
public interface IDeviceInstance
{
  IDeviceType getDeviceType();

  String getDeviceTypeName();

  /**
   * @return the 1-based number of the instance in its device type.
   */
  int getInstanceNumber();

  /**
   * @param theAttributeIdentifier a "Family:Attribute" path.
   * @return the attribute value, "" when unknown or empty.
   */
  String getAttributeData(String theAttributeIdentifier);

  /**
   * Takes the same "Family:Attribute" path as getAttributeData.
   */
  void setAttributeData(String theAttributeIdentifier, String data);

  /**
   * Sets all the cells of the instance at once.
   *
   * @param data one value per column.
   * @throws WrongDataSizeException if the size does not match the number of columns.
   */
  void setData(List<String> data) throws WrongDataSizeException;

  /**
   * @param theAttributeIdentifier a family path.
   * @return the data of every attribute below that family.
   */
  List<String> getAllAttributeFamilyData(String theAttributeIdentifier);

  /**
   * Uses the same attribute path form as the other lookups of this instance.
   */
  boolean doesSpecificationAttributeExist(String attribute);
}
