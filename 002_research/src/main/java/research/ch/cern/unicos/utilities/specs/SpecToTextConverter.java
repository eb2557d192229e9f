package research.ch.cern.unicos.utilities.specs;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.constants.IOConstants;

/**
 * Exports the contents of a specification file to a text file beside it (same name, ".txt"
 * extension), one line per attribute value, so that two versions of the specs can be compared as
 * text.
 */
@Service
public class SpecToTextConverter {

  private static final Logger LOGGER = Logger.getLogger(SpecToTextConverter.class.getName());

  /**
   * "\n" rather than the platform separator, so that the export is identical on every platform and
   * two exports compare line by line.
   */
  private static final String LINE_SEPARATOR = "\n";

  /**
   * Writes the text export of the specs beside the specs file.
   *
   * @param specs the loaded specs
   * @param specsPath the path of the specs file
   * @return the text file written, or null if it couldn't be written
   */
  public File writeSpecContentsToFile(IInstancesFacade specs, String specsPath) {
    final File textFile = new File(FilenameUtils.removeExtension(specsPath) + ".txt");
    // Written as UTF-8 whatever the encoding of the specs file, so any attribute value can be
    // written.
    if (!WriteOutputFile.WriteFile(textFile.getAbsolutePath(), convert(specs), IOConstants.UTF8_ENCODING)) {
      LOGGER.log(Level.WARNING, "The text export of the specs couldn't be written: " + textFile.getAbsolutePath());
      return null;
    }
    return textFile;
  }

  /**
   * Converts the specs to text: for every device type and instance, one line
   * "<type>[<instance number>].<attribute path>=<value>" per specification attribute.
   *
   * @param specs the loaded specs
   * @return the text
   */
  public String convert(IInstancesFacade specs) {
    final StringBuilder text = new StringBuilder();
    for (final IDeviceType deviceType : specs.getAllDeviceTypes()) {
      final String typeName = deviceType.getDeviceTypeName();
      for (final IDeviceInstance instance : deviceType.getAllDeviceTypeInstances()) {
        // The attributes come from the device type, so every instance of a type gives the same
        // paths in the same order, which keeps two exports aligned.
        for (final ISpecificationAttribute attribute : deviceType.getSpecificationAttributes()) {
          final String path = attribute.getSpecsPath();
          final String value = instance.getAttributeData(path);
          // Example line: "Valve[2].Name=V1". A missing value is written as nothing after "=",
          // never as "null".
          text.append(typeName).append('[').append(instance.getInstanceNumber()).append("].")
              .append(path).append('=').append(value == null ? "" : value).append(LINE_SEPARATOR);
        }
      }
    }
    return text.toString();
  }
}
