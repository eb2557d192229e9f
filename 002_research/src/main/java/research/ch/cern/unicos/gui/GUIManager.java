package research.ch.cern.unicos.gui;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.interfaces.AManager;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Reads from the current application file whether the run has a GUI.
 */
@Service
public class GUIManager extends AManager implements IGUIManagement {

    /** The application parameter telling whether the GUI is required */
    private static final String GUI_REQUIRED_PARAMETER = "GeneralData:GuiRequired";

    @Autowired
    private ITechnicalParameters technicalParameters;

    /**
     * Nothing is set up here, because the answer is read from the application file at every call.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void start() {
    }

    /**
     * @return the GuiRequired parameter of the current application file; false when no application
     *         file is loaded or the parameter is not true
     */
    @Override
    public boolean isGUIRequired() {
        XMLConfigMapper config = technicalParameters.getXMLConfigMapper();
        // There is no application file yet, for example before the technical parameters are
        // initialized.
        if (config == null) {
            return false;
        }
        // parseBoolean gives true only for "true", in any case. A missing parameter (null) or any
        // other text gives false.
        return Boolean.parseBoolean(config.getApplicationParameter(GUI_REQUIRED_PARAMETER));
    }
}
