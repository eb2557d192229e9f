package research.ch.cern.unicos.pluginsmanagement;

import java.util.List;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;

/**
 * Creates the plug-ins of a run and starts them.
 */
public interface IPluginsManagement {

    /**
     * @return the plug-ins of the run, in the order they were created
     */
    List<IPlugin> getPluginsVector();

    /**
     * @param pluginId the identifier of a plug-in of the run
     * @return the completion status of its last generation; FAILURE if there is no such generation
     *         plug-in
     */
    AGenerationPlugin.ExitStatus getExitStatus(String pluginId);

    /**
     * Gives the dependency tree to the logic plug-ins of the run.
     * 
     * @param dependencyTree the dependency tree
     */
    void setDependencyTree(IDependencyTree dependencyTree);
}
