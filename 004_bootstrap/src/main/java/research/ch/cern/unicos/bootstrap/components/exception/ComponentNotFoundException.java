package research.ch.cern.unicos.bootstrap.components.exception;

/**
 * Exception when a UAB component is not found.
 */
public class ComponentNotFoundException extends Exception {
   private static final long serialVersionUID = 4403486560119013462L;

   /**
    * The message names the component id; the id itself is not stored.
    */
   public ComponentNotFoundException(final String componentId) {
      super("The UAB Component " + componentId + " is not installed.");
   }
}
