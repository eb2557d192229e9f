package research.ch.cern.unicos.wizard.components;

import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizard;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A label showing the identifier and the version of the running wizard, after its own label text.
 */
public class PluginLabel extends Label {

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * @return the label text followed by the wizard identifier and version, e.g. "Plug-in: wizard v1.2.0"
     */
    @Override
    public String getText() {
        IWizard wizard = AWizard.getWizardManager();
        // A null label is treated as empty, and then no leading space is added.
        StringBuilder text = new StringBuilder(label == null ? "" : label);
        // Without a running wizard only the label text is shown.
        if (wizard != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(wizard.getId()).append(" v").append(wizard.getVersionId());
        }
        return text.toString();
    }

    /**
     * Overridden so an XPath cannot replace the version text with a value from the application
     * file.
     */
    @Override
    public void loadData() {
        // The text does not come from the application file
    }
}
