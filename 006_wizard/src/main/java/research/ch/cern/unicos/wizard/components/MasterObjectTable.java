package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.dependencytree.DependencyTree;
import research.ch.cern.unicos.utilities.dependencytree.DependencyTreeException;
import research.ch.cern.unicos.utilities.dependencytree.Device;
import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * The {@link Table} implementation for the master object table.
 */
public class MasterObjectTable extends Table implements ListSelectionListener {

  /**
   * Field dependencyTree: IDependencyTree.
   */
  private static IDependencyTree dependencyTree;
  /**
   * Field logicFileTable: LogicFileTable.
   */
  private LogicFileTable logicFileTable;
  /**
   * Field pluginId: String.
   */
  private String pluginId;
  /**
   * Field loadingThread: Thread. Loading process for the data.
   */
  private static Thread loadingThread;
  /**
   * Field createBlSections: boolean.
   */
  private boolean createBlSections;
  /**
   * Flag indicating if all rows were selected before load data is executed..
   */
  private boolean allRowsSelected;
  /**
   * Field DEFAULT_WEIGHT_X: double.
   */
  private static final double DEFAULT_WEIGHT_X = 0.2;
  /**
   * Field DEFAULT_WEIGHT_Y: double.
   */
  private static final double DEFAULT_WEIGHT_Y = 2.0;
  /**
   * Field DEFAULT_LABEL_INSETS: Insets, configuration for the label insets.
   */
  private static final Insets DEFAULT_LABEL_INSETS = new Insets(5, 5, 5, 5);
  /**
   * Field DEFAULT_COMPONENT_INSETS: Insets, configuration for the component insets.
   */
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(3, 5, 3, 5);
  /**
   * Field LOGGER: Logger, the class logger.
   */
  private static final Logger LOGGER = Logger.getLogger(MasterObjectTable.class.getName());

  /**
   * Table constructor.
   */
  public MasterObjectTable() {
    weightx = DEFAULT_WEIGHT_X;
    weighty = DEFAULT_WEIGHT_Y;
    labelInsets = DEFAULT_LABEL_INSETS;
    swingComponentInsets = DEFAULT_COMPONENT_INSETS;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  /**
   * Method getDependencyTree.
   *
   * @return IDependencyTree
   */
  public static IDependencyTree getDependencyTree() {
    // Blocks the caller until a running load finishes, so the returned tree is the one that load
    // built. If the wait is interrupted, whatever tree is stored at that moment is returned. The
    // load itself, restoring the logic table's selection, gets the tree it has just built.
    if (loadingThread != null && loadingThread != Thread.currentThread()
        && !loadingThread.getState().equals(Thread.State.TERMINATED)) {
      try {
        loadingThread.join();
      } catch (InterruptedException e) {
        LOGGER.log(Level.FINE, "Interrupted exception loading the dependency tree: ", e);
      }
    }
    return dependencyTree;
  }

  /**
   * Method setDependencyTree.
   *
   * @param tree IDependencyTree
   */
  public static void setDependencyTree(IDependencyTree tree) {
    dependencyTree = tree;
  }

  /**
   * Method setLogicFileTable.
   *
   * @param list LogicFileTable
   */
  public void setLogicFileTable(LogicFileTable list) {
    this.logicFileTable = list;
  }

  /**
   * Method getLogicFileTable.
   *
   * @return LogicFileTable
   */
  public LogicFileTable getLogicFileTable() {
    return this.logicFileTable;
  }

  /**
   * Method setPluginId.
   *
   * @param id String
   */
  public void setPluginId(String id) {
    this.pluginId = id;
  }

  /**
   * Method getPluginId.
   *
   * @return String
   */
  public String getPluginId() {
    return this.pluginId;
  }

  /**
   * Method isCreateBlSections.
   *
   * @return boolean
   */
  public boolean isCreateBlSections() {
    return this.createBlSections;
  }

  /**
   * Method setCreateBlSections.
   *
   * @param createBlSections boolean
   */
  public void setCreateBlSections(boolean createBlSections) {
    this.createBlSections = createBlSections;
  }

  /**
   * Creates the dependency tree.
   *
   * @throws DependencyTreeException if the dependency tree cannot be created
   */
  private void createDependencyTree() throws DependencyTreeException {
    // The tree is static, so every instance and getDependencyTree see the tree from the most
    // recent load. Section selection starts disabled until the logic table reports a selection.
    dependencyTree = new DependencyTree(this.pluginId, this.createBlSections);
    dependencyTree.setSelectedSections(false);
  }

  /**
   * Loads the table data on background.
   */
  @Override
  public void loadData() {
    XMLConfigMapper theXMLConfigMapper = Component.getConfigMapper();
    String specsFile = theXMLConfigMapper.getApplicationParameter("GeneralData:InstancesConfigurationFileName");

    // Nothing is loaded without a specs file name; for an empty or whitespace-only value the
    // tables are left unchanged.
    if (StringUtils.isEmpty(specsFile) || StringUtils.isBlank(specsFile)) {
      return;
    }

    // The selection is captured on the calling thread, before clean() in the task wipes it, so it
    // can be reapplied after the reload.
    String[] selectedDevices = getSelectedText(0);
    allRowsSelected = areAllRowsSelected();

    // Only one load runs at a time. A running load is interrupted, which ends it at its next
    // sleep, and is joined before a new one starts.
    if (loadingThread != null && !loadingThread.getState().equals(Thread.State.TERMINATED)) {
      try {
        loadingThread.interrupt();
        loadingThread.join();
      } catch (InterruptedException e) {
        LOGGER.log(Level.FINE, "Interrupted exception in loadData: ", e);
      }
    }

    // The logic table needs the output folder to find generated files on double-click.
    // logicFileTable must be set before loadData.
    this.logicFileTable.setGenerationOutputPath(AbsolutePathBuilder.getTechnicalPathParameter(this.pluginId
        + ":OutputParameters:OutputFolder"));

    createLoadingDataThread(new LoadDataTask(selectedDevices));
  }

  /**
   * Creator to create the Loading data thread.
   *
   * @param task LoadDataTask
   */
  private static void createLoadingDataThread(LoadDataTask task) {
    // Kept in the static field so the next loadData or getDependencyTree can stop or wait for it.
    loadingThread = new Thread(task, "MasterObjectTable");
    loadingThread.start();
  }

  /**
   * Clean selected devices on all tables.
   */
  @Override
  public void clean() {
    if (this.swingComponent == null) {
      return;
    }

    MasterObjectTableModel model = (MasterObjectTableModel) ((JTable) this.swingComponent).getModel();
    // The model is cleared first, then any selection left on its remaining rows is removed.
    model.setDeviceVector(null);
    ((JTable) this.swingComponent).revalidate();
    int rows = model.getRowCount();
    ((JTable) this.swingComponent).getSelectionModel().removeSelectionInterval(0, rows - 1);

    if (this.logicFileTable != null) {
      // The logic file table loses both its devices and its selection.
      this.logicFileTable.cleanDeviceVector();
      this.logicFileTable.cleanSelectedDevices();
    }
  }

  /**
   * Invoked when an action occurs.
   *
   * @param e the event to be processed
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if ("Refresh".equals(e.getActionCommand())) {
      loadData();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * sets the devices table data.
   */
  private void setSelectedDevices() {
    if (this.logicFileTable == null) {
      return;
    }

    // getSelectedRows gives view positions. The array receives model indices, sorted ascending so
    // the logic table gets them in model order whatever the view sort, e.g. {7, 2} is passed as
    // {2, 7}.
    int[] selectedIndices = ((JTable) this.swingComponent).getSelectedRows();
    int[] viewIndices = new int[selectedIndices.length];
    // convert view indices to model indices
    for (int i = 0; i < selectedIndices.length; i++) {
      viewIndices[i] = ((JTable) this.swingComponent).convertRowIndexToModel(selectedIndices[i]);
    }
    Arrays.sort(viewIndices);
    this.logicFileTable.setSelectedDevices(viewIndices);
  }

  /**
   * This method is called by the <code>List</code> instance when the elements have been selected
   * or deselected.
   *
   * @param e the event which has been passed by the <code>List</code> instance that has raised the
   *          event.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Only the final selection is forwarded to the logic table.
    if (e.getValueIsAdjusting()) {
      return;
    }

    this.setSelectedDevices();
  }

  /**
   * Enables or disables the selection of sections to generate.
   *
   * @param value flag to enable/disable the section of the generation sections table.
   */
  public void setSelectedSections(boolean value) {
    // Ignored until a tree has been created.
    if (dependencyTree != null) {
      dependencyTree.setSelectedSections(value);
    }
  }

  /**
   * LoadDataTask class.
   */
  class LoadDataTask implements Runnable {

    /**
     * Field selectedDevices: String[].
     */
    private final String[] selectedDevices;
    /**
     * Field THREAD_SLEEP_TIME: int.
     */
    private static final int THREAD_SLEEP_TIME = 10;

    /**
     * LoadDataTask constructor.
     *
     * @param selectedDevices String[]
     */
    LoadDataTask(String... selectedDevices) {
      this.selectedDevices = selectedDevices;
    }

    /**
     * Loads the table data on background.
     */
    @Override
    public void run() {
      try {
        List<Device> deviceVector = null;
        // A new tree is built for every load and replaces the shared static one.
        createDependencyTree();
        deviceVector = dependencyTree.getPCODependencies();

        // Each 10 ms sleep is a point where an interrupt from a newer loadData ends this task
        // through InterruptedException.
        Thread.sleep(THREAD_SLEEP_TIME);
        if (logicFileTable != null) {
          // The logic table's selection and view state is saved before clean() empties it.
          logicFileTable.saveTableState();
        }
        clean();

        MasterObjectTableModel model = (MasterObjectTableModel) ((JTable) swingComponent).getModel();
        ((MasterObjectTableModel) model).setDeviceVector(deviceVector);

        Thread.sleep(THREAD_SLEEP_TIME);
        if (logicFileTable != null) {
          logicFileTable.setDeviceVector(deviceVector);
        }
        Thread.sleep(THREAD_SLEEP_TIME);
        ((JTable) swingComponent).setAutoCreateRowSorter(true);
        ((JTable) swingComponent).revalidate();
        int rows = model.getRowCount();
        ((JTable) swingComponent).getSelectionModel().removeSelectionInterval(0, rows - 1);

        // Selection is restored by the same rule as in the logic table: all rows again, or the
        // rows whose column 0 text matches.
        if (allRowsSelected) {
          selectAll();
        } else {
          selectCellsWithText(0, selectedDevices);
        }

        if (logicFileTable != null) {
          logicFileTable.restoreTableState();
        }
      } catch (InterruptedException e) {
        // Restores the interrupt flag. The load is abandoned at this point, so the tables keep
        // whatever was filled in so far.
        Thread.currentThread().interrupt();
      } catch (DependencyTreeException e) {
        // When the tree fails, both tables are emptied and the error goes to the user report and
        // the class log.
        clean();
        UABLogger.getLogger("UABLogger").log(Level.SEVERE, e.getMessage(), UserReportGenerator.type.DATA);
        LOGGER.log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }
}
