package research.ch.cern.unicos.wizard.generation.model;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The application file model of an application is the UnicosApplication.xml a resources package
 * carries at its root. A new application gets it from the resources package extracted in its
 * folder, with a new unique identifier and the creation date.
 */
public class UnicosApplicationModelProvider implements IUnicosApplicationModelProvider {

  /** The name of the application file, in an application and at the root of a resources package */
  public static final String CONFIG_FILE_NAME = "UnicosApplication.xml";

  private static final Logger LOGGER = Logger.getLogger(UnicosApplicationModelProvider.class.getName());

  @Override
  public XMLConfigMapper create(final String projectPath) throws UnicosApplicationModelException {
    // Throws before anything is read or written when the extracted package has no
    // UnicosApplication.xml.
    Resource configResource = getModel(projectPath);
    try {
      XMLConfigMapper config = XMLConfigMapper.getFreshXMLConfig(configResource);
      // The new application is told apart from the other applications made from the same package.
      config.setNodeValue("/configInfo/uniqueID", UUID.randomUUID().toString());
      // Written in ISO-8601 year-month-day form, in the default time zone.
      config.setNodeValue("/configInfo/date", LocalDate.now().toString());
      config.saveXML();
      return config;
    } catch (IOException | RuntimeException e) {
      String message = "The application file can't be created in " + projectPath + ": " + e.getMessage();
      LOGGER.log(Level.SEVERE, message, e);
      throw new UnicosApplicationModelException(message, e);
    }
  }

  @Override
  public Resource getModel(final String resourcesPath) throws UnicosApplicationModelException {
    File configFile = new File(resourcesPath, CONFIG_FILE_NAME);
    // isFile is false both for a missing path and for a folder that has this name.
    if (!configFile.isFile()) {
      throw new UnicosApplicationModelException("The resources package has no application file model (" + CONFIG_FILE_NAME
          + ") in " + resourcesPath);
    }
    return new FileSystemResource(configFile);
  }
}
