package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.utilities.ArtifactOrdering;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Shows one button per installed component, for its latest installed version; pressing a button
 * launches the component, through its own launcher panel when it has one. The check box below
 * tells whether updates are looked for at every start.
 */
@Service
public class LauncherPanel extends WizardPanel {

  private static final long serialVersionUID = -6716003880911926345L;

  /**
   * The action command of the component buttons, which the wizard controller hands to the
   * launcher panel handler.
   */
  public static final String LAUNCH_BUTTON_ACTION_COMMAND = "LaunchButtonActionCommand";

  private static final Font TEXT_FONT = new Font("Tahoma", Font.PLAIN, 12);

  /**
   * The listeners of the component buttons; a set, since the descriptor hands them over every
   * time the panel is displayed and a listener added twice would launch a component twice.
   */
  private final Set<ActionListener> launcherButtonListeners = new LinkedHashSet<>();

  /**
   * Only BootstrapButtons may be added here, because addLauncherButtonListeners casts every child.
   */
  private JPanel buttonsPanel;

  private JCheckBox checkUpdatesCheckBox;

  /**
   * Creates the launcher panel.
   */
  public LauncherPanel() {
    initComponents();
  }

  /**
   * Adds a listener to the check-updates check box.
   *
   * @param listener the listener
   */
  public void addCheckUpdateListener(ActionListener listener) {
    checkUpdatesCheckBox.addActionListener(listener);
  }

  /**
   * @param value whether updates are looked for at every start
   */
  public void setCheckUpdates(boolean value) {
    checkUpdatesCheckBox.setSelected(value);
  }

  /**
   * @return whether the check-updates check box is selected
   */
  public boolean isCheckUpdatesSelected() {
    return checkUpdatesCheckBox.isSelected();
  }

  /**
   * Adds listeners to the component buttons, the present ones and the ones made later.
   *
   * @param listeners the listeners
   */
  public void addLauncherButtonListeners(Collection<ActionListener> listeners) {
    for (ActionListener listener : listeners) {
      // add returns false for a listener that is already held, so existing buttons never get it
      // twice.
      if (launcherButtonListeners.add(listener)) {
        // Existing buttons get the new listener here. Buttons made later get every held listener
        // in setUabComponents.
        for (java.awt.Component button : buttonsPanel.getComponents()) {
          ((BootstrapButton) button).addActionListener(listener);
        }
      }
    }
  }

  /**
   * Makes the buttons of the installed components, one for the latest installed version of each
   * component.
   *
   * @param components the components known to the Bootstrap, installed or not
   */
  public void setUabComponents(List<IComponent> components) {
    // Clearing the panel first means each call replaces the buttons instead of appending to them.
    buttonsPanel.removeAll();
    List<IInstallable> installed = new ArrayList<>();
    for (IComponent component : components) {
      if (component.isInstalled()) {
        installed.add(component);
      }
    }
    // Versions are grouped per component key, and each key yields at most one button.
    Map<String, List<IInstallable>> componentsMap = ArtifactOrdering.mapping(installed, ArtifactOrdering.GROUP_ARTIFACT_KEY);
    // Sorting the keys makes the button order follow the keys, independent of the map's order. A
    // key whose Optional is empty yields no button.
    componentsMap.keySet().stream().sorted().forEach(key -> ArtifactOrdering.getLastVersionInstalled(componentsMap.get(key))
        .ifPresent(component -> {
          BootstrapButton button = new BootstrapButton((IComponent) component);
          for (ActionListener listener : launcherButtonListeners) {
            button.addActionListener(listener);
          }
          buttonsPanel.add(button);
        }));
    // Children have changed, possibly while the panel is displayed, so the layout and the painting
    // are redone.
    buttonsPanel.revalidate();
    buttonsPanel.repaint();
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(490, 325));

    // Zero rows means as many rows as needed, three columns wide. For example, 7 buttons give 3
    // rows, and the last row holds one button.
    buttonsPanel = new JPanel(new GridLayout(0, 3, 10, 10));
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // The buttons stay at the top of the scroll pane whatever their number.
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(buttonsPanel, BorderLayout.NORTH);
    JScrollPane scrollPane = new JScrollPane(topPanel);
    scrollPane.setBorder(BorderFactory.createTitledBorder("  Installed components  "));

    checkUpdatesCheckBox = new JCheckBox();
    checkUpdatesCheckBox.setFont(TEXT_FONT);
    checkUpdatesCheckBox.setText("Check for updates at start");

    add(scrollPane, BorderLayout.CENTER);
    add(checkUpdatesCheckBox, BorderLayout.SOUTH);
  }

  /**
   * The button of an installed component.
   */
  public static class BootstrapButton extends JButton {

    private static final long serialVersionUID = 2675480370106426406L;

    private final IComponent artifact;

    /**
     * Creates the button of a component, with its icon when the component has one.
     *
     * @param artifact the component
     */
    public BootstrapButton(IComponent artifact) {
      this.artifact = artifact;
      // The HTML text splits the label into two centred lines: the artifact id, then "v" followed
      // by the version, such as "v1.2.0".
      setText("<html><center>" + artifact.getArtifactId() + "<br>v" + artifact.getVersion() + "</center></html>");
      setFont(TEXT_FONT);
      setToolTipText(artifact.getGroupId() + ":" + artifact.getArtifactId() + ":" + artifact.getVersion());
      // The icon is set only when a path is given and the file exists. Otherwise the button shows
      // text only.
      if (artifact.getImageLocation() != null && new File(artifact.getImageLocation()).exists()) {
        setIcon(new ImageIcon(artifact.getImageLocation()));
      }
      // These settings place the text centred below the icon.
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalTextPosition(SwingConstants.CENTER);
      // Every button uses the same command, so the command does not identify the component; the
      // button carries it through getArtifact.
      setActionCommand(LAUNCH_BUTTON_ACTION_COMMAND);
    }

    /**
     * @return the component of the button
     */
    public IComponent getArtifact() {
      return artifact;
    }

    /**
     * @return the artifact id of the component
     */
    public String getArtifactId() {
      return artifact.getArtifactId();
    }

    /**
     * @return the version of the component
     */
    public String getVersion() {
      return artifact.getVersion();
    }

    /**
     * @return whether the component is launched through its own launcher panel
     */
    public boolean hasLauncherPanel() {
      // Both null and an empty string mean the component has no launcher panel.
      return StringUtils.isNotEmpty(artifact.getLauncherPanel());
    }

    /**
     * @return the key of the component's launcher panel in the launcher panel map:
     *         groupId-artifactId
     */
    public String getLauncherPanelKey() {
      // For example, group "a.b" and artifact "c" give the key "a.b-c".
      return artifact.getGroupId() + "-" + artifact.getArtifactId();
    }
  }
}
