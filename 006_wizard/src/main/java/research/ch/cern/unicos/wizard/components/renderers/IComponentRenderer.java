package research.ch.cern.unicos.wizard.components.renderers;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;

/**
 * Draws a wizard component on a group panel: creates its Swing components, hands them to the
 * component, lays them out and adds the component to the panel's parts.
 *
 * @param <T> the class of the component
 */
public interface IComponentRenderer<T extends Component> {

    /**
     * Draws the component on the panel.
     *
     * @param panel the group panel
     * @param component the component
     */
    void render(WizardGroupPanel panel, T component);
}
