package research.ch.cern.unicos.utilities.upgrade.application;

import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.upgrade.IConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;

/**
 * Upgrades an application in three steps: its configuration file, its specs file and its resources.
 * The application folder is archived first: if a step fails the folder is restored from the
 * archive, otherwise a copy of the archive is left in the folder.
 */
public class GenericApplicationUpgrader implements IApplicationUpgrader
{
  private static final UABLogger     UABLOGGER = UABLogger.getLogger();

  private final IConfigFileUpgrade   configFileUpgrade;
  private final SpecFileUpgrade      specFileUpgrade;
  private final ResourcesUpgrade     resourcesUpgrade;
  private final Consumer<Void>       configFileUpgradeCallback;
  private final Consumer<Void>       specFileUpgradeCallback;
  private final Consumer<Void>       resourcesUpgradeCallback;
  private final SpecUpgradeFileUtils fileUtils = new SpecUpgradeFileUtils();

  /**
   * @param configFileUpgrade the upgrade of the application configuration file
   * @param specFileUpgrade the upgrade of the specs file
   * @param resourcesUpgrade the upgrade of the application resources
   * @param configFileUpgradeCallback called once the configuration file is upgraded
   * @param specFileUpgradeCallback called once the specs file is upgraded
   * @param resourcesUpgradeCallback called once the resources are upgraded
   */
  public GenericApplicationUpgrader(IConfigFileUpgrade configFileUpgrade,
                                    SpecFileUpgrade specFileUpgrade,
                                    ResourcesUpgrade resourcesUpgrade,
                                    Consumer<Void> configFileUpgradeCallback,
                                    Consumer<Void> specFileUpgradeCallback,
                                    Consumer<Void> resourcesUpgradeCallback)
  {
    this.configFileUpgrade = configFileUpgrade;
    this.specFileUpgrade = specFileUpgrade;
    this.resourcesUpgrade = resourcesUpgrade;
    this.configFileUpgradeCallback = configFileUpgradeCallback;
    this.specFileUpgradeCallback = specFileUpgradeCallback;
    this.resourcesUpgradeCallback = resourcesUpgradeCallback;
  }

  @Override
  public void upgradeApplication(String projectPath,
                                 Supplier<Optional<Resource>> configResource,
                                 UabResource upgradePackage,
                                 List<Package> subPackages,
                                 boolean preserveSheets,
                                 BooleanSupplier userResourcesUpgrade) throws Exception
  {
    // A null subpackage list becomes an empty array, so the steps never receive null.
    Package[] packages = subPackages == null ? new Package[0] : subPackages.toArray(new Package[0]);
    Optional<String> backup = fileUtils.createUABDirectoryBackup(projectPath);
    boolean keepBackup = false;

    try
    {
      // The configuration resource is fetched inside the try, so a failing supplier also triggers
      // the restore.
      Optional<Resource> newConfig = configResource.get();
      if (newConfig.isPresent())
      {
        configFileUpgrade.upgradeConfigFile(projectPath, newConfig.get());
      }
      else
      {
        UABLOGGER.log(Level.INFO, "The resources package has no application configuration file, the configuration file is kept.",
                      UserReportGenerator.type.DATA);
      }
      // The callback runs even when the package has no configuration file and the old one is kept.
      configFileUpgradeCallback.accept(null);

      specFileUpgrade.upgrade(projectPath, upgradePackage, preserveSheets, packages);
      specFileUpgradeCallback.accept(null);

      // The supplier is only asked here, after the specs upgrade has succeeded, so it is never
      // called when an earlier step fails.
      resourcesUpgrade.upgrade(projectPath, upgradePackage, userResourcesUpgrade.getAsBoolean(), packages);
      resourcesUpgradeCallback.accept(null);

      // On success the archive is copied into the application folder. The finally block then
      // removes the original archive.
      backup.ifPresent(b -> fileUtils.copyUABDirectoryBackupFile(b, projectPath));
    }
    catch (Exception e)
    {
      // A restore is only tried when a backup exists. Without a backup, the failure is rethrown
      // with no restore and no log message.
      if (backup.isPresent() && fileUtils.restoreUABDirectoryBackup(backup.get(), projectPath))
      {
        UABLOGGER.log(Level.WARNING, "The application upgrade failed, the application has been restored.",
                      UserReportGenerator.type.DATA);
      }
      else if (backup.isPresent())
      {
        // Setting this flag stops the finally block from deleting the archive, which is then the
        // only intact copy of the application.
        keepBackup = true;
        UABLOGGER.log(Level.SEVERE, "The application upgrade failed and the application could not be restored, the backup is kept: "
                                    + backup.get(),
                      UserReportGenerator.type.DATA);
      }
      // The original exception is rethrown whether or not the restore worked, so the caller still
      // sees the step that failed.
      throw e;
    }
    finally
    {
      if (!keepBackup)
      {
        backup.ifPresent(fileUtils::removeUABDirectoryBackup);
      }
    }
  }
}
