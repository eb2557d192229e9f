/*
 * Pins three rules. ArtifactVersionComparator sorts version strings in Maven order.
 * UabResourceComparator orders resources by group, artifact and then version, and treats equal
 * coordinates as one TreeSet element. VersionCompatibilityCheck accepts two versions only when
 * their first two parts match as text.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

import research.ch.cern.unicos.updates.registry.UabResource;

public class VersionRulesTest {

  @Test
  public void artifactVersionsFollowMavenOrder() {
    // 1.10.0 must come after 1.9.0, which a plain string sort would get wrong; SNAPSHOT and rc
    // qualifiers sort before their release.
    List<String> versions = new ArrayList<>(Arrays.asList("1.10.0", "1.9.0", "1.9.0-SNAPSHOT", "1.9", "2.0.0-rc1", "2.0.0"));
    versions.sort(new ArtifactVersionComparator());
    // "1.9" and "1.9.0" are the same version for Maven, so the stable sort keeps their order.
    assertEquals(Arrays.asList("1.9.0-SNAPSHOT", "1.9.0", "1.9", "1.10.0", "2.0.0-rc1", "2.0.0"), versions);
  }

  @Test
  public void resourcesOrderByCoordinatesAndDuplicatesCollapse() {
    TreeSet<UabResource> set = new TreeSet<>(new UabResourceComparator());
    set.add(resource("b", "x", "1.0.0"));
    set.add(resource("a", "y", "1.10.0"));
    set.add(resource("a", "y", "1.9.0"));
    set.add(resource("a", "x", "2.0.0"));
    // This repeat of a:y:1.9.0 compares equal to the one already in the set and is dropped, which
    // leaves four elements.
    set.add(resource("a", "y", "1.9.0"));
    assertEquals(Arrays.asList("a:x:2.0.0", "a:y:1.9.0", "a:y:1.10.0", "b:x:1.0.0"),
        set.stream().map(r -> r.getGroupId() + ":" + r.getArtifactId() + ":" + r.getVersion()).collect(Collectors.toList()));
  }

  @Test
  public void versionsAreCompatibleWhenMajorAndMinorMatch() {
    VersionCompatibilityCheck check = new VersionCompatibilityCheck();
    assertTrue(check.apply("4.01.12", "4.01.33"));
    assertTrue(check.apply("4.01.12", "4.01.12.3453"));
    assertFalse(check.apply("4.01.12", "4.02.12"));
    assertFalse(check.apply("4.01.12", "5.01.12"));
    assertFalse(check.apply("4.1.0", "4.01.0"));
    // Extra parts beyond the third are allowed, yet a two-part first version fails against 4.01.0;
    // null or empty input gives false.
    assertFalse(check.apply("4.01", "4.01.0"));
    assertFalse(check.apply(null, "4.01.0"));
    assertFalse(check.apply("", "4.01.0"));
  }

  /**
   * Builds a UabResource with only the three coordinates set.
   */
  static UabResource resource(String groupId, String artifactId, String version) {
    UabResource resource = new UabResource();
    resource.setGroupId(groupId);
    resource.setArtifactId(artifactId);
    resource.setVersion(version);
    return resource;
  }
}
