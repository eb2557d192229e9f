package research.ch.cern.unicos.plugins.interfaces;

import research.ch.cern.unicos.utilities.IDeviceType;

/**
 * A plug-in the core loads by name and starts.
 */
public interface IPlugin {

    /**
     * @return the identifier of the plug-in, as its parameters are named in the application file
     */
    String getId();

    /**
     * @return the version of the plug-in
     */
    String getVersionId();

    /**
     * Starts the plug-in.
     */
    void start();

    /**
     * Sets the device type the plug-in is currently working on.
     * 
     * @param theDeviceType the device type
     */
    void setCurrentDeviceType(IDeviceType theDeviceType);
}
