package cern.fesa.tools.gedit;

/**
 * An action supplied by the user of the editor (e.g. replacing the default "Validate" behaviour).
 */
public interface IUserAction {

    /**
     * Takes no arguments and returns nothing, so the action must fetch any state it needs.
     */
    void doAction();
}
