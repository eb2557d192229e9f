/*
 * Tests that ComponentFinder, built with a VersionCompatibilityCheck, finds exact versions,
 * compatible versions and the resources of a group in plain lists.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import research.ch.cern.unicos.resources.exceptions.ComponentNotFoundException;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;

public class ComponentFinderTest {

  private final ComponentFinder finder = new ComponentFinder(new VersionCompatibilityCheck());

  /**
   * Every component built here is in group "g", so only the artifact id and the version tell
   * components apart.
   */
  private static UabComponent component(String artifactId, String version) {
    UabComponent component = new UabComponent();
    component.setGroupId("g");
    component.setArtifactId(artifactId);
    component.setVersion(version);
    return component;
  }

  @Test
  public void findsExactAndCompatibleComponentsAndResourcesOfAGroup() throws Exception {
    List<UabComponent> components = Arrays.asList(component("wizard", "1.2.0"), component("wizard", "1.2.5"),
        component("wizard", "1.3.0"), component("other", "1.2.1"));

    assertEquals("1.2.5", finder.findComponent("wizard", "1.2.5", components).getVersion());
    try {
      // An exact lookup of a version that is not in the list throws instead of returning null.
      finder.findComponent("wizard", "1.2.7", components);
      fail("1.2.7 is not registered");
    } catch (ComponentNotFoundException e) {
      // expected
    }

    // For 1.2.7, 1.3.0 is left out because of its other minor version, and "other" because of its
    // artifact id. The results keep the order of the input list.
    assertEquals(Arrays.asList("1.2.0", "1.2.5"), finder.findCompatibleComponents("wizard", "1.2.7", components)
        .stream().map(UabComponent::getVersion).collect(Collectors.toList()));
    // The launcher panel looks the sub-packages up with the major.minor of the resources version.
    assertEquals(Arrays.asList("1.2.0", "1.2.5"), finder.findCompatibleComponents("wizard", "1.2", components)
        .stream().map(UabComponent::getVersion).collect(Collectors.toList()));

    List<UabResource> resources = Arrays.asList(VersionRulesTest.resource("r", "a", "1"),
        VersionRulesTest.resource("r.sub", "b", "1"), VersionRulesTest.resource("r", "c", "1"));
    // "r.sub" is left out, so the group id must match exactly, not as a prefix.
    assertEquals(Arrays.asList("a", "c"), finder.findResourcesByGroupId("r", resources).stream()
        .map(UabResource::getArtifactId).collect(Collectors.toList()));
  }
}
