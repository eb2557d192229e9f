package research.ch.cern.unicos.resources;

import java.util.function.BiFunction;

import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks if two versions (a component version and a resources package version) are compatible.
 * 
 * <p>
 * Two versions are compatible if and only if their major and minor versions are the same; the
 * revision and anything after it are irrelevant. For example:
 * <ul>
 *  <li> 4.01.12 and 4.01.33 are compatible; </li>
 *  <li> 4.01.12 and 4.02.12 are NOT compatible; </li>
 *  <li> 4.01.12 and 5.01.12 are NOT compatible; </li>
 *  <li> 4.01.12 and 4.01.12.3453 are compatible. </li>
 * </ul>
 * A null or empty version, or one with less than three dot-separated parts, is never compatible.
 * Parts are compared as strings, so "4.1.0" and "4.01.0" are not compatible.
 */
@Named
public class VersionCompatibilityCheck implements BiFunction<String, String, Boolean> {

  /**
   * @param componentVersion the component version
   * @param resourcesVersion the resources package version
   * @return true if they are compatible
   */
  @Override
  public Boolean apply(String componentVersion, String resourcesVersion) {
    if (StringUtils.isEmpty(componentVersion) || StringUtils.isEmpty(resourcesVersion)) {
      return false;
    }

    // split takes a regex, so the dot is escaped. An unescaped "." would match every character and
    // leave no parts.
    String[] componentVersionSplit = componentVersion.split("\\.");
    String[] resourcesVersionSplit = resourcesVersion.split("\\.");

    // This rejects "4.01" (two parts), so a bare major.minor is never compatible here.
    if (componentVersionSplit.length < 3 || resourcesVersionSplit.length < 3) {
      return false;
    }

    // Only the first two parts count: "4.01.12-SNAPSHOT" and "4.01.3" match. The comparison is
    // exact and case-sensitive.
    return componentVersionSplit[0].equals(resourcesVersionSplit[0])
        && componentVersionSplit[1].equals(resourcesVersionSplit[1]);
  }
}
