// Stand-in for a wizard plug-in: the real wizards are outside components (a jar the Bootstrap
// installs and starts through research.ch.cern.unicos.Main with -Dplugin=<wizard class>). This one
// has what a wizard plug-in ships: its id, its version and its panel XML
// (stubs/src/main/resources/wizard/StubWizardPanels.xml, with its schema StubWizard.xsd), whose generation panel runs the stub
// generation plug-in research.ch.cern.unicos.plugins.stub.StubGenericPlugin.
package research.ch.cern.unicos.plugins.stub.wizard;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.wizard.generation.AGenerationWizard;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;

/**
 * The wizard plug-in of the stub component.
 */
public class StubGenerationWizard extends AGenerationWizard {

  /** The id of the stub component, as registered with its resources packages */
  public static final String ID = "stub-wizard";

  /** The version of the stub component (a real wizard reads it from its jar) */
  public static final String VERSION = "1.0.0";

  /** The panel XML */
  public static final String PANELS = "wizard/StubWizardPanels.xml";

  /** The schema of the values of the panels */
  public static final String SCHEMA = "wizard/StubWizard.xsd";

  /**
   * Builds the wizard and its panels.
   *
   * @throws ComponentRenderException if a panel can't be rendered
   */
  public StubGenerationWizard() throws ComponentRenderException {
    super();
  }

  @Override
  protected Resource getPanelsResource() {
    return new ClassPathResource(PANELS);
  }

  @Override
  protected Resource getSchema() {
    return new ClassPathResource(SCHEMA);
  }

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public String getVersionId() {
    return VERSION;
  }
}
