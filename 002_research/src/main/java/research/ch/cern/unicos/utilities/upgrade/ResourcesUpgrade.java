package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Upgrades the resources of an application to a newer resources package. The package (merged with
 * its subpackages) is extracted aside and copied into the application, which then declares the new
 * resources version. The application configuration file, upgraded on its own, is never replaced.
 * The resources the application already has are replaced only if the user resources must be
 * upgraded; otherwise only the new ones are added.
 */
@Service
public class ResourcesUpgrade
{
  /** The declaration of the resources package used by the application, always replaced */
  private static final String RESOURCES_PACKAGE_CONFIG = "ResourcesPackageConfiguration.xml";

  /** The application configuration file, never replaced */
  private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";

  @Inject
  private IResourcesManager resourcesManager;
  @Inject
  private UABLogger         uabLogger;

  /**
   * Upgrades the resources of the application.
   * @param applicationPath the folder of the application
   * @param resource the resources package to upgrade to
   * @param upgradeUserResources whether the resources the application already has are replaced
   * @param subPackages the subpackages merged with the resources package
   * @throws CouldNotExtractResourcesException if the resources package can't be extracted
   * @throws IOException if the resources can't be copied to the application
   */
  public void upgrade(String applicationPath,
                      UabResource resource,
                      boolean upgradeUserResources,
                      Package... subPackages) throws CouldNotExtractResourcesException, IOException
  {
    // The package is extracted into a fresh temporary folder, not into the application. The
    // finally block deletes it whether or not the copy succeeds.
    Path extractPath = Files.createTempDirectory("upgradeResources");
    try
    {
      resourcesManager.extractResources(extractPath.toString(), resource, subPackages);

      Path application = Paths.get(applicationPath);
      int copied = 0;
      for (Path source : listFiles(extractPath))
      {
        // The relative path is resolved as a string so that the target stays on the application's
        // file system.
        Path target = application.resolve(extractPath.relativize(source).toString());
        String fileName = source.getFileName().toString();
        // UnicosApplication.xml is never copied, in any folder, since it is matched by name. An
        // existing file is kept unless upgradeUserResources is set, except
        // ResourcesPackageConfiguration.xml, which is always replaced. Files the application lacks
        // are always copied.
        if (CONFIG_FILE_NAME.equals(fileName)
            || (Files.exists(target) && !upgradeUserResources && !RESOURCES_PACKAGE_CONFIG.equals(fileName)))
        {
          continue;
        }
        // Parent folders are created here because the walk lists only regular files, never
        // folders.
        Files.createDirectories(target.getParent());
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        // Counts only the files actually written, not the skipped ones.
        copied++;
      }

      uabLogger.log(Level.INFO, "The application resources have been upgraded to the resources package v" + resource.getVersion()
          + " (" + copied + " file(s) copied).", UserReportGenerator.type.DATA);
    }
    finally
    {
      // Deletion errors are ignored, so cleanup never hides an exception thrown by the extraction
      // or the copy.
      org.apache.commons.io.FileUtils.deleteQuietly(extractPath.toFile());
    }
  }

  private List<Path> listFiles(Path folder) throws IOException
  {
    try (Stream<Path> files = Files.walk(folder))
    {
      // The walk stream is closed by try-with-resources. The list is collected in full first, so
      // the copy loop doesn't keep the folder stream open.
      return files.filter(Files::isRegularFile).collect(Collectors.toList());
    }
  }
}
