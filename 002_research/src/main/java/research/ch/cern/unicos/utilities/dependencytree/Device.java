package research.ch.cern.unicos.utilities.dependencytree;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of a dependency tree: its name, its device type, the master object it depends on, and
 * the logic sections generated for it. A master object's sections are its own one, one for each of
 * its dependent devices and, when asked for, its business logic section. A section is itself a
 * device, with the logic file the user writes for it.
 */
public class Device {

    private final String name;

    private final String deviceType;

    private final String master;

    private String logicFile;

    /**
     * A device added twice is listed twice, since neither add method checks for duplicates.
     */
    private final List<Device> dependentDevices = new ArrayList<>();

    private final List<Device> sections = new ArrayList<>();

    /**
     * @param name the name of the device
     * @param deviceType the name of its device type
     * @param master the name of its master object, empty if it has none
     */
    public Device(String name, String deviceType, String master) {
        this.name = name;
        this.deviceType = deviceType;
        // A null master is stored as empty, so getMaster never returns null and "no master" is
        // tested with isEmpty.
        this.master = master == null ? "" : master;
    }

    /**
     * @return the name of the device
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name of its device type
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @return the name of its master object, empty if it has none
     */
    public String getMaster() {
        return master;
    }

    /**
     * @return the path of the logic file of the section, null if it has none
     */
    public String getLogicFile() {
        return logicFile;
    }

    /**
     * @param logicFile the path of the logic file of the section
     */
    public void setLogicFile(String logicFile) {
        this.logicFile = logicFile;
    }

    /**
     * @return the devices whose master object is this device
     */
    public List<Device> getDependentDevices() {
        // Returns the live list, so a caller adding to it changes this device.
        return dependentDevices;
    }

    /**
     * @param device a device whose master object is this device
     */
    public void addDependentDevice(Device device) {
        dependentDevices.add(device);
    }

    /**
     * @return the logic sections generated for this device
     */
    public List<Device> getSections() {
        // Returns the live list, not a copy.
        return sections;
    }

    /**
     * @param section a logic section generated for this device
     */
    public void addSection(Device section) {
        sections.add(section);
    }

    @Override
    public String toString() {
        // Only the name is printed, and equals is not overridden, so two distinct devices with the
        // same name print alike.
        return name;
    }
}
