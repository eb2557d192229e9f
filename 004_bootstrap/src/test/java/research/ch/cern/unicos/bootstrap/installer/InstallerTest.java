/*
 * Runs the bootstrap's Installer in a context built over a fresh UAB home. Through both the model
 * and the UABRegistry.xml file, it checks that an installed component left unticked is uninstalled
 * and stays so after components are read again. A second test feeds TextAreaRepositoryListener's
 * shared instance from four threads into a text pane whose document sleeps after each insertion.
 * It checks that every line arrives whole and that clean empties the pane.
 */
package research.ch.cern.unicos.bootstrap.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.BootstrapTestSupport;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.utilities.TextAreaRepositoryListener;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;

/**
 * Installing the ticked components and removing the unticked installed ones.
 */
public class InstallerTest {

  private static IComponent find(BootstrapWizardModel model, String artifactId) {
    // This returns the first component with that artifact id; get throws if there is none, failing
    // the test.
    return model.getUabComponents().stream().filter(c -> c.getArtifactId().equals(artifactId)).findFirst().get();
  }

  private static String registry(File uabHome) throws Exception {
    // The registry is read as raw XML and checked only by substring.
    return new String(Files.readAllBytes(new File(uabHome, "UABRegistry.xml").toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void anUntickedInstalledComponentIsRemovedAndStaysRemoved() throws Exception {
    File uabHome = BootstrapTestSupport.newUabHome();
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);
    BootstrapTestSupport.writeRegistry(uabHome, true,
        new Component("cern.uab.components.wizard", "wizard-a", "1.0.0"),
        new Component("cern.uab.components.wizard", "wizard-b", "2.0.0"));

    ClassPathXmlApplicationContext context = BootstrapTestSupport.bootstrapContext(uabHome);
    try {
      ComponentManager componentManager = context.getBean(ComponentManager.class);
      BootstrapWizardModel model = context.getBean(BootstrapWizardModel.class);
      componentManager.initializeComponents();
      // As the installation tree leaves do: an installed version starts ticked; the user unticks one.
      model.getUabComponents().forEach(c -> c.setInstall(c.isInstalled()));
      // wizard-a was installed and so started ticked; unticking it marks it for removal.
      IComponent removed = find(model, "wizard-a");
      removed.setInstall(false);

      // The installation runs in the background, so the test polls the progress text until it
      // reports completion.
      context.getBean(Installer.class).installUabComponents();
      waitFor(model, "Installation is complete!");

      // The unticked component is no longer installed, and the registry file drops it while
      // keeping wizard-b.
      assertFalse(removed.isInstalled());
      String registry = registry(uabHome);
      assertFalse(registry, registry.contains("wizard-a"));
      assertTrue(registry, registry.contains("wizard-b"));

      // The next start reads the registry: the component is no longer installed.
      componentManager.initializeComponents();
      // wizard-a may still be listed as available, but no entry for it may be installed.
      assertTrue(model.getUabComponents().stream().noneMatch(c -> c.getArtifactId().equals("wizard-a") && c.isInstalled()));
      assertTrue(find(model, "wizard-b").isInstalled());
    } finally {
      context.close();
      ((ClassPathXmlApplicationContext) context.getParent()).close();
    }
  }

  @Test
  public void theLogPaneKeepsEveryLineFromParallelDownloadsAndClearsThemAll() throws Exception {
    TextAreaRepositoryListener listener = TextAreaRepositoryListener.getInstance();
    // A document that lets the other threads run after each insertion, as a busy one would.
    JTextPane pane = new JTextPane(new DefaultStyledDocument() {
      @Override
      public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // Sleeping after each insertion gives other threads room to insert in the middle of a line
        // if the listener does not keep lines whole.
        super.insertString(offset, str, a);
        try {
          Thread.sleep(1);
        } catch (InterruptedException e) {
          // The interrupt flag is restored instead of being swallowed.
          Thread.currentThread().interrupt();
        }
      }
    });
    // The listener is a shared instance, so this pane replaces any pane set on it before.
    listener.setTextPane(pane);
    Thread[] threads = new Thread[4];
    for (int i = 0; i < threads.length; i++) {
      // Lines of different lengths, so that one put inside another shows.
      String line = "Resolving artifact g:a:jar:1." + i * 111 + "\n";
      threads[i] = new Thread(() -> {
        // Four threads write 50 lines each, 200 lines in all.
        for (int j = 0; j < 50; j++) {
          listener.insertString(line);
        }
      });
      threads[i].start();
    }
    for (Thread thread : threads) {
      // Every writer is joined before the document is read, so no insertion is still pending.
      thread.join();
    }

    String text = pane.getDocument().getText(0, pane.getDocument().getLength());
    // split drops the trailing empty string after the last newline, so the count equals the number
    // of lines: 4 × 50 = 200.
    assertEquals(threads.length * 50, text.split("\n").length);
    // The whole text must be complete lines only; a line cut by another thread's insertion would
    // break the pattern.
    assertTrue(text.matches("(Resolving artifact g:a:jar:1\\.\\d+\n)+"));
    // clean must empty every line, leaving a document of length zero.
    listener.clean();
    assertEquals(0, pane.getDocument().getLength());
  }

  private static void waitFor(BootstrapWizardModel model, String progressText) throws InterruptedException {
    // Polls up to 600 times every 100 ms, about 60 seconds, for the expected progress text.
    for (int i = 0; i < 600 && !progressText.equals(model.getProgressText()); i++) {
      Thread.sleep(100);
    }
    // The current progress text is the message, so a timeout shows where the installation stopped.
    assertTrue(model.getProgressText(), progressText.equals(model.getProgressText()));
  }
}
