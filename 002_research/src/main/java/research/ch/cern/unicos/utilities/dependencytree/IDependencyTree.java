package research.ch.cern.unicos.utilities.dependencytree;

import java.util.List;

/**
 * The dependency tree of the devices a logic plug-in generates: which sections are selected for
 * the generation.
 */
public interface IDependencyTree {

    /**
     * @return true if at least one section of the tree is selected for the generation
     */
    boolean areSectionsSelected();

    /**
     * Selects or deselects every section of the tree for the generation.
     * 
     * @param selected true to select them
     */
    void setSelectedSections(boolean selected);

    /**
     * @return the master objects of the tree, each with its dependent devices and its sections
     */
    List<Device> getPCODependencies();

    /**
     * @param sections the sections chosen for the generation
     */
    void setSectionsToGenerate(List<Device> sections);

    /**
     * @return the sections chosen for the generation
     */
    List<Device> getSectionsToGenerate();
}
