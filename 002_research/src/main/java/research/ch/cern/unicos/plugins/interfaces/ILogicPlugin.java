package research.ch.cern.unicos.plugins.interfaces;

import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;

/**
 * A generation plug-in that generates the logic of the devices selected in a dependency tree.
 */
public interface ILogicPlugin {

    /**
     * @return the dependency tree of the generation, null if none was set
     */
    IDependencyTree getDependencyTree();

    /**
     * @param dependencyTree the dependency tree of the generation
     */
    void setDependencyTree(IDependencyTree dependencyTree);
}
