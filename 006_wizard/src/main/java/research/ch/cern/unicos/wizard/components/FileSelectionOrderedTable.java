package research.ch.cern.unicos.wizard.components;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A {@link FileSelectionTable} whose order matters: the user drags the rows to order them and the
 * selected files are stored in the application file in the order of the table. When the table is
 * loaded, the stored files come first, in their stored order.
 */
public class FileSelectionOrderedTable extends FileSelectionTable {

  /**
   * Table constructor.
   */
  public FileSelectionOrderedTable() {
    super();
    fileManipulation = this::orderByStoredSelection;
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * @param files the files found in the base folders
   * @return the files stored in the application file first, in their stored order, then the others
   */
  protected List<File> orderByStoredSelection(final List<File> files) {
    String[] stored = getSelectedDevicesFromConfig();
    // With no stored selection, the found order is kept as it is.
    if (stored == null || stored.length == 0) {
      return files;
    }
    // Matching uses the exact absolute path. LinkedHashMap keeps the found order for the files not
    // stored.
    Map<String, File> byPath = new LinkedHashMap<>();
    for (File file : files) {
      byPath.put(file.getAbsolutePath(), file);
    }
    List<File> ordered = new ArrayList<>();
    for (String path : stored) {
      if (path != null && byPath.containsKey(path)) {
        // Removing the entry means a path stored twice is added only once. Stored paths not found
        // are dropped. Example: found [a, b, c] and stored [c, x, a] give [c, a, b].
        ordered.add(byPath.remove(path));
      }
    }
    ordered.addAll(byPath.values());
    return ordered;
  }
}
