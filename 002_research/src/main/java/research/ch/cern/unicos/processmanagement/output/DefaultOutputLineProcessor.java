package research.ch.cern.unicos.processmanagement.output;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Output line processor that writes every line of the process to the log.
 */
public class DefaultOutputLineProcessor implements IOutputLineProcessor {

  private static final Logger LOGGER = Logger.getLogger(DefaultOutputLineProcessor.class.getName());

  /**
   * Null until setInputStream is called, so run() before that throws NullPointerException.
   */
  private BufferedReader reader;

  @Override
  public void setInputStream(InputStream inputStream) {
    // No charset is given, so the platform default charset decodes the output.
    this.reader = new BufferedReader(new InputStreamReader(inputStream));
  }

  @Override
  public void run() {
    try {
      String line;
      // Blocks until a line arrives; null means the stream ended, which ends the thread.
      while ((line = reader.readLine()) != null) {
        processLine(line);
      }
    } catch (IOException e) {
      // The stream is closed by close() when the process is over
      LOGGER.log(Level.FINE, "The process output stream was closed.", e);
    }
  }

  /**
   * Processes one line of the process output.
   *
   * @param line the line, without its line separator
   */
  protected void processLine(String line) {
    LOGGER.log(Level.INFO, line);
  }

  @Override
  public void close() throws IOException {
    // Calling close before setInputStream does nothing.
    if (reader != null) {
      reader.close();
    }
  }
}
