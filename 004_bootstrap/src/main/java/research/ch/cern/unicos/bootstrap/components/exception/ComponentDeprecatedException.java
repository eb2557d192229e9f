package research.ch.cern.unicos.bootstrap.components.exception;

/**
 * Exception when a deprecated component is being launched.
 */
public class ComponentDeprecatedException extends Exception {
   /**
    * A fixed serial version keeps serialized instances compatible across builds.
    */
   private static final long serialVersionUID = -6886968611914769342L;

   /**
    * Constructor.
    * 
    * @param msg the exception message.
    */
   public ComponentDeprecatedException(final String msg) {
      super(msg);
   }
}
