package research.ch.cern.unicos.bootstrap.installer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.IRepoSys;

/**
 * The event that will be fired when a component is
 * installed by the Installer.
 *
 *
 */
public interface IComponentInstalledEvent {

    /**
     *
     * @return the installed component
     */
    IComponent getComponent();

    /**
     * Returns the main artifact of the component.
     *
     * @return the main artifact of the component
     */
    Artifact getArtifact();

    /**
     *
     * @return the repository system
     */
    IRepoSys getRepoSys();

}
