package research.ch.cern.unicos.plugins.interfaces;

/**
 * The services a generation plug-in offers to its templates.
 */
public interface IGenerationPluginTemplate {

    /**
     * @param excelParameter a value of the specifications
     * @return the value formatted as a float number, or unchanged if it is not a number
     */
    String formatNumberPLC(String excelParameter);

    /**
     * @return the manufacturer of the first PLC declared in the application file
     */
    String getPlcManufacturer();

    /**
     * @return the name of the first PLC declared in the application file
     * @throws GenerationException if it cannot be read
     */
    String getPlcName() throws GenerationException;

    /**
     * @param theName the name of a device instance
     * @return its expert name, or theName when it has none
     * @throws GenerationException if the specifications are not loaded
     */
    String getLinkedExpertName(String theName) throws GenerationException;

    /**
     * @param parameter a value
     * @return true if the value is not a number
     */
    boolean isString(String parameter);

    /**
     * Writes a file in the plug-in output folder (or at its absolute path).
     * 
     * @param fileName the file name
     * @param content the content
     */
    void writeFile(String fileName, String content);

    /**
     * Writes an XML file in the plug-in output folder (or at its absolute path).
     * 
     * @param fileName the file name
     * @param content the content
     */
    void writeXmlFile(String fileName, String content);
}
