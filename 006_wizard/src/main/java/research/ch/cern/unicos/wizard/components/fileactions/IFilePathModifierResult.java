package research.ch.cern.unicos.wizard.components.fileactions;

/**
 * The result of an action run on a file selected in a file chooser.
 */
public interface IFilePathModifierResult {

    /**
     * @return true if the action succeeded; otherwise the file chooser is cleared
     */
    boolean isSuccess();

    /**
     * @return the path the file chooser takes after the action (e.g. where the file was moved)
     */
    String getResultFilePath();
}
