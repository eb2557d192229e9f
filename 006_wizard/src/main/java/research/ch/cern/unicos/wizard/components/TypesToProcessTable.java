package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * The table of the device types a plug-in generates: one row per entry of the plug-in's
 * UNICOSTypesToProcess parameter list, with a check box that is written back to the application
 * file. The generation launcher finds it by the plug-in id (followed by the application type when
 * a panel generates for one) and reloads it before the generation.
 */
public class TypesToProcessTable extends Table {

  /** The column names */
  public static final String[] COLUMN_NAMES = { "Generate", "Device Type" };

  /** The parameter list of the types to process in the plug-in parameters */
  public static final String TYPES_TO_PROCESS = "UNICOSTypesToProcess";

  /** The loaded tables by identifier */
  private static final Map<String, TypesToProcessTable> TABLES = new ConcurrentHashMap<>();

  private static final double DEFAULT_WEIGHT_X = 0.5;

  private static final double DEFAULT_WEIGHT_Y = 1.0;

  /**
   * This single Insets instance is shared by every table, so it must not be modified in place.
   */
  private static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

  /** The plug-in id */
  private String pluginId = "";

  /** The application type, appended to the plug-in id in the identifier */
  private String applicationType = "";

  /**
   * Table constructor.
   */
  public TypesToProcessTable() {
    weightx = DEFAULT_WEIGHT_X;
    weighty = DEFAULT_WEIGHT_Y;
    swingComponentInsets = DEFAULT_INSETS;
  }

  /**
   * @param identifier the plug-in id, followed by the application type if any
   * @return the table of the identifier, null if none is loaded
   */
  public static TypesToProcessTable getTypesToProcessTable(final String identifier) {
    // Keys are lower-cased with the English locale, so a lookup ignores case and does not depend
    // on the default locale. The identifier must not be null.
    return TABLES.get(identifier.toLowerCase(Locale.ENGLISH));
  }

  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * Registers the table under its identifier: setPluginId (and setApplicationType) must be called
   * before.
   */
  @Override
  public void setSwingComponent(final JComponent component) {
    super.setSwingComponent(component);
    // The key is the two values joined with no separator, e.g. "Plugin" + "Type" gives
    // "plugintype". A later table with the same key replaces the earlier one, and entries are
    // never removed.
    TABLES.put((pluginId + applicationType).toLowerCase(Locale.ENGLISH), this);
  }

  /**
   * @return the XPath of the parameter list of the types: the XPath of the component if it has
   *         one, else the list of the plug-in
   */
  protected String getTypesXPath() {
    // A null or empty XPath falls back to the plug-in's own list.
    if (!StringUtils.isEmpty(xPath)) {
      return xPath;
    }
    return "/parameters/*[name='TechnicalData']/*[name='PluginsList']/*[name='" + pluginId + "']/*[name='" + TYPES_TO_PROCESS + "']";
  }

  /**
   * Reads the types and their states from the application file.
   */
  @Override
  public void loadData() {
    XMLConfigMapper config = getConfigMapper();
    // Nothing is read before rendering or without a config, and the rows already shown stay.
    if (config == null || swingComponent == null) {
      return;
    }
    List<String> types = new ArrayList<>();
    List<Boolean> states = new ArrayList<>();
    // Each child of the list is one device type.
    java.util.Iterator<org.apache.commons.jxpath.Pointer> items = config.iteratePointers(getTypesXPath() + "/*");
    while (items.hasNext()) {
      String itemXPath = items.next().asPath();
      Object name = config.getNode(itemXPath + "/name");
      // Children without a name node are skipped, so the rows can be fewer than the children.
      if (name == null) {
        continue;
      }
      types.add(name.toString());
      // Only a value that reads "true", in any case, checks the row. A missing value reads "null"
      // and leaves it unchecked.
      states.add(Boolean.valueOf(String.valueOf(config.getNodeValue(itemXPath))));
    }
    // Both lists grow together, so row i of the types always matches row i of the states.
    getTableModel().setTypes(types, states);
    // The table is valid even when no type was found.
    setDataValid(true);
  }

  /**
   * Checks every type.
   */
  @Override
  protected void selectAll() {
    TypesToProcessTableModel model = getTableModel();
    for (int row = 0; row < model.getRowCount(); row++) {
      // This goes through setValueAt, so each check is also written to the application file.
      model.setValueAt(Boolean.TRUE, row, 0);
    }
  }

  /**
   * @return the types checked for the generation
   */
  public List<String> getTypesToProcess() {
    return getTableModel().getCheckedTypes();
  }

  /**
   * @return the model of the Swing table
   */
  public TypesToProcessTableModel getTableModel() {
    // Only valid after rendering: a null Swing component fails here.
    return (TypesToProcessTableModel) ((JTable) swingComponent).getModel();
  }

  public String getPluginId() {
    return pluginId;
  }

  public void setPluginId(final String pluginId) {
    this.pluginId = pluginId;
  }

  public String getApplicationType() {
    return applicationType;
  }

  public void setApplicationType(final String applicationType) {
    this.applicationType = applicationType;
  }

  /**
   * The rows of the table: a check box and the device type name. A change of a check box is
   * written to the application file.
   */
  public class TypesToProcessTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 2236431950946425106L;

    private List<String> types = new ArrayList<>();

    private List<Boolean> states = new ArrayList<>();

    void setTypes(final List<String> newTypes, final List<Boolean> newStates) {
      types = newTypes;
      states = newStates;
      fireTableDataChanged();
    }

    List<String> getCheckedTypes() {
      List<String> checked = new ArrayList<>();
      for (int i = 0; i < types.size(); i++) {
        // A null state counts as unchecked.
        if (Boolean.TRUE.equals(states.get(i))) {
          checked.add(types.get(i));
        }
      }
      return checked;
    }

    @Override
    public int getRowCount() {
      return types.size();
    }

    @Override
    public int getColumnCount() {
      return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(final int column) {
      return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(final int column) {
      return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
      // Only the check box column is editable, and only while the component is enabled.
      return column == 0 && isEnabled();
    }

    @Override
    public Object getValueAt(final int row, final int column) {
      return column == 0 ? states.get(row) : types.get(row);
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
      if (column != 0) {
        return;
      }
      // Both Boolean values and "true"/"false" strings are accepted. Anything else becomes false.
      Boolean state = Boolean.valueOf(String.valueOf(value));
      states.set(row, state);
      XMLConfigMapper config = getConfigMapper();
      if (config != null) {
        // The item is found by its name. Without a config, only the row in memory changes.
        config.setNodeValue(getTypesXPath() + "/*[name='" + types.get(row) + "']", state);
      }
      fireTableCellUpdated(row, column);
    }
  }
}
