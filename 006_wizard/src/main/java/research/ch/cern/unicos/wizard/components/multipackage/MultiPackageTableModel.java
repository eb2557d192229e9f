/*
 * Backs the package table with a list of row packages, each exposing selection, name, version and
 * description in four fixed columns. Reads and writes go straight to the row objects, so version
 * and selection edits land on the same instances that getSelectedPackages later returns. Only the
 * select column of non-required rows and the version column accept edits.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import research.ch.cern.unicos.resources.Package;

/**
 * Model used for the table of packages.
 *
 */
public class MultiPackageTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -8948361797417868743L;

    /**
     * Column order here must match the index constants below and the class array.
     */
    private static final String[] COLUMN_NAMES = {"Select", "Package", "Version", "Description"};
    /**
     * Boolean for column 0 lets JTable draw and edit that column as a check box.
     */
    private static final Class[] COLUMN_CLASSES = {Boolean.class, String.class, String.class, String.class};

    public static final int COLUMN_PACKAGE_SELECTED_INDEX = 0;
    public static final int COLUMN_PACKAGE_NAME_INDEX = 1;
    public static final int COLUMN_PACKAGE_VERSION_INDEX = 2;
    public static final int COLUMN_PACKAGE_DESCRIPTION_INDEX = 3;

    private List<Package> packages;
    private Map<String, List<Package>> packageVersions;

    public MultiPackageTableModel() {
        packages = new ArrayList<>();
        this.packageVersions = new HashMap<>();
    }

    /**
     * Sets the packages shown as rows, sorted in their natural order.
     * 
     * @param packages the packages
     */
    public void setPackages(List<Package> packages) {
        // The caller's list is kept and sorted in place by Package's natural order. It must
        // therefore be mutable, and row order can differ from the order it was passed in.
        this.packages = packages;
        Collections.sort(this.packages);
    }

    public void setPackageVersions(Map<String, List<Package>> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public boolean isRequiredPackage(int rowIndex) {
        return packages.get(rowIndex).isRequired();
    }

    @Override
    public String getColumnName(int col) {
        if (col >= COLUMN_NAMES.length) {
            return "";
        }
        return COLUMN_NAMES[col];
    }

    @Override
    public int getRowCount() {
        return packages.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows beyond the list give null rather than an exception; unknown columns also fall
        // through to null.
        if (rowIndex >= packages.size()) {
            return null;
        }
        switch (columnIndex) {
            case COLUMN_PACKAGE_SELECTED_INDEX:
                return packages.get(rowIndex).isSelected();
            case COLUMN_PACKAGE_NAME_INDEX:
                return packages.get(rowIndex).getName();
            case COLUMN_PACKAGE_VERSION_INDEX:
                // The version column shows the version held by the row itself.
                return packages.get(rowIndex).getVersion();
            case COLUMN_PACKAGE_DESCRIPTION_INDEX:
                return packages.get(rowIndex).getDescription();
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= packages.size()) {
            return;
        }
        switch (columnIndex) {
            case COLUMN_PACKAGE_SELECTED_INDEX:
                // Expects a Boolean, as supplied by the check box editor that the Boolean column
                // class selects.
                packages.get(rowIndex).setSelected(((Boolean) aValue).booleanValue());
                break;
            case COLUMN_PACKAGE_VERSION_INDEX:
                // The chosen version is written to the row's copy, and getValueAt reflects it.
                packages.get(rowIndex).setVersion((String) aValue);
                break;
            default:
                return;
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return COLUMN_CLASSES[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // A required row's check box stays locked, while its version can still be changed.
        return (columnIndex == COLUMN_PACKAGE_SELECTED_INDEX && !packages.get(rowIndex).isRequired())
            || columnIndex == COLUMN_PACKAGE_VERSION_INDEX;
    }

    /**
     * Returns the row objects themselves, in row order.
     */
    public List<Package> getSelectedPackages() {
        List<Package> selectedPackages = new ArrayList<>();
        for (int i = 0; i < this.packages.size(); i++) {
            if (this.packages.get(i).isSelected()) {
                selectedPackages.add(this.packages.get(i));
            }
        }
        return selectedPackages;
    }

    public void setSelectedPackages(List<Package> selectedPackages) {
        for (Package p : this.packages) {
            // Every row is reset, required ones included, so an empty list clears all selections.
            // Membership is decided by Package.equals.
            p.setSelected(selectedPackages.contains(p));
        }
    }
}
