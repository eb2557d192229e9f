package research.ch.cern.unicos.resources;

import java.util.List;

import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.Baseline;
import research.ch.cern.unicos.resourcespackage.DeviceType;
import research.ch.cern.unicos.resourcespackage.SubPackage;

/**
 * The descriptor of a resources package (ResourcesPackageConfiguration.xml).
 */
public interface IResourcesPackageConfig
{
  String getResourcesVersion();

  /**
   * The device types the package delivers, each carrying a Name and an Index attribute.
   */
  List<DeviceType> getDeviceTypesList();

  List<Baseline> getBaselines();

  /**
   * The sub-packages merged into this package, given by their Maven coordinates.
   */
  List<SubPackage> getSubPackages();

  /**
   * Writes the descriptor back to the file it was read from.
   *
   * @throws ResourcesPackageConfigException if it was not read from a file or cannot be written.
   */
  void save() throws ResourcesPackageConfigException;
}
