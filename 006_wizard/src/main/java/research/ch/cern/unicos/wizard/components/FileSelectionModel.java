package research.ch.cern.unicos.wizard.components;

import java.io.File;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>TableModel</code> of the files selection table.<br>
 * It is possible to add the following columns based on the constructor's value:
 * <ul>
 * <li>File name</li>
 * <li>Path</li>
 * <li>Last modification (Optional)</li>
 * </ul>
 * It is possible set the files to be displayed using the setFiles()/addFiles() method.
 *
 */
public class FileSelectionModel extends AbstractTableModel implements IReorderableTable {

    /**
     * The serial Version UID.
     */
    private static final long serialVersionUID = -5814702540135691120L;

    /**
     * The name of the File Name column.
     */
    protected static final String FILE_NAME = "File Name";

    /**
     * The name of the Path column.
     */
    protected static final String PATH = "Path";

    /**
     * The name of the Last Modification column.
     */
    protected static final String LAST_MODIFICATION = "Last Modification";

    /**
     * Defines the columns used by the model.
     */
    private final List<String> columns = new ArrayList<String>();

    /**
     * The list of files that will be displayed.
     */
    protected File[] files;

    /**
     * If true, file information such as file path and last modification date are shown only if the
     * physical file still exists.
     */
    private final boolean hideInfoOnNotExisting;

    /**
     * Constructs a <code>FileSelectionModel</code>.
     */
    public FileSelectionModel() {
        this(false, false);
    }

    /**
     * Constructs a <code>FileSelectionModel</code>.
     *
     * @param includeLastModified flow control.
     */
    public FileSelectionModel(boolean includeLastModified) {
        this(includeLastModified, false);
    }

    /**
     * Constructs a <code>FileSelectionModel</code> that can be configured to hide information if the
     * files don't exist in the filesystem.
     *
     * @param includeLastModified flow control.
     * @param hideInfoOnNotExisting if true, file information such as file path and last modification date are
     *        shown only if the physical file still exists.
     */
    public FileSelectionModel(boolean includeLastModified, boolean hideInfoOnNotExisting) {
        this.hideInfoOnNotExisting = hideInfoOnNotExisting;
        columns.add(FILE_NAME);
        columns.add(PATH);

        if (includeLastModified) {
            columns.add(LAST_MODIFICATION);
        }
    }

    /**
     * Sets the files to be displayed in the table. If any files were set, this will replace it.
     *
     * @param files the list of files that will be displayed.
     */
    public void setFiles(List<File> files) {
        // Copies the list into an array, so later changes to the caller's list do not show in the
        // table.
        this.files = files.toArray(new File[0]);
    }

    /**
     * Adds files to be displayed in the table. If files were previously set, the added files will be
     * shown along with the previous ones.
     *
     * @param files the list of files that will be added to be displayed.
     */
    public void addFiles(List<File> files) {
        ArrayList<File> combined = new ArrayList<File>();
        if (this.files != null) {
            combined.addAll(Arrays.asList(this.files));
        }
        combined.addAll(files);
        this.files = combined.toArray(new File[0]);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        if (files != null) {
            return files.length;
        }

        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        // Out-of-range columns yield an empty name, which getValueAt maps to an empty cell.
        if (columnIndex >= columns.size()) {
            return "";
        }

        return columns.get(columnIndex);
    }

    /**
     * Gets the column index associated with the specified column name as defined in this model.
     *
     * @param columnName the column name.
     * @return the column index.
     */
    public int getColumnIndex(String columnName) {
        return columns.indexOf(columnName);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Out-of-range cells show an empty string rather than throwing.
        if ((rowIndex >= getRowCount()) || (columnIndex >= getColumnCount())) {
            return "";
        }

        String columnName = getColumnName(columnIndex);

        switch (columnName) {
            case FILE_NAME:
                return files[rowIndex].getName();

            case PATH:
                return show(files[rowIndex], File::getAbsolutePath).orElse("");

            case LAST_MODIFICATION:
                return show(files[rowIndex], file -> getFormattedLastModification(file.lastModified())).orElse("");

            default:
                return "";
        }
    }

    /**
     * Shows the file information if the physical file exists or if the configuration was set to show
     * the information even if not existing.
     *
     * @param file the file.
     * @param propertyExtractor the function to get the value of the property to be shown.
     * @return the property value if the physical file exists or if we are still allowed to show its information; otherwise, returns
     * an empty <code>Optional</code>.
     */
    private Optional<String> show(File file, Function<File, String> propertyExtractor) {
        // Only path and date are hidden for a missing file; the file name is always shown.
        if (this.hideInfoOnNotExisting && !file.exists()) {
            return Optional.empty();
        }

        return Optional.ofNullable(propertyExtractor.apply(file));
    }

    /**
     * Formats the file's last modification date. The following format is used: yyyy-MM-dd
     * HH:mm:ss.
     *
     * @param lastModificationTimestamp the last modification timestamp.
     * @return the formatted last modification date.
     */
    private String getFormattedLastModification(long lastModificationTimestamp) {
        Instant lastModificationInstant = Instant.ofEpochMilli(lastModificationTimestamp);
        // Shown in the local time zone of the machine.
        LocalDateTime lastModificationDateTime = LocalDateTime.ofInstant(lastModificationInstant, ZoneId.systemDefault());
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(lastModificationDateTime);
    }

    /*
     * (non-Javadoc)
     *
     * @see research.ch.cern.unicos.wizard.components.IReorderableTable#reorder(int[],
     *  int)
     */
    @Override
    public void reorder(int[] fromIndex, int toIndex) {
        // Moves a contiguous, ascending block of rows to sit before toIndex. Example with five
        // files a b c d e, fromIndex {3,4}, toIndex 1: the result is a d e b c.
        File[] newFiles = new File[files.length];
        int srcIndex = 0;
        int dstIndex = 0;

        // Copies rows in front of the target; if the moved block starts there, the copy jumps past
        // it.
        while (dstIndex != toIndex) {
            if (srcIndex == fromIndex[0])
             {
                srcIndex = fromIndex[0] + fromIndex.length; // skip the ranges
            }
            newFiles[dstIndex++] = files[srcIndex++];
        }

        // Inserts the moved block in its original order.
        for (int i = 0; i < fromIndex.length; i++) {
            newFiles[dstIndex++] = files[fromIndex[i]]; // Insert the range
        }

        // Copies the remaining rows, skipping the block rows that were already placed.
        while (srcIndex < files.length) {
            // skip the range that is in its new spot
            if ((srcIndex >= fromIndex[0]) && (srcIndex <= fromIndex[fromIndex.length - 1])) {
                srcIndex++;
            } else {
                newFiles[dstIndex++] = files[srcIndex++];
            }
        }

        this.files = newFiles;
    }
}
