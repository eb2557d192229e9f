/*
 * Runs the stub generation wizard over a temporary UAB home with a Spring context, then drives its
 * jobs and controller branches. All Swing work goes through onEdt on the event dispatch thread.
 * Modal dialogs would block those calls, so a daemon thread closes each one as it appears and
 * records its message in dialogs for the assertions. setUp installs the fixture and sets system
 * properties before building the context and the wizard. tearDown undoes this in reverse order and
 * restores the saved properties, because the fixture, the plug-in choice and the mail test all
 * change them.
 */
package research.ch.cern.unicos.wizard.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.ApplicationInitializer;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.stub.StubGenericPlugin;
import research.ch.cern.unicos.plugins.stub.wizard.StubGenerationWizard;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.utilities.Archiver;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageSelectDialog;
import research.ch.cern.unicos.wizard.dialogs.UpgradeDialog;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeApplicationException;

/**
 * The jobs of the generation wizard, run through the stub wizard plug-in over the stand-in
 * resources packages of {@link StubWizardFixture}. The tests need a display.
 */
public class GenerationWizardTest {

  /**
   * Each test gets a fresh root holding the UAB home and the application folder.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A flow left waiting on a dialog fails instead of hanging */
  @Rule
  public Timeout timeout = Timeout.seconds(120);

  /**
   * A copy of the system properties taken in setUp and put back in tearDown.
   */
  private Properties savedProperties;

  private ClassPathXmlApplicationContext context;

  private StubWizardFixture fixture;

  private StubGenerationWizard wizard;

  private GenerationController controller;

  private File application;

  /** The messages of the dialogs the closer closed; for the upgrade dialog its title and result */
  private final List<String> dialogs = new CopyOnWriteArrayList<>();

  /**
   * Polls for dialogs until tearDown interrupts it.
   */
  private Thread dialogCloser;

  @Before
  public void setUp() throws Exception {
    // Without a display the test is skipped before any field is set, which is why tearDown checks
    // each field for null.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // The copy is needed because getProperties returns the live object that the later setProperty
    // calls change.
    savedProperties = (Properties) System.getProperties().clone();
    fixture = new StubWizardFixture(folder.newFolder("home").toPath());
    fixture.install();
    // Set before the context is built so the context sees the stub wizard's class name.
    System.setProperty("plugin", StubGenerationWizard.class.getName());
    context = ApplicationInitializer.getContext("spring/application-context.xml", new String[] { "-nogui" });
    // The wizard builds Swing components, so it is made on the event dispatch thread.
    wizard = onEdt(StubGenerationWizard::new);
    controller = (GenerationController) wizard.getWizardGUI().getWizardController();
    onEdt(() -> {
      wizard.getWizardGUI().setCurrentPanel(wizard.getInitialPanelIdentifier());
      return null;
    });
    // This folder is not created here; createApplication extracts the package into it.
    application = new File(folder.getRoot(), "application");
    startDialogCloser();
  }

  @After
  public void tearDown() {
    // Each step is guarded because setUp may have stopped early at the assumption or on a failure.
    if (dialogCloser != null) {
      dialogCloser.interrupt();
    }
    if (wizard != null) {
      wizard.getWizardGUI().getFrame().dispose();
    }
    if (context != null) {
      context.close();
    }
    if (savedProperties != null) {
      System.setProperties(savedProperties);
    }
  }

  // ---------------------------------------------------------------- jobs

  @Test
  public void newApplicationIsExtractedFromTheResourcesPackageAndOpened() throws Exception {
    createApplication();

    assertTrue(new File(application, "Output").isDirectory());
    assertTrue(new File(application, "Log").isDirectory());
    assertTrue(new File(application, "templates/Stub_AnalogInput_Template.py").isFile());
    assertEquals(StubWizardFixture.VERSION, ResourcesPackageConfig.getInstance(application.getPath()).getResourcesVersion());
    // The application file is the package's model, made unique
    String applicationFile = new String(Files.readAllBytes(new File(application, "UnicosApplication.xml").toPath()), StandardCharsets.UTF_8);
    assertFalse(applicationFile.contains("0b6f1c2e-5d7a-4e43-9a1f-6c2d8e4b7a10"));
    // Creating the application moves the wizard on to the specs panel.
    assertEquals("specsPanel", model().getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
  }

  @Test
  public void openedApplicationLoadsItsValuesAndNamesTheWindow() throws Exception {
    createApplication();
    chooseSpecs();
    // The settings are saved so the load reads back the chosen specs path.
    Component.getConfigMapper().saveXML();
    onEdt(() -> {
      // The wizard goes back to the initial panel first, as a user would before loading.
      wizard.getWizardGUI().setCurrentPanel(wizard.getInitialPanelIdentifier());
      controller.triggerLoadApplication(application.getPath());
      return null;
    });

    assertEquals("StubApplication v1.0.0 # Wizard v" + StubGenerationWizard.VERSION, wizard.getWizardGUI().getFrame().getTitle());
    assertEquals(new File(application, StubWizardFixture.SPECS_FILE).getAbsolutePath(), model().getSpecsPath());
    assertEquals(StubWizardFixture.VERSION, model().getResourcesVersion());
    // Loading the application registers a listener on the specs.
    assertTrue(controller.specsListener != null);
  }

  @Test
  public void upgradeMovesTheApplicationToTheNewerPackage() throws Exception {
    createApplication();
    chooseSpecs();
    Component.getConfigMapper().saveXML();
    onEdt(() -> {
      wizard.getWizardGUI().setCurrentPanel(wizard.getInitialPanelIdentifier());
      controller.triggerUpgradeApplication(application.getPath(), StubWizardFixture.NEWER_VERSION, "", false);
      return null;
    });

    assertEquals(StubWizardFixture.NEWER_VERSION, ResourcesPackageConfig.getInstance(application.getPath()).getResourcesVersion());
    // The upgrade dialog's result is stored in the model once the closer clicks Close.
    assertEquals(Boolean.TRUE, model().getUpgradeDialogResult());
    // The modal dialog showed the result before it was closed
    assertTrue(dialogs.contains("Application upgrade: The application was upgraded successfully."));
    // The specs file is rebuilt from the newer specs template in place
    assertEquals(StubWizardFixture.NEWER_VERSION, SpecFactory.getSpec(new File(application, StubWizardFixture.SPECS_FILE).getPath()).getResourcesVersion());
    assertEquals(StubWizardFixture.NEWER_VERSION, model().getResourcesVersion());
  }

  @Test
  public void specsChosenOutsideTheProjectIsCopiedIn() throws Exception {
    createApplication();
    chooseSpecs();

    assertTrue(new File(application, StubWizardFixture.SPECS_FILE).isFile());
    // Only the file name is stored, because the file now sits inside the project.
    assertEquals(StubWizardFixture.SPECS_FILE, Component.getConfigMapper().getApplicationParameter("GeneralData:InstancesConfigurationFileName"));
  }

  @Test
  public void generateRunsThePluginAndShowsItsExitStatus() throws Exception {
    createApplication();
    chooseSpecs();
    onEdt(() -> {
      // The first Next leaves the specs panel and the second starts the generation on the
      // controller's generation thread.
      next();
      next();
      return null;
    });
    // join waits up to 60 s for the generation, since it runs off the event dispatch thread.
    controller.mGenerationThread.join(60000);

    assertTrue(new File(application, "Output/" + StubGenericPlugin.OUTPUT_FILE).isFile());
    assertEquals(AGenerationPlugin.ExitStatus.SUCCESS, GenerationResult.getGenerationResult("StubGenericPlugin").getResult());
    // The user report is written as an HTML log file of the plug-in
    assertTrue(new File(application, "Log").list((dir, name) -> name.startsWith("StubGenericPlugin") && name.endsWith(".html")).length > 0);
  }

  @Test
  public void generationResultShowsTheCountsOfTheGeneration() throws Exception {
    createApplication();
    chooseSpecs();
    // AI_2's Range Max below its Range Min breaks the semantic rule of the stub plug-in
    ISpecFile specs = SpecFactory.getSpec(new File(application, StubWizardFixture.SPECS_FILE).getPath());
    // Index 1 is AI_2, since the fixture adds AI_1, AI_2 and AI_3 in that order; a maximum of -5
    // is below its minimum of -1.
    specs.getDeviceType("AnalogInput").getAllDeviceTypeInstances().get(1).setAttributeData("FEDeviceParameters:Range Max", "-5");
    specs.saveInstances();
    // The cache is cleared so the generation reads the saved file rather than a cached copy.
    SpecFactory.clearCache();
    onEdt(() -> {
      next();
      next();
      return null;
    });
    controller.mGenerationThread.join(60000);

    File[] logs = new File(application, "Log").listFiles((dir, name) -> name.startsWith("StubGenericPlugin") && name.endsWith(".html"));
    String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
    // DOTALL lets .* cross line breaks between the two totals, and group 1 takes whatever warning
    // count the log reports, so the label can be checked against it.
    Matcher counts = Pattern.compile("Total errors found: 2<.*Total warnings found: (\\d+)<", Pattern.DOTALL).matcher(log);
    assertTrue(log, counts.find());
    JLabel result = (JLabel) GenerationResult.getGenerationResult("StubGenericPlugin").getSwingComponent();
    // The label is read on the event dispatch thread like the other Swing state.
    assertEquals("Generation failed (2 error(s), " + counts.group(1) + " warning(s))", onEdt(result::getText));
  }

  @Test
  public void projectMailReachesTheSmtpServer() throws Exception {
    createApplication();
    List<String> received = Collections.synchronizedList(new ArrayList<>());
    // Port 0 picks a free port, and the socket listens only on loopback.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread smtp = new Thread(() -> serveOneMail(server, received));
      smtp.start();
      // The mail properties point the client at the local server; tearDown restores the original
      // values.
      System.setProperty("mail.smtp.host", "127.0.0.1");
      System.setProperty("mail.smtp.port", Integer.toString(server.getLocalPort()));

      File zip = Archiver.archiveUabApplication(application.getPath(), new File(application.getParentFile(), "uab_project.zip").getPath());
      controller.sendProjectToSupport("user@example.org", "support@example.org", "The project", zip);
      // After at most 10 s the try block closes the server; a still-blocked accept then fails, and
      // the failure is recorded as an ERROR line.
      smtp.join(10000);
    }

    // These are the raw lines the client sent, so each line can be matched exactly.
    assertTrue(received.contains("RCPT TO:<support@example.org>"));
    assertTrue(received.contains("Subject: UAB: feedback project StubApplication/StubApplication"));
    assertTrue(received.stream().anyMatch(line -> line.contains("filename=uab_project.zip")));
  }

  @Test
  public void additionalPackagesSelectedOnThePanelReachTheModel() throws Exception {
    Package subPackage = new Package("cern.uab.resources.sub", "stub-sub", "1.0.0");
    subPackage.setName("stub-sub");
    ResourcesComboBox combo = (ResourcesComboBox) wizard.panelContext.getBean("resourcesVersion");
    // The dialog has no parent and is never shown; its packages and selection are set in code
    // instead.
    MultiPackageSelectDialog dialog = new MultiPackageSelectDialog(null, "", false);
    dialog.setPackages(new ArrayList<>(Collections.singletonList(subPackage)));
    dialog.setSelectedPackages(Collections.singletonList(subPackage));
    onEdt(() -> {
      combo.setMultiPackageDialog(dialog);
      // Enabling the combo box publishes the selection of its dialog
      combo.setEnabled(true);
      return null;
    });

    assertEquals(Collections.singletonList(subPackage), model().getSelectedPackages());
  }

  // ---------------------------------------------------------------- controller branches

  @Test
  public void applicationPathIsCheckedForTheAction() throws Exception {
    File regularFile = folder.newFile("file.txt");
    File emptyFolder = folder.newFolder("empty");

    // Four cases: a regular file for a new application, a path that doesn't exist yet for a new
    // one, an empty folder to open, and a missing folder to upgrade.
    assertFalse(onEdt(() -> controller.checkApplicationPath(regularFile.getPath(), "NEW_APPLICATION")));
    assertTrue(onEdt(() -> controller.checkApplicationPath(new File(folder.getRoot(), "new").getPath(), "NEW_APPLICATION")));
    assertFalse(onEdt(() -> controller.checkApplicationPath(emptyFolder.getPath(), "OPEN_APPLICATION")));
    assertFalse(onEdt(() -> controller.checkApplicationPath(new File(folder.getRoot(), "missing").getPath(), "UPGRADE_APPLICATION")));
    // Exactly two modal dialogs were closed during the four checks.
    assertEquals(2, dialogs.size());
  }

  @Test
  public void existingApplicationIsKeptUnlessTheUserAgrees() throws Exception {
    createApplication();
    // The timestamp shows whether the file was written again.
    long created = new File(application, "UnicosApplication.xml").lastModified();

    // The closer closes the confirmation, which declines it
    onEdt(() -> {
      wizard.getWizardGUI().setCurrentPanel(wizard.getInitialPanelIdentifier());
      // The target folder already holds an application, so the wizard asks for confirmation before
      // overwriting.
      controller.triggerNewApplication(application.getPath(), StubWizardFixture.VERSION, "");
      return null;
    });

    assertEquals(created, new File(application, "UnicosApplication.xml").lastModified());
    assertTrue(dialogs.stream().anyMatch(m -> m.contains("overwrite the project")));
  }

  @Test
  public void initialPanelChoicesAreReadByCommandKey() throws Exception {
    onEdt(() -> {
      // The initial panel's value is set through its command-line key, "-Daction", which switches
      // the wizard mode.
      model().getCurrentPanelDescriptor().getPanelComponent().setComponentValue("-Daction", "UPGRADE_APPLICATION");
      return null;
    });

    assertEquals("UPGRADE_APPLICATION", model().getWizardMode());
    // Choosing the upgrade mode also fills in a version to upgrade to.
    assertNotEquals(null, model().getUpgradeResourcesVersion());
  }

  @Test
  public void upgradeToAnUnknownVersionFails() throws Exception {
    createApplication();
    try {
      // The registry only lists 1.0.0 and 1.0.1; onEdt rethrows the exception raised on the event
      // dispatch thread.
      onEdt(() -> controller.upgradeApplication(application.getPath(), "9.9.9", false));
      fail("The upgrade to a version that isn't installed must fail");
    } catch (UpgradeApplicationException e) {
      assertTrue(e.getMessage().contains("9.9.9"));
    }
    // The failed upgrade leaves the installed version as it was.
    assertEquals(StubWizardFixture.VERSION, ResourcesPackageConfig.getInstance(application.getPath()).getResourcesVersion());
  }

  @Test
  public void failedUpgradeShowsItsFailureAndKeepsTheApplication() throws Exception {
    createApplication();
    // Every configuration file write now throws, so the upgrade fails partway through.
    controller.setConfigFileUpgrade((path, resource) -> {
      throw new java.io.IOException("The configuration file can't be written");
    });

    // Returns once the closer closed the dialog, which the failure lets it do
    assertFalse(onEdt(() -> controller.upgradeApplication(application.getPath(), StubWizardFixture.NEWER_VERSION, false)));
    // The model records FALSE as the result of the upgrade dialog.
    assertEquals(Boolean.FALSE, model().getUpgradeDialogResult());
    assertTrue(dialogs.contains("Application upgrade: The application upgrade failed. Please check the log for details."));
    assertEquals(StubWizardFixture.VERSION, ResourcesPackageConfig.getInstance(application.getPath()).getResourcesVersion());
  }

  // ---------------------------------------------------------------- helpers

  private IGenerationModel model() {
    // The stub wizard's model is a generation model, which these tests rely on.
    return (IGenerationModel) wizard.getWizardModel();
  }

  private void createApplication() throws Exception {
    onEdt(() -> {
      // The last argument is empty for every application these tests create.
      controller.triggerNewApplication(application.getPath(), StubWizardFixture.VERSION, "");
      return null;
    });
  }

  /**
   * Chooses the specs outside the project, as the browse button does, and waits for the check of
   * the new specs.
   */
  private void chooseSpecs() throws Exception {
    Path specs = fixture.externalSpecs();
    onEdt(() -> {
      model().setSpecsPath(specs.toString());
      return null;
    });
    // invokeAndWait runs after the events already queued on the event dispatch thread, so the
    // specs check posted by setSpecsPath has finished when this returns.
    onEdt(() -> null);
  }

  private void next() {
    // Sends the Next button's action command to the controller directly, in place of a click.
    controller.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, AWizardController.NEXT_BUTTON_ACTION_COMMAND));
  }

  /**
   * Runs the task with invokeAndWait and hands back its result or exception through one-element
   * arrays, because a lambda can't assign to local variables. Any Exception is rethrown on the
   * caller's thread. It must not be called from the event dispatch thread, because invokeAndWait
   * throws an Error there.
   */
  private static <T> T onEdt(final Callable<T> task) throws Exception {
    final Object[] result = new Object[1];
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = task.call();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    // Unchecked cast; T is whatever type the caller's code infers.
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  /**
   * Closes the modal dialogs the wizard opens (a closed confirmation is declined) and keeps their
   * messages. The upgrade dialog is closed with its Close button once it shows its result.
   */
  private void startDialogCloser() {
    // Scans the open windows every 100 ms off the event dispatch thread and posts each change to
    // it with invokeLater.
    dialogCloser = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        for (Window window : Window.getWindows()) {
          if (window instanceof UpgradeDialog) {
            // Posted on every pass; closeUpgradeDialog acts only once the Close button is enabled,
            // which is when the result is showing.
            SwingUtilities.invokeLater(() -> closeUpgradeDialog((UpgradeDialog) window));
          } else if (window instanceof JDialog && window.isVisible() && ((JDialog) window).isModal()) {
            SwingUtilities.invokeLater(() -> {
              // Checked again on the event dispatch thread, because a task from an earlier pass
              // may already have hidden this dialog; this keeps a message from being recorded
              // twice.
              if (window.isVisible()) {
                JOptionPane pane = findOptionPane(window);
                // Takes the option pane's message if the dialog has one, and otherwise the
                // dialog's title.
                dialogs.add(pane == null ? ((JDialog) window).getTitle() : String.valueOf(pane.getMessage()));
                window.setVisible(false);
              }
            });
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    }, "DialogCloser");
    // A daemon thread doesn't keep the JVM alive if tearDown never runs.
    dialogCloser.setDaemon(true);
    dialogCloser.start();
  }

  private void closeUpgradeDialog(final UpgradeDialog dialog) {
    // The Close button is found by its text.
    JButton close = find(dialog, JButton.class, button -> "Close".equals(button.getText()));
    if (dialog.isVisible() && close != null && close.isEnabled()) {
      // The first label found depth-first is taken as the result message and recorded as "title:
      // message".
      dialogs.add(dialog.getTitle() + ": " + find(dialog, JLabel.class, label -> true).getText());
      close.doClick();
    }
  }

  /**
   * Depth-first search: a child is tested before its descendants, and the first match is returned;
   * null if there is none.
   */
  private static <T> T find(final java.awt.Container container, final Class<T> type, final Predicate<T> condition) {
    for (java.awt.Component child : container.getComponents()) {
      if (type.isInstance(child) && condition.test(type.cast(child))) {
        return type.cast(child);
      }
      if (child instanceof java.awt.Container) {
        T found = find((java.awt.Container) child, type, condition);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Finds the first JOptionPane depth-first, or returns null for a plain dialog.
   */
  private static JOptionPane findOptionPane(final java.awt.Container container) {
    for (java.awt.Component child : container.getComponents()) {
      if (child instanceof JOptionPane) {
        return (JOptionPane) child;
      }
      if (child instanceof java.awt.Container) {
        JOptionPane pane = findOptionPane((java.awt.Container) child);
        if (pane != null) {
          return pane;
        }
      }
    }
    return null;
  }

  /**
   * A one-mail SMTP server on loopback: keeps the lines the client sends.
   */
  private static void serveOneMail(final ServerSocket server, final List<String> received) {
    // accept blocks until the client connects or the socket is closed; the resources are closed on
    // every way out.
    try (Socket socket = server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII)) {
      // The greeting goes first, because the client waits for it before sending.
      out.write("220 localhost\r\n");
      out.flush();
      // While data is true every line is recorded but none is answered, until a line holding only
      // "." ends the message and gets 250.
      boolean data = false;
      String line;
      while ((line = in.readLine()) != null) {
        received.add(line);
        if (data) {
          if (".".equals(line)) {
            data = false;
            out.write("250 OK\r\n");
            out.flush();
          }
          continue;
        }
        // Commands are upper-cased with a fixed locale, so the case-insensitive match doesn't
        // depend on the default locale.
        String command = line.toUpperCase(java.util.Locale.ENGLISH);
        if (command.startsWith("DATA")) {
          data = true;
          out.write("354 Go on\r\n");
        } else if (command.startsWith("QUIT")) {
          out.write("221 Bye\r\n");
          out.flush();
          return;
        } else {
          // Any other command, such as HELO, MAIL FROM or RCPT TO, is accepted with 250.
          out.write("250 OK\r\n");
        }
        out.flush();
      }
    } catch (java.io.IOException e) {
      // A failure becomes an ERROR line instead of ending the thread with an exception, so the
      // missing mail lines are what make the test fail.
      received.add("ERROR " + e.getMessage());
    }
  }
}
