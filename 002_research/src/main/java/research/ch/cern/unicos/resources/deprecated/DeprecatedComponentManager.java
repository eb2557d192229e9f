package research.ch.cern.unicos.resources.deprecated;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import org.apache.commons.io.FileUtils;

import research.ch.cern.unicos.deprecated.DeprecatedArtifacts;
import research.ch.cern.unicos.deprecated.DeprecatedComponent;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Contains the utilities related the deprecated artifacts (driver, block)
 */
@Named
public class DeprecatedComponentManager {
  private static final Logger LOGGER = Logger.getLogger(DeprecatedComponentManager.class.getName());
  private static final String DEPRECATED_COMPONENTS_CONTEXT_PATH = "research.ch.cern.unicos.deprecated";
  private static final String DEPRECATED_COMPONENTS_URL = "https://updates.example/bootstrap-repositories/deprecated-artifacts.xml";

  private final ComponentEqualityChecker componentEqualityChecker = new ComponentEqualityChecker();

  private final Object lock = new Object();
  private DeprecatedArtifacts deprecatedArtifacts;

  private boolean checkDeprecatedComponents = true;

  /**
   * Reloads on every call under the lock. When the registry cannot be had, deprecatedArtifacts
   * keeps whatever an earlier call loaded.
   */
  private void loadDeprecatedComponents() {
    synchronized (lock) {
      IRegistryManager registryManager;
      try {
        registryManager = UabRegistryManager.getInstance();
      } catch (UabRegistryManager.CouldNotGetRegistryManagerException e) {
        LOGGER.log(Level.WARNING, "There was a problem retrieving UAB registry: ", e);
        return;
      }

      File deprecatedArtifactsFile = new File(registryManager.getUabHomeLocation() + File.separator + "deprecated-artifacts.xml");
      // A failed download only logs a warning. An earlier local copy of the file, if any, is still
      // parsed below.
      if(checkDeprecatedComponents) {
        try {
          // Try to copy deprecated items from the remote file.
          FileUtils.copyURLToFile(new URL(DEPRECATED_COMPONENTS_URL), deprecatedArtifactsFile, 30000, 30000);
        } catch(IOException e) {
          LOGGER.log(Level.WARNING, "Unable to retrieve remote deprecated artifacts file: ", e);
        }
      }
      if(deprecatedArtifactsFile.exists()) {
        try {
          // Process the deprecated items file.
          JAXBContext jaxbContext = JAXBContext.newInstance(DEPRECATED_COMPONENTS_CONTEXT_PATH);
          Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
          // A parse failure leaves the previously loaded artifacts in place rather than clearing
          // them.
          deprecatedArtifacts = (DeprecatedArtifacts) unmarshaller.unmarshal(deprecatedArtifactsFile);
        } catch (JAXBException e) {
          LOGGER.log(Level.WARNING, "Unable to parse local deprecated artifacts file: ", e);
        }
      } else {
        LOGGER.log(Level.WARNING, "Local deprecated artifacts file was not found.");
      }
    }
  }

  /**
   * Get the deprecated components and process the list of checked items.
   *
   * @param components the list of components.
   *
   * @return the list of components.
   */
  @SuppressWarnings("WeakerAccess")
  public List<IComponent> getDeprecatedComponents(List<IComponent> components) {
    // This read of deprecatedArtifacts happens outside the lock, so a concurrent load can replace
    // it between the check and the use.
    loadDeprecatedComponents();
    if (deprecatedArtifacts == null) {
      return new ArrayList<>();
    }

    List<IComponent> deprecated = new ArrayList<>();
    // Only deprecated entries that match some given component are kept. Each keeps the first
    // matching component from the list.
    deprecatedArtifacts.getDeprecatedComponents().getDeprecatedComponent().forEach(c -> convert(components, c).ifPresent(deprecated::add));
    processDeprecatedComponents(components, deprecated);
    // Returns the same list it was given, with matching entries flagged. It is not a list of only
    // the deprecated ones.
    return components;
  }

  /**
   * Convert a deprecated component to a current component.
   *
   * @param components the current list of components.
   * @param deprecatedComponent the deprecated component to convert.
   *
   * @return an {@link Optional} containing the converted component.
   */
  private Optional<IComponent> convert(List<IComponent> components, DeprecatedComponent deprecatedComponent) {
    return components.stream().filter(component -> componentEqualityChecker.isCorrespondingComponent(component, deprecatedComponent)).findFirst();
  }

  /**
   * Process the deprecated components list and mark the components as deprecated.
   *
   * @param components the list of components.
   * @param deprecated the list of deprecated components.
   */
  private void processDeprecatedComponents(List<IComponent> components, List<IComponent> deprecated) {
    // Only ever sets the flag to true. Components flagged by an earlier call are never cleared.
    components.stream().filter(c -> isDeprecatedComponent(c, deprecated)).forEach(c -> c.setDeprecated(true));
  }

  /**
   * @param component the component to check.
   * @param deprecated the deprecated components.
   *
   * @return true if the component among the deprecated components
   */
  @SuppressWarnings("WeakerAccess")
  public boolean isDeprecatedComponent(IInstallable component, List<IComponent> deprecated) {
    return deprecated.stream().anyMatch(d -> componentEqualityChecker.isCorrespondingComponent(component, d));
  }

  /**
   * When false, loading skips the remote download and uses only the local file.
   */
  public void setCheckDeprecatedComponents(boolean checkDeprecatedComponents) {
    this.checkDeprecatedComponents = checkDeprecatedComponents;
  }
}
