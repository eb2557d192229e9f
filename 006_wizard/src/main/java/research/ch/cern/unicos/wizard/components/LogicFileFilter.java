package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * A text field narrowing the sections the logic file table shows to the ones whose name contains
 * the typed text (ignoring the case). An empty text shows them all.
 */
public class LogicFileFilter extends Component implements DocumentListener {

  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(3, 5, 3, 5);

  /** The filtered table */
  private LogicFileTable logicFileTable;

  /**
   * Filter constructor.
   */
  public LogicFileFilter() {
    // The field gets its own insets instead of the default ones.
    swingComponentInsets = DEFAULT_COMPONENT_INSETS;
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * @param table the filtered table
   */
  public void setLogicFileTable(final LogicFileTable table) {
    this.logicFileTable = table;
  }

  /**
   * @return the filtered table
   */
  public LogicFileTable getLogicFileTable() {
    return logicFileTable;
  }

  /**
   * @return the filter text
   */
  public String getFilterText() {
    return swingComponent == null ? "" : ((JTextField) swingComponent).getText();
  }

  /**
   * @param text the filter text
   * @param sectionNames the names of the sections
   * @return the names containing the text, null if the text is empty (no filter)
   */
  static Set<String> filter(final String text, final Iterable<String> sectionNames) {
    // A blank text, spaces only included, means no filter; null, not an empty set, tells the table
    // to show every section.
    if (StringUtils.isBlank(text)) {
      return null;
    }
    // The text is trimmed and both sides are lower-cased, so " pid " matches "PID_Loop1".
    String lowerText = text.trim().toLowerCase(Locale.ENGLISH);
    // A linked set keeps the names in table order and drops duplicates.
    Set<String> shown = new LinkedHashSet<>();
    for (String name : sectionNames) {
      if (name.toLowerCase(Locale.ENGLISH).contains(lowerText)) {
        shown.add(name);
      }
    }
    return shown;
  }

  /**
   * Applies the filter text to the table.
   */
  protected void applyFilter() {
    if (logicFileTable == null || logicFileTable.getSwingComponent() == null) {
      return;
    }
    // The names come from the model before filtering, so each new text filters all the sections
    // again, not the ones already shown.
    LogicFileTableModel model = (LogicFileTableModel) ((javax.swing.JTable) logicFileTable.getSwingComponent()).getModel();
    logicFileTable.setFilteredObjects(filter(getFilterText(), model.getAllSectionNames()));
  }

  /**
   * Every kind of document change reapplies the filter, so the rows follow each keystroke.
   */
  @Override
  public void insertUpdate(final DocumentEvent e) {
    applyFilter();
  }

  @Override
  public void removeUpdate(final DocumentEvent e) {
    applyFilter();
  }

  @Override
  public void changedUpdate(final DocumentEvent e) {
    applyFilter();
  }

  @Override
  public void loadData() {
    // The filter has no value in the application file
  }

  @Override
  public void clean() {
    // Clearing the text fires removeUpdate, which shows all sections again.
    if (swingComponent != null) {
      ((JTextField) swingComponent).setText("");
    }
  }

  @Override
  public boolean isDataValid() {
    return true;
  }

  @Override
  public void validateData() {
    // Nothing to validate
  }
}
