package research.ch.cern.unicos.utilities;

/**
 * Listener of the progress of a plug-in generation.
 */
public interface IGenerationPercentageListener {

  /**
   * Called each time the generation progress is set.
   *
   * @param value the progress, from 0 to 100
   */
  void valueChanged(double value);
}
