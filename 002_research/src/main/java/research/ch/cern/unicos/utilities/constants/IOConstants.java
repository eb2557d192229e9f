package research.ch.cern.unicos.utilities.constants;

/**
 * Constants used when reading and writing files.
 */
public final class IOConstants {

  /**
   * The encoding of the output files when neither the plug-in nor the template chooses one
   */
  public static final String DEFAULT_ENCODING = "ISO-8859-1";

  /**
   * The encoding of XML documents and other text exchanged with the tools
   */
  public static final String UTF8_ENCODING = "UTF-8";

  /**
   * This private constructor keeps the class from being instantiated; it only holds constants.
   */
  private IOConstants() {
    // constants only
  }
}
