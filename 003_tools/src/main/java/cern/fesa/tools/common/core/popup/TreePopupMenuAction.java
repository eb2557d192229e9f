/*
 * A popup menu entry backed by a Swing Action, with an optional separator before it. Subclasses
 * decide through isVisible which nodes show it.
 */
package cern.fesa.tools.common.core.popup;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;

/**
 * A popup menu item running an action; subclasses decide for which nodes it is shown.
 */
public abstract class TreePopupMenuAction implements TreePopupMenuItem {

    private final Action action;

    private final boolean separatorBefore;

    public TreePopupMenuAction(Action action, boolean separatorBefore) {
        this.action = action;
        this.separatorBefore = separatorBefore;
    }

    public boolean isSeparatorBefore() {
        return separatorBefore;
    }

    /**
     * Called with the clicked node, its schema location and the editor. Returning false leaves the
     * entry out of the menu.
     */
    public abstract boolean isVisible(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor);

    public JMenuItem getMenuItem(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor, MouseEvent mouseEvent) {
        // A new item is created on each call, but all of them share the one Action, so its name
        // and enabled state carry over. The node, location, editor and mouse event are not used
        // here.
        return new JMenuItem(action);
    }
}
