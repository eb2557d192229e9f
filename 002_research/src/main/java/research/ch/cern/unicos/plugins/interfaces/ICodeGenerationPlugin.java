package research.ch.cern.unicos.plugins.interfaces;

import java.util.Map;

import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IGenerationPercentageListener;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * A plug-in that generates code from the specifications file and the application file.
 */
public interface ICodeGenerationPlugin extends IPlugin {

    /**
     * @param listener a listener notified of each change of the generation percentage
     */
    void addGenerationPercentageListener(IGenerationPercentageListener listener);

    /**
     * @param listener the listener to remove
     */
    void removeGenerationPercentageListener(IGenerationPercentageListener listener);

    /**
     * @return the generation progress, from 0 to 100
     */
    double getGenerationPercentage();

    /**
     * @param value the generation progress, from 0 to 100
     */
    void setGenerationPercentage(double value);

    /**
     * Asks the running generation to stop.
     */
    void interruptGeneration();

    /**
     * @throws GenerationInterruptedException if the generation was asked to stop
     */
    void checkGenerationInterrupted() throws GenerationInterruptedException;

    /**
     * @return true if the plug-in is a logic plug-in
     */
    boolean isLogicPlugin();

    /**
     * @return the completion status of the last generation
     */
    AGenerationPlugin.ExitStatus getExitStatus();

    /**
     * @return the application file of the generation
     * @throws GenerationException if it is not loaded
     */
    XMLConfigMapper getXMLConfig() throws GenerationException;

    /**
     * @return the specifications of the generation
     * @throws GenerationException if they are not loaded
     */
    IInstancesFacade getUnicosProject() throws GenerationException;

    /**
     * @param typeName the name of a device type
     * @return the device type of the specifications with that name, null if there is none
     * @throws GenerationException if the specifications are not loaded
     */
    IDeviceType getUnicosDeviceType(String typeName) throws GenerationException;

    /**
     * @return the application name of the application file
     */
    String getApplicationName();

    /**
     * @return a map the templates of one generation share
     */
    Map<String, Object> getGlobalStorage();
}
