package research.ch.cern.unicos.processmanagement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;

/**
 * Task implementation to get the PID for the process that is going to be created.
 *
 */
@Service
public class PidTask {

  private static final String WINDOWS_TASKLIST_PROCESS = "tasklist.exe";
  private static final int WINDOW_TITLE_INDEX = 8;
  /**
   * Default titles are always matched, so a process whose window has one of these titles counts
   * even when caller regexes are given.
   */
  private final List<String> defaultWindowsTitleRegexList =
        new ArrayList<>(Arrays.asList("DDE\\sServer\\sWindow", "OleMainThreadWndName"));

  private static final Logger LOGGER = Logger.getLogger(PidTask.class.getName());

  /**
   * Gets the PIDs for the given process name
   *
   * @param processName
   *          name of the process to be checked
   * @param windowTitleRegex
   *          regex to filter the PIDs only with the given window titles
   * @return a list of PIDs
   * @throws TaskExecutionException
   *           if an error occurs
   */
  public List<String> getPids(String processName, String... windowTitleRegex)
        throws TaskExecutionException {
    try {
      Process process = createProcess(processName);
      List<String> allWindowTitleRegex = new ArrayList<>(defaultWindowsTitleRegexList);

      if (windowTitleRegex != null) {
        for (String regex : windowTitleRegex) {
          allWindowTitleRegex.add(regex);
        }
      } // if

      return findProcessPids(
            process.getInputStream(), processName, allWindowTitleRegex.toArray());
    } catch (IOException e) {
      String message = "IO Exception getting the list of PIDs: " + e.getMessage();
      LOGGER.log(Level.SEVERE, message, e);
      throw new TaskExecutionException(message);  // NOSONAR
    }
  }

  /**
   * Finds the process by the process name and the window title regex
   *
   * @param is
   *          input stream
   * @param processName
   *          process name
   * @param windowTitleRegexs
   *          regex for the window title
   * @return list of PIDs
   * @throws IOException
   *           if an error occurs reading the stream
   */
  private List<String> findProcessPids(
        InputStream is, String processName, Object... windowTitleRegexs) throws IOException {

    List<String> pids = new ArrayList<>();

    try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
      String line;
      while ((line = reader.readLine()) != null) {

        if (isProcessFound(line, processName, windowTitleRegexs)) {
          String[] result = line.split(",");
          // The CSV columns are quoted; column 1 is the PID, e.g. "\"app.exe\",\"1234\",..."
          // yields 1234.
          pids.add(result[1].replace("\"", ""));
        }
      }
    } catch (IOException e) {
      throw e;
    }

    return pids;
  }

  /**
   * Check if this is the found process. When the window title regex is provided.
   *
   * @param line
   *          line read the stream
   * @param processName
   *          name of the process
   * @param windowTitleRegexs
   *          regex for the window title
   * @return true if the process is found
   */
  private boolean isProcessFound(String line, String processName, Object... windowTitleRegexs) {

    // The line must start with the quoted image name, so the CSV header and rows for other images
    // are skipped.
    if (line != null && line.startsWith(("\"" + processName + "\""))
          && windowTitleRegexs != null) {

      for (Object windowTitleRegex : windowTitleRegexs) {

        Pattern pattern = Pattern.compile(windowTitleRegex.toString());
        String windowTitle = extractWindowTitle(line);

        if (pattern.matcher(windowTitle).matches()) {
          return true;
        }
      } // for

      return false;
    } // if

    return false;
  }

  /**
   * Extract the window title from the line read from the stream.
   *
   * @param line
   *          line from the stream
   * @return the extracted window title
   */
  private String extractWindowTitle(String line) {
    // Memory values such as "12,345 K" contain commas, so they are replaced first to keep the
    // comma split aligned with the columns.
    String[] columns = line.replaceAll("[\\d,]+\\sK", "Mem Usage").split(",");

    // Rows with too few columns yield an empty title, which only a regex matching "" accepts.
    if (columns.length <= WINDOW_TITLE_INDEX) {
      return "";
    }

    // Strips the surrounding quotes from the title column.
    return columns[WINDOW_TITLE_INDEX].substring(1, columns[WINDOW_TITLE_INDEX].length() - 1);
  }

  /**
   * Creates the process to find PIDs for the given name of the process.
   *
   * @param processName
   *          name of the process
   * @return the created process
   * @throws IOException
   */
  private Process createProcess(String processName) throws IOException {
    // /V adds the verbose columns, including the window title, and /FO csv gives the
    // comma-separated format parsed above.
    ProcessBuilder processBuilder = new ProcessBuilder(
          WINDOWS_TASKLIST_PROCESS, "/FI", "\"IMAGENAME eq " + processName + "\"", "/V", "/FO",
          "csv");
    return processBuilder.start();
  }
}
