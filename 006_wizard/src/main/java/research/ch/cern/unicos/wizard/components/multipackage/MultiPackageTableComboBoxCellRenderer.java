package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import research.ch.cern.unicos.resources.Package;

/**
 * Renders the version cell of a package as a combo box of the versions of the package.
 */
public class MultiPackageTableComboBoxCellRenderer extends JComboBox<String> implements TableCellRenderer {

    private static final long serialVersionUID = -4183262451546014587L;

    /** The versions of the package. */
    private List<Package> packages = new ArrayList<>();

    /**
     * Sets the versions shown in the combo box.
     *
     * @param versions the versions of the package
     */
    public void setPackages(List<Package> versions) {
        // Keeps its own copy of the list, so later changes to the caller's list neither change the
        // items nor what getPackages returns.
        this.packages = new ArrayList<>(versions);
        // Cleared first, otherwise a second call would add the versions after the old ones.
        removeAllItems();
        for (Package p : packages) {
            addItem(p.getVersion());
        }
    }

    /**
     * @return the versions shown in the combo box
     */
    public List<Package> getPackages() {
        return packages;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // One renderer instance draws every cell, so the colours are set on every call to match
        // the row's selection state.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // This combo box is not editable, so a value that is not one of the versions leaves the
        // current selection as it is.
        setSelectedItem(value);
        return this;
    }
}
