package research.ch.cern.unicos.resources.merge;

/**
 * Merges the content of additional resources packages into an application.
 */
public interface IResourcesMerger {

  /**
   * Merge the additional packages into the application.
   *
   * @param applicationPath the path of the application.
   * @param additionalPackages the packages to merge.
   *
   * @throws ResourcesPackageMergeException in case of failure.
   */
  void merge(String applicationPath, research.ch.cern.unicos.resources.Package... additionalPackages)
      throws ResourcesPackageMergeException;
}
