package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import net.coderazzi.filters.gui.TableFilterHeader;

import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.parametershandling.PathParameter;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * The file selection table is an specialization of the Table component, that
 * allows the selection of one or more files.
 *
 */
public class FileSelectionTable extends Table implements ListSelectionListener, MouseListener, ComponentListener {

  /** The file table filter component. */
  private TableFilterHeader filterHeader;

  /**
   * The parameter list of the base parent folder's canonical path.
   */
  private List<String> basePathListParameter = new ArrayList<>();

  /**
   * The list of URIs of the base parent folders of the table.
   */
  private final List<URI> baseFolderURIs = new ArrayList<>();

  /** Do we need to iterate through sub-folders of the base folder. TRUE by default. */
  protected boolean includeSubfolders = true;

  /** Are we currently reloading data in the table. */
  protected boolean reloadingData;

  /** Ignore list selection events. */
  protected boolean disableUpdate;

  /** Value of the filename filter. */
  protected String fileNameFilter;

  /** File filter created based on the fileNameFilter. */
  protected FileFilter filter;

  /** Function to filter/transform the list of files for the file listing. */
  protected Function<List<File>, List<File>> fileManipulation = files -> files;

  /** A cache of the selected rows' indexes (model) and their values (view). */
  private final Map<Integer, Integer> selectedRowsCache = new ConcurrentHashMap<>();

  /** Flag set to true to allow clearing the cache of selected rows. */
  private boolean canClearCache;

  /** Adds the last modified column. */
  private boolean includeLastModified;

  /** Adds the column filters. */
  private boolean includeFilters;

  /** Select all files in the table on load. */
  private boolean selectAllOnLoad;

  /** Check the existence of files. TRUE by default */
  private boolean checkFileExistence = true;

  /**
   * Are the column filters case sensitive. TRUE by default
   */
  private boolean caseSensitive = true;

  /** The default weight x of the file selection table. */
  private static final double DEFAULT_WEIGHT_X = 0.75;

  /**
   * The default weight y of the file selection table.
   */
  private static final double DEFAULT_WEIGHT_Y = 1.0;

  /**
   * The default insets of the file selection table.
   */
  private static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

  /** The class logger. */
  private static final Logger LOGGER = Logger.getLogger(FileSelectionTable.class.getName());

  /**
   * Default constructor of the {@link FileSelectionTable} class.
   */
  public FileSelectionTable() {
    weightx = DEFAULT_WEIGHT_X;
    weighty = DEFAULT_WEIGHT_Y;
    swingComponentInsets = DEFAULT_INSETS;
  }

  /**
   * Load the table data into the model.
   */
  @Override
  public void loadData() {
    JTable table = (JTable) swingComponent;
    table.removeAll();
    FileSelectionModel model = (FileSelectionModel) ((JTable) swingComponent).getModel();
    List<File> fileListing = getBaseFolders().stream() //
        .filter(baseFolder -> baseFolder != null && baseFolder.exists()) //
        .flatMap(baseFolder -> listFiles(baseFolder, filter).stream()) //
        .collect(Collectors.toList());
    // fileManipulation runs after the listing of all base folders, so it can reorder or drop files
    // across folders.
    model.setFiles(fileManipulation.apply(fileListing));
    if (filterHeader != null) {
      filterHeader.setEnabled(false);
    }
    if (filterHeader != null) {
      filterHeader.setEnabled(true);
    }
    // While reloadData runs, the saved user selection is restored there instead, so the selection
    // from the config is applied only on a fresh load. disableUpdate suppresses valueChanged while
    // rows are selected one by one, and updateSelectedFiles then writes the final selection once.
    synchronized (FileSelectionTable.class) {
      if (!reloadingData) {
        disableUpdate = true;
        String[] selectedDevices = getSelectedDevicesFromConfig();
        selectDevices(selectedDevices);
        disableUpdate = false;
        updateSelectedFiles();
      }
    }

    // Filters and the plain row sorter are mutually exclusive because the filter header installs
    // its own sorter.
    if (!includeFilters) {
      table.setAutoCreateRowSorter(true);
    }

    // The filter header is created only once, on the first load with filters enabled. The
    // component listener it adds re-applies the cached selection after the filter changes the
    // view.
    if (includeFilters && filterHeader == null) {
      filterHeader = new TableFilterHeader(table);
      filterHeader.setFilterOnUpdates(true);
      filterHeader.setVisible(true);
      filterHeader.getParserModel().setIgnoreCase(!caseSensitive);
      table.addComponentListener(this);
    }

    if (selectAllOnLoad) {
      table.selectAll();
    }
    repaint();
    setDataValid(true);
  }

  protected void repaint() {
    JTable table = (JTable) swingComponent;
    table.revalidate();
    table.repaint();
    table.getTableHeader().repaint();
  }

  /**
   * Reload the table data preserving the last user selection.
   */
  protected void reloadData() {
    String[] selectedFiles;
    reloadingData = true;
    selectedFiles = getSelectedDevices();
    loadData();
    JTable table = (JTable) swingComponent;
    int rows = table.getModel().getRowCount();
    // With an empty model, rows - 1 is -1 and the interval is (0, -1).
    table.getSelectionModel().removeSelectionInterval(0, rows - 1);
    selectDevices(selectedFiles);
    updateSelectedFiles();
    JOptionPane.showMessageDialog(wizardFrame, "The table has been reloaded", "Information",
        JOptionPane.INFORMATION_MESSAGE);
    // reloadingData is reset only after the modal dialog closes, so the flag stays true for the
    // whole reload.
    reloadingData = false;
  }

  /**
   * Obtain the list of selected devices in the config of files.
   *
   * @return The list of selected devices in the JTable from the config file.
   */
  protected String[] getSelectedDevicesFromConfig() {
    String[] selectedFiles = null;
    ParameterList parameterList =
        (ParameterList) getConfigMapper().getNode(getXPath());
    if (parameterList != null) {
      // The paths resolved against every base folder are collected. Entries for files that do not
      // exist are skipped.
      List<String> foundFiles = new ArrayList<>();
      for (File baseFolder : getBaseFolders()) {
        List<Object> items = parameterList.getItems();
        try {
          for (Object o : items) {
            // Every item in the list is expected to be a PathParameter; any other type throws
            // ClassCastException.
            PathParameter param = (PathParameter) o;
            File f = new File(baseFolder.getAbsolutePath() + File.separator + param.getValue());
            if (f.exists()) {
              foundFiles.add(f.getAbsolutePath());
            }
          }
        } catch (ConcurrentModificationException e) {
          LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
      }
      selectedFiles = foundFiles.toArray(new String[0]);
    }
    return selectedFiles;
  }

  /**
   * List all the files in the base folder.
   *
   * @param folder the base folder
   * @return the list of files in the base folder
   */
  protected List<File> listFiles(final File folder) {
    List<File> fileList = new ArrayList<>();
    // listFiles returns null when the folder is not a directory or cannot be read; such a folder
    // contributes no files.
    File[] files = folder.listFiles(filter);
    if (files == null) {
      return fileList;
    }
    for (File f : files) {
      if (f.isFile()) {
        fileList.add(f);
      } else if (includeSubfolders) {
        fileList.addAll(listFiles(f));
      }
    }
    return fileList;
  }

  /**
   * List all the files in the base folder filtered by the filter given as parameter.
   *
   * @param folder the base folder
   * @param filter the filter to apply on the base folder files.
   * @return the list of files in the base folder
   */
  protected List<File> listFiles(final File folder, final FileFilter filter) {
    if (filter == null) {
      return listFiles(folder);
    }

    List<File> fileList = new ArrayList<>();
    File[] files = folder.listFiles(filter);
    if (files == null) {
      return fileList;
    }
    for (File f : files) {
      if (f.isFile()) {
        fileList.add(f);
      } else if (includeSubfolders) {
        fileList.addAll(listFiles(f, filter));
      }
    }
    return fileList;
  }

  /**
   * Load the base folders (absolute paths) from the model.
   *
   * @return the base folder as a File object.
   */
  protected List<File> getBaseFolders() {
    // The URIs are rebuilt on every call and kept in the same order as the returned folders;
    // relativize depends on this list being current.
    baseFolderURIs.clear();
    List<Optional<String>> baseFolderPaths = basePathListParameter.stream()
            .map(this::resolveBasePathParameter)
            .collect(Collectors.toList());

    // Parameters that exist neither as technical nor as application parameters are dropped, so the
    // result can be shorter than basePathListParameter.
    return baseFolderPaths.stream()
            .filter(Optional::isPresent)
            .flatMap(f -> f.map(Stream::of).orElseGet(Stream::empty))
            .map(this::convertToFile)
            .collect(Collectors.toList());
  }

  private Optional<String> resolveBasePathParameter(String basePathParameter) {
    if (basePathParameter != null) {
      if (getConfigMapper().doesTechnicalParameterExist(basePathParameter)) {
        return Optional.of(AbsolutePathBuilder.getTechnicalPathParameter(basePathParameter));
      }
      if (getConfigMapper().doesApplicationParameterExist(basePathParameter)) {
        return Optional.of(AbsolutePathBuilder.getApplicationPathParameter(basePathParameter));
      }
    }
    return Optional.empty();
  }

  private File convertToFile(String basePath) {
    File file = new File(basePath);
    try {
      // A base folder whose canonical path fails is still returned and listed, but it has no URI,
      // so its files keep their absolute paths in the config.
      baseFolderURIs.add(file.getCanonicalFile().toURI());
    } catch (IOException ioe) {
      LOGGER.log(Level.WARNING, "IO Exception getting the base folder: ", ioe);
    }
    return file;
  }

  @Override
  public void valueChanged(final ListSelectionEvent e) {
    // Intermediate drag events are ignored, and so are the events fired while selectDevices runs
    // under disableUpdate.
    if (!e.getValueIsAdjusting() && !disableUpdate) {
      updateSelectedRowsCache();
      updateSelectedFiles();
    }
  }

  @Override
  protected void selectAll() {
    super.selectAll();
    removeUnselectedRows();
  }

  /**
   * Update the selected rows indexes of the table.
   */
  private void updateSelectedRowsCache() {
    if (includeFilters && filterHeader != null) {
      JTable table = (JTable) swingComponent;
      if (table.getSelectionModel().getValueIsAdjusting()) {
        return;
      }

      // A row-count mismatch between model and view means the filter header is hiding rows, so
      // unselected model rows may simply be invisible rather than deselected.
      boolean isFilteredView = table.getModel().getRowCount() != table.getRowCount();
      int[] selectedRows = table.getSelectedRows();
      // The cache is cleared only on a single-row selection in an unfiltered view, so a plain
      // click resets the remembered selection while multi-row selections and filtered views keep
      // adding to it.
      if (canClearCache && !isFilteredView && selectedRows.length == 1) {
        selectedRowsCache.clear();
      }

      for (int viewRowIndex : selectedRows) {
        int modelRowIndex = table.convertRowIndexToModel(viewRowIndex);
        // Keys are model indexes because they stay stable when the filter changes the view order;
        // the view index stored as the value is only the position at the time of selection.
        selectedRowsCache.put(modelRowIndex, viewRowIndex);
      }

      if (isFilteredView) {
        removeUnselectedRows();
      }
    }
  }

  /**
   * Remove the unchecked rows from the selected rows cache.
   */
  private void removeUnselectedRows() {
    JTable table = (JTable) swingComponent;
    Set<Integer> modelIndices = selectedRowsCache.keySet();
    for (Integer modelRowIndex : modelIndices) {
      int viewIndex = table.convertRowIndexToView(modelRowIndex);
      // A negative view index means the row is hidden by the filter, so its cached selection is
      // kept; only rows that are visible and not selected are dropped.
      if (viewIndex >= 0 && !table.isRowSelected(viewIndex)) {
        // Removing during iteration over keySet is allowed here because the cache is a
        // ConcurrentHashMap, whose iterators never throw ConcurrentModificationException.
        selectedRowsCache.remove(modelRowIndex);
      }
    }
  }

  /**
   * Update the selected files in this component.
   */
  protected void updateSelectedFiles() {
    ParameterList parameterList = (ParameterList) getConfigMapper().getNode(getXPath());
    if (parameterList == null) {
      UABLogger.getLogger("UABLogger").log(Level.WARNING, "FileSelectionTable: The node with XPath '"
              + getXPath() + "' doesn't exist", UserReportGenerator.type.DATA);
      return;
    }
    FileSelectionModel model = (FileSelectionModel) ((JTable) swingComponent).getModel();
    // The list is cleared and rebuilt from the current selection, so the config always mirrors the
    // table; a failing row is skipped and is lost from the config.
    parameterList.getItems().clear();
    for (int index : getSelectedFilesIndex()) {
      try {
        int modelIndex = ((JTable) swingComponent).convertRowIndexToModel(index);
        String name = (String) model.getValueAt(modelIndex, model.getColumnIndex("File Name"));
        String path = (String) model.getValueAt(modelIndex, model.getColumnIndex("Path"));
        path = relativize(path);
        PathParameter pathParameter = new PathParameter();
        pathParameter.setName(name);
        pathParameter.setValue(path);
        parameterList.getItems().add(pathParameter);
      } catch (IOException | IndexOutOfBoundsException e) {
        LOGGER.log(Level.FINE, "Exception updating the selected files: ", e);
      }
    }
  }

  /**
   * Relativize the given absolute path to the base folder's absolute path.
   *
   * @param path the absolute path
   * @return the path relativized to the base folder.
   */
  private String relativize(String path) throws IOException {
    // The first base folder that contains the path wins; URI.relativize returns the URI unchanged
    // when it is not under the base. For example, base file:/a/b/ and file:/a/b/c/x.txt give
    // c/x.txt.
    URI pathURI = new File(path).getCanonicalFile().toURI();
    for (URI baseFolderURI : baseFolderURIs) {
      URI relativized = baseFolderURI.relativize(pathURI);
      if (!relativized.equals(pathURI)) {
        return relativized.getPath();
      }
    }
    return path;
  }

  /**
   * Obtain the list of selected files.
   *
   * @return the list of selected files' index.
   */
  protected int[] getSelectedFilesIndex() {
    return ((JTable) swingComponent).getSelectedRows();
  }

  /**
   * Obtain the list of selected devices in this component.
   *
   * @return the list of absolute path files of the selected devices.
   */
  protected String[] getSelectedDevices() {
    TableModel model = ((JTable) swingComponent).getModel();
    int[] selectedRows = ((JTable) swingComponent).getSelectedRows();
    String[] selectedFiles = new String[selectedRows.length];
    int i = 0;
    for (int selectionIndex = 0; selectionIndex < selectedRows.length; selectionIndex++) {
      try {
        int modelIndex = ((JTable) swingComponent).convertRowIndexToModel(selectedRows[selectionIndex]);
        // Column 1 is read by position; selectDevices matches on the column named "Path". When an
        // exception skips a row, the trailing slot of the array stays null.
        selectedFiles[i++] = (String) model.getValueAt(modelIndex, 1);
      } catch (IndexOutOfBoundsException e) {
        LOGGER.log(Level.FINE, "Index out of bounds in getSelectedDevices: ", e);
      }
    }
    return selectedFiles;
  }

  /**
   * Select the devices in the list passed as parameter.
   *
   * @param filePaths The list of file paths to be selected in the table.
   */
  protected void selectDevices(final String... filePaths) {
    if (filePaths == null || filePaths.length == 0) {
      return;
    }

    AbstractTableModel model = (AbstractTableModel) ((JTable) swingComponent).getModel();
    int column = model.findColumn("Path");
    if (column < 0) {
      return;
    }

    JTable table = (JTable) swingComponent;
    int rows = table.getModel().getRowCount();
    // Any previous selection is cleared first, so the result contains exactly the matching rows
    // that exist in the model.
    table.getSelectionModel().removeSelectionInterval(0, rows - 1);
    ListSelectionModel selectionModel = ((JTable) swingComponent).getSelectionModel();
    Set<String> filePathSet = new HashSet<>(Arrays.asList(filePaths));
    for (int row = 0; row < model.getRowCount(); row++) {
      String currentFile = (String) model.getValueAt(row, column);
      if (filePathSet.contains(currentFile)) {
        // The model row is converted to a view index because the selection model works in view
        // coordinates when a sorter or filter is active.
        int viewIndex = ((JTable) swingComponent).convertRowIndexToView(row);
        selectionModel.addSelectionInterval(viewIndex, viewIndex);
      }
    }
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    if ("Reload Table".equals(e.getActionCommand())) {
      reloadData();
    } else if ("Edit Specs.".equals(e.getActionCommand())) {
      EditSpecsButton.editSpecsFile();
    } else {
      super.actionPerformed(e);
    }
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  public boolean isIncludeSubfolders() {
    return includeSubfolders;
  }

  public void setIncludeSubfolders(boolean includeSubfolders) {
    this.includeSubfolders = includeSubfolders;
  }

  public boolean isIncludeLastModified() {
    return includeLastModified;
  }

  public void setIncludeLastModified(boolean includeLastModified) {
    this.includeLastModified = includeLastModified;
  }

  public boolean isIncludeFilters() {
    return includeFilters;
  }

  public void setIncludeFilters(boolean includeFilters) {
    this.includeFilters = includeFilters;
  }

  public boolean isSelectAllOnLoad() {
    return selectAllOnLoad;
  }

  public void setSelectAllOnLoad(boolean selectAllOnLoad) {
    this.selectAllOnLoad = selectAllOnLoad;
  }

  /**
   * Set the {@link #basePathListParameter} member field.
   *
   * @param basePathParameter the new basePath parameter.
   */
  public void setBasePathParameter(String basePathParameter) {
    // This appends to the list rather than replacing it, so repeated calls add further base
    // folders.
    basePathListParameter.add(basePathParameter);
  }


  /**
   * Set the {@link #basePathListParameter} member field.
   *
   * @param basePathListParameter the new list of basePath parameters.
   */
  public void setBasePathListParameter(List<String> basePathListParameter) {
    // The list is stored as given, not copied, so later changes made by the caller show up in the
    // table.
    this.basePathListParameter = basePathListParameter;
  }

  public String getFileNameFilter() {
    return fileNameFilter;
  }

  public void setFileNameFilter(String fileNameFilter) {
    this.fileNameFilter = fileNameFilter;
    setFilter(fileNameFilter);
  }

  protected void setFilter(final String fileNameFilter) {
    if (fileNameFilter == null) {
      filter = null;
    } else {
      // String.matches needs the whole file name to match the regex, so "*.xml"-style globs are
      // not accepted; use ".*\\.xml".
      filter = pathname ->
          //Always list the folders so that the subfolders retrieval works
          pathname.isDirectory() || pathname.getName().matches(fileNameFilter);
    }
  }

  public Function<List<File>, List<File>> getFileManipulation() {
    return fileManipulation;
  }

  public void setFileManipulation(Function<List<File>, List<File>> fileManipulation) {
    this.fileManipulation = fileManipulation;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2 && swingComponent != null) {
      Point p = e.getPoint();
      JTable table = (JTable) swingComponent;
      // rowAtPoint returns -1 when the click is below the last row, and converting -1 throws
      // IndexOutOfBoundsException.
      int rowIndex = table.convertRowIndexToModel(table.rowAtPoint(p));
      FileSelectionModel tableModel = (FileSelectionModel) ((JTable) swingComponent).getModel();
      String filePath = (String) tableModel.getValueAt(rowIndex, tableModel.getColumnIndex("Path"));
      File file = new File(filePath);

      if (!file.exists() || file.length() < 0) {
        JOptionPane.showMessageDialog(null, "The selected file doesn't exist in the file system: \n"
            + file.getAbsolutePath(), "File not found", JOptionPane.ERROR_MESSAGE);
        return;
      }

      try {
        Desktop.getDesktop().open(file);
      } catch (IOException ioe) {
        LOGGER.log(Level.FINE, "IO Exception in mouseClicked method: ", ioe);
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  public boolean isCheckFileExistence() {
    return checkFileExistence;
  }

  public void setCheckFileExistence(boolean checkFileExistence) {
    this.checkFileExistence = checkFileExistence;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    if (includeFilters && filterHeader != null) {
      JTable table = (JTable) swingComponent;
      // When no rows are filtered out, the selection is restored with cache clearing blocked so
      // the events fired by restoreSelection cannot wipe the cache, and clearing is re-enabled
      // afterwards.
      if (table.getRowCount() == table.getModel().getRowCount()) {
        canClearCache = false;
        restoreSelection();
        canClearCache = true;
      } else {
        // With a filtered view, clearing stays disabled and the cache is pruned of visible rows
        // that are not selected after the restore.
        canClearCache = false;
        restoreSelection();
        removeUnselectedRows();
      }
    }
  }

  private void restoreSelection() {
    JTable table = (JTable) swingComponent;
    for(int modelRowIndex : selectedRowsCache.keySet()) {
      int viewIndex = table.convertRowIndexToView(modelRowIndex);
      // Hidden rows (negative view index) cannot be selected, and already selected rows are
      // skipped to avoid firing redundant selection events.
      if (viewIndex >= 0 && !table.isRowSelected(viewIndex)) {
        table.addRowSelectionInterval(viewIndex, viewIndex);
      }
    }
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    // Not implemented.
  }

  @Override
  public void componentShown(ComponentEvent e) {
    // Not implemented.
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    // Not implemented.
  }

}
