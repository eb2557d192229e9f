package research.ch.cern.unicos.wizard.components;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;

/**
 * Base of the table components. It offers the selection helpers the tables share (select all,
 * select rows by text, read the text of the selected rows), keeps the buttons shown with the table
 * and can save and restore the sort order and the scroll position across a reload.
 */
public abstract class Table extends Component {
    /** The action command of the Select All button. */
    public static final String SELECT_ALL_COMMAND = "Select All";

    /** The buttons shown with the table; they follow its enabled and visible states. */
    protected final List<JButton> buttons = new ArrayList<>();

    /** The sort keys saved by {@link #saveSortOrder()}. */
    private List<? extends RowSorter.SortKey> savedSortKeys;

    /** The scroll position saved by {@link #saveViewPosition()}. */
    private Point savedViewPosition;

    /**
     * @return the Swing table, or null before rendering
     */
    protected JTable getJTable() {
        return (JTable) swingComponent;
    }

    /**
     * Adds a button shown with the table.
     *
     * @param button the button
     */
    public void addButton(JButton button) {
        buttons.add(button);
    }

    /**
     * Selects every row.
     */
    protected void selectAll() {
        JTable table = getJTable();
        // An empty table selects nothing, so areAllRowsSelected stays false.
        if (table != null && table.getRowCount() > 0) {
            table.selectAll();
        }
    }

    /**
     * @return true if the table has rows and they are all selected
     */
    protected boolean areAllRowsSelected() {
        JTable table = getJTable();
        // An empty table counts as not all selected, so it never looks fully selected.
        return table != null && table.getRowCount() > 0 && table.getSelectedRowCount() == table.getRowCount();
    }

    /**
     * Reads the text of a column in the selected rows.
     *
     * @param column the model column
     * @return the texts, in view order
     */
    protected String[] getSelectedText(int column) {
        JTable table = getJTable();
        if (table == null) {
            return new String[0];
        }
        int[] rows = table.getSelectedRows();
        String[] texts = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Selected rows are view indices; they are converted so sorting does not make the
            // wrong row be read.
            Object value = table.getModel().getValueAt(table.convertRowIndexToModel(rows[i]), column);
            texts[i] = value == null ? "" : value.toString();
        }
        return texts;
    }

    /**
     * Selects the rows whose text in a column is one of the given texts; the other rows are
     * unselected.
     *
     * @param column the model column
     * @param texts the texts
     */
    protected void selectCellsWithText(int column, String... texts) {
        JTable table = getJTable();
        if (table == null) {
            return;
        }
        // The selection is cleared first, so rows not matching, and a null or empty text list, end
        // up unselected.
        table.clearSelection();
        if (texts == null || texts.length == 0) {
            return;
        }
        // Matching is on the exact toString of the cell, with case and spaces kept.
        Set<String> wanted = new HashSet<>(Arrays.asList(texts));
        for (int modelRow = 0; modelRow < table.getModel().getRowCount(); modelRow++) {
            Object value = table.getModel().getValueAt(modelRow, column);
            if (value != null && wanted.contains(value.toString())) {
                int viewRow = table.convertRowIndexToView(modelRow);
                // A model row hidden by the row sorter's filter has no view row (-1) and is
                // skipped.
                if (viewRow >= 0) {
                    table.addRowSelectionInterval(viewRow, viewRow);
                }
            }
        }
    }

    /**
     * Saves the sort order of the table.
     */
    protected void saveSortOrder() {
        JTable table = getJTable();
        if (table != null && table.getRowSorter() != null) {
            // The keys are copied, so later sorting by the user does not change the saved order.
            savedSortKeys = new ArrayList<>(table.getRowSorter().getSortKeys());
        }
    }

    /**
     * Sorts the table again in the saved order.
     */
    protected void restoreSortOrder() {
        JTable table = getJTable();
        if (table != null && table.getRowSorter() != null && savedSortKeys != null) {
            // Keys naming a column the reloaded model no longer has make the sorter throw, so
            // restore only while the columns are the same.
            table.getRowSorter().setSortKeys(savedSortKeys);
        }
    }

    /**
     * Saves the scroll position of the table.
     */
    protected void saveViewPosition() {
        JViewport viewport = getViewport();
        if (viewport != null) {
            savedViewPosition = viewport.getViewPosition();
        }
    }

    /**
     * Scrolls the table back to the saved position.
     */
    protected void restoreViewPosition() {
        JViewport viewport = getViewport();
        if (viewport != null && savedViewPosition != null) {
            // The saved point is restored as is; if the reloaded table is shorter, the viewport
            // may show empty space below it.
            viewport.setViewPosition(savedViewPosition);
        }
    }

    private JViewport getViewport() {
        JTable table = getJTable();
        if (table == null) {
            return null;
        }
        // The table's viewport is found by walking up its parents; a table not in a scroll pane
        // gives null, and the scroll position is then neither saved nor restored.
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, table);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (SELECT_ALL_COMMAND.equals(e.getActionCommand())) {
            selectAll();
        } else {
            // Other commands go to the common component handling.
            super.actionPerformed(e);
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // The table itself sends no action; listeners are put on its buttons, so buttons added
        // later are not listened to.
        for (JButton button : buttons) {
            button.addActionListener(listener);
        }
    }

    @Override
    public void loadData() {
        // Each table loads its own rows
    }

    @Override
    public void clean() {
        JTable table = getJTable();
        if (table != null) {
            table.clearSelection();
        }
    }

    @Override
    public void setEnabled(boolean value) {
        // The buttons follow the table, so no button acts on a disabled or hidden table.
        super.setEnabled(value);
        for (JButton button : buttons) {
            button.setEnabled(value);
        }
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        for (JButton button : buttons) {
            button.setVisible(value);
        }
    }
}
