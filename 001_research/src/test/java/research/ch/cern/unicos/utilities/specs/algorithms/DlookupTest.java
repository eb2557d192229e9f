/*
 * Runs Dlookup on the Valve device type from SpecFixture. It checks condition filtering, attribute
 * expressions written with or without quotes and '#' markers, and dlookupString returning a single
 * value. It also checks that an ill-formed condition returns an empty list and is reported as
 * exactly one SEVERE log record. A temporary handler on Dlookup's logger captures the records and
 * is removed in a finally block, so it never outlives the check.
 */
package research.ch.cern.unicos.utilities.specs.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.IDeviceType;

public class DlookupTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void looksUpTheInstancesMatchingAConditionAndReportsIllFormedOnes() throws Exception {
    IDeviceType valves = SpecFixture.createValveSpec(folder.getRoot()).getDeviceType("Valve");
    IDlookup dlookup = new Dlookup();

    // Only V2 and V3 match the Manual condition, and they are expected in this order.
    assertEquals(Arrays.asList("V2", "V3"), dlookup.dlookup("'#DeviceIdentification:Name#'", valves, "'#FEDeviceParameters:Mode#' = 'Manual'"));
    // The attribute to return can be given as a bare path, with no quotes or '#' markers.
    assertEquals(Collections.singletonList("Inlet bypass"), dlookup.dlookup("DeviceDocumentation:Description", valves,
        "'#DeviceDocumentation:Description#' startsWith 'Inlet', not ('#FEDeviceParameters:Mode#' = 'Auto')"));
    assertEquals("V1", dlookup.dlookupString("#DeviceIdentification:Name#", valves, "'#FEDeviceParameters:Mode#' != 'Manual'"));

    List<LogRecord> records = new ArrayList<>();
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord logRecord) {
        records.add(logRecord);
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    Logger logger = Logger.getLogger(Dlookup.class.getName());
    logger.addHandler(handler);
    try {
      // The trailing "and" leaves the condition incomplete, so no instance is returned.
      assertTrue(dlookup.dlookup("DeviceIdentification:Name", valves, "'#FEDeviceParameters:Mode#' = 'Manual' and").isEmpty());
    } finally {
      logger.removeHandler(handler);
    }
    // Exactly one record shows that the ill-formed condition is reported only once.
    assertEquals(1, records.size());
    assertEquals(Level.SEVERE, records.get(0).getLevel());
  }
}
