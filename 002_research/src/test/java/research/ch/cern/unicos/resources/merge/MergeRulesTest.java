/*
 * Covers four mergers of resources package content. ResourcesPackageConfigMerger, fetched from a
 * Spring context built with XMLResourcesPackageConfigFactory, folds a sub-package's configuration
 * XML into the application's. The result is read back with the factory and checked for device type
 * order, duplicates, baselines and the recorded sub-package. SpecsMerger copies into an
 * application spec workbook the sheets it lacks from a sub-package's template, and
 * ConfigUpgradeMerger combines two JSON upgrade files into a third. All inputs are written under a
 * temporary folder, and each merged result is read back from disk.
 */
package research.ch.cern.unicos.resources.merge;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;


import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import research.ch.cern.unicos.resources.IResourcesPackageConfig;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.RepositoryFixture;
import research.ch.cern.unicos.resources.XMLResourcesPackageConfigFactory;
import research.ch.cern.unicos.resourcespackage.DeviceType;

public class MergeRulesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes the text as UTF-8 under the temporary root, replacing any file of that name, and
   * returns the file for its path.
   */
  private File write(String name, String content) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  @Test
  public void packageConfigsMergeWithoutDuplicatesAndDeviceTypesFollowIndex() throws Exception {
    // Every configuration document declares this default namespace on its Resources root element.
    String ns = "xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\"";
    // The application lists OnOff at index 3 before AnalogInput at index 1, out of index order.
    File app = write("app.xml", "<Resources " + ns + " Version=\"1.2.0\"><DeviceTypes>"
        + "<DeviceType Name=\"OnOff\" Index=\"3\"/><DeviceType Name=\"AnalogInput\" Index=\"1\"/></DeviceTypes>"
        + "<Baselines><Baseline Name=\"core\" Version=\"1.2\"/></Baselines></Resources>");
    // The sub-package repeats OnOff with another index and adds Alarm at index 2; its baselines
    // repeat core 1.2 and add core 1.3 under the same name.
    File sub = write("sub.xml", "<Resources " + ns + " Version=\"1.2.1\"><DeviceTypes>"
        + "<DeviceType Name=\"OnOff\" Index=\"9\"/><DeviceType Name=\"Alarm\" Index=\"2\"/></DeviceTypes>"
        + "<Baselines><Baseline Name=\"core\" Version=\"1.2\"/><Baseline Name=\"core\" Version=\"1.3\"/></Baselines></Resources>");
    Package subPackage = new Package("g.sub", "sub", "1.2.1");

    // The context is made from just the factory and the merger classes, and try-with-resources
    // closes it once the merge is done.
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
        XMLResourcesPackageConfigFactory.class, ResourcesPackageConfigMerger.class)) {
      // The merge writes into the file given first, which is why the result is read back from the
      // application's path.
      context.getBean(ResourcesPackageConfigMerger.class).merge(app.getPath(), sub.getPath(), subPackage);
    }

    IResourcesPackageConfig merged = new XMLResourcesPackageConfigFactory().getInstanceFromFile(app.getPath());
    // The list is ordered by Index: AnalogInput 1, Alarm 2, OnOff 3.
    assertEquals(Arrays.asList("AnalogInput", "Alarm", "OnOff"),
        merged.getDeviceTypesList().stream().map(DeviceType::getName).collect(Collectors.toList()));
    // The application's OnOff is kept, not the sub-package's.
    assertEquals(Integer.valueOf(3), merged.getDeviceTypesList().get(2).getIndex());
    // core 1.2 appears once although both files have it, while core 1.3 is kept beside it, so a
    // baseline counts as a duplicate only when both name and version match.
    assertEquals(Arrays.asList("core:1.2", "core:1.3"),
        merged.getBaselines().stream().map(b -> b.getName() + ":" + b.getVersion()).collect(Collectors.toList()));
    // The merged config records the sub-package by its artifact id.
    assertEquals("sub", merged.getSubPackages().get(0).getArtifactId());
  }

  @Test
  public void aDefaultMergerMergesTheConfigFilesOfTheFolders() throws Exception {
    String ns = "xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\"";
    File app = tmp.newFolder("app");
    File sub = tmp.newFolder("subpackage");
    write("app/ResourcesPackageConfiguration.xml", "<Resources " + ns + " Version=\"1.2.0\"><DeviceTypes>"
        + "<DeviceType Name=\"OnOff\"/></DeviceTypes></Resources>");
    write("subpackage/ResourcesPackageConfiguration.xml", "<Resources " + ns + " Version=\"1.0.0\"><DeviceTypes>"
        + "<DeviceType Name=\"Alarm\"/></DeviceTypes></Resources>");
    // The sub-package's path points at its folder, which is where the two-argument merge looks for
    // the configuration file.
    Package subPackage = new Package("g.sub", "sub", "1.0.0");
    subPackage.setPath(sub.getPath());

    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
        XMLResourcesPackageConfigFactory.class, ResourcesPackageConfigMerger.class)) {
      IResourcesMerger merger = context.getBean(ResourcesPackageConfigMerger.class);
      // This overload takes the application folder and finds both
      // ResourcesPackageConfiguration.xml files by that fixed name.
      merger.merge(app.getPath(), subPackage);
    }

    IResourcesPackageConfig merged = new XMLResourcesPackageConfigFactory()
        .getInstanceFromFile(new File(app, "ResourcesPackageConfiguration.xml").getPath());
    // Neither file gives an Index here, and the application's OnOff stays first with Alarm
    // appended after it.
    assertEquals(Arrays.asList("OnOff", "Alarm"),
        merged.getDeviceTypesList().stream().map(DeviceType::getName).collect(Collectors.toList()));
  }

  @Test
  public void specsGetTheSheetsTheyLackAndKeepTheirOwn() throws Exception {
    // The application spec has only an AnalogInput sheet, with "application" in its first cell, so
    // it can be told apart from the sub-package's copy.
    File appSpec = new File(tmp.getRoot(), "Spec_Template.xlsx");
    try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(appSpec)) {
      workbook.createSheet("AnalogInput").createRow(0).createCell(0).setCellValue("application");
      workbook.write(out);
    }
    // Because setPath gets the parent of this Specs folder, the merger finds the template at
    // Specs/Spec_Template.xlsx under the package path.
    File subFolder = tmp.newFolder("sub", "Specs");
    Files.write(new File(subFolder, "Spec_Template.xlsx").toPath(), RepositoryFixture.spec("AnalogInput", "OnOff"));
    Package subPackage = new Package("g.sub", "sub", "1.0.0");
    subPackage.setPath(subFolder.getParent());

    // The merge rewrites the application spec in place.
    new SpecsMerger().merge(appSpec.getPath(), subPackage);

    try (FileInputStream in = new FileInputStream(appSpec); XSSFWorkbook merged = new XSSFWorkbook(in)) {
      // Two sheets remain: the application's own AnalogInput, left unreplaced, and the OnOff sheet
      // taken from the template.
      assertEquals(2, merged.getNumberOfSheets());
      assertEquals("application", merged.getSheet("AnalogInput").getRow(0).getCell(0).getStringCellValue());
      assertEquals("OnOff", merged.getSheet("OnOff").getRow(0).getCell(0).getStringCellValue());
    }
  }

  @Test
  public void upgradeConfigsMergeTheEntriesTheFirstLacks() throws Exception {
    // The first file holds one Simple entry for OnOff.
    File first = write("first.json", "{\"OnOff\": [{\"type\": \"Simple\", \"match\": \"a\", \"to\": \"b\"}]}");
    // The second file repeats that entry, adds a Delete for c under OnOff, and adds a new Alarm
    // key.
    File second = write("second.json", "{\"OnOff\": [{\"type\": \"Simple\", \"match\": \"a\", \"to\": \"b\"},"
        + " {\"type\": \"Delete\", \"match\": \"c\"}], \"Alarm\": [{\"type\": \"Delete\", \"match\": \"d\"}]}");
    File output = new File(tmp.getRoot(), "merged.json");

    new ConfigUpgradeMerger().merge(first.getPath(), second.getPath(), output.getPath());

    JsonNode merged = new ObjectMapper().readTree(output);
    // Keys keep the first file's order, with keys new in the second appended after them.
    assertEquals(Arrays.asList("OnOff", "Alarm"), com.google.common.collect.Lists.newArrayList(merged.fieldNames()));
    // The repeated Simple entry is not copied twice, so OnOff ends with two entries and the Delete
    // for c comes second.
    assertEquals(2, merged.get("OnOff").size());
    assertEquals("c", merged.get("OnOff").get(1).get("match").asText());
    assertEquals("d", merged.get("Alarm").get(0).get("match").asText());
  }
}
