/*
 * Tests UabRegistryManager against a registry file placed in a temporary UAB home through the
 * registry location system property. Each test points the property at its own folder before
 * calling getInstance. The property is saved before and restored after every test. The tests cover
 * an empty home, a write and read-back round trip through a second home, and version selection
 * with deprecation and pending changes.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ComponentFixture;
import research.ch.cern.unicos.updates.registry.UabComponent;

public class UabRegistryManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Holds the property's value from before the test, or null when it was unset.
   */
  private String previousLocation;

  @Before
  public void saveLocation() {
    previousLocation = System.getProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY);
  }

  @After
  public void restoreLocation() {
    // System.setProperty rejects a null value, so an unset property is cleared instead.
    if (previousLocation == null) {
      System.clearProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY);
    } else {
      System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, previousLocation);
    }
  }

  private UabRegistryManager managerIn(File uabHome) throws Exception {
    // The registry file is UABRegistry.xml directly in the home folder, and the tests expect the
    // home location and the default repository to follow from that folder.
    System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, new File(uabHome, "UABRegistry.xml").getPath());
    return UabRegistryManager.getInstance();
  }

  @Test
  public void freshUabHomeGetsEmptyRegistryWithRepositoryInHome() throws Exception {
    File home = tmp.newFolder("UABHome");
    UabRegistryManager manager = managerIn(home);

    assertTrue(manager.getUabComponents().isEmpty());
    assertEquals(new File(home, "repository").getAbsolutePath(), manager.getRepositoryLocation());
    assertEquals(home.getAbsolutePath(), manager.getUabHomeLocation());
    // Loading a missing registry does not create the file.
    assertFalse(new File(home, "UABRegistry.xml").exists());
  }

  @Test
  public void registryIsWrittenAndReadBack() throws Exception {
    File home = tmp.newFolder("home1");
    UabRegistryManager manager = managerIn(home);

    ComponentFixture component = new ComponentFixture("cern.uab.components", "test-wizard", "1.2.0");
    component.setLauncherPanel("panel.xml");
    Set<IInstallable> resources = new LinkedHashSet<>();
    resources.add(new ComponentFixture("cern.uab.resources", "test-wizard-resources", "1.2.3"));
    resources.add(new ComponentFixture("cern.uab.resources.sub", "test-sub", "1.2.1"));
    // The second resource is expected back among the sub-package resources and the first among the
    // plain resources.
    manager.addArtifact(component, resources);
    manager.setToggle("newLaunchers", true);
    manager.generateRegistryFile(false);

    // Read the written file through a manager of another UAB home.
    File home2 = tmp.newFolder("home2");
    // The copy keeps the first home's repository path, which readBack reports at the end, so the
    // location comes from the file rather than from the new home.
    Files.copy(new File(home, "UABRegistry.xml").toPath(), new File(home2, "UABRegistry.xml").toPath());
    UabRegistryManager readBack = managerIn(home2);

    assertEquals(1, readBack.getUabComponents().size());
    UabComponent read = readBack.getUabComponents().get(0);
    // Components come back as UabComponentExt.
    assertTrue(read instanceof UabComponentExt);
    assertEquals("test-wizard", read.getArtifactId());
    assertEquals("panel.xml", read.getLauncherPanel());
    assertEquals("test-wizard-resources", read.getUabResources().getUabResource().get(0).getArtifactId());
    assertTrue(read.getUabResources().getUabResource().get(0).getResourceFile()
        .endsWith("test-wizard-resources-1.2.3.jar"));
    assertEquals("test-sub", read.getSubPackageResources().getUabResource().get(0).getArtifactId());
    assertFalse(readBack.getUabRegistry().getConfig().getCheckUpdates());
    assertTrue(readBack.isToggleEnabled("newLaunchers"));
    assertFalse(readBack.isToggleEnabled("other"));
    assertEquals(new File(home, "repository").getAbsolutePath(), readBack.getRepositoryLocation());
  }

  @Test
  public void latestCompatibleComponentSkipsOtherLinesAndDeprecatedOnes() throws Exception {
    File home = tmp.newFolder("home");
    UabRegistryManager manager = managerIn(home);
    // The versions are added out of order, and 1.2.10 must rank above 1.2.9 part by part, although
    // as text "1.2.9" sorts higher.
    for (String version : new String[] {"1.2.0", "1.2.10", "1.2.9", "1.3.0"}) {
      manager.addArtifact(new ComponentFixture("g", "a", version));
    }
    manager.addArtifact(new ComponentFixture("g", "other", "1.2.11"));
    manager.generateRegistryFile(true);

    // Only the 1.2 line of g:a counts for 1.2.0: 1.3.0 and g:other are passed over, and nothing
    // matches 2.0.0.
    assertEquals("1.2.10", manager.getLatestCompatibleUabComponent("g", "a", "1.2.0").getVersion());
    assertNull(manager.getLatestCompatibleUabComponent("g", "a", "2.0.0"));
    assertEquals(4, manager.getUabComponents("g", "a").size());

    // The deprecation list in the home is used on the next lookup without a new manager, so 1.2.10
    // is skipped and 1.2.9 wins.
    Files.write(new File(home, "deprecated-artifacts.xml").toPath(), ("<deprecatedArtifacts xmlns=\"http://www.deprecated-artifacts.unicos.cern.ch.research\">"
        + "<deprecatedComponents><deprecatedComponent><groupId>g</groupId><artifactId>a</artifactId><version>1.2.10</version></deprecatedComponent></deprecatedComponents>"
        + "<deprecatedResources/></deprecatedArtifacts>").getBytes(StandardCharsets.UTF_8));
    assertEquals("1.2.9", manager.getLatestCompatibleUabComponent("g", "a", "1.2.0").getVersion());

    // Removing, and dropping additions that were never written.
    manager.removeArtifact(new ComponentFixture("g", "a", "1.2.9"));
    manager.addArtifact(new ComponentFixture("g", "new", "1.0.0"));
    manager.clearArtifactsMap();
    manager.generateRegistryFile(true);
    assertEquals(4, manager.getUabComponents().size());
    assertTrue(manager.getUabComponents("g", "new").isEmpty());
  }
}
