package research.ch.cern.unicos.utilities.specs.xssf.generation;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;

/**
 * Generates specs files from device type definition files.
 */
public interface ISpecsGenerator {

  /**
   * Generates a new specs file with one sheet per device type and no instances.
   * 
   * @param workbookPath is the path of the specs file to write
   * @param resourcesName is the name of the resources package stored in the workbook metadata
   * @param resourcesVersion is the version of the resources package stored in the workbook metadata
   * @param deviceDefinitionFiles are the device type definition files
   * @return the generated workbook
   * @throws CouldNotSaveSpecsException if a definition cannot be read or the file cannot be written
   */
  Workbook generate(String workbookPath, String resourcesName, String resourcesVersion, List<File> deviceDefinitionFiles)
      throws CouldNotSaveSpecsException;

  /**
   * Adds the sheets of the given device types to an existing specs file.
   * 
   * @param workbookPath is the path of the existing specs file
   * @param deviceDefinitionFiles are the device type definition files
   * @return the updated workbook
   * @throws CouldNotSaveSpecsException if the specs file or a definition cannot be read
   * @throws IOException if the updated workbook cannot be written
   */
  Workbook append(String workbookPath, List<File> deviceDefinitionFiles) throws CouldNotSaveSpecsException, IOException;
}
