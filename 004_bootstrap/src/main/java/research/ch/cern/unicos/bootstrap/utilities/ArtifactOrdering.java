package research.ch.cern.unicos.bootstrap.utilities;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * Utility class for ordering and finding installable artifacts.
 */
public final class ArtifactOrdering
{

  /**
   * The function used to map artifacts by their maven properties, default artifactId, default groupId, major
   * version and minor version.
   */
  public static final Function<IInstallable, String> GROUP_ARTIFACT_MAJOR_MINOR_KEY = (installable) ->
  {
    // The key folds every revision of one major.minor line into one group, e.g. g:a 4.1.12 and
    // 4.1.33 both map to "g:a:4:1".
    DefaultArtifactVersion version = new DefaultArtifactVersion(installable.getVersion());
    return StringUtils.join(
        new Object[]
        { installable.getGroupId(), installable.getArtifactId(), version.getMajorVersion(), version.getMinorVersion() },
        ":");
  };

  /**
   * The function used to map artifacts by their maven properties, default artifactId and default groupId.
   */
  public static final Function<IInstallable, String> GROUP_ARTIFACT_KEY            = (installable) -> installable
                                                                                       .getGroupId() + ":"
                                                                                       + installable.getArtifactId();

  /** The comparator used to search for installed and most recent version components. */
  private static IInstalableVersionComparator         versionComparator             = new IInstalableVersionComparator();


  private ArtifactOrdering()
  {
    // just to hide the public constructor
  }

  /**
   * Order the list of components received as parameter and set if there is an update available or not. The
   * current versions together with the updates take part to the final result but the deprecated versions are
   * removed.
   *
   * @param artifacts the list to order and to extract the updates
   * @return true if updates are available for the list components
   */
  public static boolean arrange(List<IInstallable> artifacts)
  {
    // by default there is no update available for this component
    AtomicBoolean hasUpdates = new AtomicBoolean(false);

    // Step #1 : take the current and most recent available versions for each minor release of the components

    // 1st attempt at merging the versions by looking at the minor and major versions
    Map<String, List<IInstallable>> artifactsMap = ArtifactOrdering.mapping(artifacts,
        ArtifactOrdering.GROUP_ARTIFACT_MAJOR_MINOR_KEY);

    // empty the list
    artifacts.clear();

    // add the current artifact from it, and its updates
    for (List<IInstallable> list : artifactsMap.values())
    {
      // add the installed component
      getLastVersionInstalled(list).ifPresent(a -> artifacts.add(a));

      // add the most recent non-deprecated version if exists
      getLastVersion(list).ifPresent(a ->
      {
        // skip it when it is the installed one, already added above
        if (!a.isInstalled())
        {
          // Each major.minor group contributes at most two entries: the highest installed version
          // and the highest non-deprecated one.
          artifacts.add(a);
        }
      });
    }

    // Step #2 : detect if there are updates for component

    // second attempt at merging the versions by looking at the component maven reference only
    artifactsMap = ArtifactOrdering.mapping(artifacts, ArtifactOrdering.GROUP_ARTIFACT_KEY);
    // The groups are rebuilt over the reduced list, so updates are judged across minor lines as
    // well, e.g. installed 4.1 with 4.2 available.
    for (List<IInstallable> list : artifactsMap.values())
    {

      Optional<IInstallable> lastVersionInstalled = ArtifactOrdering.getLastVersionInstalled(list);
      Optional<IInstallable> lastVersion = ArtifactOrdering.getLastVersion(list);

      // detect if there is an update available for the current component
      lastVersionInstalled.ifPresent(lastVersionInstalledValue ->
      {
        // compare the last non-deprecated version (or, if none, the last installed one) with the last installed
        if (versionComparator.compare(lastVersion.orElse(lastVersionInstalledValue), lastVersionInstalledValue) > 0)
        {
          hasUpdates.set(true);
        }
      });
    }

    // sort newly ordered list
    Collections.sort(artifacts);

    // Besides this result, the input list itself has been replaced by the reduced entries and
    // sorted by their natural order.
    return hasUpdates.get();
  }

  /**
   * Groups the components from the received list into a map, based on the returned value of the function
   * received as parameter. This function is called for every component and it's result is used to group
   * the components in the final map's value lists.
   *
   * @param components the components to be grouped
   * @param keyFunction the function used to group the components based on a value or property
   * @return the map of grouped components by key function return value : components list
   */
  public static Map<String, List<IInstallable>> mapping(final List<? extends IInstallable> components,
      Function<IInstallable, String> keyFunction)
  {
    // Groups come out in whatever order the map gives, not in input order; each group's list keeps
    // the input order.
    return components.stream().collect(Collectors.groupingBy(keyFunction));
  }

  /**
   * Extract the last installed version of the components from the received list.
   *
   * @param list the components list
   * @return the last installed version of the components from the received list
   */
  public static Optional<IInstallable> getLastVersionInstalled(final List<IInstallable> list)
  {
    // Empty when nothing in the list is installed; ties between equal versions may return any one
    // of them.
    return list.stream().filter(IInstallable::isInstalled).max(new IInstalableVersionComparator());
  }

  /**
   * Extract the last available version of the components from the list.
   *
   * @param list the components list
   * @return the last non-deprecated version of the components from the received list
   */
  public static Optional<IInstallable> getLastVersion(final List<IInstallable> list)
  {
    // Empty when every entry in the list is deprecated.
    return list.stream().filter(a -> !a.isDeprecated()).max(new IInstalableVersionComparator());
  }
}
