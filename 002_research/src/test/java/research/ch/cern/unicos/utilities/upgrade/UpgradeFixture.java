/*
 * Builds the test setup for spec upgrades under one folder. resourcesPackage generates a spec
 * template from a Sensor device type description and packs it into a jar with its pom under
 * home/repository. The jar also holds a package configuration, an application file and, for 1.0.1,
 * an upgrade config. registry writes home/UABRegistry.xml pointing at that repository. application
 * unpacks a package jar and fills its spec with three sensors, and sensors reads their values
 * back. Every path derives from folder, so one fixture holds at most one application.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.xssf.generation.XSSFSpecsGenerator;

/**
 * Two versions of a small resources package (1.0.0, and 1.0.1 where the Sensor attribute
 * FEDeviceParameters:Unit becomes FEDeviceParameters:Engineering Unit and FEDeviceParameters:Deadband
 * is new, with the default value 0.5), in a local Maven repository with its registry, and an
 * application made with 1.0.0 whose spec holds three sensors.
 */
public final class UpgradeFixture {

  /**
   * Attribute keys have the form "Section:Attribute", where UNIT belongs to the 1.0.0 package and
   * ENGINEERING_UNIT to 1.0.1.
   */
  public static final String UNIT = "FEDeviceParameters:Unit";
  public static final String ENGINEERING_UNIT = "FEDeviceParameters:Engineering Unit";
  public static final String DEADBAND = "FEDeviceParameters:Deadband";

  /**
   * All package versions share these coordinates and differ only in version.
   */
  private static final String GROUP_ID = "cern.uab.resources.stub";
  private static final String ARTIFACT_ID = "stub-resources";

  private final Path folder;

  public UpgradeFixture(Path folder) {
    this.folder = folder;
  }

  /** @return the registry file of the UAB home, whose local repository holds the packages */
  public Path registry(UabResource... resources) throws IOException {
    // One component, stub-wizard 1.0.0, lists the given packages as its resources, and with no
    // arguments its resource list is empty.
    StringBuilder xml = new StringBuilder("<uabRegistry xmlns=\"http://www.registry.bootstrap.unicos.cern.ch.research\"><config>"
        + "<checkUpdates>false</checkUpdates><repositoryLocation>" + repository() + "</repositoryLocation>"
        + "<launchersUpdated>false</launchersUpdated></config><uabComponents><uabComponent>"
        + "<groupId>cern.uab.components.stub</groupId><artifactId>stub-wizard</artifactId><version>1.0.0</version><uabResources>");
    for (UabResource resource : resources) {
      xml.append("<uabResource><groupId>").append(GROUP_ID).append("</groupId><artifactId>").append(ARTIFACT_ID)
          .append("</artifactId><version>").append(resource.getVersion()).append("</version><resourceFile>")
          .append(resource.getResourceFile()).append("</resourceFile></uabResource>");
    }
    xml.append("</uabResources></uabComponent></uabComponents></uabRegistry>");
    // The registry sits next to the repository in home, and the folder is created first.
    Path registry = folder.resolve("home/UABRegistry.xml");
    Files.createDirectories(registry.getParent());
    Files.write(registry, xml.toString().getBytes(StandardCharsets.UTF_8));
    return registry;
  }

  /** Builds the resources package 1.0.0 or 1.0.1 in the local repository. */
  public UabResource resourcesPackage(String version) throws Exception {
    // Only "1.0.1" gets the newer layout, and any other string builds the 1.0.0 content under that
    // version number.
    boolean newer = "1.0.1".equals(version);
    Path template = folder.resolve("Spec_Template-" + version + ".xlsx");
    // The template is generated from SensorDeviceType-<version>.xml, found beside this class on
    // the classpath, and is kept outside the repository.
    new XSSFSpecsGenerator().generate(template.toString(), ARTIFACT_ID, version,
        Collections.singletonList(resource("SensorDeviceType-" + version + ".xml").toFile()));

    // Repository layout: the dots of the group become folders, followed by artifact, version and
    // artifact-version.jar.
    Path jar = repository().resolve(GROUP_ID.replace('.', '/') + "/" + ARTIFACT_ID + "/" + version + "/" + ARTIFACT_ID + "-" + version + ".jar");
    Files.createDirectories(jar.getParent());
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
      // The configuration declares the package version and a single Sensor device type at index 1.
      add(out, "ResourcesPackageConfiguration.xml", ("<Resources xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\" Version=\""
          + version + "\"><DeviceTypes><DeviceType Name=\"Sensor\" Index=\"1\"/></DeviceTypes><Baselines/><SubPackages/></Resources>")
          .getBytes(StandardCharsets.UTF_8));
      add(out, "UnicosApplication.xml", applicationFile(newer).getBytes(StandardCharsets.UTF_8));
      // Stored at Specs/Spec_Template.xlsx, the path application copies the spec from.
      add(out, "Specs/Spec_Template.xlsx", Files.readAllBytes(template));
      if (newer) {
        // Only the newer package carries the upgrade rules, read from config_upgrade_spec.json
        // beside this class.
        add(out, "Resources/Upgrade/config_upgrade_spec.json", Files.readAllBytes(resource("config_upgrade_spec.json")));
      }
    }
    Files.write(jar.resolveSibling(ARTIFACT_ID + "-" + version + ".pom"), ("<project><modelVersion>4.0.0</modelVersion><groupId>" + GROUP_ID
        + "</groupId><artifactId>" + ARTIFACT_ID + "</artifactId><version>" + version + "</version></project>").getBytes(StandardCharsets.UTF_8));

    UabResource resource = new UabResource();
    resource.setGroupId(GROUP_ID);
    resource.setArtifactId(ARTIFACT_ID);
    resource.setVersion(version);
    // This jar path is what registry writes as resourceFile and what application opens.
    resource.setResourceFile(jar.toString());
    return resource;
  }

  /**
   * Makes the application from the package, with a spec of three sensors.
   * @param unitAttribute the attribute of the unit in the package
   * @return the application folder
   */
  public Path application(UabResource resourcesPackage, String unitAttribute) throws Exception {
    Path application = folder.resolve("application");
    // Every entry is extracted under application together with its folders. Files.copy refuses an
    // existing target, so a second call on the same fixture fails.
    try (JarFile jar = new JarFile(resourcesPackage.getResourceFile())) {
      for (JarEntry entry : Collections.list(jar.entries())) {
        Path target = application.resolve(entry.getName());
        Files.createDirectories(target.getParent());
        try (InputStream in = jar.getInputStream(entry)) {
          Files.copy(in, target);
        }
      }
    }
    Path specs = specs(application);
    // Specs/Specs.xlsx is the InstancesConfigurationFileName of the packaged application file, and
    // it starts as a copy of the template.
    Files.copy(application.resolve("Specs/Spec_Template.xlsx"), specs);
    ISpecFile specFile = SpecFactory.getSpec(specs.toString());
    IDeviceType sensor = specFile.getDeviceType("Sensor");
    String[][] sensors = {{"PT101", "bar"}, {"TT102", "degC"}, {"FT103", ""}};
    for (String[] values : sensors) {
      // Each new instance gets a name and a unit under unitAttribute, and callers pass the
      // attribute of the package's version; FT103 keeps an empty unit.
      IDeviceInstance instance = sensor.newDeviceInstance();
      instance.setAttributeData("DeviceIdentification:Name", values[0]);
      instance.setAttributeData(unitAttribute, values[1]);
    }
    // After saving, SpecFactory's cache is cleared so that the next getSpec reads the file.
    specFile.saveInstances();
    SpecFactory.clearCache();
    return application;
  }

  public static Path specs(Path application) {
    return application.resolve("Specs/Specs.xlsx");
  }

  /** @return the values of the attributes of the sensors of the spec, one "name;value;value" string per sensor */
  public static List<String> sensors(Path specs, String... attributes) throws Exception {
    // Clearing before the read loads the spec from disk after a repair changed it, and clearing
    // after leaves nothing cached for the next caller.
    SpecFactory.clearCache();
    List<String> sensors = new ArrayList<>();
    for (IDeviceInstance instance : SpecFactory.getSpec(specs.toString()).getDeviceType("Sensor").getAllDeviceTypeInstances()) {
      // For example, sensors(specs, UNIT) gives "PT101;bar", and with no attributes just "PT101".
      StringBuilder values = new StringBuilder(instance.getAttributeData("DeviceIdentification:Name"));
      for (String attribute : attributes) {
        values.append(';').append(instance.getAttributeData(attribute));
      }
      sensors.add(values.toString());
    }
    SpecFactory.clearCache();
    return sensors;
  }

  private Path repository() {
    return folder.resolve("home/repository");
  }

  private static String applicationFile(boolean newer) {
    // Both versions point InstancesConfigurationFileName at Specs/Specs.xlsx, where specs looks,
    // and the newer one adds SpecsDocumentationLink.
    return "<ConfigurationRoot><ConfigInfo><Name Value=\"Plant\"/><Version Value=\"1.0.0\"/></ConfigInfo><Parameters><ApplicationData>"
        + "<ParameterList Name=\"GeneralData\"><StringParameter Name=\"ApplicationName\" Value=\"Plant\"/>"
        + "<PathParameter Name=\"InstancesConfigurationFileName\" Value=\"Specs/Specs.xlsx\"/>"
        + (newer ? "<StringParameter Name=\"SpecsDocumentationLink\" Value=\"Specs/SpecDoc.html\"/>" : "")
        + "</ParameterList></ApplicationData><ParameterList Name=\"TechnicalData\"/></Parameters></ConfigurationRoot>";
  }

  private static Path resource(String name) throws URISyntaxException {
    // Names resolve relative to this class's package, and the resource must exist, since
    // getResource gives null otherwise.
    return Paths.get(UpgradeFixture.class.getResource(name).toURI());
  }

  private static void add(JarOutputStream out, String name, byte[] content) throws IOException {
    out.putNextEntry(new JarEntry(name));
    out.write(content);
    out.closeEntry();
  }
}
