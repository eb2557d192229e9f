package research.ch.cern.unicos.utilities.upgrade.spec.definition;

import java.io.FileInputStream;
import java.util.function.Function;

import org.apache.commons.io.IOUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.upgrade.exception.SpecFileUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.spec.SpecInitializeParameters;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResult;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultContinue;
import research.ch.cern.unicos.utilities.upgrade.spec.result.SpecUpgradeResultFailure;

/**
 * The upgrade which compares the text versions of the provided two spec files and warns if
 * they differ.
 */
class CompareTextSpecUpgrade implements Upgrade {

  private final Function<SpecInitializeParameters, String> firstSpecFilePathCalculator;

  private final Function<SpecInitializeParameters, String> secondSpecFilePathCalculator;

  private final UABLogger uabLogger;

  /**
   * 
   * @param firstSpecFilePathCalculator
   *          the function that calculates the first spec file path from the upgrade parameters.
   * @param secondSpecFilePathCalculator
   *          the function that calculates the second spec file path from the upgrade parameters.
   * @param uabLogger
   *          the logger which should be used to report any info.
   */
  public CompareTextSpecUpgrade(
      Function<SpecInitializeParameters, String> firstSpecFilePathCalculator,
      Function<SpecInitializeParameters, String> secondSpecFilePathCalculator,
      UABLogger uabLogger) {
    this.firstSpecFilePathCalculator = firstSpecFilePathCalculator;
    this.secondSpecFilePathCalculator = secondSpecFilePathCalculator;
    this.uabLogger = uabLogger;
  }

  @Override
  public SpecUpgradeResult execute(SpecInitializeParameters upgradeParameters) {
    // The computed paths are taken without extension, and the text exports next to them are
    // compared.
    String firstTextSpecFile = firstSpecFilePathCalculator.apply(upgradeParameters) + ".txt";
    String secondTextSpecFile = secondSpecFilePathCalculator.apply(upgradeParameters) + ".txt";

    // Both streams are closed by try-with-resources, even when opening the second one fails.
    try (FileInputStream firstStream = new FileInputStream(firstTextSpecFile);
        FileInputStream secondStream = new FileInputStream(secondTextSpecFile)) {
      // Compares the two files byte by byte, so any whitespace or line-ending change counts as a
      // difference.
      boolean equals = IOUtils.contentEquals(firstStream, secondStream);

      // A difference only produces a warning, and the upgrade still continues.
      if (!equals) {
        uabLogger.warning(
            "The specs files looks different." +
                "Have a look at the files " + firstTextSpecFile + " and " + secondTextSpecFile +
                " for details.");
      }

    } catch (Exception e) {
      // Any failure, such as a missing text file or a read error, stops the upgrade with the cause
      // wrapped.
      return new SpecUpgradeResultFailure(
          new SpecFileUpgradeException("Comparison of the spec files produced failed.", e));
    }

    return SpecUpgradeResultContinue.SPEC_UPGRADE_RESULT_CONTINUE;
  }
}
