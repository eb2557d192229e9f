package research.ch.cern.unicos.bootstrap.utilities;

import java.util.Comparator;

import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;

/**
 * Compares two installable objects by their versions in ascending order.
 */
public class IInstalableVersionComparator implements Comparator<IInstallable>
{

  /** The version comparator. */
  private final ArtifactVersionComparator versionComparator = new ArtifactVersionComparator();

  /**
   * Compares two installable objects by their versions in ascending order.
   *
   * @param o1 first object
   * @param o2 second object
   *
   * @return a positive value, a negative value or 0 if the first object is bigger than the second, smaller
   * than the second or equal with the second
   */
  @Override
  public int compare(IInstallable o1, IInstallable o2)
  {
    // Order follows ArtifactVersionComparator on the raw version strings; a positive result means
    // o1 is newer.
    return versionComparator.compare(o1.getVersion(), o2.getVersion());
  }
}
