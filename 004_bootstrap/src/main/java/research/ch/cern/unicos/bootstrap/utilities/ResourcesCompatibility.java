package research.ch.cern.unicos.bootstrap.utilities;

import research.ch.cern.unicos.resources.VersionCompatibilityCheck;

/**
 * Utility class for checking if two resource id are compatible or not.
 * 
 * <p> 
 * The compatibility rule for resource ids (versions) is a simple one based on major and minor versions.
 * Two resources ids are compatible if and only if they major and minor versions are the same. Any subsequent
 * of the revisions are irrelevant.
 * 
 * For example:
 * <ul>
 *  <li> 4.01.12 and 4.01.33 are compatible; </li>
 *  <li> 4.01.12 and 4.02.12 are NOT compatible; </li>
 *  <li> 4.01.12 and 5.01.12 are NOT compatible; </li>
 *  <li> 4.01.12 and 4.01.12.3453 are compatible; </li>
 * </ul>
 * 
 * 
 * */
public final class ResourcesCompatibility 
{
  
  private ResourcesCompatibility() 
  {}

  /**
   * Checks for compatibility between the component version and the 
   * third-party dependencies component (resources).
   * 
   * @param componentVersion the components's version
   * @param resourcesVersion the third-party dependency version
   * @return true if they are compatible, false otherwise
   */
  public static boolean check(String componentVersion, String resourcesVersion)
  {
    // The rule lives in VersionCompatibilityCheck, shared with the resources manager.
    return new VersionCompatibilityCheck().apply(componentVersion, resourcesVersion);
  }

}
