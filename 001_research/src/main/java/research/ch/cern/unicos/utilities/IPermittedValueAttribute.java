package research.ch.cern.unicos.utilities;

import java.util.Set;

/**
 * A specification attribute whose values are restricted to a list.
 */
public interface IPermittedValueAttribute extends ISpecificationAttribute
{
  /**
   * The values the attribute may take; being a set, it holds no duplicates.
   */
  Set<String> getPermittedValues();

  /**
   * @return the permitted values separated by ", ".
   */
  String getPermittedValuesAsString();
}
