/*
 * Checks that TextReplacement fills the #section:attribute# placeholders of an instance and puts
 * the given number in #Counter#, and that the last flag turns $DQ$ and $CRLF$ into a double quote
 * and a line break.
 */
package research.ch.cern.unicos.utilities.specs.algorithms;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.utilities.IDeviceInstance;

public class TextReplacementTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void replacesTheAttributesOfAnInstance() throws Exception {
    IDeviceInstance valve = SpecFixture.createValveSpec(folder.getRoot()).findInstanceByName("V2");

    String text = "#DeviceIdentification:Name# (#Counter#): $DQ$#DeviceDocumentation:Description#$DQ$$CRLF$mode #FEDeviceParameters:Mode#";

    assertEquals("V2 (7): \"Inlet bypass\"\nmode Manual\n", new TextReplacement().replace(valve, text, 7, true));
    // With false the markers stay as written, yet a line break is still added at the end.
    assertEquals("V2 (7): $DQ$Inlet bypass$DQ$$CRLF$mode Manual\n", new TextReplacement().replace(valve, text, 7, false));
  }
}
