package research.ch.cern.unicos.utilities;

import java.util.List;
import java.util.Optional;

import research.ch.cern.unicos.utilities.constants.FileOutputFormat;

/**
 * The output file buffers of a plug-in: the messages written by the templates are kept in
 * sections of their output file until {@link #flushBuffers()} writes all the files to the output
 * folder.
 */
public interface IOutputFileBuffers {

  /**
   * Sets the encoding used for the files that have no encoding of their own.
   *
   * @param preDefinedDefaultEncoding the encoding, or empty for the default one
   */
  void setPreDefinedDefaultEncoding(Optional<String> preDefinedDefaultEncoding);

  /**
   * Sets the output format of a file, with the default encoding.
   *
   * @param file the file name
   * @param format the format name (see {@link FileOutputFormat})
   */
  void setOutputFormat(String file, String format);

  /**
   * Sets the output format and the encoding of a file.
   *
   * @param file the file name
   * @param format the format name (see {@link FileOutputFormat})
   * @param encoding the encoding
   */
  void setOutputFormat(String file, String format, String encoding);

  /**
   * Sets the output format of a file, with the default encoding.
   *
   * @param file the file name
   * @param format the format
   */
  void setOutputFormat(String file, FileOutputFormat format);

  /**
   * Sets the output format and the encoding of a file.
   *
   * @param file the file name
   * @param format the format
   * @param encoding the encoding
   */
  void setOutputFormat(String file, FileOutputFormat format, String encoding);

  /**
   * Replaces the content of the first section of a file by the given message.
   *
   * @param filename the file name
   * @param instanceData the message
   */
  void setInstanceInfo(String filename, String instanceData);

  /**
   * Replaces the content of a section of a file by the given message.
   *
   * @param filename the file name
   * @param section the section key
   * @param instanceData the message
   */
  void setInstanceInfo(String filename, Object section, String instanceData);

  /**
   * Clears a section of a file (the section is created if it does not exist).
   *
   * @param filename the file name
   * @param section the section key
   */
  void clearInstanceInfo(String filename, Object section);

  /**
   * Adds a message to the first section of a file.
   *
   * @param filename the file name
   * @param instanceData the message
   */
  void writeInstanceInfo(String filename, String instanceData);

  /**
   * Adds a message to a section of a file.
   *
   * @param filename the file name
   * @param section the section key
   * @param instanceData the message
   */
  void writeInstanceInfo(String filename, Object section, String instanceData);

  /**
   * Gets the messages of a section of a file, creating the section if needed.
   *
   * @param filename the file name
   * @param section the section key
   * @return the live list of messages, or null if the section can't be created
   */
  List<String> createInstanceInfoSection(String filename, Object section);

  /**
   * Writes all the buffered files to the output folder and clears the buffers.
   */
  void flushBuffers();

  /**
   * Writes all the buffered files to the output folder and clears the buffers.
   *
   * @param defaultEncoding the encoding of the files that have no encoding of their own
   */
  void flushBuffers(String defaultEncoding);

  /**
   * Sets a custom property of an Excel output file.
   *
   * @param file the file name
   * @param key the property key
   * @param value the property value
   */
  void setExcelCustomProperty(String file, String key, String value);

  /**
   * Appends the lines of a buffer to a string buffer, adding a line separator after each line.
   *
   * @param theVector the lines
   * @param sbuffer the string buffer
   * @return the number of lines written
   */
  int processBuffer(List<String> theVector, StringBuilder sbuffer);

  /**
   * Appends the lines of a buffer to a string buffer.
   *
   * @param theVector the lines
   * @param sbuffer the string buffer
   * @param appendLine whether a line separator is added after the lines that don't end with one
   * @return the number of lines written
   */
  int processBuffer(List<String> theVector, StringBuilder sbuffer, boolean appendLine);
}
