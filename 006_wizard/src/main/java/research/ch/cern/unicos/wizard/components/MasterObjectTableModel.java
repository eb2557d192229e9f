package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import research.ch.cern.unicos.utilities.dependencytree.Device;

/**
 * The rows of the master object table: the master objects of the dependency tree, with their
 * device type and their number of dependent devices.
 */
public class MasterObjectTableModel extends AbstractTableModel {

  private static final long serialVersionUID = -6902370317384734106L;

  /** The column names */
  public static final String[] COLUMN_NAMES = { "Master Object", "Device Type", "Dependent Devices" };

  private List<Device> deviceVector = new ArrayList<>();

  /**
   * @param devices the master objects; null empties the table
   */
  public void setDeviceVector(final List<Device> devices) {
    // The list is copied, so the rows only change through this setter and its table event.
    deviceVector = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
    fireTableDataChanged();
  }

  /**
   * @return the master objects
   */
  public List<Device> getDeviceVector() {
    return deviceVector;
  }

  @Override
  public int getRowCount() {
    return deviceVector.size();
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
  public Class<?> getColumnClass(final int column) {
    // Declaring Integer for the dependent count makes a row sorter compare it as a number (10
    // after 9), not as text.
    return column == 2 ? Integer.class : String.class;
  }

  @Override
  public Object getValueAt(final int row, final int column) {
    Device device = deviceVector.get(row);
    switch (column) {
      case 0:
        return device.getName();
      case 1:
        return device.getDeviceType();
      default:
        // Any column past the second gives the count of dependent devices.
        return device.getDependentDevices().size();
    }
  }
}
