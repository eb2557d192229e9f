/*
 * Carries an installed component, its resolved main artifact and the repository system to
 * installation listeners; the installer builds one per newly installed component and hands it to
 * each registered listener in turn.
 */
package research.ch.cern.unicos.bootstrap.installer;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.IRepoSys;

/**
 * Contains an event that will be fired when a component is
 * installed by the Installer.
 *
 *
 */
public class ComponentInstalledEvent implements IComponentInstalledEvent {

    private final Artifact artifact;
    private final IRepoSys repoSys;
    private final IComponent component;

    /**
     * Package-private, so events are created only inside this package; arguments are stored as
     * given, with no null checks.
     */
    ComponentInstalledEvent(IComponent _component, Artifact _artifact, IRepoSys _repoSys) {
        super();
        this.artifact = _artifact;
        this.repoSys = _repoSys;
        this.component = _component;
    }

    @Override
    public Artifact getArtifact() {
        return artifact;
    }

    @Override
    public IRepoSys getRepoSys() {
        return repoSys;
    }

    @Override
    public IComponent getComponent() {
        return component;
    }


}
