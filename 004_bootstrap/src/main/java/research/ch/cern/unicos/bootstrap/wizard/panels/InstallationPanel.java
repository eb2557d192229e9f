/*
 * A wizard page, registered as a Spring service, that shows a component tree above a read-only
 * HTML description area, with two check boxes on top. Root children are categories, their children
 * are components, and a component's children are UabComponentTreeLeaf nodes, each of which reports
 * whether it is installed. The tree is created only in setTreeRoot, so the methods that use
 * componentsTree need that call first. Showing the panel, and ticking the installed check box
 * (ticked by default), collapse categories and components that have no installed leaf and expand
 * those that do. Clearing that box collapses everything below the first row. The old-versions box
 * sets a static flag on UabComponentTreeBranch, then rebuilds the tree on the same root and
 * listener and reopens the paths that were open before.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.panels.tree.UabComponentTreeCellRenderer;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.UabComponentTreeModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.UabComponentTreeRenderer;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeBranch;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeLeaf;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.components.UabComponentTreeRoot;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Displays the information about UAB components.
 */
@Service
public class InstallationPanel extends WizardPanel {

  private static final long serialVersionUID = -1882284954299852695L;

  private final JCheckBox olderComponentsCheckBox;

  private final JCheckBox onlyInstalledComponentsCheckBox;

  private final JScrollPane scrollPane;

  private final JEditorPane descriptionArea;

  /**
   * Kept so showOldComponentVersions can hand the same listener to the rebuilt tree.
   */
  private TreeSelectionListener treeSelectionListener;

  /**
   * Null until setTreeRoot runs, and replaced by a new JTree on every call to it.
   */
  private JTree componentsTree;

  /**
   * Creates UAB installer panel.
   */
  public InstallationPanel() {
    olderComponentsCheckBox = new JCheckBox();
    onlyInstalledComponentsCheckBox = new JCheckBox();
    scrollPane = new JScrollPane();
    descriptionArea = new JEditorPane();

    initComponents();
  }

  private void initComponents() {
    Font tahomaPlain = new java.awt.Font("Tahoma", 0, 12);

    setPreferredSize(new java.awt.Dimension(400, 325));

    olderComponentsCheckBox.setFont(tahomaPlain);
    olderComponentsCheckBox.setText("Show old component versions: ");
    olderComponentsCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    olderComponentsCheckBox.setVerticalAlignment(SwingConstants.TOP);
    olderComponentsCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    olderComponentsCheckBox.setVerticalTextPosition(SwingConstants.TOP);
    // The tree is rebuilt on every toggle, in both directions.
    olderComponentsCheckBox.addActionListener(e -> showOldComponentVersions(olderComponentsCheckBox.isSelected()));

    onlyInstalledComponentsCheckBox.setFont(tahomaPlain);
    onlyInstalledComponentsCheckBox.setText("Show installed components: ");
    onlyInstalledComponentsCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    onlyInstalledComponentsCheckBox.setVerticalAlignment(SwingConstants.TOP);
    onlyInstalledComponentsCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    onlyInstalledComponentsCheckBox.setVerticalTextPosition(SwingConstants.TOP);
    // Ticked at start, so the first componentShown expands the installed components.
    onlyInstalledComponentsCheckBox.setSelected(true);
    onlyInstalledComponentsCheckBox
        .addActionListener(e -> expandNodesWithInstalledComponents(onlyInstalledComponentsCheckBox.isSelected()));

    // Called from the constructor, componentsTree is still null here, so the scroll pane shows
    // nothing until setTreeRoot.
    scrollPane.setViewportView(componentsTree);

    JPanel descriptionPanel = new JPanel();
    descriptionPanel.setEnabled(false);

    JScrollPane descriptionPanelScrollPane = new JScrollPane();
    descriptionPanelScrollPane.setFocusable(false);

    descriptionArea.setEditable(false);
    HTMLEditorKit editorKit = new HTMLEditorKit();
    Font font = descriptionArea.getFont();
    font = font.deriveFont(10);
    descriptionArea.setFont(font);
    StyleSheet styleSheet = editorKit.getStyleSheet();
    // These rules fix HTML text at black 12pt, whatever font is set on the component.
    styleSheet.addRule("body {color : black; font-size: 12pt;}");
    styleSheet.addRule("p {color : black; font-size: 12pt;}");
    styleSheet.addRule("b {color : black; font-size: 12pt;}");
    descriptionArea.setEditorKit(editorKit);

    descriptionPanel.setBorder(BorderFactory.createTitledBorder("  Description  "));

    descriptionPanelScrollPane.setBorder(null);

    // Giving the area the panel's background makes it blend into the titled border.
    descriptionArea.setBackground(descriptionPanel.getBackground());
    descriptionArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
    descriptionArea.setText("");
    descriptionArea.setBorder(null);
    descriptionArea.setEditable(false);
    descriptionArea.setFocusable(false);
    descriptionArea.setSelectionColor(new Color(236, 233, 216));

    descriptionPanelScrollPane.setViewportView(descriptionArea);
    descriptionPanel.setLayout(new BorderLayout());
    descriptionPanel.add(descriptionPanelScrollPane, BorderLayout.CENTER);

    JPanel containerPanel = new JPanel();
    containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.Y_AXIS));
    containerPanel.add(olderComponentsCheckBox);
    containerPanel.add(onlyInstalledComponentsCheckBox);
    containerPanel.add(scrollPane);
    scrollPane.setPreferredSize(new Dimension(500, 200));

    containerPanel.add(descriptionPanel);
    descriptionPanel.setPreferredSize(new Dimension(500, 100));

    this.add(containerPanel);

    // Runs each time the panel becomes visible, so the expansion follows the check box even after
    // the tree has been replaced.
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        expandNodesWithInstalledComponents(onlyInstalledComponentsCheckBox.isSelected());
      }
    });
  }


  /**
   * Sets components tree root.
   *
   * @param root          tree root
   * @param eventListener tree selection event listener
   */
  public void setTreeRoot(TreeNode root, TreeSelectionListener eventListener) {
    // Saves the current selection listener
    this.treeSelectionListener = eventListener;

    // Creates the tree
    componentsTree = new JTree();
    // A row height of 0 lets the renderer size each row.
    componentsTree.setModel(new UabComponentTreeModel(root));
    componentsTree.setCellRenderer(new UabComponentTreeRenderer());
    componentsTree.setRowHeight(0);
    componentsTree.setEditable(true);
    // Editing is turned on with UabComponentTreeCellRenderer as the cell editor.
    componentsTree.setCellEditor(new UabComponentTreeCellRenderer(componentsTree));
    // With single selection, getSelectedNode has exactly one node to report.
    componentsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    componentsTree.addTreeSelectionListener(eventListener);

    // Set as children node of the scroll
    scrollPane.setViewportView(componentsTree);
  }

  /**
   * Sets selected component description.
   *
   * @param desc the description
   */
  public void setComponentDescription(String desc) {
    // Null, empty, or text starting with '$' all show the placeholder; for example "$x" gives "No
    // description available.".
    if (desc == null || "".equals(desc) || desc.charAt(0) == '$') {
      descriptionArea.setText("No description available.");
    } else {
      descriptionArea.setText(desc);
      // Moving the caret to 0 scrolls a long description back to its top.
      descriptionArea.setCaretPosition(0);
      descriptionArea.revalidate();
    }
  }

  public void clearComponentDescription() {
    descriptionArea.setText("");
  }

  public Object getSelectedNode() {
    // JTree returns null here when nothing is selected.
    return componentsTree.getLastSelectedPathComponent();
  }

  public boolean showOldComponentVersions() {
    return olderComponentsCheckBox.isSelected();
  }

  private void showOldComponentVersions(boolean value) {
    // This static flag is set before the tree is rebuilt below.
    UabComponentTreeBranch.setShowOldComponentVersions(value);

    UabComponentTreeRoot root = (UabComponentTreeRoot) componentsTree.getModel().getRoot();
    // List of nodes expanded in the current tree
    List<TreePath> currentlyExpandedPaths = getExpandedPaths(new TreePath(root));

    // Recreates the model of the tree
    setTreeRoot(root, treeSelectionListener);

    // Expands the nodes expanded in the old tree
    expandPaths(currentlyExpandedPaths);
  }

  private void expandNodesWithInstalledComponents(boolean expand) {
    if (expand) {
      collapseNotInstalledComponentsAndCategories();
      expandNodesWithInstalledComponents();
    } else {
      // Row 0 is the top visible row, which collapseAll leaves open.
      collapseAll(componentsTree.getPathForRow(0));
    }
  }

  private void collapseAll(TreePath treePath) {
    TreeNode treeNode = (TreeNode) treePath.getLastPathComponent();

    if (!treeNode.isLeaf() && treeNode.getChildCount() >= 0) {
      Enumeration children = treeNode.children();
      while (children.hasMoreElements()) {
        TreeNode child = (TreeNode) children.nextElement();
        TreePath childPath = treePath.pathByAddingChild(child);
        collapseAll(childPath);
      }
    }

    // Do not hide the root node
    if (componentsTree.getPathForRow(0) != treePath) {
      // Children are collapsed before their parent, so a whole subtree is closed bottom-up; the
      // node for the top row itself is skipped.
      componentsTree.collapsePath(treePath);
    }
  }

  /**
   * Only the category and component levels are walked. For example, category A with components X
   * (one installed leaf) and Y (none) gives the paths [root, A] and [root, A, X].
   */
  private void expandNodesWithInstalledComponents() {
    UabComponentTreeRoot root = (UabComponentTreeRoot) componentsTree.getModel().getRoot();
    TreePath rootPath = new TreePath(root);

    // List of components that have at least one version installed.
    List<TreeNode> componentNodesToExpand = Collections.list(root.children())
        .stream()
        .flatMap(categoryNode -> Collections.list(categoryNode.children()).stream())
        .filter(this::hasInstalledVersion)
        .collect(Collectors.toList());

    // Add path for the categories the components with installed versions are in.
    List<TreePath> pathsToExpand = componentNodesToExpand
        .stream()
        .map(TreeNode::getParent)
        .distinct()
        .map(rootPath::pathByAddingChild)
        .collect(Collectors.toList());

    // Creates paths for the component nodes
    pathsToExpand.addAll(componentNodesToExpand
        .stream()
        .map(componentNode -> rootPath
            .pathByAddingChild(componentNode.getParent())
            .pathByAddingChild(componentNode))
        .collect(Collectors.toList()));

    // Category paths come before component paths in the list.
    expandPaths(pathsToExpand);
  }

  private void collapseNotInstalledComponentsAndCategories() {
    UabComponentTreeRoot root = (UabComponentTreeRoot) componentsTree.getModel().getRoot();
    TreePath rootPath = new TreePath(root);

    // Components are collapsed first, then whole categories with no installed component.
    collapseNotInstalledComponents(root, rootPath);
    collapseNotInstalledCategories(root, rootPath);
  }

  private void collapseNotInstalledComponents(UabComponentTreeRoot root, TreePath rootPath) {

    Collections.list(root.children())
        .stream()
        .flatMap(categoryNode -> Collections.list(categoryNode.children()).stream())
        .filter(componentNode -> !hasInstalledVersion(componentNode))
        .map(componentNode -> rootPath
            .pathByAddingChild(componentNode.getParent())
            .pathByAddingChild(componentNode))
        .forEach(componentsTree::collapsePath);
  }

  /**
   * A category with no children passes noneMatch (which is true on an empty stream), so it is
   * collapsed too.
   */
  private void collapseNotInstalledCategories(UabComponentTreeRoot root, TreePath rootPath) {
    Collections.list(root.children())
        .stream()
        .filter(categoryNode -> Collections.list(categoryNode.children())
                                            .stream()
                                            .noneMatch(this::hasInstalledVersion))
        .map(rootPath::pathByAddingChild)
        .forEach(componentsTree::collapsePath);
  }

  /**
   * Every child of a component is cast to UabComponentTreeLeaf, so any other child type throws
   * ClassCastException. A component with no children gives false.
   */
  private boolean hasInstalledVersion(TreeNode componentNode) {
    return Collections.list(componentNode.children())
        .stream()
        .map(UabComponentTreeLeaf.class::cast)
        .anyMatch(UabComponentTreeLeaf::isInstalled);
  }

  private void expandPaths(List<TreePath> expandedPaths) {
    // Paths are expanded in list order.
    expandedPaths.forEach(componentsTree::expandPath);
  }

  /**
   * Returns a list of expanded nodes in the current tree.
   * Method is recursive.
   *
   * @param parent current node
   * @return list of node paths
   */
  private List<TreePath> getExpandedPaths(TreePath parent) {
    // Recursion goes only into children that are expanded. The result lists direct children first,
    // then deeper ones, and leaves out the parent itself; for example, open A and B with open A/X
    // gives [A, B, A/X].
    TreeNode node = (TreeNode) parent.getLastPathComponent();

    // Collects currently expanded nodes that are children of the current node
    List<TreePath> currentLevelExpandedNodes = Collections.list(node.children())
        .stream()
        .map(parent::pathByAddingChild)
        .filter(componentsTree::isExpanded)
        .collect(Collectors.toList());

    // Collects expanded nodes that are children of the nodes expanded at previous stage
    List<TreePath> expandedChildren = currentLevelExpandedNodes.stream()
        .flatMap(path -> getExpandedPaths(path).stream())
        .collect(Collectors.toList());
    currentLevelExpandedNodes.addAll(expandedChildren);

    // Returns a list of all expanded paths
    return currentLevelExpandedNodes;
  }
}
