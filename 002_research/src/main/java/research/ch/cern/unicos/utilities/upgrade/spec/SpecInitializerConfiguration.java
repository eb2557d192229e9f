package research.ch.cern.unicos.utilities.upgrade.spec;

/**
 * Where the {@link SpecUpgradeInitializer} finds the specs template and the upgrade configuration
 * inside a resources package.
 */
public class SpecInitializerConfiguration
{
  /** Name of the specs template without extension, e.g. "Spec_Template" */
  private final String specsNamePrefix;

  /** Folder of the specs template in the package, with its trailing slash, e.g. "Specs/" */
  private final String specsDirectory;

  /** Location of the upgrade configuration file in the package */
  private final String configFileJarLocation;

  /**
   * @param specsNamePrefix name of the specs template without extension
   * @param specsDirectory folder of the specs template in the package, with its trailing slash
   * @param configFileJarLocation location of the upgrade configuration file in the package
   */
  public SpecInitializerConfiguration(String specsNamePrefix,
                                      String specsDirectory,
                                      String configFileJarLocation)
  {
    // No value is checked here. A null, or a directory without its trailing slash, is stored as
    // given.
    this.specsNamePrefix = specsNamePrefix;
    this.specsDirectory = specsDirectory;
    this.configFileJarLocation = configFileJarLocation;
  }

  public String getSpecsNamePrefix()
  {
    return specsNamePrefix;
  }

  public String getSpecsDirectory()
  {
    return specsDirectory;
  }

  public String getConfigFileJarLocation()
  {
    return configFileJarLocation;
  }
}
