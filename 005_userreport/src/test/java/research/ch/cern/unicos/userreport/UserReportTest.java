/*
 * Exercises the report logger and its generator through three tests that share the singleton
 * UABLogger and UserReportGenerator: per-level message counters, HTML log files written under a
 * temporary folder, and the Swing report window. The counters are static and the generator comes
 * from getInstance, so each test resets or reconfigures what it reads before logging. The window
 * test finds buttons by their label text, clicks them on the event dispatch thread, and reads back
 * the text pane and the system clipboard.
 */
package research.ch.cern.unicos.userreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserReportTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final UABLogger logger = UABLogger.getLogger();

  @Test
  public void countsMessagesByLevel() {
    // Counters are static, so logging done earlier in the same JVM would otherwise inflate the
    // counts.
    UABLogger.resetCounters();
    logger.log(Level.SEVERE, "first", UserReportGenerator.type.DATA);
    logger.severe("second");
    logger.log(Level.WARNING, "third");
    logger.fine("below the logger level is counted too");

    // Both the typed log call and the severe shortcut are counted, giving 2.
    assertEquals(2, UABLogger.getMessageCount(Level.SEVERE));
    assertEquals(1, UABLogger.getMessageCount(Level.WARNING));
    assertEquals(1, UABLogger.getMessageCount(Level.FINE));
    assertEquals(0, UABLogger.getMessageCount(Level.CONFIG));

    UABLogger.resetCounters();
    assertEquals(0, UABLogger.getMessageCount(Level.SEVERE));
  }

  @Test
  public void htmlLogsHoldTheMessagesTheirFiltersLetThrough() throws Exception {
    UserReportGenerator report = UserReportGenerator.getInstance();
    File logFolder = new File(tmp.getRoot(), "Log");
    report.setLogFile(new File(logFolder, "user_error.html").getPath());
    report.setGenerationResultLogFile(logFolder.getPath(), "gen");
    // A year-only format makes the bracketed timestamp equal Year.now(), so the expected span text
    // can be built exactly.
    report.setDateFormat("yyyy");

    logger.log(Level.INFO, "generated 3 instances", UserReportGenerator.type.DATA);
    logger.log(Level.SEVERE, "line one" + System.lineSeparator() + "line two", UserReportGenerator.type.ACCESS);
    // Closing the handlers finishes both files, which the check for the closing body tag depends
    // on.
    report.closeFileHandlers();

    String userErrors = read(new File(logFolder, "user_error.html"));
    assertTrue(userErrors.startsWith("<html><head>"));
    // The line separator inside the message is written as a br tag within the one span.
    assertTrue(userErrors.contains("<span class=\"severe\">[" + java.time.Year.now() + "][SEVERE][ACCESS] line one<br/>line two</span>"));
    // The user error file leaves out the INFO record, while the generation log below keeps it.
    assertFalse(userErrors.contains("generated 3 instances"));
    assertTrue(userErrors.trim().endsWith("</body></html>"));

    // Only names with the gen prefix, a dash and the .html suffix match, and exactly one such file
    // must exist.
    File[] generationLogs = logFolder.listFiles((dir, name) -> name.startsWith("gen - ") && name.endsWith(".html"));
    assertEquals(1, generationLogs.length);
    String generation = read(generationLogs[0]);
    assertTrue(generation.contains("<span class=\"info\">[" + java.time.Year.now() + "][INFO][DATA] generated 3 instances"));
    assertTrue(generation.contains("line two"));
  }

  @Test
  public void windowShowsFiltersCopiesAndClearsMessages() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    UserReportGenerator report = UserReportGenerator.getInstance();
    report.initialize(true);
    UserReportFrame frame = report.getFrame();
    setSelected(frame, "S", true);
    setSelected(frame, "W", true);

    logger.log(Level.SEVERE, "broken spec", UserReportGenerator.type.DATA);
    logger.log(Level.WARNING, "odd value", UserReportGenerator.type.DATA);
    // Running an empty task with invokeAndWait waits until text queued for the event thread has
    // reached the pane.
    SwingUtilities.invokeAndWait(() -> { });
    String text = frame.getTextPane().getText();
    // The window puts two spaces between the type tag and the message, unlike the single space in
    // the HTML files.
    assertTrue(text.contains("[SEVERE][DATA]  broken spec"));
    assertTrue(text.contains("[WARNING][DATA]  odd value"));
    // Records below the level of the handlers stay out of the window.
    logger.setHandlersLevel(Level.INFO);
    logger.log(Level.FINE, "fine detail", UserReportGenerator.type.DATA);
    // Restoring ALL stops later records in this test from being filtered out.
    logger.setHandlersLevel(Level.ALL);
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(frame.getTextPane().getText().contains("fine detail"));

    // hiding the warnings leaves them out of what is copied
    SwingUtilities.invokeAndWait(() -> button(frame, "W").doClick());
    assertFalse(report.isStyleVisible("WARNING"));
    SwingUtilities.invokeAndWait(() -> button(frame, "Copy To Clipboard").doClick());
    String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(copied.contains("broken spec"));
    assertFalse(copied.contains("odd value"));

    SwingUtilities.invokeAndWait(() -> button(frame, "Clear").doClick());
    // After Clear the pane holds no text at all.
    assertEquals("", frame.getTextPane().getText());
    frame.dispose();
  }

  /**
   * Clicks only when the current state differs, so the button ends in the wanted state whether it
   * starts selected or not.
   */
  private static void setSelected(UserReportFrame frame, String text, boolean selected) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (button(frame, text).isSelected() != selected) {
        button(frame, text).doClick();
      }
    });
  }

  /**
   * Searches the component tree depth first and returns the first button whose label equals text,
   * or null when none matches.
   */
  private static AbstractButton button(Container container, String text) {
    for (Component c : container.getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
        return (AbstractButton) c;
      }
      if (c instanceof Container) {
        AbstractButton found = button((Container) c, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String read(File file) throws Exception {
    // Decodes the whole file as UTF-8.
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
