package research.ch.cern.unicos.bootstrap.components.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.exception.ComponentDeprecatedException;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;

/**
 * Class that provides the required version for a component. We search the component in the versions list and the one
 * that is installed (also taking into account the compatibility version), is the one that we want.
 * 
 * 
 */
@Service
public class RequiredComponentVersionFinder
{

  @Inject
  private BootstrapWizardModel model;

  /**
   * Returns the required version for this component, taking into account the compatibility check.
   * 
   * @param groupId
   *          the component group id.
   * @param artifactId
   *          the component artifact id.
   * @param version
   *          the component preferred version.
   * @param checkCompatibility
   *          whether only versions starting with the preferred version are accepted.
   * @return the found component version.
   */
  public String getRequiredComponentVersion(String groupId,
                                            String artifactId,
                                            String version,
                                            boolean checkCompatibility)
      throws ComponentNotFoundException, ComponentDeprecatedException
  {
    // The result depends on the order of this list: after the reverse below, the first
    // non-deprecated entry wins, so the list is taken to run from oldest to newest.
    List<IComponent> availableArtifacts = model.getUabComponents();
    List<IComponent> compatibleArtifacts = new ArrayList<>();

    // Loop for searching artifacts that meets all criteria
    for (IComponent artifact : availableArtifacts)
    {
      // Only installed artifacts whose group and artifact ids both match exactly are considered.
      if (skipArtifact(artifact, groupId, artifactId))
      {
        continue;
      }

      // Looks for compatible versions if the compatibility check is required
      if (!checkCompatibility || checkCompatibility && artifact.getVersion().startsWith(version))
      {
        compatibleArtifacts.add(artifact);
      }
    }

    String fittestComponentVersion;
    if (!compatibleArtifacts.isEmpty())
    {
      // Reversing puts the newest candidates first, so the loop below picks the latest
      // non-deprecated version.
      Collections.reverse(compatibleArtifacts);
      // Get the latest non-deprecated compatible version of the component.
      int index = 0;
      boolean found = false;
      for (int i = 0; i < compatibleArtifacts.size(); i++)
      {
        IComponent artifact = compatibleArtifacts.get(i);
        if (!artifact.isDeprecated())
        {
          index = i;
          found = true;
          break;
        }
      }

      // Reached only when every compatible version is deprecated; the index is then still 0, so
      // the message names the newest deprecated version.
      if (!found)
      {
        throw new ComponentDeprecatedException("The component " + groupId + " v"
            + compatibleArtifacts.get(index).getVersion() + "has been deprecated. Please install a newer version");
      }

      fittestComponentVersion = compatibleArtifacts.get(index).getVersion();
    }
    else
    {
      // Thrown both when nothing is installed and when nothing installed passes the prefix check.
      throw new ComponentNotFoundException("There is no compatible component installed for " + groupId + ":"
          + artifactId
          + " and resources: " + version);
    }

    return fittestComponentVersion;
  }

  // If it's not installed or not match with the group ID and (or) the artifact ID, the artifact is skipped.
  private boolean skipArtifact(IComponent artifact,
                               String groupId,
                               String artifactId)
  {
    return !artifact.isInstalled() || !artifact.getGroupId().equals(groupId)
           || !artifact.getArtifactId().equals(artifactId);
  }

}
