/*
 * Starts a wizard window over a temporary copy of the test application file, with the application
 * and naming panels loaded from the test panel XML and the application panel shown first. Each
 * test drives the Swing components on the event thread through invokeAndWait, then checks the
 * component state, the config mapper and the saved file. The wizard is built and disposed on the
 * event thread too. On a machine without a display, every test is skipped.
 */
package research.ch.cern.unicos.wizard.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.wizard.PanelXmlTestWizard;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * A wizard built from the test panel XML over a copy of the test application file: the values
 * typed are validated, a valid one reaches the application file, the check box enables its linked
 * select and the values are read back when the panel is shown again.
 */
public class RendererTest {

  /**
   * Class path prefix shared by the application file, the schema and the panel XML.
   */
  private static final String RESOURCES = "research/ch/cern/unicos/wizard/";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File applicationFile;

  private PanelXmlTestWizard wizard;

  @Before
  public void setUp() throws Exception {
    // When this assumption fails, no file or window is made, and tearDown finds wizard null and
    // does nothing.
    Assume.assumeFalse("The wizard window needs a display", GraphicsEnvironment.isHeadless());
    applicationFile = folder.newFile("UnicosApplication.xml");
    // The wizard writes into this temporary copy, so the class path resource is never changed.
    try (InputStream input = new ClassPathResource(RESOURCES + "UnicosApplication.xml").getInputStream()) {
      // REPLACE_EXISTING is needed because newFile already created the empty file, and the copy
      // would fail without it.
      Files.copy(input, applicationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    // invokeAndWait returns only once the wizard is built, so the tests never see a null wizard.
    SwingUtilities.invokeAndWait(() -> {
      try {
        wizard = new PanelXmlTestWizard(new FileSystemResource(applicationFile),
                                        new ClassPathResource(RESOURCES + "WizardTest.xsd"));
        wizard.addPanels(new ClassPathResource(RESOURCES + "wizardTestPanels.xml"), "applicationPanel", "namingPanel");
        // The panel is chosen before start, so the application panel is the one shown first.
        wizard.getWizardGUI().setCurrentPanel("applicationPanel");
        wizard.start();
      } catch (Exception e) {
        // A Runnable can't throw checked exceptions, so they are wrapped; invokeAndWait then fails
        // setUp with them.
        throw new IllegalStateException(e);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    if (wizard != null) {
      SwingUtilities.invokeAndWait(() -> wizard.getWizardGUI().getFrame().dispose());
    }
  }

  @Test
  public void valuesAreValidatedWrittenAndLinked() throws Exception {
    Component name = wizard.getComponent("applicationName");
    JTextField nameField = (JTextField) name.getSwingComponent();
    JCheckBox documentation = (JCheckBox) wizard.getComponent("generateDocumentation").getSwingComponent();
    JComboBox<?> format = (JComboBox<?>) wizard.getComponent("documentationFormat").getSwingComponent();
    // The XPath lets the test read the node through the config mapper, without going through the
    // field.
    String xPath = name.getXPath();

    // The panel shows the values of the application file
    assertEquals("Plant1", nameField.getText());
    assertFalse(documentation.isSelected());
    assertFalse(format.isEnabled());

    // An invalid name is marked and not written
    SwingUtilities.invokeAndWait(() -> nameField.setText("1 bad"));
    assertFalse(name.isDataValid());
    // The error mark is the red outer LineBorder of a CompoundBorder; if the border changes shape,
    // these casts throw.
    assertEquals(Color.RED, ((LineBorder) ((CompoundBorder) nameField.getBorder()).getOutsideBorder()).getLineColor());
    // The rejected value leaves the node at its loaded value, Plant1.
    assertEquals("Plant1", Component.getConfigMapper().getNodeValue(xPath));

    // A valid one is written
    SwingUtilities.invokeAndWait(() -> nameField.setText("Plant_2"));
    assertTrue(name.isDataValid());
    assertNotEquals(Color.RED, ((LineBorder) ((CompoundBorder) nameField.getBorder()).getOutsideBorder()).getLineColor());
    assertEquals("Plant_2", Component.getConfigMapper().getNodeValue(xPath));

    // The check box enables its linked select
    SwingUtilities.invokeAndWait(documentation::doClick);
    assertTrue(format.isEnabled());
    SwingUtilities.invokeAndWait(documentation::doClick);
    assertFalse(format.isEnabled());
    // The third click leaves the box checked, and the read-back further down expects it checked.
    SwingUtilities.invokeAndWait(documentation::doClick);

    // Leaving the panel saves the application file
    SwingUtilities.invokeAndWait(() -> wizard.getWizardGUI().setCurrentPanel("namingPanel"));
    // The file is read only after changing panel, because leaving the panel is what saves it.
    String saved = new String(Files.readAllBytes(applicationFile.toPath()), StandardCharsets.UTF_8);
    assertTrue(saved, saved.contains("Value=\"Plant_2\""));

    // The panel values are read back from the application file when it is shown again
    SwingUtilities.invokeAndWait(() -> nameField.setText("Other"));
    // The mapper value set here overrides whatever the field wrote.
    Component.getConfigMapper().setNodeValue(xPath, "Plant_3");
    SwingUtilities.invokeAndWait(() -> wizard.getWizardGUI().setCurrentPanel("applicationPanel"));
    // Showing Plant_3 rather than Other proves the field is reloaded from the mapper each time the
    // panel is shown.
    assertEquals("Plant_3", nameField.getText());
    assertTrue(documentation.isSelected());
    assertTrue(format.isEnabled());
  }

  @Test
  public void componentsAreFoundAndSetByCommandKey() throws Exception {
    // This is the application panel, which setUp made current.
    WizardPanel panel = wizard.getWizardModel().getCurrentPanelDescriptor().getPanelComponent();
    // Exactly one component on the panel carries this command key.
    assertEquals(1, panel.findComponentsByCommandKey("-DapplicationName").size());
    SwingUtilities.invokeAndWait(() -> {
      try {
        panel.setComponentValue("-DapplicationName", "Plant_4");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // Setting a value by command key reaches the config mapper just as typing does.
    assertEquals("Plant_4", Component.getConfigMapper().getNodeValue(wizard.getComponent("applicationName").getXPath()));
  }
}
