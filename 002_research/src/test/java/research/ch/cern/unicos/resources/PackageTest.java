/*
 * Checks that a comma-separated list of groupId:artifactId:version entries parses into Package
 * objects and that Package.toString writes the same text back. Null and empty input must give an
 * empty list, and an entry without a version must throw Package.PackageParsingException.
 */
package research.ch.cern.unicos.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class PackageTest {

  @Test
  public void subPackagesValueIsParsedAndWrittenBack() throws Exception {
    String value = "cern.uab.resources.sub:pkg-a:1.2.1,cern.uab.resources.sub:pkg-b:1.2.0";
    List<Package> packages = Package.parseToList(value);

    assertEquals(2, packages.size());
    assertEquals("pkg-b", packages.get(1).getArtifactId());
    assertEquals("1.2.0", packages.get(1).getVersion());
    // Parsed packages are expected to start out selected.
    assertTrue(packages.get(0).isSelected());
    assertEquals(value, Package.toString(packages));
    assertTrue(Package.parseToList(null).isEmpty());
    assertTrue(Package.parseToList("").isEmpty());

    try {
      Package.parseToList("cern.uab.resources.sub:pkg-a");
      fail("the version is missing");
    } catch (Package.PackageParsingException e) {
      // expected
    }
  }
}
