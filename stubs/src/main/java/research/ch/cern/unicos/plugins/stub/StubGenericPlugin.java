// Stand-in for a generation plug-in that generates code from the specs: it ships what a real
// generation plug-in ships, run by the generic generation of its base class (semantic rules, then
// the device type templates, then the output files). It is used with the StubGenericPlugin section
// of stubs/src/main/resources/UnicosApplication.xml: the specs Specs/StubSpecs.xml (three
// AnalogInput instances), the template templates/Stub_AnalogInput_Template.py and the rule
// rules/DeviceTypesCommon_Rules.py.
package research.ch.cern.unicos.plugins.stub;

import research.ch.cern.unicos.plugins.interfaces.AGenericPlugin;

/**
 * A generation plug-in whose templates write one line per AnalogInput instance of the specs.
 */
public class StubGenericPlugin extends AGenericPlugin {

    /** The output file the AnalogInput template writes */
    public static final String OUTPUT_FILE = "AnalogInputs.txt";
}
