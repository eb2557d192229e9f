/*
 * Runs the Bootstrap in three ways and checks where it lands. The usage test starts it in a child
 * JVM with no UAB home. The two GUI tests start it in this JVM through BootstrapTestSupport, on a
 * temporary UAB home whose repository manager is a loopback port nobody listens on, and are
 * skipped when no display exists. Wizard buttons are pressed by handing the controller
 * ActionEvents carrying the button's command string, on the event thread. Each GUI test disposes
 * the window in its finally block.
 */
package research.ch.cern.unicos.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.junit.Assume;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.BootstrapTestSupport.DialogCloser;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel.BootstrapWizardMode;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;

/**
 * The start of the Bootstrap: its usage without a UAB home, and the mode its window opens in.
 */
public class BootstrapTest {

  @Test
  public void withoutUabHomeTheUsageIsPrintedAndTheStatusIsMinusOne() throws Exception {
    // The child JVM uses the test's own Java and class path, so it finds the Bootstrap class;
    // headless mode keeps it from opening a window.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Process process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
        Bootstrap.class.getName(), "-s").redirectErrorStream(true).start();
    // The merged output is read until the stream ends before waiting, so the child cannot block on
    // a full output pipe.
    String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
    assertTrue(process.waitFor(60, TimeUnit.SECONDS));

    // An exit status of -1 is seen by the parent process as 255, since the status is reduced to 8
    // bits.
    assertEquals(255, process.exitValue());
    assertTrue(output, output.contains("Usage:"));
    assertTrue(output, output.contains("-UABHome="));
  }

  @Test
  public void anEmptyUabHomeOpensTheInstallerAndNextShowsTheConnectionError() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File uabHome = BootstrapTestSupport.newUabHome();
    // With the manager unreachable, the model reports the repository as unavailable, which the
    // assertion below checks.
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);

    Bootstrap bootstrap = BootstrapTestSupport.start(uabHome);
    try {
      BootstrapWizardGUI gui = (BootstrapWizardGUI) bootstrap.getWizardGUI();
      BootstrapWizardModel model = gui.getModel();
      assertTrue(gui.getFrame().isShowing());
      assertEquals(BootstrapWizardMode.INSTALLER, model.getBootstrapMode());
      assertEquals("INTRODUCTION_PANEL", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
      assertFalse(model.isRepositoryAvailable());

      // invokeAndWait returns only once the controller has finished switching panels, so the next
      // assertion sees the new descriptor.
      SwingUtilities.invokeAndWait(() -> gui.getWizardController().actionPerformed(
          new java.awt.event.ActionEvent(gui.getFrame(), 0, "NextButtonActionCommand")));

      assertEquals("CONNECTION_ERROR_PANEL", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    } finally {
      BootstrapTestSupport.stop(bootstrap);
    }
  }

  @Test
  public void installedComponentsOpenTheLauncherPanelAndItsCheckUpdatesChoiceIsKeptInTheRegistry() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File uabHome = BootstrapTestSupport.newUabHome();
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);
    // Two versions of the same group and artifact are registered. The launcher panel keeps the
    // latest installed version per group-artifact key, so exactly one button is expected, for
    // 1.1.0. Writing checkUpdates as false leaves the check box unselected.
    BootstrapTestSupport.writeRegistry(uabHome, false,
        new Component("cern.uab.components.wizard", "wizard-a", "1.0.0"),
        new Component("cern.uab.components.wizard", "wizard-a", "1.1.0"));

    Bootstrap bootstrap = BootstrapTestSupport.start(uabHome);
    // The closer records and disposes every dialog opened while the test runs; try-with-resources
    // stops its thread before the window is disposed.
    try (DialogCloser dialogs = new DialogCloser()) {
      BootstrapWizardGUI gui = (BootstrapWizardGUI) bootstrap.getWizardGUI();
      BootstrapWizardModel model = gui.getModel();
      assertEquals(BootstrapWizardMode.LAUNCHER, model.getBootstrapMode());
      assertEquals("LAUNCHER_PANEL", model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
      LauncherPanel panel = (LauncherPanel) model.getCurrentPanelDescriptor().getPanelComponent();
      // One button, for the latest installed version.
      LauncherPanel.BootstrapButton button = findButton(panel);
      assertEquals("1.1.0", button.getVersion());
      assertFalse(panel.isCheckUpdatesSelected());

      // doClick notifies the check box's action listeners, which pass the new value to the model.
      SwingUtilities.invokeAndWait(() -> findCheckBox(panel).doClick());
      assertTrue(model.isCheckUpdates());

      // Exit writes the registry, then asks for a confirmation, which is left unanswered.
      SwingUtilities.invokeLater(() -> gui.getWizardController().actionPerformed(
          new java.awt.event.ActionEvent(gui.getFrame(), 0, "ExitButtonActionCommand")));
      // Polls every 100 ms, for up to 30 seconds, until the confirmation dialog has been seen.
      BootstrapTestSupport.waitFor(() -> !dialogs.getMessages().isEmpty());
      assertEquals("Exit bootstrap?", dialogs.getMessages().get(0));
      String registry = new String(Files.readAllBytes(new File(uabHome, "UABRegistry.xml").toPath()),
          StandardCharsets.UTF_8);
      assertTrue(registry, registry.contains("checkUpdates>true<"));
    } finally {
      BootstrapTestSupport.stop(bootstrap);
    }
  }

  /**
   * Asserting a single button makes the test fail if an older version also got a button.
   */
  private static LauncherPanel.BootstrapButton findButton(java.awt.Container container) {
    java.util.List<LauncherPanel.BootstrapButton> buttons = new java.util.ArrayList<>();
    collect(container, LauncherPanel.BootstrapButton.class, buttons);
    assertEquals(1, buttons.size());
    return buttons.get(0);
  }

  private static JCheckBox findCheckBox(java.awt.Container container) {
    java.util.List<JCheckBox> boxes = new java.util.ArrayList<>();
    collect(container, JCheckBox.class, boxes);
    // The launcher panel holds one check box, the check-updates one.
    return boxes.get(0);
  }

  /**
   * Walks the tree depth first; a component matching the type is collected and not searched
   * further.
   */
  private static <T> void collect(java.awt.Container container, Class<T> type, java.util.List<T> found) {
    for (java.awt.Component child : container.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      } else if (child instanceof java.awt.Container) {
        collect((java.awt.Container) child, type, found);
      }
    }
  }
}
