package research.ch.cern.unicos.wizard.components;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.accessibility.Accessible;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboPopup;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.models.LRUComboBoxModel;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * An implementation of the FileChooser Unicos component that is specially tailored for application specific
 * locations. The remembered paths are kept in a combo box and stored as a preference.
 * 
 */
public class ApplicationLocationFileChooser extends FileChooser implements ItemListener {
  private static final int INITIAL_PATH_LENGTH = 9;

  /** The default component insets. */
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(4, 0, 4, 0);

  private static final String PATH_SEPARATOR = "\\/";

  private static final String NULL_CHARACTER = "\u0000";

  /** The preference version. */
  static final String PREFERENCE_VERSION = "_V2";

  private static final int DEFAULT_NUM_PATHS = 60;

  /** The remember num paths. */
  protected int rememberNumPaths;

  /**
   * Default constructor. Initialises the component.
   */
  public ApplicationLocationFileChooser() {
    super();
    init();
    pref = Preferences.userNodeForPackage(this.getClass());
  }

  /**
   * Constructor. Initialises the component and sets node name.
   * 
   * @param pathName the node name
   */
  public ApplicationLocationFileChooser(final String pathName) {
    super();
    init();
    pref = Preferences.userRoot().node(pathName);
  }

  /**
   * Gets the remember num paths.
   * 
   * @return the remember num paths
   */
  public int getRememberNumPaths() {
    return rememberNumPaths;
  }

  /**
   * Sets the remember num paths.
   * 
   * @param rememberNumPaths the new remember num paths
   */
  public void setRememberNumPaths(final int rememberNumPaths) {
    this.rememberNumPaths = rememberNumPaths;
  }

  /**
   * Initialises the component.
   */
  private void init() {
    super.initComponent();
    rememberNumPaths = DEFAULT_NUM_PATHS;
    this.rememberLastPath = true;
    this.selectAbsolutePath = true;
    super.setSelectFolders(true);
    super.setShowBrowseButton(true);
    super.setSwingComponentInsets(DEFAULT_COMPONENT_INSETS);
  }

  /**
   * Accepts the renderer visitor.
   * 
   * @param visitor the renderer visitor
   * @throws ComponentRenderException if component renderer fails.
   */
  @Override
  public void accept(final IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isRememberLastPath() {
    return rememberLastPath;
  }

  /**
   * Sets the value (selected item).
   * 
   * @see javax.swing.JTextField#setText(String)
   * @param value the text to be displayed
   */
  @Override
  public void setValue(final Object value) {

    @SuppressWarnings("unchecked")
    JComboBox<String> combo = (JComboBox<String>) swingComponent;

    @SuppressWarnings("unchecked")
    LRUComboBoxModel<String> model = (LRUComboBoxModel<String>) combo.getModel();

    String[] paths = value.toString().split(PATH_SEPARATOR.replace("\\", "\\\\"));

    if (paths.length == 1) {
      model.insertElementAtIfNotExists(paths[0], 0);
    } else {
      for (String path : paths) {
        model.addElementIfNotExists(path);
      }
    }

    model.removeExcessElements(rememberNumPaths); // remove excessive number of elements at the end of list
    if (paths.length > 0) {
      model.setSelectedItem(paths[0]);
      combo.setToolTipText(paths[0]);
      savePaths();
    }
    validateData();
  }

  /**
   * Replaces paths that look like "path,path" by a single "path".
   * 
   * @param paths - paths in prefs
   * @return fixed paths
   */
  private String fixPaths(final String paths) {
    String[] pathsSplit = paths.split(PATH_SEPARATOR.replace("\\", "\\\\") + "|" + NULL_CHARACTER);
    List<String> fixedPaths = new ArrayList<>();
    for (String path : pathsSplit) {
      String[] commaSeparatedPaths = path.split(",");
      if (commaSeparatedPaths.length == 2 && (StringUtils.equals(commaSeparatedPaths[0], commaSeparatedPaths[1]))) {
        fixedPaths.add(commaSeparatedPaths[0]);
      } else {
        fixedPaths.add(path);
      }
    }
    return StringUtils.join(fixedPaths, PATH_SEPARATOR);
  }

  /**
   * Makes a String of all the combo box items and saves them as a preference.
   */
  protected void savePaths() {

    StringBuilder sb = new StringBuilder();

    @SuppressWarnings("unchecked")
    JComboBox<String> combo = (JComboBox<String>) swingComponent;

    if (combo.getModel().getSize() > 0) {
      sb.append(combo.getItemAt(0));
      super.nodeValue = combo.getItemAt(0);
      for (int i = 1; i < combo.getItemCount(); i++) {
        sb.append(PATH_SEPARATOR).append(combo.getItemAt(i));
      }
      setPreferenceValue(sb.toString());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addActionListener(final ActionListener listener) {
    if (swingComponent != null) {
      ((JComboBox<?>) swingComponent).addActionListener(listener);
    }
  }

  /**
   * This component does not return document listeners.
   * 
   * @param listener document listener
   */
  @Override
  public void addDocumentListener(final DocumentListener listener) {
  }

  /**
   * Provide support for old preference version by checking if the old preference value is still existing and so
   * migrating the paths into the new preference value to keep the paths.
   */
  private void updatePreferenceKeyAndValue() {
    String key = getPreferenceKey();

    String value = getPreferenceValue();

    setPreferenceKey(key + PREFERENCE_VERSION);

    String newVersionValue = getPreferenceValue();

    if (!value.isEmpty() && newVersionValue.isEmpty()) {
      setPreferenceValue(value.replace(NULL_CHARACTER, PATH_SEPARATOR));
    }
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public void setSwingComponent(final JComponent component) {

    this.swingComponent = component;
    JComboBox<String> combo = (JComboBox<String>) swingComponent;
    combo.setModel(new LRUComboBoxModel<String>());

    updatePreferenceKeyAndValue();

    String lastPath = fixPaths(getPreferenceValue());

    loadData(lastPath);

    combo.setRenderer(new MyComboBoxRenderer(combo));

    if (!StringUtils.isBlank(lastPath)) {
      combo.setSelectedIndex(0);
      if (AWizard.getWizardManager().getWizardModel() instanceof GenerationModel) {
        AWizard.getWizardManager().getWizardModel().setApplicationPath((String) combo.getSelectedItem());
      }
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * Saves the current path and validates data.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void itemStateChanged(final ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      JComboBox<String> combo = (JComboBox<String>) swingComponent;
      combo.setToolTipText(combo.getSelectedItem().toString());
      savePaths();
      validateData();
    }
  }

  /**
   * Adds an ItemListener.
   * 
   * @param listener ItemListener
   */
  @Override
  public void addItemListener(final ItemListener listener) {
    if (swingComponent != null) {
      @SuppressWarnings("unchecked")
      JComboBox<String> combo = (JComboBox<String>) swingComponent;
      combo.addItemListener(listener);
    }
  }

  @Override
  public void removeItemListener(final ItemListener listener) {
    if (swingComponent != null) {
      ((JComboBox<?>) swingComponent).removeItemListener(listener);
    }
  }

  @Override
  public void setRememberLastPath(final boolean rememberLastPath) {
    // Needed to override side-effects from super classe's method
  }

  @Override
  public void setSelectAbsolutePath(final boolean value) {
    // Needed to override side-effects from super classe's method
  }

  @Override
  public void setSelectFolders(final boolean value) {
    // Needed to override side-effects from super classe's method
  }

  @Override
  public void setShowBrowseButton(final boolean value) {
    // Needed to override side-effects from super classe's method
  }

  /** Tailored Renderer for a DefaultListCellRentderer. */
  class MyComboBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 930912837487075552L;

    private final JComboBox<String> combo;

    /**
     * Constructor.
     * 
     * @param combo the JComboBox of interest
     */
    public MyComboBoxRenderer(final JComboBox<String> combo) {
      this.combo = combo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.awt.Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {

      double componentWidth = getScrollPaneWritableSize(combo);
      String sValue = value.toString();
      FontMetrics metrics = combo.getFontMetrics(combo.getFont());
      int stringWidth = metrics.stringWidth(sValue);
      if (componentWidth > 0 && stringWidth > componentWidth) {
        sValue = getDisplayPath(componentWidth, sValue, metrics);
      }

      JComponent comp = (JComponent) super.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);

      if (-1 < index) {
        list.setToolTipText(value.toString());
      }
      return comp;
    }

    private String getDisplayPath(final double componentWidth, final String path, final FontMetrics metrics) {
      int i = 1;
      String initialString = path.substring(0, INITIAL_PATH_LENGTH) + " ... ";
      int initialStringWidth = metrics.stringWidth(initialString);
      int currentWidth;
      do {
        i++;
        currentWidth = initialStringWidth + metrics.stringWidth(path.substring(path.length() - i));
      } while (currentWidth < componentWidth);
      return initialString + path.substring(path.length() - i + 1);
    }
  }

  /**
   * Get the writable JList size (non-scrollable part) for a ComboBox
   * 
   * @return The non-scrollable JList width
   */
  private double getScrollPaneWritableSize(final JComboBox<?> combo) {
    int children = combo.getUI().getAccessibleChildrenCount(combo);
    for (int i = 0; i < children; i++) {
      Accessible accessible = combo.getUI().getAccessibleChild(combo, i);
      if (accessible instanceof BasicComboPopup) {
        JList<?> list = ((BasicComboPopup) accessible).getList();
        Container c = SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
        JScrollPane scrollPane = (JScrollPane) c;
        Rectangle visibleRect = scrollPane.getVisibleRect();
        if (visibleRect.getWidth() == 0) { // The popup is not yet visible which is why the previous call returns
                                           // 0
          return combo.getSize().getWidth() - 30;
        } else {
          JScrollBar verticalScroll = scrollPane.getVerticalScrollBar(); // The width of the vertical scroller
          return (visibleRect.getWidth() - verticalScroll.getSize().getWidth() - 10);
        }
      }
    }
    return combo.getSize().getWidth() - 30;
  }

  /**
   * Override method (side-effects !) to not modify this class properties.
   * 
   * {@inheritDoc}
   */
  @Override
  public void setFileNameExtensionFilter(final String extensions) {
    // Override method
  }
}
