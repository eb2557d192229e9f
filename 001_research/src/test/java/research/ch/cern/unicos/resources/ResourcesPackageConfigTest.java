/*
 * Checks that the resources package descriptor can be loaded from a folder, changed, saved and
 * read back with the change kept, and that ResourcesPackageConfigException is thrown when saving a
 * descriptor loaded from a jar or loading from a folder that holds none. Each test works in its
 * own temporary folder, so files saved by one run never reach another.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.Baseline;
import research.ch.cern.unicos.resourcespackage.DeviceType;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.SpecTestFiles;

/**
 * Job 5: the resources package descriptor is read, changed, saved and read back.
 */
public class ResourcesPackageConfigTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void readsAndSavesDescriptor() throws Exception {
    // getInstance below is given only the folder, while getInstanceFromFile later reads this exact
    // path, so the test depends on the descriptor being stored under this name.
    File file = new File(folder.getRoot(), "ResourcesPackageConfiguration.xml");
    try (InputStream is = getClass().getResourceAsStream("/research/ch/cern/unicos/utilities/ResourcesPackageConfiguration.xml")) {
      // The resource must be on the test classpath, and the target must not exist yet; a fresh
      // temporary folder meets the second rule.
      Files.copy(is, file.toPath());
    }

    IResourcesPackageConfig config = ResourcesPackageConfig.getInstance(folder.getRoot().getPath());
    // The expected values come from the bundled descriptor: version 1.2.0, one device type,
    // AnalogInput, with index 1, and a first baseline named core at 1.2.0.
    assertEquals("1.2.0", config.getResourcesVersion());
    assertEquals(Arrays.asList("AnalogInput"),
        config.getDeviceTypesList().stream().map(DeviceType::getName).collect(Collectors.toList()));
    assertEquals(Integer.valueOf(1), config.getDeviceTypesList().get(0).getIndex());
    Baseline baseline = config.getBaselines().get(0);
    assertEquals("core:1.2.0", baseline.getName() + ":" + baseline.getVersion());
    // The descriptor starts with no sub-packages, so the single sub-package found after the reload
    // can only be the one added here.
    assertEquals(0, config.getSubPackages().size());

    SubPackage subPackage = new SubPackage();
    subPackage.setGroupId("research.test");
    subPackage.setArtifactId("extra-devices");
    subPackage.setVersion("0.3.0");
    // The sub-package is added through the list that getSubPackages returns, so save must write
    // out that same list.
    config.getSubPackages().add(subPackage);
    config.save();

    // The saved file is read by its path, so the checks below see what save wrote to disk.
    IResourcesPackageConfig saved = ResourcesPackageConfig.getInstanceFromFile(file.getPath());
    assertEquals("1.2.0", saved.getResourcesVersion());
    assertEquals(1, saved.getDeviceTypesList().size());
    // Index 0 is the added entry because the list was empty before the save.
    assertEquals("extra-devices:0.3.0", saved.getSubPackages().get(0).getArtifactId() + ":"
        + saved.getSubPackages().get(0).getVersion());
  }

  /** A descriptor read from a jar cannot be saved; a missing descriptor cannot be read. */
  @Test
  public void descriptorErrors() throws Exception {
    UabResource resource = SpecTestFiles.resourcesJar(folder.newFolder("resources"));
    // This descriptor comes from the jar built by resourcesJar and is not a file in a folder.
    IResourcesPackageConfig fromJar = ResourcesPackageConfig.getInstance(resource);
    assertEquals("1.2.0", fromJar.getResourcesVersion());
    try {
      fromJar.save();
      fail("saved a descriptor read from a jar");
    } catch (ResourcesPackageConfigException e) {
      // expected
    }
    try {
      // newFolder creates an empty folder, so there is no descriptor to load.
      ResourcesPackageConfig.getInstance(folder.newFolder("empty").getPath());
      fail("read a missing descriptor");
    } catch (ResourcesPackageConfigException e) {
      // expected
    }
  }
}
