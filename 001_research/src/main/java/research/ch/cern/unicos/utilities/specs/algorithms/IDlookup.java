package research.ch.cern.unicos.utilities.specs.algorithms;

import java.util.List;

import research.ch.cern.unicos.utilities.IDeviceType;

/**
 * Looks up attribute values of the instances of a device type that match a condition.
 */
public interface IDlookup {

  /**
   * Returns the given attribute of every instance of the device type matching the conditions.
   * 
   * @param field
   *          the attribute to return, e.g. '#DeviceIdentification:Name#'
   * @param deviceType
   *          the device type whose instances are searched
   * @param conditions
   *          the conditions, e.g. '#FEDeviceIOConfig:FE Encoding Type#' = '1' and not ('#DeviceIdentification:Name#' contains 'X')
   * @return the attribute values of the matching instances
   */
  List<String> dlookup(String field, IDeviceType deviceType, String conditions);

  /**
   * Returns the given attribute of the first instance of the device type matching the criteria.
   * 
   * @param field
   *          the attribute to return
   * @param deviceType
   *          the device type whose instances are searched
   * @param criteria
   *          the conditions
   * @return the attribute value of the first matching instance, or an empty string
   */
  String dlookupString(String field, IDeviceType deviceType, String criteria);
}
