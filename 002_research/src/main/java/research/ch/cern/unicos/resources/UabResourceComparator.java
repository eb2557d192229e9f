package research.ch.cern.unicos.resources;

import java.util.Comparator;

import javax.inject.Named;

import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Orders resources packages by group id, then artifact id, then version in Maven order. Two
 * resources with the same coordinates compare equal.
 */
@Named
public class UabResourceComparator implements Comparator<UabResource> {

  /**
   * The version comparator is stateless, so one instance serves every comparison.
   */
  private final ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();

  @Override
  public int compare(UabResource r1, UabResource r2) {
    int value = compareStrings(r1.getGroupId(), r2.getGroupId());
    if (value != 0) {
      return value;
    }

    value = compareStrings(r1.getArtifactId(), r2.getArtifactId());
    if (value != 0) {
      return value;
    }

    // Versions compare in Maven order, so 1.9.0 comes before 1.10.0, unlike plain string order.
    return versionComparator.compare(r1.getVersion(), r2.getVersion());
  }

  private static int compareStrings(String s1, String s2) {
    // A null id sorts first, matching how the version comparator orders nulls.
    return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(s1, s2);
  }
}
