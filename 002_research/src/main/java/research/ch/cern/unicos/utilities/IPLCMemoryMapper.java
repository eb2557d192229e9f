package research.ch.cern.unicos.utilities;

import java.util.Set;

/**
 * The PLC memory map of a plug-in: the symbols that have an address in the PLC memory.
 */
public interface IPLCMemoryMapper {

  /**
   * @return the names of all the mapped symbols
   */
  Set<String> getAllKeys();
}
