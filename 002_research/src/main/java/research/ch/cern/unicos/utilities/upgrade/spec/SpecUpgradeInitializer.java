package research.ch.cern.unicos.utilities.upgrade.spec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resources.merge.ConfigUpgradeMerger;
import research.ch.cern.unicos.resources.merge.PackageExtractor;
import research.ch.cern.unicos.resources.merge.ResourcesPackageMergeException;
import research.ch.cern.unicos.resources.merge.SpecsMerger;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.FileUtils;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.JarFileExtractor;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.StreamCopier;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.upgrade.SpecUpgradeSkippedException;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * Prototype scope gives each caller its own instance, so one caller's
 * setSpecInitializerConfiguration does not change the configuration another caller sees.
 */
@Service
@Scope("prototype")
public class SpecUpgradeInitializer
{
  private static final String       JAVA_IO_TMPDIR = System.getProperty("java.io.tmpdir");

  private SpecInitializerConfiguration configuration = new SpecInitializerConfiguration("Spec_Template",
                                                                                        "Specs/",
                                                                                        "Resources/Upgrade/config_upgrade_spec.json");

  // ---- services ----
  @Inject
  private CoreManager                coreManager;
  @Inject
  private ITechnicalParameters       technicalParameters;
  @Inject
  private UABLogger                  uabLogger;
  @Inject
  private ResourcesManager           resourcesManager;
  @Inject
  private SpecsMerger                subpackageMerger;
  @Inject
  private ConfigUpgradeMerger        configUpgradeMerger;
  @Inject
  private PackageExtractor           packageExtractor;

  /**
   * Charges the configuration to be used by the class.
   * 
   * @param config object containing the required information to proceed with the file copy.
   */
  public void setSpecInitializerConfiguration(SpecInitializerConfiguration config)
  {
    configuration = config;
  }

  /**
   * Initialization of the spec upgrade based on the specs path.
   * 
   * @param applicationPath path of the application
   * @param resource resource package
   * @param preserveSheets indicates if the user sheets need to be preserved
   * @param subPackages the subpackages to be used in the merger
   * @return object containing the SpecInitializeParameters
   * 
   * @throws SpecFileUpgradeException
   */
  public SpecInitializeParameters initializeUpgrade(String applicationPath,
                                                    UabResource resource,
                                                    boolean preserveSheets,
                                                    Package... subPackages) throws SpecFileUpgradeException
  {
    // The application config must be applied first, because getPathToSpecsUpgrade reads the specs
    // file name from the technical parameters.
    updateApplicationConfig(applicationPath);

    Path specsToUpgradePath = getPathToSpecsUpgrade();

    // The specs path is given twice: once as the data for the version validator, which opens the
    // file to read its version, and once as the file to be upgraded.
    return initializeUpgrade(resource,
                             specsToUpgradePath,
                             this::validateIsLowerVersion,
                             specsToUpgradePath,
                             getSpecsModelPath(applicationPath, resource),
                             resource,
                             preserveSheets,
                             subPackages);
  }

  /**
   * Initialization of the spec upgrade based on the instances facade.
   * 
   * @param specs object received by the specs factory, containing all the information to initialize the upgrade process
   * @param resource resource package
   * @param preserveSheets indicates if the user sheets need to be preserved
   * @param subPackages the subpackages to be used in the merger
   * @return object containing the SpecInitializeParameters
   * @throws SpecFileUpgradeException
   */
  public SpecInitializeParameters initializeUpgrade(IInstancesFacade specs,
                                                    UabResource resource,
                                                    boolean preserveSheets,
                                                    Package... subPackages) throws SpecFileUpgradeException
  {
    Path specsToUpgradePath = Paths.get(specs.getSpecsPath());

    // Here the validator gets the version string directly from the already opened specs, so the
    // file is not opened again.
    return initializeUpgrade(resource,
                             specs.getResourcesVersion(),
                             this::validateIsLowerVersion,
                             specsToUpgradePath,
                             getSpecsModelPath(resource),
                             resource,
                             preserveSheets,
                             subPackages);
  }


  /**
   * Initialization of the spec upgrade based on the spec in the given specs file path.
   * 
   * @param specsFilePath spec to upgrade
   * @param resource resource package
   * @param preserveSheets indicates if the user sheets need to be preserved
   * @param subPackages the subpackages to be used in the merger
   * @return object containing the SpecInitializeParameters
   * @throws SpecFileUpgradeException
   */
  public SpecInitializeParameters initializeRepair(String specsFilePath,
                                                   UabResource resource,
                                                   boolean preserveSheets,
                                                   Package... subPackages) throws SpecFileUpgradeException,
                                                                           ResourcesPackageConfigException,
                                                                           IOException,
                                                                           CouldNotGetResourcesManagerException
  {
    Path specsToUpgradePath = Paths.get(specsFilePath);

    // A repair also accepts specs whose version equals the resources version, so a file already at
    // that version can be regenerated.
    return initializeUpgrade(resource,
                             getSpecsVersion(specsFilePath),
                             this::validateIsLowerOrEqual,
                             specsToUpgradePath,
                             getSpecsModelPath(resource),
                             resource,
                             preserveSheets,
                             subPackages);
  }

  /**
   * Initialization of the spec upgrade based on the spec in the given specs file path.
   * 
   * @param componentId id of the UAB component
   * @param componentVersion version of the UAB component
   * @param specsFilePath spec to upgrade
   * @param preserveSheets indicates if the user sheets need to be preserved
   * @param subPackages the subpackages to be used in the merger
   * @return object containing the SpecInitializeParameters
   * @throws IOException
   * @throws ResourcesPackageConfigException thrown if it cannot get the resource version from the project configPath.
   * @throws CouldNotGetResourcesManagerException
   */
  public SpecInitializeParameters initializeRepair(String componentId,
                                                   String componentVersion,
                                                   String specsFilePath,
                                                   boolean preserveSheets,
                                                   Package... subPackages) throws SpecFileUpgradeException,
                                                                           ResourcesPackageConfigException,
                                                                           IOException,
                                                                           CouldNotGetResourcesManagerException
  {
    UabResource resource = getResourcesForComponent(componentId, componentVersion, specsFilePath);

    return initializeRepair(specsFilePath, resource, preserveSheets, subPackages);
  }

  /**
   * Gets the specific resources package version of that project to upgrade the specs file
   * 
   * @param componentId id of the UAB component
   * @param componentVersion version of the UAB component
   * @param specsFilePath path of the specs file inside the project
   * @return the resource package of the component matching the project's resources version
   * @throws SpecFileUpgradeException
   * @throws ResourcesPackageConfigException
   */
  private UabResource getResourcesForComponent(String componentId,
                                               String componentVersion,
                                               String specsFilePath) throws ResourcesPackageConfigException,
                                                                     SpecFileUpgradeException
  {
    File specsFile = new File(specsFilePath);
    // The specs file is assumed to sit one folder below the project folder, for example
    // "Project/Specs/x.xlsx" resolves to "Project". A specs path with fewer than two parent levels
    // makes getParentFile return null and throws a NullPointerException.
    String projectFolder = specsFile.getParentFile().getParentFile().getPath();
    String resourcesVersion = ResourcesPackageConfig.getInstance(projectFolder).getResourcesVersion();

    UabResource resource = resourcesManager.getComponentResource(componentId, componentVersion, resourcesVersion);

    if (resource == null)
    {
      throw new SpecFileUpgradeException("The UAB Component '" + componentId + " v" + componentVersion
          + "' doesn't have the resources package v" + resourcesVersion + " installed.");
    }

    return resource;
  }

  private <T, S> SpecInitializeParameters
          initializeUpgrade(T resourceData,
                            S specsData,
                            CheckedUpgradeBiFunction<S, T, Boolean> resourceVersionValidator,
                            Path specsToUpgradePath,
                            String specsModelPath,
                            UabResource uabResource,
                            boolean preserveSheets,
                            Package... subPackages) throws SpecFileUpgradeException
  {
    try
    {
      // The validator decides whether anything happens at all. For example, with specs at 1.2.0
      // and resources at 1.3.0 the strict check returns true and the upgrade goes ahead; at 1.3.0
      // against 1.3.0 it returns false and the upgrade is skipped, while the repair variant
      // accepts the equal case.
      if (!resourceVersionValidator.apply(specsData, resourceData))
      {
        throw new SpecUpgradeSkippedException("Spec version is already the latest, upgrade skipped.",
                                              specsToUpgradePath);
      }

      // Create the backup of the existing specs file
      String specsBackupPath = createSpecsBackup(specsToUpgradePath);

      List<String> newConfigFilePaths = extractNewConfigFiles(uabResource, subPackages);

      // The output keeps the base name of the specs being upgraded but takes the extension of the
      // template. For example, "Specs/MySpecs.xml" upgraded with a template "Spec_Template.xlsx"
      // gives "Specs/MySpecs.xlsx".
      String outputPath = org.springframework.util.StringUtils.stripFilenameExtension(specsToUpgradePath.toString())
          + '.' + org.springframework.util.StringUtils.getFilenameExtension(specsModelPath);

      mergeSpecTemplateWithSubpackages(specsModelPath, subPackages);

      // The original is deleted only after the backup exists and the template merge has succeeded.
      // If an earlier step throws, the original file is left in place.
      Files.delete(specsToUpgradePath);

      return new SpecInitializeParameters(newConfigFilePaths,
                                          outputPath,
                                          specsBackupPath,
                                          specsModelPath,
                                          preserveSheets);
    }
    catch (IOException | ResourcesPackageMergeException e)
    {
      uabLogger.log(Level.SEVERE, "Exception initializing the spec file upgrade", e);
      // Only the message is carried into the new exception. The full stack trace survives only in
      // the log entry written just above.
      throw new SpecFileUpgradeException(e.getMessage());
    }
  }

  private void mergeSpecTemplateWithSubpackages(String outputPath,
                                                Package... subPackages) throws ResourcesPackageMergeException
  {
    subpackageMerger.merge(outputPath, subPackages);
  }

  /**
   * Extracts the 'Spec_Template' file from the given resource file and returns its path.
   * 
   * @param resource The resource package containing the spec template
   * @return The path of the spec template
   * @throws SpecFileUpgradeException
   */
  private String getSpecsModelPath(UabResource resource) throws SpecFileUpgradeException
  {
    // This falls back to the temp directory when no XML config is loaded. Once a config exists,
    // the template is extracted under the application path instead.
    String templateExtractPath = System.getProperty("java.io.tmpdir");

    if (coreManager.getTechnicalParametersBroker().getXMLConfigMapper() != null)
    {
      templateExtractPath = AbsolutePathBuilder.getAbsolutePath("");
    }

    return getSpecsModelPath(templateExtractPath, resource);
  }

  /**
   * Extracts the 'Spec_Template' file from the given resource file and returns its path.
   * 
   * @param applicationPath The path of the application
   * @param resourceFile The resource package containing the spec template
   * @return The path of the spec template
   * @throws SpecFileUpgradeException
   */
  private String getSpecsModelPath(String applicationPath, UabResource resourceFile) throws SpecFileUpgradeException
  {

    try
    {
      // The jar is opened here and is not closed by this method.
      JarFile jarFile = new JarFile(resourceFile.getResourceFile());
      ZipEntry specTemplate = getSpecTemplate(jarFile);

      // The template is written under the application path, keeping its directory inside the jar.
      // For example, the entry "Specs/Spec_Template.xlsx" becomes
      // "<applicationPath>/Specs/Spec_Template.xlsx".
      String outputPath = Paths.get(applicationPath, specTemplate.getName()).toAbsolutePath().toString();

      extractSpecTemplate(outputPath, jarFile, specTemplate);

      return outputPath;
    }
    catch (IOException ex)
    {
      throw new SpecFileUpgradeException(ex.getMessage());
    }
  }

  private void updateApplicationConfig(String applicationPath)
  {
    Resource configResource = new FileSystemResource(getConfigPath(applicationPath));

    coreManager.getTechnicalParametersBroker().applyConfig(configResource);
  }

  private void extractSpecTemplate(String specsModelPath,
                                   JarFile jarFile,
                                   ZipEntry templateToExtract) throws IOException
  {
    // Both the .xml and .xlsx templates are removed first. This keeps a template of the other
    // format from lingering next to the newly extracted one.
    deleteOldTemplate();

    InputStream is = new BufferedInputStream(jarFile.getInputStream(templateToExtract));

    StreamCopier.copy(is, specsModelPath);
  }

  private void deleteOldTemplate()
  {
    if (coreManager.getTechnicalParametersBroker().getXMLConfigMapper() != null)
    {
      new File(AbsolutePathBuilder.getAbsolutePath(Paths.get(configuration.getSpecsDirectory(),
                                                             configuration.getSpecsNamePrefix() + ".xml").toString()))
                                                                                                                       .delete();

      new File(AbsolutePathBuilder.getAbsolutePath(Paths.get(configuration.getSpecsDirectory(),
                                                             configuration.getSpecsNamePrefix() + ".xlsx").toString()))
                                                                                                                        .delete();
    }

  }

  private ZipEntry getSpecTemplate(JarFile jarFile) throws IOException
  {
    for (JarEntry entry : Collections.list(jarFile.entries()))
    {
      // This is a prefix match, so the first entry whose name begins with "Specs/Spec_Template" is
      // returned, whatever its extension. If no entry matches, an IOException is thrown, and the
      // caller wraps it as a SpecFileUpgradeException.
      if (entry.getName().startsWith(configuration.getSpecsDirectory() + configuration.getSpecsNamePrefix()))
      {
        return entry;
      }
    }

    throw new IOException("Spec template file not found in resources");
  }

  private Path getPathToSpecsUpgrade() throws SpecFileUpgradeException
  {
    Path specsToUpgradePath = Paths.get(AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName"));

    if (specsToUpgradePath.toString().isEmpty())
    {
      throw new SpecUpgradeSkippedException("The application has no specs file, upgrade skipped.", specsToUpgradePath);
    }

    if (!isFileExists(specsToUpgradePath))
    {
      throw new SpecFileUpgradeException("The specs file doesn't exist: "
          + specsToUpgradePath.toAbsolutePath().toString());
    }

    return specsToUpgradePath;
  }

  private String getConfigPath(String applicationPath)
  {
    String configPath = applicationPath;
    // The path may point either to the application folder or directly to UnicosApplication.xml.
    // The file name is appended only in the first case.
    if (!applicationPath.endsWith("UnicosApplication.xml"))
    {
      configPath += File.separator + "UnicosApplication.xml";
    }

    return configPath;
  }

  /**
   * Checks the existence of the given file.
   * 
   * @param specsToUpgradePath The path of the file to be checked
   * @return True if the file exists, false otherwise.
   */
  private boolean isFileExists(Path specsToUpgradePath)
  {
    // A directory with the expected name does not count, because Files.isRegularFile returns false
    // for it.
    return Files.exists(specsToUpgradePath) && Files.isRegularFile(specsToUpgradePath);
  }

  /**
   * Checks if the specs version is lower than the new resources version.
   * 
   * @param specsPath The path of the specs file.
   * @param resource The resources of the new version
   * @return true if the specs version is lower than the new resources version, false otherwise.
   * @throws SpecFileUpgradeException
   */
  private boolean validateIsLowerVersion(Path specsPath,
                                         UabResource resource) throws SpecFileUpgradeException
  {
    try
    {
      IInstancesFacade specs = SpecFactory.getSpec(specsPath.toString());

      return validateIsLowerVersion(specs.getResourcesVersion(), resource);
    }
    catch (CouldNotOpenSpecsException ex)
    {
      throw new SpecFileUpgradeException(ex.getMessage());
    }
  }

  /**
   * @return the resources version of the specs file, null if it can't be read (it is then repaired)
   */
  private String getSpecsVersion(String specsFilePath)
  {
    try
    {
      return SpecFactory.getSpec(specsFilePath).getResourcesVersion();
    }
    catch (CouldNotOpenSpecsException | RuntimeException ex)
    {
      return null;
    }
  }

  private boolean validateIsLowerOrEqual(String specsVersion,
                                         UabResource resources)
  {

    // A blank or missing specs version always allows the repair to proceed.
    if (org.apache.commons.lang3.StringUtils.isBlank(specsVersion))
    {
      // If specs is not versioned, proceed with the upgrade
      return true;
    }

    int compareResult = compareVersionNumbers(specsVersion, resources.getVersion());

    // The repair refuses only when the specs version is newer than the resources version, and it
    // logs a warning in that case.
    if (compareResult <= 0)
    {
      return true;
    }
    else
    {
      uabLogger.log(Level.WARNING,
                    "The specifications file is using a version greater to the resources package provided. The upgrade is skipped.",
                    UserReportGenerator.type.DATA);

      return false;

    }
  }

  /**
   * Checks if the specs version is lower than the new resources version.
   * 
   * @param specsVersion The version of the specs.
   * @param resources The resources of the new version
   * @return true if the specs version is lower than the new resources version, false otherwise.
   */
  private boolean validateIsLowerVersion(String specsVersion,
                                         UabResource resources)
  {

    // Unversioned specs are treated as older than any resources version, so they are always
    // upgraded.
    if (org.apache.commons.lang3.StringUtils.isBlank(specsVersion))
    {
      // If specs is not versioned, proceed with the upgrade
      return true;
    }

    int compareResult = compareVersionNumbers(specsVersion, resources.getVersion());

    if (compareResult < 0)
    {
      return true;
    }
    else if (compareResult == 0)
    {
      // An equal version is the normal "nothing to do" case, so it is logged at FINE rather than
      // as a warning.
      uabLogger.log(Level.FINE,
                    "The specifications file is already using the latest version. The upgrade is skipped.",
                    UserReportGenerator.type.DATA);

      return false;
    }
    else
    {
      uabLogger.log(Level.WARNING,
                    "The specifications file is using a version greater to the resources package provided. The upgrade is skipped.",
                    UserReportGenerator.type.DATA);

      return false;

    }
  }

  /**
   * Comparison follows Maven version ordering rather than string order. For example, "1.10.0" is
   * greater than "1.9.0", and "1.0-SNAPSHOT" is lower than "1.0".
   */
  private int compareVersionNumbers(String version1,
                                    String version2)
  {
    DefaultArtifactVersion v1 = new DefaultArtifactVersion(version1);
    DefaultArtifactVersion v2 = new DefaultArtifactVersion(version2);

    return v1.compareTo(v2);
  }

  private String createSpecsBackup(Path specsToUpgradePath) throws IOException
  {
    FileUtils.createBackupFile(specsToUpgradePath.toString());

    // The returned path assumes createBackupFile writes the copy next to the original with ".bak"
    // appended, for example "x.xlsx" becomes "x.xlsx.bak".
    return specsToUpgradePath + ".bak";
  }

  private String extractConfigFile(UabResource resource,
                                   Package... subPackages) throws IOException, ResourcesPackageMergeException
  {
    String resourceFile = resource.getResourceFile();
    // A random integer names the extraction folder under the temp directory, so that repeated
    // extractions do not overwrite each other. The value may be negative, for example "-12345".
    Integer randomPrefix = new Random().nextInt();
    String extractPath = Paths.get(JAVA_IO_TMPDIR, randomPrefix.toString()).toAbsolutePath().toString();
    Path configFilePath = Paths.get(extractPath, configuration.getConfigFileJarLocation());

    JarFile jarFile = new JarFile(resourceFile);

    deleteConfigFile(configFilePath);
    JarFileExtractor.extractFile(jarFile, configuration.getConfigFileJarLocation(), extractPath);

    String jarConfigFilePath = configFilePath.toAbsolutePath().toString();

    // The config is merged with the subpackages in place, because the input and output paths are
    // the same file.
    configUpgradeMerger.merge(jarConfigFilePath, jarConfigFilePath, subPackages);

    return jarConfigFilePath;
  }

  private List<String> extractNewConfigFiles(UabResource resource,
                                             Package... subPackages) throws IOException, ResourcesPackageMergeException
  {
    // A fresh temp directory is created for each call. The deletion that follows only matters if a
    // file of that name is already there.
    String extractPath = Files.createTempDirectory("newConfigFiles").toFile().getAbsolutePath();
    // The jar location with its extension swapped for ".json" is used both as the entry name to
    // extract and as the relative output path. With the default configuration this resolves to
    // "Resources/Upgrade/config_upgrade_spec.json".
    Path newConfigFilePath = Paths.get(extractPath,
                                       FilenameUtils.removeExtension(configuration.getConfigFileJarLocation())
                                           + ".json");

    deleteConfigFile(newConfigFilePath);

    List<String> newConfigFiles = new ArrayList<>();

    JarFile jarFile = new JarFile(resource.getResourceFile());
    // The resource's own config is listed only if the jar actually contained that entry. Otherwise
    // the list holds only subpackage configs, or is empty.
    if (JarFileExtractor.extractFile(jarFile,
                                     FilenameUtils.removeExtension(configuration.getConfigFileJarLocation()) + ".json",
                                     extractPath))
    {
      newConfigFiles.add(newConfigFilePath.toAbsolutePath().toString());
    }

    // Subpackage configs follow the main one, in the order the subpackages were passed in.
    // Subpackages without a config, or whose extraction failed, are left out.
    for (Package subPackage : subPackages)
    {
      extractSuPackageNewConfigFile(subPackage).ifPresent(newConfigFiles::add);
    }

    return newConfigFiles;
  }

  private Optional<String> extractSuPackageNewConfigFile(Package subPackage)
  {
    try
    {
      // A subpackage that has no path yet is extracted first. This assumes the extraction assigns
      // the path.
      if (subPackage.getPath() == null)
      {
        packageExtractor.extract(subPackage);
      }

      // This relative location is fixed, so it does not follow a custom
      // SpecInitializerConfiguration.
      String subpackageNewConfigFile = subPackage.getPath() + "/Resources/Upgrade/config_upgrade_spec.json";

      if (!(new File(subpackageNewConfigFile).exists()))
      {
        return Optional.empty();
      }

      return Optional.of(subpackageNewConfigFile);
    }
    catch (Exception e)
    {
      uabLogger.log(Level.SEVERE, "Couldn't extract a subpackage configuration file: " + e.getMessage(), e);
      return Optional.empty();
    }
  }

  private void deleteConfigFile(Path configFilePath) throws IOException
  {
    // The existence check keeps Files.delete from throwing NoSuchFileException when there is
    // nothing to remove.
    if (Files.exists(configFilePath))
    {
      Files.delete(configFilePath);
    }
  }

}
