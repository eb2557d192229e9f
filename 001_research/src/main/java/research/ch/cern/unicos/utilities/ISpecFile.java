package research.ch.cern.unicos.utilities;

import research.ch.cern.unicos.utilities.specs.CouldNotSaveSpecsException;

/**
 * A spec file: its device types and instances, its worksheets, and the file it is saved to.
 */
public interface ISpecFile extends IInstancesFacade, IWorkbook
{
  /**
   * Writes the spec back to its file, in the format it was read from.
   *
   * @throws CouldNotSaveSpecsException on any error writing the file.
   */
  void saveInstances() throws CouldNotSaveSpecsException;

  /**
   * @return the name of the resources package the spec was made with.
   */
  String getResourcesName();
}
