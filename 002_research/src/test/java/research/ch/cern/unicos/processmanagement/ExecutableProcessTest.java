/*
 * Tests run a real process through ExecutableProcess and collect its two output streams with a
 * line processor that keeps every line. ExecutableProcess is used as an empty anonymous subclass,
 * so only its own methods are exercised. Other tests check that getExecutable copies a resource
 * folder into the client folder, and that KillTask reports a failed kill as a
 * TaskExecutionException.
 */
package research.ch.cern.unicos.processmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.processmanagement.output.DefaultOutputLineProcessor;

public class ExecutableProcessTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Collects the lines of the process output */
  private static class CollectingProcessor extends DefaultOutputLineProcessor {
    /**
     * Lines are added by the output processor while the test thread reads them, so the list is
     * synchronized.
     */
    final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void processLine(String line) {
      lines.add(line);
    }
  }

  @Test
  public void runsAProcessAndReadsItsOutputAndErrorStreams() throws Exception {
    final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    final CollectingProcessor out = new CollectingProcessor();
    final CollectingProcessor err = new CollectingProcessor();
    final ExecutableProcess process = new ExecutableProcess() { };

    // The command list starts with the full path of this JVM's java executable.
    process.createProcess(out, err, "java", Arrays.asList(java, "-version"));

    assertEquals(0, process.waitForProcess());
    // Only after the output processor threads have finished are all lines sure to be in the lists.
    process.waitForOutputProcessorThread();
    // java -version writes to the error stream
    assertTrue(err.lines.toString(), err.lines.stream().anyMatch(l -> l.contains("version")));
    assertTrue(out.lines.isEmpty());
  }

  @Test
  public void theExecutableIsCopiedFromItsResourcesToTheClientFolder() throws Exception {
    // A resource folder with the executable in a bin subfolder and a second file beside it at the
    // top.
    final File tools = folder.newFolder("tools");
    new File(tools, "bin").mkdir();
    java.nio.file.Files.write(new File(tools, "bin/tool.exe").toPath(), new byte[] {1, 2, 3});
    java.nio.file.Files.write(new File(tools, "tool.cfg").toPath(), new byte[] {4});
    final ExecutableProcess process = new ExecutableProcess() { };

    // The resource folder is given as a file URI string.
    final File executable = process.getExecutable(tools.toURI().toString());

    // The executable keeps its path relative to the resource folder, here bin/tool.exe under the
    // client folder.
    assertEquals(new File(process.getDefaultClientFolder(), "bin/tool.exe"), executable);
    assertTrue(executable.isFile());
    // the whole resource folder is copied beside it
    assertTrue(new File(process.getDefaultClientFolder(), "tool.cfg").isFile());
  }

  @Test
  public void killTaskReportsAFailureAsTaskExecutionException() {
    try {
      // taskkill.exe does not exist here (or the image name is unknown on Windows)
      new KillTask().kill("no-such-process-" + System.nanoTime() + ".exe");
      fail("TaskExecutionException expected");
    } catch (TaskExecutionException e) {
      assertTrue(e.getMessage().contains("no-such-process-"));
    }
  }
}
