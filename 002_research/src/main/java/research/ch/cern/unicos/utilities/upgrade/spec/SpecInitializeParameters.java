package research.ch.cern.unicos.utilities.upgrade.spec;

import java.util.List;

/**
 * The parameters of a specs upgrade prepared by the {@link SpecUpgradeInitializer}: where the
 * upgraded specs must be written, where the backup of the original specs is, which new specs
 * template is used and which upgrade configuration files apply.
 */
public class SpecInitializeParameters
{
  /** The upgrade configuration files (config_upgrade_spec.json) of the package and its subpackages */
  private final List<String> newConfigFilePaths;

  /** The path of the upgraded specs file */
  private final String outputPath;

  /** The path of the backup of the specs file to upgrade */
  private final String specsBackupPath;

  /** The path of the new specs template */
  private final String specsModelPath;

  /** Whether the user sheets of the specs file must be kept */
  private final boolean preserveSheets;

  /**
   * @param newConfigFilePaths the upgrade configuration files, in priority order
   * @param outputPath the path of the upgraded specs file
   * @param specsBackupPath the path of the backup of the specs file to upgrade
   * @param specsModelPath the path of the new specs template
   * @param preserveSheets whether the user sheets of the specs file must be kept
   */
  public SpecInitializeParameters(List<String> newConfigFilePaths,
                                  String outputPath,
                                  String specsBackupPath,
                                  String specsModelPath,
                                  boolean preserveSheets)
  {
    // The list is stored as given, not copied, so later changes made by the caller show through
    // the getter.
    this.newConfigFilePaths = newConfigFilePaths;
    this.outputPath = outputPath;
    this.specsBackupPath = specsBackupPath;
    this.specsModelPath = specsModelPath;
    this.preserveSheets = preserveSheets;
  }

  /**
   * This list is read in its order: the package file comes first and its subpackage files follow.
   */
  public List<String> getNewConfigFilePaths()
  {
    return newConfigFilePaths;
  }

  public String getOutputPath()
  {
    return outputPath;
  }

  public String getSpecsBackupPath()
  {
    // Two extensions are expected here, e.g. "Specs.xlsx.bak". DeviceInstancesSpecUpgrade strips
    // the last one to get "Specs.xlsx" and opens a copy with the "xlsx" extension.
    return specsBackupPath;
  }

  public String getSpecsModelPath()
  {
    return specsModelPath;
  }

  public boolean isPreserveSheets()
  {
    return preserveSheets;
  }
}
