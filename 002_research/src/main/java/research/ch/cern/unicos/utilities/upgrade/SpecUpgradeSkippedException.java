package research.ch.cern.unicos.utilities.upgrade;

import java.nio.file.Path;

import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;

/**
 * Thrown when the specs file does not need (or must not get) an upgrade, e.g. because its version is
 * already the one of the resources package. The specs file is left untouched.
 */
public class SpecUpgradeSkippedException extends SpecFileUpgradeException
{
  private static final long serialVersionUID = 1L;

  /** The specs file whose upgrade was skipped */
  private final transient Path specsPath;

  /**
   * @param message the reason of the skip
   * @param specsPath the specs file whose upgrade was skipped
   */
  public SpecUpgradeSkippedException(String message, Path specsPath)
  {
    super(message);
    // The path field is transient because Path is not Serializable, so after deserialization
    // getSpecsPath returns null.
    this.specsPath = specsPath;
  }

  /**
   * @return the specs file whose upgrade was skipped
   */
  public Path getSpecsPath()
  {
    return specsPath;
  }
}
