/*
 * Orders UAB components by version alone, passing each pair's getVersion values to an
 * ArtifactVersionComparator. No other component field takes part, so two components whose versions
 * that comparator ranks equal compare as equal.
 */
package research.ch.cern.unicos.bootstrap.utilities.comparator;

import java.util.Comparator;

import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.updates.registry.UabComponent;

public class UabComponentVersionComparator implements Comparator<UabComponent> {
    private final ArtifactVersionComparator artifactVersionComparator = new ArtifactVersionComparator();

    @Override
    public int compare(final UabComponent o1,
                       final UabComponent o2) {
        return this.artifactVersionComparator.compare(o1.getVersion(),
                                                      o2.getVersion());
    }
}
