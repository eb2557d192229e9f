package cern.fesa.tools.gedit;

/**
 * A callback run by the editor after an event, e.g. a file loaded.
 */
public interface IUserCallback {

    /**
     * No arguments. GeneralXMLEditor runs it after each load, save and Save as.
     */
    void doAction();
}
