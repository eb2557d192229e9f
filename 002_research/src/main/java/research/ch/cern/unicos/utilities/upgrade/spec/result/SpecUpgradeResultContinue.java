package research.ch.cern.unicos.utilities.upgrade.spec.result;

/**
 * The step succeeded and the upgrade goes on.
 */
public final class SpecUpgradeResultContinue implements SpecUpgradeResult {

  /** The single instance */
  public static final SpecUpgradeResultContinue SPEC_UPGRADE_RESULT_CONTINUE = new SpecUpgradeResultContinue();

  /**
   * Private, so SPEC_UPGRADE_RESULT_CONTINUE stays the only instance; it holds no state.
   */
  private SpecUpgradeResultContinue() {
  }

  @Override
  public void continueOrThrow() {
    // nothing to report, the upgrade goes on
  }
}
