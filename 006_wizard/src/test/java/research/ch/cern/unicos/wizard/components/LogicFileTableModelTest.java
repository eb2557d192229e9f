/*
 * Checks which rows the logic file table shows as masters are selected, filtered and cleared,
 * using two masters that each hold a section named after the master plus two more. Rows come from
 * the sections of the selected masters, and the filter narrows them further.
 */
package research.ch.cern.unicos.wizard.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import research.ch.cern.unicos.utilities.dependencytree.Device;

/**
 * The rows of the logic file table: the sections of the master objects selected in the master
 * object table, narrowed by the text of the logic file filter.
 */
public class LogicFileTableModelTest {

  @Test
  public void rowsAreTheSectionsOfTheSelectedMastersNarrowedByTheFilter() {
    Device tank = master("TANK", "TANK_LT1", "TANK_BL");
    Device pump = master("PUMP", "PUMP_PT1", "PUMP_BL");
    LogicFileTableModel model = new LogicFileTableModel();
    model.setDeviceVector(Arrays.asList(tank, pump));
    // Devices alone give no rows; a master must be selected first.
    assertEquals(0, model.getRowCount());

    // Index 1 selects the second device in the list, PUMP, so its three sections become the rows.
    model.setSelectedDevices(1);
    assertEquals(Arrays.asList("PUMP", "PUMP_PT1", "PUMP_BL"), column(model, 0));
    // Row 1 is PUMP_PT1, whose third constructor argument was "PUMP", and column 1 shows that
    // value.
    assertEquals("PUMP", model.getValueAt(1, 1));

    // The lower-case "bl" still keeps PUMP_BL, so the match ignores case.
    model.setFilter(LogicFileFilter.filter("bl", model.getAllSectionNames()));
    assertEquals(Arrays.asList("PUMP_BL"), column(model, 0));
    // An empty filter text shows every section again
    assertNull(LogicFileFilter.filter(" ", model.getAllSectionNames()));
    model.setFilter(null);
    model.setSelectedDevices(0, 1);
    // Both masters are selected, giving 3 + 3 = 6 sections.
    assertEquals(6, model.getRowCount());

    model.cleanSelectedDevices();
    assertEquals(0, model.getRowCount());
  }

  /**
   * The first section has the master's own name, so the master itself shows up as a row.
   */
  private static Device master(final String name, final String... sections) {
    Device master = new Device(name, "ProcessControlObject", "");
    master.addSection(new Device(name, "ProcessControlObject", name));
    for (String section : sections) {
      master.addSection(new Device(section, "AnalogInput", name));
    }
    return master;
  }

  private static List<Object> column(final LogicFileTableModel model, final int column) {
    List<Object> values = new ArrayList<>();
    for (int row = 0; row < model.getRowCount(); row++) {
      values.add(model.getValueAt(row, column));
    }
    return values;
  }
}
