package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;

import org.springframework.core.io.Resource;

/**
 * Upgrades the configuration file of an application (UnicosApplication.xml) with the configuration
 * file of a newer resources package.
 */
public interface IConfigFileUpgrade
{
  /**
   * Upgrades the configuration file of the application.
   * @param applicationPath the folder of the application, or its configuration file
   * @param newConfigResource the configuration file of the newer resources package
   * @throws IOException if the configuration files can't be read or written
   */
  void upgradeConfigFile(String applicationPath, Resource newConfigResource) throws IOException;
}
