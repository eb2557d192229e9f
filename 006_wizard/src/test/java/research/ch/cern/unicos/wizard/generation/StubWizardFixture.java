package research.ch.cern.unicos.wizard.generation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.specs.xssf.generation.XSSFSpecsGenerator;

/**
 * Test fixture: a UAB home for the stub wizard (stubs/.../wizard/StubGenerationWizard): a registry
 * declaring the stub-wizard component 1.0.0 with two versions (1.0.0 and 1.0.1) of a stand-in
 * resources package, installed in the local repository. A package holds the application file model
 * of the stub plug-ins (the stubs' UnicosApplication.xml without a specs file), their templates,
 * rules and device type, and a specs template. The specs of the projects, chosen outside them, are
 * made from the specs template with the AnalogInput instances of the stubs' Specs/StubSpecs.xml.
 */
public final class StubWizardFixture {

  public static final String WIZARD = "stub-wizard";
  public static final String WIZARD_VERSION = "1.0.0";
  public static final String GROUP_ID = "cern.uab.resources.stub";
  public static final String ARTIFACT_ID = "stub-wizard-resources";
  public static final String VERSION = "1.0.0";
  public static final String NEWER_VERSION = "1.0.1";

  /** The name of the specs file of the projects */
  public static final String SPECS_FILE = "StubSpecs.xlsx";

  /** The files of the stub plug-ins a resources package carries */
  private static final String[] PLUGIN_FILES = { "templates/Stub_AnalogInput_Template.py", "rules/ApplicationGeneral_Rules.py",
      "rules/DeviceTypesCommon_Rules.py", "generation/DeviceTypes/AnalogInput.xml" };

  private final Path folder;

  /**
   * @param folder the folder of the UAB home
   */
  public StubWizardFixture(final Path folder) {
    this.folder = folder;
  }

  /**
   * Writes the registry and the two resources packages, and points the registry location system
   * property at the registry.
   *
   * @return the registry file
   * @throws Exception if a file can't be written
   */
  public Path install() throws Exception {
    StringBuilder xml = new StringBuilder("<uabRegistry xmlns=\"http://www.registry.bootstrap.unicos.cern.ch.research\"><config>"
        + "<checkUpdates>false</checkUpdates><repositoryLocation>" + repository() + "</repositoryLocation>"
        + "<launchersUpdated>false</launchersUpdated></config><uabComponents><uabComponent>"
        + "<groupId>cern.uab.components.stub</groupId><artifactId>" + WIZARD + "</artifactId><version>" + WIZARD_VERSION
        + "</version><uabResources>");
    // Both versions are written and listed under the one component, so the registry offers 1.0.0
    // and the newer 1.0.1.
    for (String version : new String[] { VERSION, NEWER_VERSION }) {
      Path jar = resourcesPackage(version);
      xml.append("<uabResource><groupId>").append(GROUP_ID).append("</groupId><artifactId>").append(ARTIFACT_ID)
          .append("</artifactId><version>").append(version).append("</version><resourceFile>").append(jar)
          .append("</resourceFile></uabResource>");
    }
    xml.append("</uabResources></uabComponent></uabComponents></uabRegistry>");
    Path registry = folder.resolve("UABRegistry.xml");
    Files.createDirectories(registry.getParent());
    Files.write(registry, xml.toString().getBytes(StandardCharsets.UTF_8));
    // The property is JVM-wide and stays set after install returns.
    System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY, registry.toString());
    return registry;
  }

  /**
   * Writes the specs of the projects in a folder outside them: the specs template of the package
   * 1.0.0 with the three AnalogInput instances of the stubs' Specs/StubSpecs.xml.
   *
   * @return the specs file
   * @throws Exception if it can't be written
   */
  public Path externalSpecs() throws Exception {
    Path specs = folder.resolve("external/" + SPECS_FILE);
    Files.createDirectories(specs.getParent());
    // Needs install() first, which writes the template of the package 1.0.0 in the home folder.
    // Files.copy without REPLACE_EXISTING throws if the external specs already exist, so this runs
    // once per folder.
    Files.copy(folder.resolve("Spec_Template-" + VERSION + ".xlsx"), specs);
    ISpecFile specFile = SpecFactory.getSpec(specs.toString());
    IDeviceType analogInput = specFile.getDeviceType("AnalogInput");
    // Each row holds the name, description, range min and range max, in the order of the
    // setAttributeData calls below.
    String[][] instances = { { "AI_1", "Tank level", "0", "10" }, { "AI_2", "Pump pressure", "-1", "16" },
        { "AI_3", "Water temperature", "5", "95" } };
    for (String[] values : instances) {
      IDeviceInstance instance = analogInput.newDeviceInstance();
      instance.setAttributeData("DeviceIdentification:Name", values[0]);
      instance.setAttributeData("DeviceDocumentation:Description", values[1]);
      instance.setAttributeData("FEDeviceParameters:Range Min", values[2]);
      instance.setAttributeData("FEDeviceParameters:Range Max", values[3]);
    }
    specFile.saveInstances();
    SpecFactory.clearCache();
    return specs;
  }

  private Path resourcesPackage(final String version) throws Exception {
    Path template = folder.resolve("Spec_Template-" + version + ".xlsx");
    // Paths.get on the resource URI works only while AnalogInput.xml sits in a class-path folder,
    // not inside a jar. A missing resource fails with a NullPointerException on toURI.
    new XSSFSpecsGenerator().generate(template.toString(), ARTIFACT_ID, version,
        Collections.singletonList(Paths.get(StubWizardFixture.class.getClassLoader().getResource("generation/DeviceTypes/AnalogInput.xml").toURI()).toFile()));

    // Maven repository layout; for 1.0.0 this gives
    // repository/cern/uab/resources/stub/stub-wizard-resources/1.0.0/stub-wizard-resources-1.0.0.jar.
    Path jar = repository().resolve(GROUP_ID.replace('.', '/') + "/" + ARTIFACT_ID + "/" + version + "/" + ARTIFACT_ID + "-" + version + ".jar");
    Files.createDirectories(jar.getParent());
    // The jar is closed before install returns, so its entries are complete once the registry
    // names it.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
      // The Version attribute matches the package version, and AnalogInput is the one device type
      // the plug-in files carry.
      add(out, "ResourcesPackageConfiguration.xml", ("<Resources xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\" Version=\""
          + version + "\"><DeviceTypes><DeviceType Name=\"AnalogInput\" Index=\"1\"/></DeviceTypes><Baselines/><SubPackages/></Resources>")
          .getBytes(StandardCharsets.UTF_8));
      add(out, "UnicosApplication.xml", applicationFile().getBytes(StandardCharsets.UTF_8));
      add(out, "Specs/Spec_Template.xlsx", Files.readAllBytes(template));
      for (String file : PLUGIN_FILES) {
        try (InputStream in = stubResource(file)) {
          add(out, file, in.readAllBytes());
        }
      }
    }
    // The pom sits beside the jar with the same base name, as the Maven layout has it.
    Files.write(jar.resolveSibling(ARTIFACT_ID + "-" + version + ".pom"), ("<project><modelVersion>4.0.0</modelVersion><groupId>" + GROUP_ID
        + "</groupId><artifactId>" + ARTIFACT_ID + "</artifactId><version>" + version + "</version><name>" + ARTIFACT_ID
        + "</name><description>The stand-in resources package</description></project>").getBytes(StandardCharsets.UTF_8));
    return jar;
  }

  /**
   * @return the stubs' application file without its specs file (the user chooses it), whose
   *         generations write their log files in the Log folder
   */
  private static String applicationFile() throws IOException {
    try (InputStream in = stubResource("UnicosApplication.xml")) {
      // String.replace leaves the text unchanged when it finds no match, so these edits rely on
      // the exact attribute text of the stubs' file; if that text changes, they silently do
      // nothing.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("Value=\"Specs/StubSpecs.xml\"", "Value=\"\"")
          .replace("<PathParameter Name=\"LogFolder\" Value=\"Logs\"/>", "<PathParameter Name=\"LogFolder\" Value=\"Log\"/>")
          .replace("<BooleanParameter Name=\"LogFileRequired\" Value=\"false\"/>", "<BooleanParameter Name=\"LogFileRequired\" Value=\"true\"/>");
    }
  }

  private static InputStream stubResource(final String name) throws IOException {
    // getResourceAsStream returns null for a missing resource; an IOException naming it replaces a
    // later NullPointerException.
    InputStream in = StubWizardFixture.class.getClassLoader().getResourceAsStream(name);
    if (in == null) {
      throw new IOException("The stubs resource " + name + " isn't on the class path");
    }
    return in;
  }

  private Path repository() {
    return folder.resolve("repository");
  }

  private static void add(final JarOutputStream out, final String name, final byte[] content) throws IOException {
    out.putNextEntry(new JarEntry(name));
    out.write(content);
    out.closeEntry();
  }
}
