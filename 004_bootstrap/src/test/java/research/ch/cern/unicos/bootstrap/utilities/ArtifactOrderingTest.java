package research.ch.cern.unicos.bootstrap.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * The version order of the installables and the arrangement of the catalogue: newest first after
 * sort and reverse, the installed and newest non-deprecated version of each minor line, and the
 * detection of updates.
 */
public class ArtifactOrderingTest {

  private static Component component(String groupId, String artifactId, String version, boolean installed,
      boolean deprecated) {
    Component component = new Component(groupId, artifactId, version);
    component.setInstalled(installed);
    component.setDeprecated(deprecated);
    return component;
  }

  private static List<String> ids(List<? extends IInstallable> installables) {
    return installables.stream().map(i -> i.getArtifactId() + ":" + i.getVersion()).collect(Collectors.toList());
  }

  @Test
  public void sortThenReverseGivesNewestFirstInMavenOrder() {
    List<IInstallable> versions = new ArrayList<>(Arrays.asList(
        component("g", "a", "1.9.0", false, false),
        component("g", "a", "1.10.0", false, false),
        component("g", "a", "1.10.0-SNAPSHOT", false, false),
        component("g", "a", "1.9.1", false, false)));

    Collections.sort(versions);
    Collections.reverse(versions);

    assertEquals(Arrays.asList("a:1.10.0", "a:1.10.0-SNAPSHOT", "a:1.9.1", "a:1.9.0"), ids(versions));
    // Group and artifact come before the version.
    assertTrue(component("g", "b", "1.0.0", false, false).compareTo(component("g", "a", "9.0.0", false, false)) > 0);
    // Equality is on the coordinates only, as the merge of installed and published components needs.
    assertTrue(Arrays.asList(versions.get(0)).contains(component("g", "a", "1.10.0", true, false)));
  }

  @Test
  public void arrangeKeepsInstalledAndNewestOfEachMinorLineAndFindsUpdates() {
    List<IInstallable> catalogue = new ArrayList<>(Arrays.asList(
        component("g", "a", "1.1.0", true, false),
        component("g", "a", "1.1.2", false, false),
        component("g", "a", "1.1.1", false, false),
        component("g", "a", "1.2.0", false, false),
        component("g", "a", "1.3.0", false, true),
        component("g", "b", "2.0.0", true, false)));

    assertTrue(ArtifactOrdering.arrange(catalogue));
    assertEquals(Arrays.asList("a:1.1.0", "a:1.1.2", "a:1.2.0", "b:2.0.0"), ids(catalogue));

    // Only a deprecated newer version: no update.
    List<IInstallable> deprecatedOnly = new ArrayList<>(Arrays.asList(
        component("g", "a", "1.1.0", true, false),
        component("g", "a", "1.2.0", false, true)));
    // The only newer version is deprecated, so it is dropped and no update is reported.
    assertFalse(ArtifactOrdering.arrange(deprecatedOnly));
    assertEquals(Arrays.asList("a:1.1.0"), ids(deprecatedOnly));
  }
}
