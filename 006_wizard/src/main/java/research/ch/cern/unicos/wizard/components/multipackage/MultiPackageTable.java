/*
 * Shows one row per package name in a four-column table, with a combo box editor and renderer in
 * the version column. setPackages groups the incoming packages by name and gives each group to a
 * renderer and an editor. It then passes the model one cloned row per name plus the full grouping.
 * getCellEditor and getCellRenderer map view cells back to model rows to pick the matching editor
 * or renderer.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.Package;

/**
 * Table used for rendering packages and selecting their versions.
 *
 */

public class MultiPackageTable extends JTable {

    private static final long serialVersionUID = 1044886162553975761L;
    private static final Logger LOGGER = Logger.getLogger(MultiPackageTable.class.getName());
    /**
     * Shared by every required row. It is checked before the version renderer, so a required row's
     * version cell is drawn by it too.
     */
    private final MultiPackageTableRequiredCellRenderer multiPackageTableRequiredCellRenderer;
    private Map<String, MultiPackageTableComboBoxCellRenderer> multiPackageTableComboBoxCellRendererMap;
    /**
     * Null until setPackages runs, so setPackages must come before any edit of the version column;
     * entry i serves model row i.
     */
    private List<MultiPackageTableComboBoxCellEditor> comboBoxEditors;

    /**
     * Default constructor.
     * 
     * @param model the table model
     */
    public MultiPackageTable(MultiPackageTableModel model) {
        super(model);
        this.multiPackageTableRequiredCellRenderer = new MultiPackageTableRequiredCellRenderer();
        this.multiPackageTableComboBoxCellRendererMap = new HashMap<>();
        // Auto resize is off so the widths below are kept as set, and a widened version column
        // does not shrink the other columns.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.getColumnModel().getColumn(0).setPreferredWidth(50);
        this.getColumnModel().getColumn(1).setPreferredWidth(150);
        this.getColumnModel().getColumn(2).setPreferredWidth(100);
        this.getColumnModel().getColumn(3).setPreferredWidth(202);
        this.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Sets the packages to be shown in the table.
     * 
     * @param packages the packages to be added
     */
    public void setPackages(List<Package> packages) {
        // Sorting before grouping leaves each name's list in comparator order, because groupingBy
        // keeps encounter order. The last entry of a list is therefore the one
        // ArtifactVersionComparator ranks greatest.
        Map<String, List<Package>> packageVersions = packages.stream()
                .sorted((Package p1, Package p2) -> new ArtifactVersionComparator().compare(p1.getVersion(), p2.getVersion()))
                .collect(Collectors.groupingBy(Package::getName));
        this.multiPackageTableComboBoxCellRendererMap.clear();
        packageVersions.entrySet().forEach(entry -> {
            // The map was just cleared, so each name gets a fresh renderer that receives all of
            // that name's versions.
            this.multiPackageTableComboBoxCellRendererMap.putIfAbsent(entry.getKey(), new MultiPackageTableComboBoxCellRenderer());
            this.multiPackageTableComboBoxCellRendererMap.get(entry.getKey()).setPackages(entry.getValue());
        });
        // one row per package, initialized from its highest version
        List<Package> filteredPackages = new ArrayList<>();
        for (Map.Entry<String, List<Package>> entry : packageVersions.entrySet()) {
            try {
                List<Package> versions = entry.getValue();
                // A package whose clone fails gets no row, only a logged warning.
                filteredPackages.add(versions.get(versions.size() - 1).clone());
            } catch (CloneNotSupportedException e) {
                LOGGER.log(Level.WARNING, "Clone operation not supported", e);
            }
        }
        ((MultiPackageTableModel) this.getModel()).setPackages(filteredPackages);
        ((MultiPackageTableModel) this.getModel()).setPackageVersions(packageVersions);
        this.comboBoxEditors = new ArrayList<>();
        // Built after the model has sorted its rows, so each editor lines up with the model row it
        // serves.
        for (int i = 0; i < this.getModel().getRowCount(); i++) {
            String packageName = (String) this.getModel().getValueAt(i, MultiPackageTableModel.COLUMN_PACKAGE_NAME_INDEX);
            this.comboBoxEditors.add(new MultiPackageTableComboBoxCellEditor(packageVersions.get(packageName)));
        }
        OptionalInt maxValueWidth = this.comboBoxEditors.stream().mapToInt(combo -> combo.getMaxItemWidth()).max();
        if (maxValueWidth.isPresent()) {
            int columnWidth = this.getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX).getWidth();
            // The 30 pixels leave room beside the widest item. For example, a widest item of 150
            // with the column at 100 sets a preferred width of 180, while a column already wide
            // enough is left alone.
            if (columnWidth < maxValueWidth.getAsInt() + 30) {
                this.getColumnModel().getColumn(MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX).setPreferredWidth(maxValueWidth.getAsInt() + 30);
            }
        }
        ((MultiPackageTableModel) this.getModel()).fireTableDataChanged();
        this.invalidate();
        this.repaint();
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        int rowModel = this.convertRowIndexToModel(row);
        int colModel = this.convertColumnIndexToModel(column);
        if (colModel == MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX) {
            // Uses the model row index, not the view index, because comboBoxEditors follows model
            // order.
            return this.comboBoxEditors.get(rowModel);
        } else {
            return super.getCellEditor(row, column);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        int colModel = this.convertColumnIndexToModel(column);
        int rowModel = this.convertRowIndexToModel(row);
        if (colModel != MultiPackageTableModel.COLUMN_PACKAGE_SELECTED_INDEX && ((MultiPackageTableModel) this.getModel()).isRequiredPackage(rowModel)) {
            return this.multiPackageTableRequiredCellRenderer;
        } else if (colModel == MultiPackageTableModel.COLUMN_PACKAGE_VERSION_INDEX) {
            // Column 1 holds the name, which is the key of the renderer map.
            String packageName = (String) ((MultiPackageTableModel) this.getModel()).getValueAt(rowModel, 1);
            return this.multiPackageTableComboBoxCellRendererMap.get(packageName);
        } else {
            return super.getCellRenderer(rowModel, colModel);
        }
    }

}
