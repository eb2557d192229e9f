package research.ch.cern.unicos.utilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to Reflect methods using java Runtime mechanism for call back 
 * invocation (used mainly in plugins).
 * 
 */
public class Reflection
{
  private static final Logger LOGGER = Logger.getLogger(Reflection.class.getName());
  
  /**
   * Private constructor to avoid instantiation.
   */
  private Reflection()
  {
    super();
  }
  
  /**
   * This is a custom exception class created to centralize any exception occurred within the 
   * reflection of a method.
   * 
   *
   */
  public class ReflectionCallException extends Exception
  {
    private static final long serialVersionUID = -3818635284615380332L;

    /**
     * Constructor for the Reflection Call Exception.
     * 
     * @param message is the exception detail
     */
    public ReflectionCallException(final String message)
    {
      super(message); 
    }
  }
  
  /**
   * This method serves to invoke the public method of target class without any parameter.
   * 
   * @param theTargetObject the target object representing the target class.
   * @param theTargetMethod the name of the method.
   * @return the result of the target method.
   * @throws ReflectionCallException if the method could not be reflected.
   */
  public static Object methodInvoker(final Object theTargetObject, 
                                     final String theTargetMethod)
      throws ReflectionCallException
  {
    Object        theTargetInfo = null;
    final Class<?>[]     emptyClasses = new Class[0];
    final Object[]       emptyArgs = new Object[0];
    // A null target fails here with a NullPointerException, which is not wrapped in
    // ReflectionCallException.
    final Class<?>       targetClass = theTargetObject.getClass();
    
    try
    {
      // Only public methods of the runtime class, inherited ones included, are found, and there
      // must be no parameters.
      final Method getMethod = targetClass.getMethod(theTargetMethod,  emptyClasses);
      theTargetInfo = getMethod.invoke(theTargetObject,  emptyArgs);
    }    
    catch(NoSuchMethodException|SecurityException|IllegalAccessException|IllegalArgumentException|
          InvocationTargetException e)
    {
      LOGGER.log(Level.FINE, "Exception in methodInvoker(..)", e);
      // ReflectionCallException is an inner, non-static class and needs an enclosing instance,
      // hence the throwaway Reflection. Only the message is kept; the cause itself goes to the
      // FINE log.
      throw new Reflection().new ReflectionCallException(e.getMessage());
    }
    return theTargetInfo;
  }
  
  /**
   * This method serves to invoke the method of target class with list of parameter types and the good
   * parameters passed to the method.
   * 
   * @param theTargetObject the target object to get access to the right class.
   * @param theTargetMethod the name of the method.
   * @param theParameterTypes the array of the parameter type of the function.
   * @param theArguments the array of parameters.
   * @return the result of the function call.
   * @throws ReflectionCallException if the method could not be reflected.
   */
  public static Object methodInvoker(final Object theTargetObject, 
                                     final String theTargetMethod,
                                     final Class<?>[] theParameterTypes,
                                     final Object[] theArguments)
      throws ReflectionCallException
  {
    Object        theTargetInfo = null;
    final Class<?>       targetClass = theTargetObject.getClass();
    
    try
    {
      // The parameter types must match the declared ones exactly; a subclass type does not match a
      // superclass parameter.
      final Method getMethod = targetClass.getMethod(theTargetMethod,  theParameterTypes);
      // Primitive parameters take boxed arguments, which invoke unboxes; the arguments must line
      // up with theParameterTypes.
      theTargetInfo = getMethod.invoke(theTargetObject,  theArguments);
    }    
    catch(final NoSuchMethodException|SecurityException|IllegalAccessException|IllegalArgumentException|
                InvocationTargetException e)
    {
      LOGGER.log(Level.FINE, "Exception in methodInvoker(..)", e);
      throw new Reflection().new ReflectionCallException(e.getMessage());
    }
    
    return theTargetInfo;
  }
}
