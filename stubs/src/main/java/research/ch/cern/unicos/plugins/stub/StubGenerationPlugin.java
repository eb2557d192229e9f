// Stand-in for a generation plug-in: the real plug-ins are outside code that
// research.ch.cern.unicos.Main loads by class name (-Dplugin=<plug-in class>). This one has only the
// members its base class requires; its generation only reports that it ran. It is used with
// stubs/src/main/resources/UnicosApplication.xml.
package research.ch.cern.unicos.plugins.stub;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;

/**
 * A generation plug-in for runs of the core.
 */
public class StubGenerationPlugin extends AGenerationPlugin {

    /** The message the generation writes in the user report */
    public static final String GENERATION_MESSAGE = "The stub generation plug-in generated.";

    @Override
    public String getId() {
        return "StubGenerationPlugin";
    }

    @Override
    protected void generate() throws Exception {
        writeInfoInUABLog(GENERATION_MESSAGE);
    }
}
