package research.ch.cern.unicos.gui;

/**
 * Tells whether the run has a graphical user interface.
 */
public interface IGUIManagement {

    /**
     * @return true if the plug-in runs with its GUI (GeneralData:GuiRequired of the application
     *         file, as the -gui and -nogui flags set it)
     */
    boolean isGUIRequired();
}
