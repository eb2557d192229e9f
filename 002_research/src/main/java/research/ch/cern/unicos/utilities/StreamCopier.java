package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams.
 */
public final class StreamCopier {

  private static final int BUFFER_SIZE = 8192;

  private StreamCopier() {
  }

  /**
   * Copies the whole input stream to the output stream. The streams are left open.
   *
   * @param in the input stream
   * @param out the output stream
   * @return true when the copy is done
   * @throws IOException if reading or writing fails
   */
  public static boolean copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    int read;
    // Only the bytes actually read are written, because the last read usually fills just part of
    // the buffer.
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
    out.flush();
    return true;
  }

  /**
   * Copies the whole input stream to a file, creating its folder if needed. The input stream is
   * closed afterwards.
   *
   * @param in the input stream
   * @param outputPath the path of the file to write
   * @return true when the copy is done
   * @throws IOException if reading or writing fails
   */
  public static boolean copy(InputStream in, String outputPath) throws IOException {
    File output = new File(outputPath);
    // The file is made absolute so that a bare name such as "out.txt" still has a parent (the
    // working folder) to check.
    File parent = output.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
      throw new IOException("Could not create the folder " + parent);
    }
    // Because in is declared as a resource, the input is closed too, even when the output file
    // can't be opened.
    try (InputStream input = in; OutputStream out = new FileOutputStream(output)) {
      return copy(input, out);
    }
  }
}
