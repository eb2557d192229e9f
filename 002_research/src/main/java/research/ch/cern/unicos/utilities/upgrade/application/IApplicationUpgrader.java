package research.ch.cern.unicos.utilities.upgrade.application;

import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Upgrades an application to a newer resources package.
 */
public interface IApplicationUpgrader
{
  /**
   * Upgrades the application. The steps are:
   * <ol>
   * <li>the upgrade of the application configuration file with the configuration file of the package, if any</li>
   * <li>the upgrade of the specs file to the specs template of the package</li>
   * <li>the upgrade of the application resources to the ones of the package</li>
   * </ol>
   * 
   * @param projectPath the folder of the application
   * @param configResource gives the configuration file of the package to upgrade the application configuration with
   * @param upgradePackage the resources package to upgrade to
   * @param subPackages the subpackages merged with the resources package
   * @param preserveSheets indicates if the user sheets of the specs need to be preserved
   * @param userResourcesUpgrade tells whether the resources the application already has must be replaced
   * @throws Exception if a step fails
   */
  void upgradeApplication(String projectPath,
                          Supplier<Optional<Resource>> configResource,
                          UabResource upgradePackage,
                          List<Package> subPackages,
                          boolean preserveSheets,
                          BooleanSupplier userResourcesUpgrade) throws Exception;
}
