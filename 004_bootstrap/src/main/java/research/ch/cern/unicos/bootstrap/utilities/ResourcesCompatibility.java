package research.ch.cern.unicos.bootstrap.utilities;

import org.apache.commons.lang3.StringUtils;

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
    // A null or empty version on either side is treated as incompatible.
    if (StringUtils.isEmpty(componentVersion) || StringUtils.isEmpty(resourcesVersion))
    {
      return false;
    }
    
    String[] componentVersionSplit = componentVersion.split("\\.");
    String[] resourcesVersionSplit = resourcesVersion.split("\\.");
    
    // At least three dot-separated parts are required, so "4.01" is rejected even though it
    // carries a major and minor.
    if (componentVersionSplit.length < 3 || resourcesVersionSplit.length < 3)
    {
      return false;
    }
    
    // Parts are compared as strings, so "4.1.0" and "4.01.0" count as not compatible.
    return componentVersionSplit[0].equals(resourcesVersionSplit[0]) 
        && componentVersionSplit[1].equals(resourcesVersionSplit[1]);
  }

}
