package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeFileUtils;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecUpgradeInitializer;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.StyleCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.custom.service.UserCommentsCloner;
import research.ch.cern.unicos.utilities.upgrade.spec.definition.DeviceInstancesSpecUpgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.definition.Upgrade;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

/**
 * Upgrades (or repairs) the specs file of an application to the specs template of a resources
 * package. The {@link SpecUpgradeInitializer} checks the versions, backs the specs file up and
 * extracts the new template and upgrade configuration; the template is then copied to the output
 * path and filled with the device instances of the backup. If the upgrade fails the original specs
 * file is restored from its backup. When the output path differs from the specs file the application
 * file names, the application file is made to name the output instead.
 */
@Service
public class SpecFileUpgrade
{
  private static final String              SPECS_PARAMETER = "GeneralData:InstancesConfigurationFileName";
  /**
   * Names the same parameter as SPECS_PARAMETER; change both together.
   */
  private static final String              SPECS_XPATH     = "/parameters/applicationData/parameterList[name='GeneralData']/*[name='InstancesConfigurationFileName']";

  @Inject
  private Provider<SpecUpgradeInitializer> specUpgradeInitializer;
  @Inject
  private SpecUpgradeFileUtils             specUpgradeFileUtils;
  @Inject
  private StyleCloner                      styleCloner;
  @Inject
  private UserCommentsCloner               userCommentsCloner;
  @Inject
  private UABLogger                        uabLogger;
  @Inject
  private ITechnicalParameters             technicalParameters;

  /**
   * Upgrades the specs file of the application to the specs template of the resources package. The
   * upgrade is skipped if the specs file is not older than the resources package.
   * 
   * @param applicationPath path of the application
   * @param resource the resources package to upgrade to
   * @param preserveSheets indicates if the user sheets need to be preserved
   * @param subPackages the subpackages merged with the resources package
   * @return <code>true</code> if the specs file was upgraded, <code>false</code> if the upgrade was skipped
   * @throws SpecFileUpgradeException if the upgrade failed; the original specs file is then restored
   */
  public boolean upgrade(String applicationPath,
                         UabResource resource,
                         boolean preserveSheets,
                         Package... subPackages) throws SpecFileUpgradeException
  {
    SpecInitializeParameters parameters;
    try
    {
      // The initializer is fetched through the Provider on each call instead of being held as a
      // field.
      parameters = specUpgradeInitializer.get().initializeUpgrade(applicationPath, resource, preserveSheets, subPackages);
    }
    catch (SpecUpgradeSkippedException e)
    {
      // A skipped upgrade is not an error: it is logged with the specs path and reported as false,
      // and no upgrade step runs.
      uabLogger.log(Level.INFO, e.getMessage() + " (" + e.getSpecsPath() + ")", UserReportGenerator.type.DATA);
      return false;
    }

    upgrade(parameters);
    return true;
  }

  /**
   * Repairs a specs file: it is rebuilt from the specs template of its resources package and filled
   * with its device instances.
   * 
   * @param specsFilePath the specs file to repair
   * @param resource the resources package of the specs file
   * @param preserveSheets indicates if the user sheets need to be preserved
   * @param subPackages the subpackages merged with the resources package
   * @throws SpecFileUpgradeException if the repair failed; the original specs file is then restored
   * @throws ResourcesPackageConfigException
   * @throws IOException
   * @throws CouldNotGetResourcesManagerException
   */
  public void repair(String specsFilePath,
                     UabResource resource,
                     boolean preserveSheets,
                     Package... subPackages) throws SpecFileUpgradeException,
                                             ResourcesPackageConfigException,
                                             IOException,
                                             CouldNotGetResourcesManagerException
  {
    // Unlike upgrade, repair has no skip path. Exceptions from initializeRepair propagate before
    // any step runs, so no restore is attempted.
    upgrade(specUpgradeInitializer.get().initializeRepair(specsFilePath, resource, preserveSheets, subPackages));
  }

  private void upgrade(SpecInitializeParameters parameters) throws SpecFileUpgradeException
  {
    // Order matters: the template must be at the output path before the device instances are
    // filled into it.
    List<Upgrade> upgrades = Arrays.asList(this::copySpecsTemplate,
                                           new DeviceInstancesSpecUpgrade(styleCloner, userCommentsCloner, uabLogger));
    try
    {
      for (Upgrade upgrade : upgrades)
      {
        // A failing step throws here, so the later steps don't run.
        upgrade.execute(parameters).continueOrThrow();
      }
    }
    catch (SpecFileUpgradeException e)
    {
      // The original specs file is restored first, then the same exception is rethrown so the
      // caller sees the failing step's cause.
      restoreOriginalSpecs(parameters);
      throw e;
    }
    // The application file is changed only after every step has succeeded.
    recordOutputPath(parameters);

    uabLogger.log(Level.INFO, "The specs file " + parameters.getOutputPath() + " has been rebuilt from the specs template "
        + parameters.getSpecsModelPath() + ". The original file is kept in " + parameters.getSpecsBackupPath(),
                  UserReportGenerator.type.DATA);
  }

  /**
   * Keeps the form of the name: "Specs/MySpecs.xml" rebuilt as ".../Specs/MySpecs.xlsx" is named
   * "Specs/MySpecs.xlsx".
   */
  private void recordOutputPath(SpecInitializeParameters parameters)
  {
    // The backup path is the specs path with one more extension, so removing that extension gives
    // the original specs path.
    String specsPath = FilenameUtils.removeExtension(parameters.getSpecsBackupPath());
    XMLConfigMapper config = technicalParameters.getXMLConfigMapper();
    // Nothing to record when the output is the original file or no configuration is loaded. Also
    // nothing when the application names some other specs file than the one rebuilt.
    if (specsPath.equals(parameters.getOutputPath()) || config == null
        || !Paths.get(specsPath).equals(Paths.get(AbsolutePathBuilder.getApplicationPathParameter(SPECS_PARAMETER))))
    {
      return;
    }
    // Only the extension of the configured name is replaced, so a relative name stays relative:
    // "Specs/MySpecs.xml" becomes "Specs/MySpecs.xlsx".
    config.setNodeValue(SPECS_XPATH, FilenameUtils.removeExtension(config.getApplicationParameter(SPECS_PARAMETER)) + '.'
        + FilenameUtils.getExtension(parameters.getOutputPath()));
    // Saved at once, so the application names the new file even if later work fails.
    config.saveXML();
  }

  private SpecUpgradeResult copySpecsTemplate(SpecInitializeParameters parameters)
  {
    try
    {
      // A false return and an IOException both become a failure result, so the upgrade loop
      // handles them the same way and restores the original.
      if (!specUpgradeFileUtils.copySpecsTemplateToOutputDir(parameters.getSpecsModelPath(), parameters.getOutputPath()))
      {
        return new SpecUpgradeResultFailure(new SpecFileUpgradeException("The specs template couldn't be copied to "
            + parameters.getOutputPath()));
      }
    }
    catch (IOException e)
    {
      return new SpecUpgradeResultFailure(new SpecFileUpgradeException("The specs template couldn't be copied to "
          + parameters.getOutputPath(), e));
    }
    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }

  private void restoreOriginalSpecs(SpecInitializeParameters parameters)
  {
    String originalSpecsPath = FilenameUtils.removeExtension(parameters.getSpecsBackupPath());
    try
    {
      // The output is deleted only when it is a different file. When it is the same, the restore
      // overwrites it.
      if (!originalSpecsPath.equals(parameters.getOutputPath()))
      {
        Files.deleteIfExists(Paths.get(parameters.getOutputPath()));
      }
      specUpgradeFileUtils.restoreBackupFile(originalSpecsPath);
    }
    catch (IOException e)
    {
      // A failed restore is only logged, so the caller still receives the exception of the failed
      // upgrade.
      uabLogger.log(Level.SEVERE, "The original specs file couldn't be restored from " + parameters.getSpecsBackupPath(), e);
    }
  }
}
