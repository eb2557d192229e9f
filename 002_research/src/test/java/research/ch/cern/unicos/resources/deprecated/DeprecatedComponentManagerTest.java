/*
 * Writes a deprecated-artifacts.xml next to a temporary registry file. It then checks that
 * DeprecatedComponentManager flags only the listed component version and that
 * DeprecatedResourceManager flags only the listed resource version. The registry location system
 * property is set to that folder before the managers are built and is restored after the test.
 */
package research.ch.cern.unicos.resources.deprecated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.ComponentFixture;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.UabRegistryManager;

public class DeprecatedComponentManagerTest {

  /**
   * Namespace in which the deprecated-artifacts document is written.
   */
  private static final String NS = "http://www.deprecated-artifacts.unicos.cern.ch.research";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Captured when the test instance is created, which JUnit 4 does for each test method, so each
   * test restores the value it found.
   */
  private final String previousLocation = System.getProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY);

  @After
  public void restore() {
    if (previousLocation == null) {
      System.clearProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY);
    } else {
      System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, previousLocation);
    }
  }

  @Test
  public void deprecatedEntriesAreFlagged() throws Exception {
    File home = tmp.newFolder("UABHome");
    System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, new File(home, "UABRegistry.xml").getPath());
    // The file lists driver 1.0.0 of group g with a reason and a timestamp, and resource res 2.0.0
    // of group r. It is placed in the same folder as UABRegistry.xml.
    Files.write(new File(home, "deprecated-artifacts.xml").toPath(), ("<deprecatedArtifacts xmlns=\"" + NS + "\">"
        + "<deprecatedComponents><deprecatedComponent><groupId>g</groupId><artifactId>driver</artifactId>"
        + "<version>1.0.0</version><reason>replaced</reason><timestamp>1700000000000</timestamp></deprecatedComponent>"
        + "</deprecatedComponents><deprecatedResources><deprecatedResource><groupId>r</groupId>"
        + "<artifactId>res</artifactId><version>2.0.0</version></deprecatedResource></deprecatedResources>"
        + "</deprecatedArtifacts>").getBytes(StandardCharsets.UTF_8));

    DeprecatedComponentManager manager = new DeprecatedComponentManager();
    manager.setCheckDeprecatedComponents(false);
    IComponent deprecated = new ComponentFixture("g", "driver", "1.0.0");
    IComponent current = new ComponentFixture("g", "driver", "1.1.0");
    // The result keeps input order: the deprecated 1.0.0 comes first and 1.1.0 second, and only
    // the exact version 1.0.0 is flagged.
    List<IComponent> components = manager.getDeprecatedComponents(Arrays.asList(deprecated, current));

    assertTrue(components.get(0).isDeprecated());
    assertFalse(components.get(1).isDeprecated());
    // A new object with the same coordinates counts as deprecated against the list, so the match
    // goes by coordinates rather than by object identity.
    assertTrue(manager.isDeprecatedComponent(new ComponentFixture("g", "driver", "1.0.0"), List.of(deprecated)));

    UabResource resource = new UabResource();
    resource.setGroupId("r");
    resource.setArtifactId("res");
    resource.setVersion("2.0.0");
    assertTrue(new DeprecatedResourceManager().isDeprecated(resource));
    // Changing only the patch part to 2.0.1 makes the resource no longer deprecated; a fresh
    // manager is used for each check.
    resource.setVersion("2.0.1");
    assertFalse(new DeprecatedResourceManager().isDeprecated(resource));
  }
}
