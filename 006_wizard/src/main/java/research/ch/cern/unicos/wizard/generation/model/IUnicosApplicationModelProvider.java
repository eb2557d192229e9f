package research.ch.cern.unicos.wizard.generation.model;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Provides the application file (UnicosApplication.xml) of the applications the generation wizard
 * creates and upgrades.
 */
public interface IUnicosApplicationModelProvider {

  /**
   * Creates the application file of a new application in the project folder, from the application
   * file model of the resources package extracted in it.
   *
   * @param projectPath the project folder, where the resources package is already extracted
   * @return the mapper of the new application file
   * @throws UnicosApplicationModelException if the application file can't be created
   */
  XMLConfigMapper create(String projectPath) throws UnicosApplicationModelException;

  /**
   * @param resourcesPath a folder where a resources package is extracted
   * @return the application file model of the resources package
   * @throws UnicosApplicationModelException if the resources package has no application file model
   */
  Resource getModel(String resourcesPath) throws UnicosApplicationModelException;
}
