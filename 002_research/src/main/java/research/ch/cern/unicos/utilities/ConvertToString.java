package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

/**
 * <i>Static class</i> used to convert an inputStream or the content of a file
 * to a UTF-8 string, skipping a leading BOM if present.
 */
public class ConvertToString {

  /**
   * Constructor
   */
  private ConvertToString() {
  }

  /**
   * Gets the string that is contained in the file.
   * 
   * @param file the file to read
   * @return the string that is contained in the file
   * @throws IOException opening the file
   */
  public static String getString(final File file) throws IOException {
    // The stream opened here is closed by getString(InputStream).
    return ConvertToString.getString(new FileInputStream(file));
  }

  /**
   * Gets the string that is contained in the file.
   * 
   * @param filePath the filepath to read
   * @return the string that is contained in the file
   * @throws IOException opening the file
   */
  public static String getString(final String filePath) throws IOException {
    return ConvertToString.getString(new File(filePath));
  }
  
  /**
   * Gets the string that is contained in the inputstream.
   * 
   * @param is the inputStream to read
   * @return the string that is contained in the InputStream
   * @throws IOException opening the inputStream
   */
  public static String getString(final InputStream is) throws IOException {
    String s = "";
    
    // The BOM is dropped before decoding, so a UTF-8 BOM does not appear as a leading character.
    try (BOMInputStream bomIn = new BOMInputStream(is)) {
      s = IOUtils.toString(bomIn, "UTF-8");
    } finally {
      // The caller's stream is always closed, even when reading fails, so callers must not reuse
      // it.
      is.close();
    }
    
    return s;
  }
  
}
