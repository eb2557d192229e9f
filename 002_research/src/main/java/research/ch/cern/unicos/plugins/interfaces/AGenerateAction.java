package research.ch.cern.unicos.plugins.interfaces;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action of a plug-in (generate, validate...) shown in the tool bar and the menus of the
 * plug-in editor, or run straight away without GUI.
 */
public abstract class AGenerateAction extends AbstractAction {

    /**
     * AbstractAction is Serializable. Changing this value stops earlier serialized actions from
     * being read back.
     */
    private static final long serialVersionUID = -6412370398154102361L;

    /**
     * @param name the name of the action
     * @param description the tool tip of the action
     */
    protected AGenerateAction(String name, String description) {
        super(name);
        // SHORT_DESCRIPTION is the key Swing buttons and menu items read for their tool tip.
        putValue(SHORT_DESCRIPTION, description);
    }

    /**
     * @param name the name of the action
     * @param icon the icon of the action
     * @param description the tool tip of the action
     */
    protected AGenerateAction(String name, Icon icon, String description) {
        super(name, icon);
        putValue(SHORT_DESCRIPTION, description);
    }
}
