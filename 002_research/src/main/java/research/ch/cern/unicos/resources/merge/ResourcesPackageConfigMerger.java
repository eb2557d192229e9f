package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.IResourcesPackageConfig;
import research.ch.cern.unicos.resources.XMLResourcesPackageConfigFactory;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesPackageConfigException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.Baseline;
import research.ch.cern.unicos.resourcespackage.DeviceType;
import research.ch.cern.unicos.resourcespackage.SubPackage;

/**
 * Implements the methods to merge resources package configs.
 */
@Service
@Lazy
@Scope("prototype")
public class ResourcesPackageConfigMerger implements IResourcesMerger {
  @Inject
  private XMLResourcesPackageConfigFactory factory;

  /**
   * Baselines are considered equal when "name:version" strings match. For example, "core:1.2"
   * equals "core:1.2".
   */
  private Comparator<Baseline> baselineComparator = (b1, b2) -> StringUtils.join(new String [] {b1.getName(), b1.getVersion()}, ":")
      .compareTo(StringUtils.join(new String [] {b2.getName(), b2.getVersion()}, ":"));

  /**
   * Device types are de-duplicated by name only. A same-named type from the sub package is dropped
   * even if its other fields differ.
   */
  private Comparator<DeviceType> deviceTypeComparator = (d1, d2) -> d1.getName().compareTo(d2.getName());

  /**
   * Unindexed types are ordered after indexed ones. The stable sort keeps the relative order of
   * the unindexed types.
   */
  private Comparator<DeviceType> deviceTypeComparatorByIndex = (d1, d2) -> {
    if((d1.getIndex() != null) && (d2.getIndex() != null)) {
      return d1.getIndex().compareTo(d2.getIndex());
    }
    if(d1.getIndex() != null) {
      return -1;
    }
    if(d2.getIndex() != null) {
      return 1;
    }

    return 0;
  };

  private final String filePath;

  private static final Logger LOGGER = Logger.getLogger(ResourcesPackageConfigMerger.class.getName());

  /**
   * By default, the resources config file is in the resources of the root of the project.
   */
  public ResourcesPackageConfigMerger() {
    this.filePath = "ResourcesPackageConfiguration.xml";
  }

  public ResourcesPackageConfigMerger(final String filePath) {
    this.filePath = filePath;
  }

  /**
   * Merge the resources package config files.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  @Override
  public void merge(final String applicationPath, research.ch.cern.unicos.resources.Package... additionalPackages)
      throws ResourcesPackageMergeException {
    // Each package is merged into the same application file, with no sub package reference added
    // (null).
    final String file1 = applicationPath + File.separator + filePath;
    for(final research.ch.cern.unicos.resources.Package p : additionalPackages) {
      String file2 = p.getPath() + File.separator + filePath;
      merge(file1, file2, null);
    }
  }

  /**
   * Merge the resources package config with another one.
   *
   * @param file1 the primary resources package config file.
   * @param file2 the resources package config file to merge.
   * @param subPackage the sub package to add.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  void merge(String file1, String file2, research.ch.cern.unicos.resources.Package subPackage) throws ResourcesPackageMergeException {
    // A missing file on either side skips the merge silently, without an error.
    if(!new File(file1).exists() || !new File(file2).exists()) {
      return;
    }

    IResourcesPackageConfig appResources;
    IResourcesPackageConfig subPackageResources;
    try {
      appResources = factory.getInstanceFromFile(file1);
      subPackageResources = factory.getInstanceFromFile(file2);
    } catch (CouldNotGetResourcesPackageConfigException e) {
      String msg = "Could not get the resources package config: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      throw new ResourcesPackageMergeException(msg);
    }

    // Add the baselines.
    addItems(appResources.getBaselines(), subPackageResources.getBaselines(), baselineComparator);

    // Add the device types.
    addItems(appResources.getDeviceTypesList(), subPackageResources.getDeviceTypesList(), deviceTypeComparator);

    // Order the device types.
    Collections.sort(appResources.getDeviceTypesList(), deviceTypeComparatorByIndex);

    // Add the sub package.
    if(subPackage != null) {
      // Appended without a duplicate check, so merging the same package twice lists it twice.
      addSubPackage(appResources, subPackage);
    }

    try {
      // Save the application resources package config.
      appResources.save();
    } catch(ResourcesPackageConfigException e) {
      String msg = "Could not get the resources package config: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      throw new ResourcesPackageMergeException(msg);
    }
  }

  /**
   * Add the new elements to the existing list of elements.
   *
   * @param existingItems the existing items.
   * @param newItems the new items to add.
   * @param comparator the item comparator.
   *
   * @param <T> the type of the object.
   */
  private <T> void addItems(List<T> existingItems, List<T> newItems, Comparator<T> comparator) {
    for(T newItem : newItems) {
      // Check if the object already exists.
      if(!existingItems.stream().anyMatch(item -> comparator.compare(item, newItem) == 0)) {
        existingItems.add(newItem);
      }
    }
  }

  /**
   * Add the sub package reference to the resources package config.
   *
   * @param appResources the application resources.
   * @param subPackage the additional package.
   */
  private void addSubPackage(IResourcesPackageConfig appResources, research.ch.cern.unicos.resources.Package subPackage) {
    // Get the whole list of sub packages.
    List<SubPackage> subPackages = appResources.getSubPackages();

    // Create the new sub package.
    SubPackage newSubPackage = new SubPackage();
    newSubPackage.setGroupId(subPackage.getGroupId());
    newSubPackage.setArtifactId(subPackage.getArtifactId());
    newSubPackage.setVersion(subPackage.getVersion());
    newSubPackage.setName(subPackage.getName());
    newSubPackage.setDescription(subPackage.getDescription());

    // Add the sub package to the list of sub packages.
    subPackages.add(newSubPackage);
  }
}
