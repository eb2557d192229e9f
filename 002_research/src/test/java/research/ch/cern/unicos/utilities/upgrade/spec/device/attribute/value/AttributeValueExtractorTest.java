/*
 * Checks how AttributeValueExtractor combines JSON value mappings with a device's old attribute
 * values. Mappings come from JsonValueMappingsProvider, keyed by device type name. Devices are
 * dynamic proxies that answer only their type name and attribute data, both read from a map, so
 * each rule can be traced to one entry.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider.JsonValueMappingsProvider;

public class AttributeValueExtractorTest {

  /**
   * AnaInput has five rules and DigInput has a single Unit default.
   */
  private static final String JSON = "{\"AnaInput\": ["
      + "{\"type\": \"Simple\", \"match\": \"FEDeviceParameters:Range Max\", \"to\": \"FEDeviceParameters:Range High\"},"
      + "{\"type\": \"DefaultValue\", \"match\": \"FEDeviceParameters:Deadband\", \"value\": \"5\"},"
      + "{\"type\": \"DefaultValue\", \"match\": \"FEDeviceParameters:Unit\", \"value\": \"bar\"},"
      + "{\"type\": \"Delete\", \"match\": \"FEDeviceParameters:Obsolete\"},"
      + "{\"type\": \"Merge\", \"match\": [\"SCADADeviceGraphics:A\", \"SCADADeviceGraphics:B\"], \"separator\": \",\","
      + " \"to\": \"SCADADeviceGraphics:AB\"}],"
      + "\"DigInput\": [{\"type\": \"DefaultValue\", \"match\": \"FEDeviceParameters:Unit\", \"value\": \"-\"}]}";

  @Test
  public void valueRules() {
    List<Exception> errors = new ArrayList<>();
    Map<String, List<ValueMapping>> mappings = new JsonValueMappingsProvider(JSON, errors::add).mappings();
    assertTrue(errors.isEmpty());
    // the path transformation is not a value mapping
    assertEquals(4, mappings.get("AnaInput").size());

    Map<String, String> values = new HashMap<>();
    values.put("FEDeviceParameters:Unit", "mbar");
    // An empty old value, unlike a missing one, is what lets the Deadband default apply.
    values.put("FEDeviceParameters:Deadband", "");
    values.put("FEDeviceParameters:Obsolete", "1");
    values.put("FEDeviceParameters:Range Max", "100");
    values.put("SCADADeviceGraphics:A", "x");
    values.put("SCADADeviceGraphics:B", "y");
    AttributeValueExtractor extractor = new AttributeValueExtractor(mappings);
    IDeviceInstance instance = instance("AnaInput", values);

    // an old value wins over a default, an empty one takes the default
    assertEquals("mbar", extractor.extract(instance, "FEDeviceParameters:Unit"));
    assertEquals("5", extractor.extract(instance, "FEDeviceParameters:Deadband"));
    // the other mappings win over the old value
    assertEquals("", extractor.extract(instance, "FEDeviceParameters:Obsolete"));
    // Merge joins the old values of A and B with the "," separator, so "x" and "y" give "x,y"
    // whichever source path is asked.
    assertEquals("x,y", extractor.extract(instance, "SCADADeviceGraphics:A"));
    assertEquals("x,y", extractor.extract(instance, "SCADADeviceGraphics:B"));
    // no mapping: the old value
    assertEquals("100", extractor.extract(instance, "FEDeviceParameters:Range Max"));
    // mappings apply to their own device type only
    values.put("FEDeviceParameters:Obsolete", "1");
    // DigInput has no Delete rule, so its Obsolete keeps the old "1".
    assertEquals("1", extractor.extract(instance("DigInput", values), "FEDeviceParameters:Obsolete"));
  }

  /**
   * Any method other than getDeviceTypeName and getAttributeData throws, so the test fails if the
   * extractor reads anything else from the device.
   */
  private static IDeviceInstance instance(String deviceTypeName, Map<String, String> values) {
    return (IDeviceInstance) Proxy.newProxyInstance(IDeviceInstance.class.getClassLoader(),
        new Class<?>[] {IDeviceInstance.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getDeviceTypeName":
              return deviceTypeName;
            case "getAttributeData":
              // A key missing from the map yields null.
              return values.get(args[0]);
            default:
              throw new UnsupportedOperationException(method.getName());
          }
        });
  }
}
