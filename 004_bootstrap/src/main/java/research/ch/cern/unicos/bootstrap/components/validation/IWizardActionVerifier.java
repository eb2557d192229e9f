package research.ch.cern.unicos.bootstrap.components.validation;

import java.util.Map;

import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;

/**
 * Each implementation checks one wizard action (new, open or upgrade application) against a
 * resources version.
 */
public interface IWizardActionVerifier
{

  /**
   * Verifies that the action parameters are compatible with the resources version received
   * as parameter of the current executable.
   * 
   * @param groupId
   *          component group id.
   * @param artifactId
   *          component artifact id.
   * @param version
   *          component version.
   * @param actionParameters
   *          action parameters and values.
   * @return whether all parameters are valid.
   */
  boolean checkParameters(String groupId,
                          String artifactId,
                          String version,
                          Map<String, String> actionParameters)
      throws ResourcesPackageConfigException;

  /**
   * @return the resources version specified in the version property.
   * @throws ResourcesPackageConfigException
   *           if an IO problem occurs.
   */
  String getResourcesVersion()
      throws ResourcesPackageConfigException;

  /**
   * @return whether the compatibility check with the resources manager is needed or not.
   */
  boolean isCheckCompatibility();

}
