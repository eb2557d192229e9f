package research.ch.cern.unicos.utilities.specs;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Told when instances of a device type are created, deleted or renamed.
 */
public interface IDeviceInstanceListener
{
  void deviceInstanceCreated(IDeviceInstance instance);

  void deviceInstanceDeleted(IDeviceInstance instance);

  /**
   * The new name is passed apart from the instance.
   */
  void deviceInstanceRenamed(IDeviceInstance instance, String newName);
}
