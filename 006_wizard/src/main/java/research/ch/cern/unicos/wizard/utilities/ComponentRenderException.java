package research.ch.cern.unicos.wizard.utilities;

/**
 * Exception raised when a wizard component or panel cannot be rendered.
 */
public class ComponentRenderException extends Exception {
   /**
    * Kept fixed so that serialized instances stay compatible between builds.
    */
   private static final long serialVersionUID = -6203781442290567345L;

   /**
    * @param message the detail message
    */
   public ComponentRenderException(final String message) {
      super(message);
   }

   /**
    * @param message the detail message
    * @param cause the cause
    */
   public ComponentRenderException(final String message, final Throwable cause) {
      // The cause is kept for the stack trace.
      super(message, cause);
   }
}
