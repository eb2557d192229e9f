/*
 * Runs the SpecFileUpgrade bean of the Spring application context against specs made by
 * UpgradeFixture. The context is built once for the class, after the registryLocation property is
 * pointed at a fixture registry, and the property is put back when the context closes. One test
 * damages a spec and repairs it from the same package version. The other checks that an older
 * package never changes a newer spec and that an unreadable spec is replaced by the template.
 */
package research.ch.cern.unicos.utilities.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static research.ch.cern.unicos.utilities.upgrade.UpgradeFixture.ENGINEERING_UNIT;
import static research.ch.cern.unicos.utilities.upgrade.UpgradeFixture.UNIT;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.SpecFactory;

public class SpecFileUpgradeTest {

  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  /**
   * Holds the value of registryLocation from before the class ran, or null if it was unset.
   */
  private static String registryLocation;

  private static ClassPathXmlApplicationContext context;

  private static SpecFileUpgrade specFileUpgrade;

  @BeforeClass
  public static void createContext() throws Exception {
    registryLocation = System.getProperty("registryLocation");
    // This registry lists no resources packages, and the tests hand their packages to the bean
    // directly.
    System.setProperty("registryLocation", new UpgradeFixture(folder.newFolder().toPath()).registry().toString());
    context = new ClassPathXmlApplicationContext("spring/application-context.xml");
    // The single bean serves every test. Each test builds its fixture in a new folder, because
    // UpgradeFixture.application extracts into a fixed "application" folder and cannot copy over
    // existing files.
    specFileUpgrade = context.getBean(SpecFileUpgrade.class);
  }

  @AfterClass
  public static void closeContext() {
    context.close();
    if (registryLocation == null) {
      System.clearProperty("registryLocation");
    } else {
      System.setProperty("registryLocation", registryLocation);
    }
  }

  @Test
  public void repairRestoresSpecFromTemplate() throws Exception {
    UpgradeFixture fixture = new UpgradeFixture(folder.newFolder().toPath());
    UabResource resources = fixture.resourcesPackage("1.0.0");
    Path specs = UpgradeFixture.specs(fixture.application(resources, UNIT));
    // the spec lost the hidden sheet of its lists of values
    try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(specs.toFile()))) {
      // The DataValidation sheet is removed and the workbook is written over the spec.
      workbook.removeSheetAt(workbook.getSheetIndex("DataValidation"));
      try (FileOutputStream out = new FileOutputStream(specs.toFile())) {
        workbook.write(out);
      }
    }

    // A repair with the package the spec was made from brings the sheet back and keeps the three
    // sensors and their units, with FT103 keeping an empty one.
    specFileUpgrade.repair(specs.toString(), resources, true);

    try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(specs.toFile()))) {
      assertTrue(workbook.getSheetIndex("DataValidation") >= 0);
    }
    assertEquals(Arrays.asList("PT101;bar", "TT102;degC", "FT103;"), UpgradeFixture.sensors(specs, UNIT));
  }

  @Test
  public void olderPackageIsRefusedAndUnreadableSpecIsRepairedFromTemplate() throws Exception {
    UpgradeFixture fixture = new UpgradeFixture(folder.newFolder().toPath());
    UabResource older = fixture.resourcesPackage("1.0.0");
    UabResource newer = fixture.resourcesPackage("1.0.1");
    Path application = fixture.application(newer, ENGINEERING_UNIT);
    Path specs = UpgradeFixture.specs(application);
    // Kept so the test can show below that nothing touched the file.
    byte[] upgraded = Files.readAllBytes(specs);

    // a spec is never downgraded, by an upgrade or by a repair
    assertFalse(specFileUpgrade.upgrade(application.toString(), older, true));
    // Unlike upgrade, which returns false, repair signals the refusal with
    // SpecUpgradeSkippedException, and no .bak backup is made.
    assertThrows(SpecUpgradeSkippedException.class, () -> specFileUpgrade.repair(specs.toString(), older, true));
    assertArrayEquals(upgraded, Files.readAllBytes(specs));
    assertFalse(Files.exists(Paths.get(specs + ".bak")));

    // a spec that can't be read is replaced by the template, the original is kept in the backup
    Files.write(specs, "not a spec".getBytes(StandardCharsets.UTF_8));
    // The result is the bare 1.0.1 template, with no sensors and resources version 1.0.1.
    specFileUpgrade.repair(specs.toString(), newer, true);

    assertEquals(Collections.emptyList(), UpgradeFixture.sensors(specs));
    assertEquals("1.0.1", SpecFactory.getSpec(specs.toString()).getResourcesVersion());
    assertEquals("not a spec", new String(Files.readAllBytes(Paths.get(specs + ".bak")), StandardCharsets.UTF_8));
  }
}
