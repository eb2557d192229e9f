/*
 * Loads the AnalogInput definition from the jar built by SpecTestFiles.resourcesJar and checks the
 * specification attributes of the returned model. It checks their order and "Family:Attribute"
 * paths, the required and case-sensitive flags, the colours, the primitive types, the default
 * values, the permitted values, and lookups by specs path and by DPE name. Asking for a device
 * type the jar does not define throws DeviceTypeDefinitionMissingException.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.BaseDeviceTypeFactory.DeviceTypeDefinitionMissingException;

/**
 * Job 4: the device-type definitions of a resources jar and their specification attributes.
 */
public class BaseDeviceTypeFactoryTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void loadsDeviceTypeDefinitionFromResourcesJar() throws Exception {
    IDeviceTypeFactory factory = BaseDeviceTypeFactory.getInstance(SpecTestFiles.resourcesJar(folder.getRoot()));

    // The jar holds one device-type definition, so exactly one name is listed.
    assertEquals(Arrays.asList("AnalogInput"), factory.getAllDeviceTypeNames());
    IUNICOSMetaModel analogInput = factory.getDeviceType("AnalogInput");
    assertEquals("Analog input", analogInput.getDescription());
    assertTrue(analogInput instanceof UNICOSMetaModelExt);

    List<ISpecificationAttribute> attributes = analogInput.getSpecificationAttributes();
    // The order of the list is relied on below: index 0 is Name, 2 is Range Max and 3 is Unit.
    assertEquals(Arrays.asList("DeviceIdentification:Name", "DeviceIdentification:Expert Name",
        "FEDeviceParameters:Range Max", "FEDeviceParameters:Unit"),
        attributes.stream().map(ISpecificationAttribute::getSpecsPath).collect(Collectors.toList()));
    ISpecificationAttribute name = attributes.get(0);
    ISpecificationAttribute rangeMax = attributes.get(2);
    ISpecificationAttribute unit = attributes.get(3);

    assertTrue(name.isValueRequired());
    assertTrue(name.isCaseSensitive());
    // Name is drawn red, while a plain attribute such as Range Max is drawn black.
    assertEquals(Color.RED, name.getForegroundColor());
    assertEquals(Color.BLACK, rangeMax.getForegroundColor());
    // Attributes of the same family (both DeviceIdentification) share a background colour, and
    // attributes of different families do not.
    assertEquals(name.getBackgroundColor(), attributes.get(1).getBackgroundColor());
    assertNotEquals(name.getBackgroundColor(), rangeMax.getBackgroundColor());

    assertEquals("FLOAT32", rangeMax.getPrimitiveType());
    assertEquals("100", rangeMax.getDefaultValue());
    assertEquals(1, rangeMax.getType());
    assertEquals(2, unit.getType());
    // Unit is the only attribute with permitted values, so it is the single entry below, with its
    // values joined by ", ".
    assertEquals(Arrays.asList("m", "bar", "mbar"), unit.getEnumValues());

    List<IPermittedValueAttribute> permitted = analogInput.getAttributesWithPermittedValues();
    assertEquals(1, permitted.size());
    assertEquals("m, bar, mbar", permitted.get(0).getPermittedValuesAsString());

    // Specification attributes are looked up by colon paths, while DPE names use a dot.
    assertTrue(analogInput.doesSpecificationAttributeExist("FEDeviceParameters:Unit"));
    assertFalse(analogInput.doesSpecificationAttributeExist("FEDeviceParameters:Address"));
    // Address exists as a DPE but is not a specification attribute, so the DPE lookup on the next
    // lines returns null for it.
    assertTrue(analogInput.doesAttributeExist("FEDeviceParameters.Address"));
    assertEquals("FEDeviceParameters:Unit", analogInput.getSpecificationAttributeFromDpe("FEDeviceParameters.Unit").getSpecsPath());
    assertNull(analogInput.getSpecificationAttributeFromDpe("FEDeviceParameters.Address"));
  }

  @Test(expected = DeviceTypeDefinitionMissingException.class)
  public void unknownDeviceTypeIsMissing() throws Exception {
    // The jar defines only AnalogInput, so asking for Valve must throw.
    BaseDeviceTypeFactory.getInstance(SpecTestFiles.resourcesJar(folder.getRoot())).getDeviceType("Valve");
  }
}
