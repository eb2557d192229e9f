/*
 * Tests the generic application upgrader from start to finish. Each test has the fixture build
 * resources packages 1.0.0 and 1.0.1 and a registry naming both, makes an application on 1.0.0 and
 * may edit it. It then upgrades the application to 1.0.1 and checks the spec, its backup, the
 * resources version and UnicosApplication.xml. The shared upgrade helper sets the
 * "registryLocation" system property before the Spring context is built and restores the property
 * afterwards.
 */
package research.ch.cern.unicos.utilities.upgrade.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static research.ch.cern.unicos.utilities.upgrade.UpgradeFixture.DEADBAND;
import static research.ch.cern.unicos.utilities.upgrade.UpgradeFixture.ENGINEERING_UNIT;
import static research.ch.cern.unicos.utilities.upgrade.UpgradeFixture.UNIT;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.upgrade.ConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.UpgradeFixture;

public class GenericApplicationUpgraderTest {

  /**
   * TemporaryFolder gives each test a fresh root, so the packages, registry and application of one
   * test never share files with another.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void upgradesApplicationToNewerPackage() throws Exception {
    UpgradeFixture fixture = new UpgradeFixture(folder.getRoot().toPath());
    // The empty change leaves the application as the fixture built it, with its spec named
    // Specs/Specs.xlsx.
    Path application = upgrade(fixture, app -> { });

    Path specs = UpgradeFixture.specs(application);
    // Each row is name, engineering unit and deadband joined by ";". FT103 is expected with an
    // empty unit.
    assertEquals(Arrays.asList("PT101;bar;0.5", "TT102;degC;0.5", "FT103;;0.5"),
        UpgradeFixture.sensors(specs, ENGINEERING_UNIT, DEADBAND));
    // The backup keeps the full spec file name and appends ".bak" to it.
    assertTrue(Files.exists(Paths.get(specs + ".bak")));
    // Reading the version back through ResourcesPackageConfig shows the application now names
    // package 1.0.1.
    assertEquals("1.0.1", ResourcesPackageConfig.getInstance(application.toString()).getResourcesVersion());
    assertTrue(new String(Files.readAllBytes(application.resolve("UnicosApplication.xml")), StandardCharsets.UTF_8)
        .contains("SpecsDocumentationLink"));
  }

  @Test
  public void applicationFileNamesTheUpgradedXmlSpec() throws Exception {
    UpgradeFixture fixture = new UpgradeFixture(folder.getRoot().toPath());
    Path application = upgrade(fixture, app -> {
      // Replaces the spec with an XML spreadsheet that has one Sensor device, PT101 with unit
      // "bar", declaring package version 1.0.0.
      Files.write(app.resolve("Specs/Plant.xml"), ("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" "
          + "xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\" ss:ResourcesPackageVersion=\"1.0.0\">"
          + "<Worksheet ss:Name=\"Sensor\" ss:IsDeviceType=\"1\"><Table ss:HeaderStart=\"1\" ss:HeaderEnd=\"2\">"
          + "<Row><Cell><Data ss:Type=\"String\">DeviceIdentification</Data></Cell><Cell><Data ss:Type=\"String\">FEDeviceParameters</Data></Cell></Row>"
          + "<Row><Cell><Data ss:Type=\"String\">Name</Data></Cell><Cell><Data ss:Type=\"String\">Unit</Data></Cell></Row>"
          + "<Row><Cell><Data ss:Type=\"String\">PT101</Data></Cell><Cell><Data ss:Type=\"String\">bar</Data></Cell></Row>"
          + "</Table></Worksheet></Workbook>").getBytes(StandardCharsets.UTF_8));
      // Points UnicosApplication.xml at the XML file so the upgrade works on it instead of the
      // default .xlsx spec.
      setSpecs(app, "Specs/Plant.xml");
    });

    // the upgrade rebuilds the spec from the .xlsx template: the application file names the rebuilt spec
    assertTrue(new String(Files.readAllBytes(application.resolve("UnicosApplication.xml")), StandardCharsets.UTF_8)
        .contains("Value=\"Specs/Plant.xlsx\""));
    // Only the unit column is requested, so each row is "name;unit".
    assertEquals(Arrays.asList("PT101;bar"), UpgradeFixture.sensors(application.resolve("Specs/Plant.xlsx"), ENGINEERING_UNIT));
  }

  @Test
  public void upgradesApplicationWithoutSpec() throws Exception {
    UpgradeFixture fixture = new UpgradeFixture(folder.getRoot().toPath());
    // An empty path replaces the spec name, so the application names no spec and only the
    // resources version is checked.
    Path application = upgrade(fixture, app -> setSpecs(app, ""));

    assertEquals("1.0.1", ResourcesPackageConfig.getInstance(application.toString()).getResourcesVersion());
  }

  /** Makes the application with the package 1.0.0, changes it, then upgrades it to 1.0.1. */
  private static Path upgrade(UpgradeFixture fixture, ApplicationChange change) throws Exception {
    UabResource older = fixture.resourcesPackage("1.0.0");
    UabResource newer = fixture.resourcesPackage("1.0.1");
    // Kept so the finally block can restore the caller's value, or clear the property if it was
    // unset, for the tests that run later in the same JVM.
    String registryLocation = System.getProperty("registryLocation");
    System.setProperty("registryLocation", fixture.registry(older, newer).toString());
    // The context is created only after the property is set, so beans read the fixture registry.
    // Try-with-resources closes the context on every path.
    try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring/application-context.xml")) {
      Path application = fixture.application(older, UNIT);
      // The change runs after the application exists on 1.0.0 and before any upgrader is built, so
      // it edits the starting state.
      change.apply(application);
      // The three trailing lambdas ignore whatever the upgrader passes them.
      IApplicationUpgrader upgrader = new GenericApplicationUpgrader(new ConfigFileUpgrade(),
          context.getBean(SpecFileUpgrade.class), context.getBean(ResourcesUpgrade.class), v -> { }, v -> { }, v -> { });

      // A jar: URL addresses the UnicosApplication.xml entry inside the 1.0.1 package file.
      Resource newConfig = new UrlResource("jar:" + new File(newer.getResourceFile()).toURI() + "!/UnicosApplication.xml");
      // The configuration supplier returns the same entry on every call.
      upgrader.upgradeApplication(application.toString(), () -> Optional.of(newConfig), newer, Collections.emptyList(), true,
          () -> true);
      return application;
    } finally {
      if (registryLocation == null) {
        System.clearProperty("registryLocation");
      } else {
        System.setProperty("registryLocation", registryLocation);
      }
    }
  }

  /**
   * Replaces every occurrence of "Specs/Specs.xlsx" as plain text. A file without it is rewritten
   * unchanged.
   */
  private static void setSpecs(Path application, String specs) throws IOException {
    Path file = application.resolve("UnicosApplication.xml");
    Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("Specs/Specs.xlsx", specs)
        .getBytes(StandardCharsets.UTF_8));
  }

  /**
   * A custom interface lets the change lambda throw IOException, which java.util.function.Consumer
   * does not allow.
   */
  private interface ApplicationChange {
    void apply(Path application) throws IOException;
  }
}
