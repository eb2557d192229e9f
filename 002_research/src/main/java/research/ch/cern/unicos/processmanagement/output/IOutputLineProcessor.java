package research.ch.cern.unicos.processmanagement.output;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the output (or error) stream of an external process line by line in its own thread.
 */
public interface IOutputLineProcessor extends Runnable {

  /**
   * Sets the stream to read. Must be called before the processor runs.
   *
   * @param inputStream the output or error stream of the process
   */
  void setInputStream(InputStream inputStream);

  /**
   * Closes the stream, which ends the reading.
   *
   * @throws IOException if the stream can't be closed
   */
  void close() throws IOException;
}
