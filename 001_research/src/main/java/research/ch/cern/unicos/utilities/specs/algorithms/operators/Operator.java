package research.ch.cern.unicos.utilities.specs.algorithms.operators;

/**
 * An operator of a condition. The operators are singletons found by {@link OperatorFactory} from
 * their names.
 */
public interface Operator
{
}
