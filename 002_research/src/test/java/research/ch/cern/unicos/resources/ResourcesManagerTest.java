/*
 * Sets up a temporary UAB home with a registry file, installs a resources package and a
 * sub-package into its local repository, and registers both as resources of one component. A
 * Spring context that scans the resources package then supplies the resources manager. The test
 * checks that extracting resources for the component together with the sub-package merges files,
 * configuration and spec template into one application folder. Setup saves the registry location
 * system property and teardown restores it.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.aether.repository.RemoteRepository;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resourcespackage.Baseline;
import research.ch.cern.unicos.resourcespackage.DeviceType;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.XSSFInstancesFacade;

public class ResourcesManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Value of the registry location property before the test, or null if it was unset; restore puts
   * it back so that later tests see the same JVM state.
   */
  private String previousLocation;

  private AnnotationConfigApplicationContext context;

  @Before
  public void installComponent() throws Exception {
    // Saved before the property is overwritten below.
    previousLocation = System.getProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY);
    File remote = tmp.newFolder("remote");
    RepositoryFixture.createRemoteRepository(remote);
    File home = tmp.newFolder("UABHome");
    // The registry location is set before getInstance is called; the local repository used below
    // is taken from the registry that call returns.
    System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, new File(home, "UABRegistry.xml").getPath());
    UabRegistryManager registry = UabRegistryManager.getInstance();

    // Install the resources packages in the local repository and register them, as the Bootstrap does.
    RepoSys repoSys = new RepoSys(registry.getRepositoryLocation());
    repoSys.setRepositories(Collections.singletonList(
        new RemoteRepository.Builder("test", "default", remote.toURI().toString()).build()));
    // Both packages are requested explicitly, since neither one is a dependency of the other in
    // the fixture.
    repoSys.addDependency(RepositoryFixture.RESOURCES_GROUP, RepositoryFixture.RESOURCES, RepositoryFixture.RESOURCES_VERSION);
    repoSys.addDependency(RepositoryFixture.SUB_GROUP, RepositoryFixture.SUB, RepositoryFixture.SUB_VERSION);
    repoSys.resolveDependencies();
    repoSys.installResolvedArtifacts();

    // A LinkedHashSet keeps the main package ahead of the sub-package, in the order given to the
    // registry.
    Set<IInstallable> resources = new LinkedHashSet<>();
    resources.add(new ComponentFixture(RepositoryFixture.RESOURCES_GROUP, RepositoryFixture.RESOURCES, RepositoryFixture.RESOURCES_VERSION));
    resources.add(new ComponentFixture(RepositoryFixture.SUB_GROUP, RepositoryFixture.SUB, RepositoryFixture.SUB_VERSION));
    registry.addArtifact(new ComponentFixture(RepositoryFixture.COMPONENT_GROUP, RepositoryFixture.COMPONENT,
        RepositoryFixture.COMPONENT_VERSION), resources);
    // The registry file is written before the Spring context is created below, so it is already on
    // disk when the context starts.
    registry.generateRegistryFile(true);

    // Component scan of the resources package; the test later looks up the resourcesManagerFactory
    // bean by that name.
    context = new AnnotationConfigApplicationContext("research.ch.cern.unicos.resources");
  }

  @After
  public void restore() {
    // The context is closed first. Then the property is restored, or removed when none was set
    // before.
    context.close();
    if (previousLocation == null) {
      System.clearProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY);
    } else {
      System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, previousLocation);
    }
  }

  @Test
  public void extractResourcesFillsApplicationWithMergedPackageAndSubPackage() throws Exception {
    IResourcesManager manager = ((IResourcesManagerFactory) context.getBean("resourcesManagerFactory")).getResourcesManager();
    // The sub-package registered in setup is expected to be the component's first sub-package
    // resource.
    assertEquals(RepositoryFixture.SUB, manager.getSubPackageResources(RepositoryFixture.COMPONENT,
        RepositoryFixture.COMPONENT_VERSION).get(0).getArtifactId());
    // The description comes from the POM of the package in the local repository.
    assertEquals("The test resources", manager.getResourceModel(manager.getLastComponentResource(
        RepositoryFixture.COMPONENT, RepositoryFixture.COMPONENT_VERSION)).getDescription());
    File app = new File(tmp.getRoot(), "application");
    // Only the sub-package is passed as an extra package; the main package is chosen by component
    // and resources version.
    Package subPackage = new Package(RepositoryFixture.SUB_GROUP, RepositoryFixture.SUB, RepositoryFixture.SUB_VERSION);

    manager.extractResources(app.getPath(), RepositoryFixture.COMPONENT, RepositoryFixture.COMPONENT_VERSION,
        RepositoryFixture.RESOURCES_VERSION, subPackage);

    assertTrue(new File(app, "Baseline/main.txt").isFile());
    assertTrue(new File(app, "Baseline/sub.txt").isFile());
    // The jar's META-INF entry must not end up in the application folder.
    assertFalse(new File(app, "META-INF").exists());
    // The sub-package's ReadMe doesn't replace the package's one.
    assertEquals("<html>main</html>", new String(Files.readAllBytes(new File(app, "ReadMe.html").toPath()), StandardCharsets.UTF_8));

    // The configuration read back is the merged one: it has the main package's version and the
    // device types and baselines of both packages, main package first, and it lists the
    // sub-package.
    IResourcesPackageConfig config = new XMLResourcesPackageConfigFactory().getResourcesPackageConfig(app.getPath());
    assertEquals(RepositoryFixture.RESOURCES_VERSION, config.getResourcesVersion());
    assertEquals(List.of("AnalogInput", "Valve"), config.getDeviceTypesList().stream().map(DeviceType::getName).collect(Collectors.toList()));
    assertEquals(List.of("core", "sub"), config.getBaselines().stream().map(Baseline::getName).collect(Collectors.toList()));
    SubPackage added = config.getSubPackages().get(0);
    assertEquals(RepositoryFixture.SUB + ":" + RepositoryFixture.SUB_VERSION, added.getArtifactId() + ":" + added.getVersion());

    // The specs library reads the sub-package's sheet of the merged template as a device type.
    XSSFInstancesFacade spec = new XSSFInstancesFacade(new File(app, "Specs/Spec_Template.xlsx").getPath());
    // Compared as sets, so the sheet order of the merged template is not checked.
    assertEquals(Set.of("AnalogInput", "Valve"), new HashSet<>(spec.getAllDeviceTypeNames()));
    // The version matches RESOURCES_VERSION because the fixture stamps both templates with the
    // main package's version.
    assertEquals(RepositoryFixture.RESOURCES_VERSION, spec.getResourcesVersion());
  }
}
