package research.ch.cern.unicos.utilities;

import java.util.List;

import research.ch.cern.unicos.utilities.BaseDeviceTypeFactory.CouldNotReloadDeviceTypesException;
import research.ch.cern.unicos.utilities.BaseDeviceTypeFactory.DeviceTypeDefinitionMissingException;

/**
 * Gives the device-type definitions of a resources package.
 */
public interface IDeviceTypeFactory
{
  /**
   * Declares DeviceTypeDefinitionMissingException for a name the package does not define.
   */
  IUNICOSMetaModel getDeviceType(String deviceTypeName) throws DeviceTypeDefinitionMissingException;

  List<IUNICOSMetaModel> getAllDeviceTypes();

  /**
   * @return the device type names, sorted.
   */
  List<String> getAllDeviceTypeNames();

  /**
   * A failed reload is reported as CouldNotReloadDeviceTypesException.
   */
  void reloadDeviceTypes() throws CouldNotReloadDeviceTypesException;
}
