package research.ch.cern.unicos.resources;

import java.util.Comparator;

import javax.inject.Named;

import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * Compares artifact versions in Maven order, so "1.10.0" comes after "1.9.0" and "1.0.0-SNAPSHOT"
 * before "1.0.0". A null version comes before any other.
 */
@Named
public class ArtifactVersionComparator implements Comparator<String> {

  /**
   * @param version1 used as reference version
   * @param version2 used to compare with the reference version
   * @return a negative value, 0 or a positive value if version1 is older than, equal to or newer
   *         than version2
   */
  @Override
  public int compare(String version1, String version2) {
    if (version1 == null || version2 == null) {
      // Nulls sort first: two nulls are equal, and a single null is older than any version.
      return version1 == null ? (version2 == null ? 0 : -1) : 1;
    }
    return new ComparableVersion(version1).compareTo(new ComparableVersion(version2));
  }
}
