package research.ch.cern.unicos.processmanagement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Service;

/**
 * Task implementation to kill the processes with a given name.
 *
 */
@Service
public class KillTask {

  /**
   * This is a Windows command. Where it does not exist, start throws IOException, which is
   * reported as a TaskExecutionException.
   */
  private static final String WINDOWS_TASKKILL_PROCESS = "taskkill.exe";

  private static final Logger LOGGER = Logger.getLogger(KillTask.class.getName());

  /**
   * Kills (forcefully, with their child processes) all the processes with the given image name.
   *
   * @param processName
   *          name of the process to be killed
   * @throws TaskExecutionException
   *           if the kill command can't be run or fails
   */
  public void kill(String processName) throws TaskExecutionException {
    try {
      // The process name is passed as one argument, not through a shell, so spaces in it stay part
      // of the name.
      Process process = createProcess(processName);
      StringBuilder output = new StringBuilder();
      // All output is read before waitFor. Otherwise a full pipe buffer can block taskkill, and
      // waitFor would never return.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          output.append(line).append(System.lineSeparator());
        }
      }
      int exitValue = process.waitFor();
      // Any non-zero exit code fails, with the captured output in the message.
      if (exitValue != 0) {
        throw new TaskExecutionException(
              "The process " + processName + " could not be killed (exit code " + exitValue + "): " + output);
      }
      LOGGER.log(Level.FINE, output.toString());
    } catch (IOException e) {
      String message = "IO Exception killing the process " + processName + ": " + e.getMessage();
      LOGGER.log(Level.SEVERE, message, e);
      throw new TaskExecutionException(message);  // NOSONAR
    } catch (InterruptedException e) {
      // The interrupt flag is restored so callers up the stack still see the interruption.
      Thread.currentThread().interrupt();
      throw new TaskExecutionException("Interrupted while killing the process " + processName);  // NOSONAR
    }
  }

  /**
   * Creates the process that kills the processes with the given name.
   *
   * @param processName
   *          name of the process
   * @return the created process
   * @throws IOException
   */
  private Process createProcess(String processName) throws IOException {
    // /F forces the termination, /T also ends the child processes, /IM selects by image name.
    ProcessBuilder processBuilder = new ProcessBuilder(WINDOWS_TASKKILL_PROCESS, "/F", "/T", "/IM", processName);
    // Merging stderr into stdout leaves one stream to drain and puts error text into the exception
    // message.
    processBuilder.redirectErrorStream(true);
    return processBuilder.start();
  }
}
