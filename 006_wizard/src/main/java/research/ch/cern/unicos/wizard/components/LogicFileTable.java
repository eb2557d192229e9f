package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import research.ch.cern.unicos.utilities.dependencytree.Device;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * The {@link Table} implementation for the logic generation file table.
 */
public class LogicFileTable extends Table implements ListSelectionListener, MouseListener {

  /**
   * The logger for this class
   */
  private static final Logger LOGGER = Logger.getLogger(LogicFileTable.class.getName());
  /**
   * Default value for the weightx field (0..1)
   */
  private static final double DEFAULT_WEIGH_X = 0.75;
  /**
   * Default value for the weighty field (0..1)
   */
  private static final double DEFAULT_WEIGHT_Y = 1.0;
  /**
   * Default configuration for the label insets
   */
  private static final Insets DEFAULT_LABEL_INSETS = new Insets(5, 5, 5, 5);
  /**
   * Default configuration for the swing insets
   */
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(3, 5, 3, 5);
  /**
   * The command to perform when edit specs button is clicked.
   */
  private static final String EDIT_SPECS_COMMAND = "Edit Specs.";
  /**
   * The reload specs button action command.
   */
  private static final String RELOAD_SPECS_COMMAND = "Reload Specs.";
  /**
   * File name prefix of the combined PLC logic file.
   */
  private static final String COMBINED_PLC_LOGIC_FILE = "plc_logic_file_";
  /**
   * The static map which contains the different loaded components of this type.
   */
  private static ConcurrentMap<String, LogicFileTable> logicFileTableMap = new ConcurrentHashMap<>();
  /**
   * All rows selected
   */
  private boolean allRowsSelected;
  /**
   * Selected generation sections
   */
  private String[] selectedSections;
  /**
   * The plugin Id
   */
  private String pluginId = "";
  /**
   * Flag indicating if the table is being loaded.
   */
  private boolean loadingTable;
  /**
   * Flag which indicates if the info message must be shown
   */
  private boolean showInfoMessage;
  /**
   * The path of the folder where the generated code will be placed.
   */
  private String generationOutputPath;
  /**
   * The text field to display the number of filtered objects
   */
  protected JTextField filteredObjectsComponent;
  /**
   * The table filter panel, to change the devices shown
   */
  protected LogicFileFilter filterTable;
  /**
   * The master object table
   */
  protected MasterObjectTable masterTable;
  /**
   * List which contains all the swing components inside this one.
   */
  protected List<JComponent> componentsList;

  /**
   * Table constructor.
   */
  public LogicFileTable() {
    this.weightx = DEFAULT_WEIGH_X;
    this.weighty = DEFAULT_WEIGHT_Y;
    this.labelInsets = DEFAULT_LABEL_INSETS;
    this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;
    componentsList = new ArrayList<>();
  }

  /**
   * @param component the swing component to set
   */
  @Override
  public void setSwingComponent(JComponent component) {
    swingComponent = component;
    // The table is registered under its plugin id in lower case, so setPluginId must run before
    // this call; otherwise it is registered under the empty key. A later table with the same id
    // replaces the earlier one in the shared map.
    logicFileTableMap.put(this.pluginId.toLowerCase(Locale.ENGLISH), this);
  }

  /**
   * Returns the underlying {@link JTable} for this component.
   *
   * @return the underlying {@link JTable} for this component.
   */
  private JTable getUnderlyingTable() {
    return (JTable) this.swingComponent;
  }

  /**
   * Returns the underlying {@link LogicFileTableModel} for this component.
   *
   * @return the underlying {@link LogicFileTableModel} for this component.
   */
  private LogicFileTableModel getUnderlyingTableMode() {
    return (LogicFileTableModel) getUnderlyingTable().getModel();
  }

  /**
   * Looks and returns a {@link LogicFileTable} component in the list of loaded components.
   *
   * @param identifier String identifier
   * @return a {@link LogicFileTable} component in the list of loaded components.
   */
  public static LogicFileTable getLogicFileTable(String identifier) {
    // Keys are stored lower-cased with the English locale, so "CPC" and "cpc" find the same table.
    // Returns null when no table is registered for the identifier; a null identifier throws
    // NullPointerException.
    if (logicFileTableMap.containsKey(identifier.toLowerCase(Locale.ENGLISH))) {
      return logicFileTableMap.get(identifier.toLowerCase(Locale.ENGLISH));
    }
    return null;
  }

  /**
   * Defines the plugin id used in this table.
   *
   * @param id the plugin id used in this table.
   */
  public void setPluginId(String id) {
    this.pluginId = id;
  }

  /**
   * Returns the plugin id used in this table.
   *
   * @return the plugin id used in this table.
   */
  public String getPluginId() {
    return this.pluginId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * @param cComponent the textField to display the number of filtered objects
   */
  public void setFilteredObjectsComponent(JTextField cComponent) {
    this.filteredObjectsComponent = cComponent;
  }

  /**
   * Clean the table and the selected devices.
   */
  public void cleanSelectedDevices() {
    // Requires filteredObjectsComponent to be set; the counter is reset to "0" once the model has
    // dropped its selected devices.
    this.getUnderlyingTable().removeAll();
    this.getUnderlyingTableMode().cleanSelectedDevices();
    this.getUnderlyingTable().clearSelection();
    this.getUnderlyingTable().revalidate();
    this.getUnderlyingTable().repaint();
    this.getUnderlyingTable().getTableHeader().repaint();
    this.filteredObjectsComponent.setText("0");
  }

  /**
   * Sets the table data.
   *
   * @param indices the devices indices
   */
  public void setSelectedDevices(int... indices) {
    // Only an explicit null array clears the table. A call with no arguments passes an empty
    // array, takes the normal path, and the count then comes from the model.
    if (indices == null) {
      cleanSelectedDevices();
      return;
    }
    this.getUnderlyingTable().removeAll();
    this.getUnderlyingTableMode().setSelectedDevices(indices);
    // Row sorting is turned on whenever the data changes, so view and model row order can differ
    // and selections must be converted before use.
    this.getUnderlyingTable().setAutoCreateRowSorter(true);
    this.getUnderlyingTable().clearSelection();
    this.getUnderlyingTable().revalidate();
    this.getUnderlyingTable().repaint();
    this.getUnderlyingTable().getTableHeader().repaint();
    Integer numObjects = this.getUnderlyingTableMode().getRowCount();
    this.filteredObjectsComponent.setText(numObjects.toString());
  }

  /**
   * Clean the table and all the devices vector.
   */
  public void cleanDeviceVector() {
    this.getUnderlyingTable().removeAll();
    this.getUnderlyingTableMode().cleanDeviceVector();
    this.getUnderlyingTable().clearSelection();
    this.getUnderlyingTable().revalidate();
    this.getUnderlyingTable().repaint();
    this.filteredObjectsComponent.setText("0");
  }

  /**
   * Sets the table data of devices to generate (i.e. devices passed from Master Object Table)
   *
   * @param vector the list of devices.
   */
  public void setDeviceVector(List<Device> vector) {
    // This runs the same refresh sequence as setSelectedDevices, but replaces the full device list
    // passed from the master table.
    this.getUnderlyingTable().removeAll();
    this.getUnderlyingTableMode().setDeviceVector(vector);
    this.getUnderlyingTable().setAutoCreateRowSorter(true);
    this.getUnderlyingTable().clearSelection();
    this.getUnderlyingTable().revalidate();
    this.getUnderlyingTable().repaint();
    Integer numObjects = this.getUnderlyingTableMode().getRowCount();
    this.filteredObjectsComponent.setText(numObjects.toString());
  }

  /**
   * This method is called by the <code>List</code> instance when the elements have been selected
   * or deselected.
   *
   * @param e the event which has been passed by the <code>List</code> instance that has raised the
   *          event.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Events are ignored while a selection is still changing, so sections are recomputed once per
    // final selection.
    if (e.getValueIsAdjusting()) {
      return;
    }
    int[] selectedRows = getUnderlyingTable().getSelectedRows();

    // Selected rows are view positions. They are converted to model indices because the row sorter
    // may have reordered the view.
    int[] modelIndices = Arrays.stream(selectedRows).map(i -> getUnderlyingTable().convertRowIndexToModel(i)).toArray();

    this.getUnderlyingTableMode().setSectionsToGenerate(modelIndices);
    // masterTable must be set before selection events arrive. It is told whether at least one
    // section is selected.
    this.masterTable.setSelectedSections(modelIndices.length > 0);

    // Data is only ever marked valid here; an empty selection leaves the previous validity
    // unchanged.
    if ((modelIndices != null) && (modelIndices.length > 0)) {
      setDataValid(true);
    }
  }

  /**
   * Updates the logic file table.
   *
   * @param filteredObjects the filtered objects
   */
  public void setFilteredObjects(Set<String> filteredObjects) {
    // Locks on the class object, the same lock as showReloadInfoMessage, so filter updates and
    // reload-message handling never interleave across instances.
    synchronized (LogicFileTable.class) {
      if (this.getUnderlyingTable() != null) {
        if (getUnderlyingTableMode().getRowCount() > 0) {
          this.getUnderlyingTable().removeAll();
        }
        this.getUnderlyingTableMode().setFilter(filteredObjects);
        this.getUnderlyingTable().setAutoCreateRowSorter(true);
        this.getUnderlyingTable().clearSelection();
        this.getUnderlyingTable().revalidate();
        this.getUnderlyingTable().repaint();
        this.getUnderlyingTable().getTableHeader().repaint();
        Integer numObjects = this.getUnderlyingTableMode().getRowCount();
        this.filteredObjectsComponent.setText(numObjects.toString());
      }
    }
  }

  /**
   * @param tableFilter the table filter to set
   */
  public void setFilterTable(LogicFileFilter tableFilter) {
    this.filterTable = tableFilter;
    // The link goes both ways so the filter can push filtered objects back to this table.
    tableFilter.setLogicFileTable(this);
  }

  /**
   * @return the table filter
   */
  public LogicFileFilter getFilterTable() {
    return filterTable;
  }

  /**
   * @param table the master table to set
   */
  public void setMasterTable(MasterObjectTable table) {
    this.masterTable = table;
  }

  /**
   * @return the master table
   */
  public MasterObjectTable getMasterTable() {
    return masterTable;
  }

  /**
   * Edits the specs file.
   */
  private void editSpecsFile() {
    EditSpecsButton.editSpecsFile();
  }

  /**
   * Shows the reload info message.
   */
  private void showReloadInfoMessage() {
    synchronized (LogicFileTable.class) {
      // The dialog appears only when a load was started here and the reload was triggered with the
      // reload button text.
      if (this.loadingTable && this.showInfoMessage) {
        JOptionPane.showMessageDialog(wizardFrame, "The specs file has been reloaded.", "Information",
            JOptionPane.INFORMATION_MESSAGE);
      }
      // Both flags are cleared either way, so a later restore without a new reload shows no
      // message.
      this.loadingTable = false;
      this.showInfoMessage = false;
    }
  }

  /**
   * Invoked when an action occurs.
   *
   * @param actionEvent the event to be processed
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // The event source must be a JButton, or this cast throws ClassCastException.
    JButton source = (JButton) actionEvent.getSource();
    // A command is recognised either by the button text or by the action command.
    if (EDIT_SPECS_COMMAND.equals(source.getText()) || EDIT_SPECS_COMMAND.equals(actionEvent.getActionCommand())) {
      editSpecsFile();
    } else if (RELOAD_SPECS_COMMAND.equals(source.getText())
        || RELOAD_SPECS_COMMAND.equals(actionEvent.getActionCommand())) {
      synchronized (this) {
        // The info message is only requested when the button text matches; a match through the
        // action command alone reloads without it.
        this.showInfoMessage = RELOAD_SPECS_COMMAND.equals(source.getText());
      }
      loadData();
    } else {
      super.actionPerformed(actionEvent);
    }
  }

  /**
   * Loads the table data on background.
   */
  @Override
  public void loadData() {
    if (this.masterTable != null) {
      synchronized (this) {
        this.loadingTable = true;
      }
      // State is saved before the master table reloads, because that reload clears this table.
      // restoreTableState later reapplies the saved selection, sort order and view position.
      this.saveTableState();
      // When Component.showValidationResult is false, the state is saved but nothing is reloaded.
      if (Component.showValidationResult) {
        this.masterTable.loadData();
      }
    }
  }

  /**
   * Restore selected files based on previously saved state.
   */
  private void restoreSelectedFiles() {
    if (this.allRowsSelected) {
      // Selecting all again, rather than matching by text, also selects sections that did not
      // exist before the reload.
      selectAll();
    } else {
      // Rows are matched by their column 0 text, so the selection survives rows moving between
      // loads.
      selectCellsWithText(0, selectedSections);
    }
  }

  /**
   * Restore the table state.
   */
  public void restoreTableState() {
    // Selection is restored before sort order and view position. The reload message is shown last,
    // after the table has been repainted.
    this.restoreSelectedFiles();
    this.restoreSortOrder();
    this.restoreViewPosition();
    getUnderlyingTable().revalidate();
    getUnderlyingTable().repaint();
    getUnderlyingTable().getTableHeader().repaint();
    this.showReloadInfoMessage();
  }

  /**
   * Save the table state.
   */
  public void saveTableState() {
    saveSortOrder();
    saveViewPosition();
    allRowsSelected = areAllRowsSelected();
    // Stores the column 0 text of the selected rows, which restoreSelectedFiles matches against.
    selectedSections = getSelectedText(0);
  }

  /**
   * Invoked when the mouse button has been clicked (pressed and released) on a component.
   *
   * @param mouseEvent the event which occured.
   */
  @Override
  public void mouseClicked(MouseEvent mouseEvent) {
    // Only double clicks are handled; single clicks are left to the selection listener.
    if (mouseEvent.getClickCount() != 2 || this.getUnderlyingTable() == null) {
      return;
    }

    Point point = mouseEvent.getPoint();
    // Column and row are both converted from view to model indices, because columns can be moved
    // and rows sorted.
    int colIndex = getUnderlyingTable().convertColumnIndexToModel(getUnderlyingTable().columnAtPoint(point));
    String columnName = getUnderlyingTableMode().getColumnName(colIndex);

    // The COLUMN_NAMES[3] column opens the file at the row's full path. The COLUMN_NAMES[0] column
    // opens the generated file for that section.
    if (LogicFileTableModel.COLUMN_NAMES[3].equalsIgnoreCase(columnName)) {
      int rowIndex = getUnderlyingTable().convertRowIndexToModel(getUnderlyingTable().rowAtPoint(point));
      String filePath = getUnderlyingTableMode().getLogicFileFullPath(rowIndex);
      File logicFile = new File(filePath);
      if (logicFile.exists() && (logicFile.length() >= 0)) {
        try {
          // Opens the file with the desktop's default application; a failure is logged and not
          // shown to the user.
          Desktop.getDesktop().open(logicFile);
        } catch (IOException e) {
          String message = "Exception opening the logic file: " + logicFile.getAbsolutePath();
          LOGGER.log(Level.WARNING, message, e);
        }
      } else {
        JOptionPane.showMessageDialog(null, "The selected file doesn't exist in the file system: \n"
            + logicFile.getAbsolutePath(), "File not found", JOptionPane.ERROR_MESSAGE);
      }
    } else if (LogicFileTableModel.COLUMN_NAMES[0].equalsIgnoreCase(columnName)) {
      int rowIndex = getUnderlyingTable().convertRowIndexToModel(getUnderlyingTable().rowAtPoint(point));
      String section = String.valueOf(getUnderlyingTableMode().getValueAt(rowIndex, colIndex));

      // When no file name starts with the section name, this falls back to the first file starting
      // with COMBINED_PLC_LOGIC_FILE.
      Path sectionLogicFilePath = getSectionLogicFile(section).orElse(getSectionLogicFile(COMBINED_PLC_LOGIC_FILE)
          .orElse(null));

      if (sectionLogicFilePath != null) {
        try {
          Desktop.getDesktop().open(sectionLogicFilePath.toFile());
        } catch (IOException e) {
          String message = "Exception opening the generated file: " + sectionLogicFilePath.toFile().getAbsolutePath();
          LOGGER.log(Level.WARNING, message, e);
        }
      } else {
        JOptionPane.showMessageDialog(null, "Unable to find generated file for " + section + " section.",
            "File not found", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Returns the {@link Path} of the first generated file whose name starts with the given pattern.
   *
   * @param pattern the pattern to use in file
   * @return {@link Optional} {@link Path} of the section logic file or {@link Optional#empty()}
   */
  private Optional<Path> getSectionLogicFile(String pattern) {
    try {
      // Searches the whole tree under generationOutputPath, which must be set;
      // MasterObjectTable.loadData sets it. The first match in walk order wins, and Files.walk
      // defines no order among entries of one directory. An IOException gives an empty result.
      return Files.walk(Paths.get(generationOutputPath)).filter(f -> isSectionLogicFile(f, pattern)).findFirst();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return Optional.empty();
  }

  /**
   * Checks if the {@link Path} is a section logic file.
   *
   * @param path    should be a file, not directory
   * @param pattern the pattern of logic file
   * @return {@code true} if the {@link Path} is a section logic file, {@code false} otherwise
   */
  private boolean isSectionLogicFile(Path path, String pattern) {
    // Directories and names ending in "bak" are skipped, so "plc_logic_file_1.bak" is never
    // opened. The prefix match is case-sensitive.
    return !Files.isDirectory(path) && path.getFileName().toString().startsWith(pattern)
        && !path.getFileName().toString().endsWith("bak");
  }

  /**
   * Only mouseClicked is used. The other MouseListener callbacks are required by the interface and
   * do nothing.
   */
  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }

  @Override
  public void mousePressed(MouseEvent e) {

  }

  @Override
  public void mouseReleased(MouseEvent e) {

  }

  /**
   * Add a new JComponent inside this swing table component.
   *
   * @param component the new component.
   */
  public void addJComponent(JComponent component) {
    componentsList.add(component);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setEnabled(boolean value) {
    super.setEnabled(value);

    // Every component added through addJComponent follows the enabled state of the table.
    for (JComponent component: componentsList) {
      component.setEnabled(value);
    }
  }

  /**
   * @param generationOutputPath the path of the folder where the generated code will be placed.
   */
  public void setGenerationOutputPath(String generationOutputPath) {
    this.generationOutputPath = generationOutputPath;
  }
}
