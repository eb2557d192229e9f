/*
 * Exercises SpecFactory, which turns a path into an ISpecFile. It chooses XMLInstancesFacade for
 * .xml and XSSFInstancesFacade for .xlsx, caches the result per path, and opens the file again
 * once its modification time changes. One test reads the same sample content in both formats and
 * expects the same device types, instances, attribute values and documentation. Another builds new
 * specs from a resources jar's templates, and the third covers the failure cases, each reported as
 * CouldNotOpenSpecsException. The cache is cleared after every test.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;

/**
 * Opening specs in both formats, and creating a spec from a resources package template.
 */
public class SpecFactoryTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void clearCache() {
    SpecFactory.clearCache();
  }

  /** Job 1: both formats give the same device types, instances, attributes and documentation. */
  @Test
  public void opensBothFormats() throws Exception {
    // Both samples are written into the same temporary root and hold the same content, so every
    // assertion below applies to both formats.
    for (File file : Arrays.asList(SpecTestFiles.xmlSpec(folder.getRoot()), SpecTestFiles.xlsxSpec(folder.getRoot()))) {
      ISpecFile spec = SpecFactory.getSpec(file.getPath());
      String format = file.getName();

      assertEquals(format, 1, spec.getAllDeviceTypes().size());
      IDeviceType analogInput = spec.getDeviceType("AnalogInput");
      assertEquals(format, "Analog", analogInput.getObjectType());
      assertEquals(format, "Analog input", analogInput.getDescription());

      List<IDeviceInstance> instances = analogInput.getAllDeviceTypeInstances();
      // Instances come back in sheet order, so index 0 to 2 are AI_1 to AI_3.
      assertEquals(format, 3, instances.size());
      assertEquals(format, "Tank level", instances.get(0).getAttributeData("DeviceIdentification:Expert Name"));
      assertEquals(format, "bar", instances.get(1).getAttributeData("FEDeviceParameters:Unit"));
      // A skipped cell reads as empty; a missing value with a default reads as the default.
      assertEquals(format, "", instances.get(1).getAttributeData("DeviceIdentification:Expert Name"));
      assertEquals(format, "Pump pressure", instances.get(2).getAttributeData("DeviceIdentification:Expert Name"));
      assertEquals(format, "100", instances.get(2).getAttributeData("FEDeviceParameters:Range Max"));
      // getAttributeDataVector gives one attribute's value for each instance, in the same order as
      // the instance list.
      assertEquals(format, Arrays.asList("AI_1", "AI_2", "AI_3"), analogInput.getAttributeDataVector("DeviceIdentification:Name"));
      // The allowed units, listed in the validation or on the sheet it names.
      assertEquals(format, Arrays.asList("m", "bar", "mbar"), spec.getWorksheet("AnalogInput").getValidationData().get(3));

      // An unknown name gives null rather than an exception, as the AI_9 lookup shows.
      assertEquals(format, "AI_2", spec.findInstanceByName("AI_2").getAttributeData("DeviceIdentification:Name"));
      assertNull(format, spec.findInstanceByName("AI_9"));
      assertEquals(format, "Demo", spec.getProjectDocumentation().getProjectName());
      assertEquals(format, "DemoApp", spec.getProjectDocumentation().getApplicationName());
      assertEquals(format, "1.0", spec.getProjectDocumentation().getSpecsVersion());
      // The resources name and version are read from the spec itself, not from any resources jar.
      assertEquals(format, "test-resources", spec.getResourcesName());
      assertEquals(format, "1.2.0", spec.getResourcesVersion());
    }
  }

  /** Job 3: a new spec is a copy of the template of the resources package, in the asked format. */
  @Test
  public void createsSpecFromResourceTemplate() throws Exception {
    // The jar built in the resources folder holds the spec templates that the two-argument getSpec
    // copies.
    UabResource resource = SpecTestFiles.resourcesJar(folder.newFolder("resources"));
    // The target's extension decides which template is copied and which facade opens the copy.
    for (String name : Arrays.asList("Specs/NewSpec.xml", "Specs/NewSpec.xlsx")) {
      // Neither the project nor the Specs folder exists yet, so target.isFile passing shows that
      // getSpec creates the parent folders.
      File target = new File(folder.getRoot(), "project/" + name);

      ISpecFile spec = SpecFactory.getSpec(resource, target.getPath());

      assertTrue(name, target.isFile());
      // getSpecsPath reports the target path given to getSpec, not the template's place inside the
      // jar.
      assertEquals(name, target.getPath(), spec.getSpecsPath());
      // The copy carries the template's three AnalogInput instances.
      assertEquals(name, 3, spec.getDeviceType("AnalogInput").getAllDeviceTypeInstances().size());
    }
  }

  /** The extension picks the facade and the cache; unknown extensions and missing files fail. */
  @Test
  public void factoryRules() throws Exception {
    File xml = SpecTestFiles.xmlSpec(folder.getRoot());
    ISpecFile first = SpecFactory.getSpec(xml.getPath());
    assertTrue(first instanceof XMLInstancesFacade);
    assertTrue(SpecFactory.getSpec(SpecTestFiles.xlsxSpec(folder.getRoot()).getPath()) instanceof XSSFInstancesFacade);
    // A second call with the same path and an unchanged file returns the cached object itself.
    assertSame(first, SpecFactory.getSpec(xml.getPath()));
    // Moving the time stamp back 10 seconds is asserted to succeed, so a file system that refused
    // the change would fail the test instead of skipping the check.
    assertTrue(xml.setLastModified(xml.lastModified() - 10000));
    // Any change in the time stamp makes the factory open the file again, even one to an older
    // time.
    assertNotSame(first, SpecFactory.getSpec(xml.getPath()));

    // The .xls extension is unsupported, while the two missing files have supported extensions, so
    // the failure paths of both facades are reached.
    for (String path : Arrays.asList(new File(folder.getRoot(), "spec.xls").getPath(),
        new File(folder.getRoot(), "missing.xml").getPath(), new File(folder.getRoot(), "missing.xlsx").getPath())) {
      try {
        SpecFactory.getSpec(path);
        fail(path);
      } catch (CouldNotOpenSpecsException e) {
        // expected
      }
    }

    // A resources jar without templates cannot give a new spec.
    File emptyJar = folder.newFile("empty.jar");
    // This jar holds a single README entry and no template of either format.
    try (JarOutputStream os = new JarOutputStream(new FileOutputStream(emptyJar))) {
      os.putNextEntry(new JarEntry("README"));
      os.closeEntry();
    }
    UabResource resource = new UabResource();
    resource.setResourceFile(emptyJar.getPath());
    try {
      // Asking it for a new XML spec must fail, because there is nothing to copy.
      SpecFactory.getSpec(resource, new File(folder.getRoot(), "NewSpec.xml").getPath());
      fail("no template");
    } catch (CouldNotOpenSpecsException e) {
      // expected
    }
  }
}
