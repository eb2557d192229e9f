package research.ch.cern.unicos.utilities;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Makes the registry manager of the running installation available for injection as
 * {@link IRegistryManager}; it is the same instance that {@link UabRegistryManager#getInstance()}
 * returns.
 */
@Configuration
public class RegistryManagerConfiguration {

  /**
   * The context fails to start if the registry location property is unset or the registry can't be
   * read.
   */
  @Bean
  public IRegistryManager registryManager() throws UabRegistryManager.CouldNotGetRegistryManagerException {
    return UabRegistryManager.getInstance();
  }
}
