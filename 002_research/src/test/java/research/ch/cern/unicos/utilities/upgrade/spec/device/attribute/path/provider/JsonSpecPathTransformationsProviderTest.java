/*
 * Checks that JsonSpecPathTransformationsProvider turns per-device-type JSON rules into path
 * transformations keyed by device type name. It also checks that JSON the provider cannot parse
 * yields an empty map. Errors go to the consumer given to the constructor, here a list, so each
 * test can count them.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;

public class JsonSpecPathTransformationsProviderTest {

  /**
   * A single AnaInput list with five rules: Simple, Wildcard and Merge path rules, a DefaultValue
   * value rule and a rule of unknown type.
   */
  private static final String JSON = "{\"AnaInput\": ["
      + "{\"type\": \"Simple\", \"match\": \"FEDeviceParameters:Range Max\", \"to\": \"FEDeviceParameters:Range High\"},"
      + "{\"type\": \"Wildcard\", \"match\": \"FEDeviceAlarm:*:*\", \"to\": \"FEDeviceAlarms:*/*\"},"
      + "{\"type\": \"Merge\", \"match\": [\"SCADADeviceGraphics:A\", \"SCADADeviceGraphics:B\"], \"separator\": \",\","
      + " \"to\": \"SCADADeviceGraphics:AB\"},"
      + "{\"type\": \"DefaultValue\", \"match\": \"FEDeviceParameters:Deadband\", \"value\": \"5\"},"
      + "{\"type\": \"Unknown\", \"match\": \"x\"}]}";

  @Test
  public void transformationRules() {
    List<Exception> errors = new ArrayList<>();
    // errors::add collects every exception the provider reports instead of letting it escape.
    Map<String, List<SpecPathTransformation>> transformations =
        new JsonSpecPathTransformationsProvider(JSON, errors::add).transformations();

    // only the three path transformations are kept: value mappings and unknown types are dropped
    assertTrue(errors.isEmpty());
    List<SpecPathTransformation> anaInput = transformations.get("AnaInput");
    // The three kept rules stay in JSON order, so they are read by position below.
    assertEquals(3, anaInput.size());
    SpecPathTransformation simple = anaInput.get(0);
    SpecPathTransformation wildcard = anaInput.get(1);
    SpecPathTransformation merge = anaInput.get(2);

    assertEquals("FEDeviceParameters:Range High", simple.transform("FEDeviceParameters:Range Max"));
    // A path the Simple rule does not match comes back unchanged.
    assertEquals("FEDeviceParameters:Range Min", simple.transform("FEDeviceParameters:Range Min"));

    // Each "*" in match captures one segment and fills the "*" at the same position in "to": HH
    // and Delay give "FEDeviceAlarms:HH/Delay".
    assertEquals("FEDeviceAlarms:HH/Delay", wildcard.transform("FEDeviceAlarm:HH:Delay"));
    // "FEDeviceAlarmX:HH" does not start with "FEDeviceAlarm:", so it is returned as is.
    assertEquals("FEDeviceAlarmX:HH", wildcard.transform("FEDeviceAlarmX:HH"));

    // Every path listed in a Merge rule's match maps to its single target.
    assertEquals("SCADADeviceGraphics:AB", merge.transform("SCADADeviceGraphics:A"));
    assertEquals("SCADADeviceGraphics:AB", merge.transform("SCADADeviceGraphics:B"));
    assertEquals("SCADADeviceGraphics:C", merge.transform("SCADADeviceGraphics:C"));
  }

  @Test
  public void malformedJsonGivesNoTransformationAndReportsTheError() {
    List<Exception> errors = new ArrayList<>();

    // Truncated JSON gives an empty map and exactly one reported error.
    assertTrue(new JsonSpecPathTransformationsProvider("{\"AnaInput\": [", errors::add).transformations().isEmpty());
    assertEquals(1, errors.size());
  }
}
