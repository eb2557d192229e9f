package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;



import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.constants.IOConstants;

/**
 * Writes the generated output files to the file system.
 */
public final class WriteOutputFile {

  private static final UABLogger UABLOGGER = UABLogger.getLogger("UABLogger");
  private static final Logger LOGGER = Logger.getLogger(WriteOutputFile.class.getName());

  /**
   * The XML declaration at the beginning of a document, after any leading white space
   */
  private static final Pattern XML_DECLARATION = Pattern.compile("\\s*<\\?xml\\s[^?]*\\?>");

  private WriteOutputFile() {
    // static methods only
  }

  /**
   * Writes a text file with the default encoding.
   *
   * @param theFilePath the path of the file
   * @param theContent the content of the file
   * @return true if the file was written
   */
  public static boolean WriteFile(String theFilePath, String theContent) {
    return WriteFile(theFilePath, theContent, IOConstants.DEFAULT_ENCODING);
  }

  /**
   * Writes a text file with the given encoding. The missing parent folders are created and an
   * existing file is replaced.
   *
   * @param theFilePath the path of the file
   * @param theContent the content of the file
   * @param theEncoding the encoding (the default encoding if null)
   * @return true if the file was written
   */
  public static boolean WriteFile(String theFilePath, String theContent, String theEncoding) {
    final File file = new File(theFilePath);
    // A null encoding falls back to the default encoding.
    final String encoding = theEncoding != null ? theEncoding : IOConstants.DEFAULT_ENCODING;
    // The file is made absolute so that a bare file name still has a parent folder to create.
    final File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.exists()) {
      // A failed mkdirs is not reported here. Opening the file then fails, and that failure is
      // reported as a write error.
      parent.mkdirs();
    }
    // FileOutputStream replaces an existing file. Charset.forName throws an unchecked exception
    // for an unknown encoding name, which the catch below turns into false.
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charset.forName(encoding))) {
      writer.write(theContent);
    } catch (IOException | RuntimeException e) {
      String errorMessage = "The output file couldn't be written: " + file.getAbsolutePath() + " (" + e.getMessage() + ")";
      UABLOGGER.log(Level.SEVERE, errorMessage, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, errorMessage, e);
      return false;
    }
    UABLOGGER.log(Level.INFO, "Output file written: " + file.getAbsolutePath(), UserReportGenerator.type.PROGRAM);
    return true;
  }

  /**
   * Writes an XML file with the default encoding.
   *
   * @param theFilePath the path of the file
   * @param theContent the XML document
   * @return true if the file was written
   */
  public static boolean WriteXmlFile(String theFilePath, String theContent) {
    return WriteXmlFile(theFilePath, theContent, IOConstants.DEFAULT_ENCODING);
  }

  /**
   * Writes an XML file with the given encoding. The XML declaration of the document names the
   * encoding of the file: the encoding of an existing declaration is replaced, and a declaration
   * is added to a document that has none.
   *
   * @param theFilePath the path of the file
   * @param theContent the XML document
   * @param theEncoding the encoding (the default encoding if null)
   * @return true if the file was written
   */
  public static boolean WriteXmlFile(String theFilePath, String theContent, String theEncoding) {
    final String encoding = theEncoding != null ? theEncoding : IOConstants.DEFAULT_ENCODING;
    final String declaration = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>";
    final Matcher matcher = XML_DECLARATION.matcher(theContent);
    final String content;
    // lookingAt only needs the start of the content to match. Example: "  <?xml version=\"1.0\"
    // encoding=\"ISO-8859-1\"?>\n<root/>" becomes the new declaration followed by "\n<root/>". The
    // leading white space is dropped, so the declaration comes first.
    if (matcher.lookingAt()) {
      content = declaration + theContent.substring(matcher.end());
    } else {
      // The newline keeps the added declaration on its own line.
      content = declaration + "\n" + theContent;
    }
    // The content is encoded with the same encoding the declaration names.
    return WriteFile(theFilePath, content, encoding);
  }
}
