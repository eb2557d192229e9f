package research.ch.cern.unicos.utilities;

import jakarta.xml.bind.JAXBException;

import java.util.List;
import java.util.Set;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;

/**
 * Interface for the RegistryManager repository.
 */
public interface IRegistryManager {

  /**
   * Gets the location of the UAB repository, containing plugins, framework...
   * 
   * @return The repository location.
   */
  String getRepositoryLocation();

  /**
   * Gets the location of the UAB home directory, where the REGISTRY.uab is located.
   * 
   * @return The UAB  home location.
   */
  String getUabHomeLocation();

  /**
   * Returns the registry of the current installation of the UAB.
   * @return The UabRegistry.
   */
  UabRegistry getUabRegistry();

  /**
   * Returns the list of UabComponents for the default registry composed of all components.
   * @return The list containing the default components.
   */
  List<UabComponent> getUabComponents();

  /**
   * Returns the list of UabComponents for the given registry composed of all components.
   * @param reg The registry name.
   * @param version The version of the registry.
   * @return The list containing the default components.
   */
  List<UabComponent> getUabComponents(String reg, String version);
  
  /**
   * Returns the latest non deprecated component whose UAB min and max versions range includes the UABVersionNumber received as a parameter.
   * @param name The component name.
   * @param version The UAB version at which the component was compiled.
   * @param UABVersionNumber the UAB version in which the components must be compatible.
   * @return The latest compatible UAB component with the UAB version received as a parameter.
   */
  UabComponent getLatestCompatibleUabComponent(String name, String version, String UABVersionNumber);

  /**
   * Adds an entry in the HashMap of Components.
   * 
   * @param comp The Component to track.
   */
  void addArtifact(IComponent comp);

  /**
   * Adds an entry in the HashMap of Components.
   * 
   * @param comp The Component to track.
   * @param dependencies The dependencies.
   */
  void addArtifact(IComponent comp, Set<IInstallable> dependencies);

  /** Clears the HashMap of Artifacts. */
  void clearArtifactsMap();

  /**
   * Generates the registry file at the default location by reading the composition file located
   * in the Repository automatically.
   * @param registryFresh Indicates if the Registry needs to be built from scratch or not. If yes means it will
   * overwrite any existing registry.
   * @throws JAXBException
   */
  void generateRegistryFile(boolean registryFresh) throws JAXBException;
  
  /**
   * Remove the component from the tracker.
   * @param toBeUninstalledComponent The component to remove
   */
  void removeArtifact(IComponent toBeUninstalledComponent) ;
  
  /**
   * Checks if the given toggle is enabled.
   * @param toggle The toggle to check
   * @return true if enabled and false if not enabled or null/empty
   */
  boolean isToggleEnabled(final String toggle);
  
  /**
   * Sets a toggle to enabled true or false.
   * @param toggle the toggle
   * @param enable true to enable, false to disable
   */
  void setToggle(final String toggle, final boolean enable);
}
