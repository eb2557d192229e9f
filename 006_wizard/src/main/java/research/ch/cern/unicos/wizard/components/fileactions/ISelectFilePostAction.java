package research.ch.cern.unicos.wizard.components.fileactions;

/**
 * An action run on the file the user selected in a file chooser before the file chooser takes it.
 */
public interface ISelectFilePostAction {

    /**
     * @param selectedFilePath the path of the selected file
     */
    void setSelectedFilePath(String selectedFilePath);

    /**
     * Runs the action on the selected file.
     *
     * @return the result, with the path the file chooser takes
     */
    IFilePathModifierResult execute();
}
