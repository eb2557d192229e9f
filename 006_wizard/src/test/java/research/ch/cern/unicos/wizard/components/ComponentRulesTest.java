/*
 * Each test builds wizard components in code, renders them on one group panel through Renderer on
 * the Swing event thread, changes their Swing widgets there, and checks component state and the
 * values in the application file. setUp copies the application file from the classpath into a
 * temporary folder, so the values the components write land in that copy. It then creates
 * PanelXmlTestWizard, which installs the config mapper and the schema that the components write
 * through and validate against.
 */
package research.ch.cern.unicos.wizard.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.wizard.PanelXmlTestWizard;
import research.ch.cern.unicos.wizard.components.validating.ValidatingTextField;
import research.ch.cern.unicos.wizard.utilities.Renderer;
import research.ch.cern.unicos.wizard.validation.GenericValidator;

/**
 * The rules of the wizard components, on components rendered on one group panel.
 */
public class ComponentRulesTest {

  private static final String RESOURCES = "research/ch/cern/unicos/wizard/";

  /**
   * The copied application file holds "ABC" at this path, as the first checks expect.
   */
  private static final String PREFIX_XPATH =
      "/parameters/applicationData/parameterList[name='GeneralData']/*[name='Prefix']";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private PanelXmlTestWizard wizard;

  @Before
  public void setUp() throws Exception {
    Assume.assumeFalse("The wizard components need a display", GraphicsEnvironment.isHeadless());
    File applicationFile = folder.newFile("UnicosApplication.xml");
    try (InputStream input = new ClassPathResource(RESOURCES + "UnicosApplication.xml").getInputStream()) {
      // REPLACE_EXISTING is needed because newFile has already created the empty target.
      Files.copy(input, applicationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    SwingUtilities.invokeAndWait(() -> {
      try {
        wizard = new PanelXmlTestWizard(new FileSystemResource(applicationFile),
                                        new ClassPathResource(RESOURCES + "WizardTest.xsd"));
      } catch (Exception e) {
        // invokeAndWait takes a Runnable, which cannot throw checked exceptions, so they are
        // wrapped in an unchecked one.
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

  /** Renders the components on one group panel. */
  private WizardGroupPanel render(final Component... components) throws Exception {
    Group group = new Group();
    group.setComponents(Arrays.asList(components));
    // A one-element array lets the lambda hand its result out, since a local variable it captures
    // must be effectively final.
    WizardGroupPanel[] panel = new WizardGroupPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        panel[0] = new Renderer("test", "1.0.0").render(group);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    return panel[0];
  }

  private static void inEdt(final Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
  }

  @Test
  public void ruleAndSchemaValidationDecideWhatIsWritten() throws Exception {
    ValidatingTextField prefix = new ValidatingTextField();
    prefix.setXPath(PREFIX_XPATH);
    prefix.setLocationRoot("/WizardTest");
    prefix.setLocationElement("Prefix");
    GenericValidator validator = new GenericValidator();
    // Evaluates to 1 (valid) when the text does not start with X: "DEF" gives 1 and "XAB" gives 0.
    validator.setValidationCode("1 if not field.getComponentData().startswith('X') else 0");
    // The key "field" is the name the validation code uses for this component.
    validator.setDependentComponents(Collections.singletonMap("field", prefix));
    prefix.setValidator(validator);
    prefix.setValidatorErrorMessage("No X");
    WizardGroupPanel panel = render(prefix);
    JTextField field = (JTextField) prefix.getSwingComponent();

    // Refused by the rule: invalid with the rule's message, nothing written
    inEdt(() -> field.setText("XAB"));
    assertFalse(prefix.isDataValid());
    assertEquals("No X", prefix.getValidationLabel().getToolTipText());
    // The refused value leaves the node at the "ABC" it had in the copied file.
    assertEquals("ABC", Component.getConfigMapper().getNodeValue(PREFIX_XPATH));
    assertFalse(panel.isDataValid());

    // Accepted by the rule but not by the schema ([A-Z]{1,5})
    inEdt(() -> field.setText("abc"));
    assertFalse(prefix.isDataValid());
    assertEquals("ABC", Component.getConfigMapper().getNodeValue(PREFIX_XPATH));

    // Accepted by both: written
    inEdt(() -> field.setText("DEF"));
    assertTrue(prefix.isDataValid());
    assertEquals("DEF", Component.getConfigMapper().getNodeValue(PREFIX_XPATH));

    // A disabled component does not block its group
    inEdt(() -> field.setText("XAB"));
    assertFalse(panel.isDataValid());
    inEdt(() -> prefix.setEnabled(false));
    assertTrue(panel.isDataValid());
  }

  @Test
  public void selectEnablesTheComponentsLinkedToTheSelectedOption() throws Exception {
    TextField htmlOption = new TextField();
    TextField pdfOption = new TextField();
    Select format = new Select();
    format.setOptionList(Arrays.asList("HTML", "PDF"));
    Map<String, List<Component>> linked = new LinkedHashMap<>();
    linked.put("HTML", Collections.singletonList(htmlOption));
    linked.put("PDF", Collections.singletonList(pdfOption));
    format.setLinkedComponentsMap(linked);
    // Each component goes on its own grid row, with format on row 0.
    htmlOption.setGridY(1);
    pdfOption.setGridY(2);
    render(format, htmlOption, pdfOption);
    @SuppressWarnings("unchecked")
    JComboBox<String> combo = (JComboBox<String>) format.getSwingComponent();

    // Selecting an option makes its linked components visible and hides those linked to the other
    // options.
    inEdt(() -> combo.setSelectedItem("PDF"));
    assertTrue(pdfOption.isVisible());
    assertFalse(htmlOption.isVisible());

    inEdt(() -> combo.setSelectedItem("HTML"));
    assertTrue(htmlOption.isVisible());
    assertFalse(pdfOption.isVisible());
  }

  @Test
  public void radioButtonsSharingACommandKeyAreSetByTheirActionCommand() throws Exception {
    RadioButton newApplication = new RadioButton();
    newApplication.setLabel("New");
    // Both buttons share one command key. setComponentValue picks among them by their action
    // command.
    newApplication.setCommandKey("-Daction");
    newApplication.setActionCommand("NEW_APPLICATION");
    RadioButton openApplication = new RadioButton();
    openApplication.setLabel("Open");
    openApplication.setCommandKey("-Daction");
    openApplication.setActionCommand("OPEN_APPLICATION");
    openApplication.setGridY(1);
    TextField location = new TextField();
    location.setGridY(2);
    // location is enabled only while openApplication is selected.
    openApplication.setLinkedComponents(Collections.singletonList(location));
    WizardGroupPanel groupPanel = render(newApplication, openApplication, location);
    WizardPanel panel = new WizardPanel();
    panel.addGroupPanel(groupPanel);

    inEdt(() -> {
      try {
        // Called on the panel rather than the group panel, so the command key is looked up across
        // its group panels.
        panel.setComponentValue("-Daction", "OPEN_APPLICATION");
      } catch (WrongComponentValueException e) {
        throw new IllegalStateException(e);
      }
    });
    assertTrue(((JRadioButton) openApplication.getSwingComponent()).isSelected());
    assertFalse(((JRadioButton) newApplication.getSwingComponent()).isSelected());
    assertTrue(location.isEnabled());

    inEdt(() -> ((JRadioButton) newApplication.getSwingComponent()).doClick());
    assertFalse(location.isEnabled());

    try {
      // No button has this action command, so a WrongComponentValueException is expected.
      panel.setComponentValue("-Daction", "UNKNOWN_ACTION");
      fail("A value no component takes is refused");
    } catch (WrongComponentValueException e) {
      // expected
    }
  }
}
