package research.ch.cern.unicos.utilities.constants;

/**
 * The formats in which the output file buffers can write a file.
 */
public enum FileOutputFormat {
  /** Plain text file: the sections are written one after the other */
  PLAIN_TEXT("text"),
  /** XML document: the sections are written like plain text, with the declaration of the file encoding */
  XML("xml"),
  /** Excel workbook: one sheet per section, one row per message, cells split at the separator */
  XLSX("xlsx");

  /**
   * The name of the format as templates give it
   */
  private final String formatName;

  FileOutputFormat(final String formatName) {
    this.formatName = formatName;
  }

  /**
   * Gets the format with the given name, ignoring case ("text", "xml", "xlsx"); the constant names
   * (e.g. "PLAIN_TEXT") are also accepted.
   *
   * @param format the format name
   * @return the format, or null if the name is unknown
   */
  public static FileOutputFormat getInstance(final String format) {
    if (format == null) {
      return null;
    }
    for (final FileOutputFormat f : values()) {
      // The template name and the constant name are both compared after trimming, so " xlsx" and
      // "XLSX" give the same format. A blank or unknown name gives null.
      if (f.formatName.equalsIgnoreCase(format.trim()) || f.name().equalsIgnoreCase(format.trim())) {
        return f;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    // Gives the template name, not the constant name, so the text it writes is read back by
    // getInstance.
    return this.formatName;
  }
}
