/*
 * Turns an operator name into an Operator instance. A name with no inner space goes through
 * getSimpleOperator: "=" and "!=" map straight to their singletons, and any other name is
 * capitalised and given the suffix "Operator" to load a class in this package by reflection and
 * call its static getInstance. A name with one inner space becomes a ComposedOperator of two
 * simple operators. That is allowed only when the first is the not operator and the second is not
 * a logical, equals or not-equal operator. Every failure surfaces as WrongOperatorException.
 */
package research.ch.cern.unicos.utilities.specs.algorithms.operators;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Factory of operators.
 */
public final class OperatorFactory
{
  /**
   * Error message to be shown when error occurs with the operators. Can receive the operator name as parameter.
   */
  private static final String                   WRONG_OPERATOR_MESSAGE = "The operator does not exist: ";

  /** Logger of the class **/
  private static final Logger                   LOGGER                 = Logger.getLogger(OperatorFactory.class.getName());

  /**
   * Private constructor.
   */
  private OperatorFactory()
  {

  }

  /**
   * Gets the operator whose name is param.
   *
   * @param name the name of the operator
   * @return the operator with the specified name
   * @throws WrongOperatorException Operator does not exist
   */
  public static Operator getOperator(final String name) throws WrongOperatorException
  {
    checkEmptyOperatorName(name);
    Operator operator;
    // A space found after trimming must sit between words, so "not less" is treated as composed
    // while " less " stays simple.
    if(name.trim().indexOf(' ') > 0)
    {
      operator = getComposedOperator(name);
    }
    else
    {
      operator = getSimpleOperator(name);
      // A bare "not" has nothing to negate, so it is accepted only as the first word of a composed
      // name.
      if(operator instanceof NotOperator)
      {
        throw new WrongOperatorException("The operator 'not' must be used with another operator.");
      }
    }
    return operator;
  }

  private static Operator getComposedOperator(final String name) throws WrongOperatorException
  {
    String[] operators = name.trim().split(" ");
    // Words must be separated by exactly one space: "not  less" splits into three parts (one
    // empty) and is rejected here.
    if(operators.length > 2)
    {
      throw new WrongOperatorException(WRONG_OPERATOR_MESSAGE + name);
    }
    Operator op1 = getSimpleOperator(operators[0]);
    Operator op2 = getSimpleOperator(operators[1]);
    if(! areComposedOperatorsCorrect(op1, op2))
    {
      throw new WrongOperatorException(WRONG_OPERATOR_MESSAGE + name);
    }
    try
    {
      return new ComposedOperator(op1, op2);
    }
    catch(ClassCastException e)
    {
      LOGGER.log(Level.SEVERE, "Class cast exception:", e);
      throw new WrongOperatorException(WRONG_OPERATOR_MESSAGE + name);
    }

  }

  private static boolean areComposedOperatorsCorrect(final Operator op1, final Operator op2)
  {
    // For example, "not less" passes, while "not =", "not !=" and "not not" fail, since a
    // NotOperator is not one of the excluded types.
    if((op1 instanceof NotOperator) && ! (op2 instanceof ALogicalOperator) && ! (op2 instanceof EqualsOperator) && ! (op2 instanceof NotEqualOperator))
    {
      return true;
    }
    return false;
  }

  private static Operator getSimpleOperator(final String name) throws WrongOperatorException
  {
    checkEmptyOperatorName(name);
    if("=".equals(name))
    {
      return EqualsOperator.getInstance();
    }
    if("!=".equals(name))
    {
      return NotEqualOperator.getInstance();
    }

    Operator operator;
    // For example, "less" resolves to the class LessOperator in this package; a lowercase or
    // uppercase first letter gives the same class.
    final String className = "research.ch.cern.unicos.utilities.specs.algorithms.operators." + Character.toUpperCase(name.charAt(0)) + name.substring(1)
        + "Operator";
    try
    {
      Class<?> clazz = Class.forName(className);
      Method method = clazz.getMethod("getInstance");
      // Because getInstance is static, the receiver passed to invoke is ignored.
      operator = (Operator) method.invoke(method);
    }
    catch(ClassNotFoundException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException
        | InvocationTargetException e)
    {
      LOGGER.log(Level.SEVERE, "Exception in reflection invocation:", e);
      throw new WrongOperatorException(WRONG_OPERATOR_MESSAGE + name);
    }
    return operator;
  }

  private static void checkEmptyOperatorName(final String name) throws WrongOperatorException
  {
    // Rejects null, empty and whitespace-only names alike.
    if(StringUtils.isEmpty(name) || StringUtils.isEmpty(name.trim()))
    {
      throw new WrongOperatorException("The operator name can't be empty.");
    }
  }

}
