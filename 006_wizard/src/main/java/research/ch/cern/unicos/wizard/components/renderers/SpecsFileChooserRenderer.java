package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.SpecsFileChooser;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Renders a specs file chooser like a file chooser, with its Repair button when it shows one.
 */
public class SpecsFileChooserRenderer extends AFileChooserRenderer implements IComponentRenderer<SpecsFileChooser> {

    @Override
    public void render(final WizardGroupPanel panel, final SpecsFileChooser component) {
        // The path field comes from FileChooserRenderer, so changes to that field apply to both
        // choosers.
        createFileChooserComponent(panel, component, FileChooserRenderer.createPathField(component), true);
    }
}
