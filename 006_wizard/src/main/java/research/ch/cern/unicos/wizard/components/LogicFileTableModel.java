package research.ch.cern.unicos.wizard.components;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import research.ch.cern.unicos.utilities.dependencytree.Device;
import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;

/**
 * The rows of the logic file table: the logic sections of the master objects selected in the
 * master object table, narrowed by the filter of the logic file filter. The sections selected in
 * the table are the sections the logic plug-in generates.
 */
public class LogicFileTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 4455720011863401123L;

  /** The column names; the first and the last open the generated file and the logic file on a double click */
  public static final String[] COLUMN_NAMES = { "Section", "Master Object", "Device Type", "Logic File" };

  /** All the master objects of the dependency tree */
  private List<Device> deviceVector = new ArrayList<>();

  /** The indices of the master objects selected in the master object table */
  private int[] selectedDevices = new int[0];

  /** The section names shown, null to show them all */
  private Set<String> filter;

  /** The sections shown */
  private List<Device> sections = new ArrayList<>();

  /**
   * @param devices all the master objects of the dependency tree
   */
  public void setDeviceVector(final List<Device> devices) {
    // The list is copied, so later changes to the caller's list do not move the rows. The selected
    // indices are reset because they pointed into the previous list.
    deviceVector = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
    selectedDevices = new int[0];
    updateSections();
  }

  /**
   * Empties the table and forgets the master objects.
   */
  public void cleanDeviceVector() {
    deviceVector = new ArrayList<>();
    selectedDevices = new int[0];
    updateSections();
  }

  /**
   * @param indices the indices of the master objects selected in the master object table
   */
  public void setSelectedDevices(final int... indices) {
    // The indices are cloned, so the caller cannot change them afterwards without an update.
    selectedDevices = indices == null ? new int[0] : indices.clone();
    updateSections();
  }

  /**
   * Empties the table, keeping the master objects.
   */
  public void cleanSelectedDevices() {
    selectedDevices = new int[0];
    updateSections();
  }

  /**
   * @param filteredObjects the section names to show, null to show them all
   */
  public void setFilter(final Set<String> filteredObjects) {
    filter = filteredObjects;
    // Every change of devices, selection or filter rebuilds the rows and fires a full data change.
    // The JTable then drops its row selection.
    updateSections();
  }

  /**
   * @return the names of all the sections of the selected master objects, before the filter
   */
  public List<String> getAllSectionNames() {
    List<String> names = new ArrayList<>();
    for (Device section : getSelectedSections()) {
      names.add(section.getName());
    }
    return names;
  }

  /**
   * Indices outside the device list are skipped. Sections follow the order of the indices, then
   * the order within each master object.
   */
  private List<Device> getSelectedSections() {
    List<Device> all = new ArrayList<>();
    for (int index : selectedDevices) {
      if (index >= 0 && index < deviceVector.size()) {
        all.addAll(deviceVector.get(index).getSections());
      }
    }
    return all;
  }

  private void updateSections() {
    List<Device> shown = new ArrayList<>();
    for (Device section : getSelectedSections()) {
      // The filter holds section names, so two sections with the same name are shown or hidden
      // together.
      if (filter == null || filter.contains(section.getName())) {
        shown.add(section);
      }
    }
    sections = shown;
    fireTableDataChanged();
  }

  /**
   * Gives the sections of the rows to the dependency tree as the sections to generate.
   *
   * @param rows the model indices of the selected rows
   */
  public void setSectionsToGenerate(final int... rows) {
    List<Device> toGenerate = new ArrayList<>();
    for (int row : rows) {
      // Rows are model indices of the shown, filtered sections; rows outside them are ignored.
      if (row >= 0 && row < sections.size()) {
        toGenerate.add(sections.get(row));
      }
    }
    IDependencyTree tree = MasterObjectTable.getDependencyTree();
    // Without a dependency tree nothing is generated, and no error is raised.
    if (tree != null) {
      tree.setSectionsToGenerate(toGenerate);
    }
  }

  /**
   * @param row a model row
   * @return the absolute path of the logic file of the section
   */
  public String getLogicFileFullPath(final int row) {
    String logicFile = sections.get(row).getLogicFile();
    // A relative path is resolved against the working directory; a section without a logic file
    // gives "".
    return logicFile == null ? "" : new File(logicFile).getAbsolutePath();
  }

  @Override
  public int getRowCount() {
    return sections.size();
  }

  @Override
  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  @Override
  public String getColumnName(final int column) {
    return COLUMN_NAMES[column];
  }

  @Override
  public Object getValueAt(final int row, final int column) {
    Device section = sections.get(row);
    switch (column) {
      case 0:
        return section.getName();
      case 1:
        return section.getMaster();
      case 2:
        return section.getDeviceType();
      default:
        // Only the file name is shown, e.g. "/logic/pid.txt" shows "pid.txt"; the full path comes
        // from getLogicFileFullPath.
        return section.getLogicFile() == null ? "" : new File(section.getLogicFile()).getName();
    }
  }
}
