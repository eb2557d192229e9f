package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.utilities.files.CopyDirVisitor;

/**
 * Implements the methods to merge resources packages.
 */
@Service
@Lazy
public class ResourcesPackageMerger {
  @Inject
  private SpecsMerger specsMerger;

  @Inject
  private ResourcesPackageConfigMerger resourcesPackageConfigMerger;

  @Inject
  private ConfigUpgradeMerger configUpgradeMerger;

  @Inject
  private PackageExtractor packageExtractor;

  private final List<IResourcesMerger> customMergers = new ArrayList<>();
  private final List<String> excludeFiles = new ArrayList<>();
  /**
   * These files hold per-package configuration merged separately below, so a plain copy must not
   * overwrite the application's versions.
   */
  private final String [] defaultExcludeFiles = { "Spec_Template.xml", "Spec_Template.xlsx", "ReadMe.html", "ResourcesPackageConfiguration.xml",
      "config_upgrade_spec.json"};

  private static final String RESOURCES_PACKAGE_CONFIG_PATH = "/ResourcesPackageConfiguration.xml";

  private static final Logger LOGGER = Logger.getLogger(ResourcesPackageMerger.class.getName());

  /**
   * Add a custom merger.
   *
   * @param merger the custom merger.
   */
  public void addCustomResourcesMerger(IResourcesMerger merger) {
    customMergers.add(merger);
  }

  /**
   * Add files to exclude.
   *
   * @param files the files to exclude. Can be the name of a file or the full path to the file.
   */
  public void addExcludeFiles(String [] files) {
    if(files != null && files.length > 0) {
      excludeFiles.addAll(Arrays.asList(files));
    }
  }

  /**
   * Merge applications by including the resources package configuration and the specs of the chosen packages to the application.
   *
   * @param applicationPath the path to the application.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  public void merge(String applicationPath, research.ch.cern.unicos.resources.Package... additionalPackages)
      throws ResourcesPackageMergeException {
    // Null means nothing to merge. An empty array still runs the spec, upgrade and custom merges.
    if(additionalPackages == null) {
      return;
    }

    for(research.ch.cern.unicos.resources.Package subPackage : additionalPackages) {
      // The copy must come before the config merge, since extraction sets the package path used
      // next.
      copySubPackageResources(applicationPath, subPackage);

      // Merge the resources package configuration.
      resourcesPackageConfigMerger.merge(applicationPath + RESOURCES_PACKAGE_CONFIG_PATH,
                                         subPackage.getPath() + RESOURCES_PACKAGE_CONFIG_PATH,
                                         subPackage);
    }

    // Merge the specs.
    mergeSpecs(applicationPath, additionalPackages);

    // Merge the configuration for the chosen packages.
    mergeConfigUpgrade(applicationPath, additionalPackages);

    // Run the custom mergers.
    for(IResourcesMerger merger : customMergers) {
      // Custom mergers run last, once, after all built-in merges, and receive every package.
      merger.merge(applicationPath, additionalPackages);
    }
  }

  private void mergeConfigUpgrade(String applicationPath, research.ch.cern.unicos.resources.Package... additionalPackages)
      throws ResourcesPackageMergeException {
    String originalConfigFile = applicationPath + "/Resources/Upgrade/config_upgrade_spec.json";
    // Input and output are the same file, so the merged result replaces the application's upgrade
    // spec in place.
    configUpgradeMerger.merge(originalConfigFile, originalConfigFile, additionalPackages);
  }

  /**
   * Merge the config spec.
   *
   * @param applicationPath the path of the application.
   * @param additionalPackages the chosen packages.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  private void mergeSpecs(String applicationPath, research.ch.cern.unicos.resources.Package... additionalPackages)
      throws ResourcesPackageMergeException {
    String specsPath = applicationPath + File.separator + "Specs" + File.separator + "Spec_Template.xlsx";
    specsMerger.merge(specsPath, additionalPackages);
  }

  /**
   * Get the list of files to exclude.
   *
   * @return the list of files to exclude.
   */
  private List<String> getExcludeFiles() {
    // Default exclusions always apply. Added ones can only extend them, never remove them.
    List<String> files = new ArrayList<>(Arrays.asList(defaultExcludeFiles));
    if(!excludeFiles.isEmpty()) {
      files.addAll(excludeFiles);
    }

    return files;
  }

  /**
   * Copy the resources of the package to the application.
   *
   * @param applicationPath the path of the application.
   * @param p the package.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  private void copySubPackageResources(String applicationPath, research.ch.cern.unicos.resources.Package p) throws ResourcesPackageMergeException {
    try {
      // Unlike the upgrade merge, extraction runs every time, even when the package already has a
      // path.
      packageExtractor.extract(p);

      Path tmpPath = new File(p.getPath()).toPath();
      CopyDirVisitor visitor = new CopyDirVisitor(tmpPath, Paths.get(applicationPath));
      visitor.setExcludeFiles(getExcludeFiles());
      Files.walkFileTree(tmpPath, visitor);
    } catch(IOException | CouldNotExtractResourcesException e) {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
      throw new ResourcesPackageMergeException(e.getMessage());
    }
  }
}
