package cern.fesa.tools.common.core.popup;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;

/**
 * An item of the popup menu of the editor tree.
 */
public interface TreePopupMenuItem {

    /** Marker item: puts a separator before the next visible item */
    TreePopupMenuItem SEPARATOR = new TreePopupMenuItem() {
        public boolean isSeparatorBefore() {
            return true;
        }

        // Never visible, so its only effect is its separator flag.
        public boolean isVisible(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor) {
            return false;
        }

        // Returns null, so callers must check isVisible before asking for the menu item.
        public JMenuItem getMenuItem(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor, MouseEvent mouseEvent) {
            return null;
        }
    };

    /** @return true when a separator goes before the item */
    boolean isSeparatorBefore();

    /** @return true when the item is shown for that node */
    boolean isVisible(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor);

    /** @return the menu item to show for that node */
    JMenuItem getMenuItem(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor, MouseEvent mouseEvent);
}
