package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a required package: greyed out, since a required package cannot be
 * unselected.
 */
public class MultiPackageTableRequiredCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 7601361183593520283L;

    /** The tooltip of the cells of a required package. */
    public static final String REQUIRED_TOOLTIP = "Required package";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Super runs first and sets selection colours and text. The grey set next overrides the
        // foreground even on a selected row.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setForeground(Color.GRAY);
        // Set on every call, because the one instance is shared by all the cells it draws.
        setToolTipText(REQUIRED_TOOLTIP);
        return this;
    }
}
