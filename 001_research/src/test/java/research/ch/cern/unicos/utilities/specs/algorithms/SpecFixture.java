/*
 * Builds the spec that the algorithm tests read. It generates an empty xlsx spec at Spec.xlsx in
 * the given folder from the Valve device type definition, adds three Valve instances, saves them,
 * and returns the spec read back from the file. The generator has to run first, because
 * SpecFactory.getSpec opens the path it wrote. The cache is cleared between the save and the
 * second getSpec so that the instances come from the saved file.
 */
package research.ch.cern.unicos.utilities.specs.algorithms;

import java.io.File;
import java.util.Collections;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.xssf.generation.XSSFSpecsGenerator;

/**
 * Makes the spec of the algorithm tests: a Valve sheet with three instances, written to disk and
 * opened again.
 */
final class SpecFixture {

  private SpecFixture() {
  }

  static ISpecFile createValveSpec(File folder) throws Exception {
    String path = new File(folder, "Spec.xlsx").getPath();
    // The resource name is absolute because the definition lives in the generation test package,
    // not in this one.
    File definition = new File(SpecFixture.class.getResource("/research/ch/cern/unicos/utilities/specs/xssf/generation/ValveDeviceType.xml").toURI());
    new XSSFSpecsGenerator().generate(path, "test-resources", "1.0.0", Collections.singletonList(definition));

    ISpecFile spec = SpecFactory.getSpec(path);
    IDeviceType valves = spec.getDeviceType("Valve");
    addValve(valves, "V1", "Inlet valve", "Auto");
    addValve(valves, "V2", "Inlet bypass", "Manual");
    addValve(valves, "V3", "Outlet valve", "Manual");
    // Without this save the reopened spec would hold no Valve instances.
    spec.saveInstances();

    SpecFactory.clearCache();
    return SpecFactory.getSpec(path);
  }

  /**
   * Each call appends one new instance and fills three attributes, each named as
   * section:attribute.
   */
  private static void addValve(IDeviceType valves, String name, String description, String mode) {
    IDeviceInstance valve = valves.newDeviceInstance();
    valve.setAttributeData("DeviceIdentification:Name", name);
    valve.setAttributeData("DeviceDocumentation:Description", description);
    valve.setAttributeData("FEDeviceParameters:Mode", mode);
  }
}
