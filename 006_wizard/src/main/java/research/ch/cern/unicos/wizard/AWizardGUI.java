package research.ch.cern.unicos.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.springframework.core.io.ClassPathResource;

import research.ch.cern.unicos.wizard.actions.gui.IGUIAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonEnabledAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonIconAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonKeyboardActionAction;
import research.ch.cern.unicos.wizard.actions.gui.SetButtonTextAction;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Base window of the wizards: a frame with a header, a card panel holding the registered panels
 * and the Back, Next/Finish and Exit buttons. The model's property changes are dispatched to the
 * {@link #guiActions} registered under the property name; a change of the current panel resets
 * the buttons to the panel rules through the controller.
 */
public abstract class AWizardGUI implements IWizardGUI, PropertyChangeListener, WindowListener {

  /**
   * Must stay declared above the icons: static fields initialize in order, and loadIcon logs
   * through it.
   */
  private static final Logger LOGGER = Logger.getLogger(AWizardGUI.class.getName());

  /** The text of the Back button. */
  public static String BACK_TEXT = "< Back";
  /** The text of the Next button. */
  public static String NEXT_TEXT = "Next >";
  /** The text of the Exit button. */
  public static String EXIT_TEXT = "Exit";
  /** The text of the Exit button while an operation can be cancelled. */
  public static String CANCEL_TEXT = "Cancel";

  /**
   * loadIcon gives null for a missing resource. A JButton with a null icon shows only its text.
   */
  public static final Icon BACK_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/back.png");
  public static final Icon NEXT_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/next.png");
  public static final Icon EXIT_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/exit.png");
  public static final Icon COMPOSE_MAIL_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/composeMail.png");
  public static final Icon UNICOS_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/unicosLogo.png");
  public static final Icon CERN_ICON = loadIcon("/research/ch/cern/unicos/wizard/icons/cernLogo.png");

  /** The icon of the wizard windows. */
  private static ImageIcon wizardIcon;

  /** The actions applying the model's property changes to the window, by property name. */
  protected final Map<String, IGUIAction> guiActions = new HashMap<>();

  protected IWizardModel wizardModel;
  protected IWizardController wizardController;

  protected JFrame wizardFrame;

  protected JPanel headerPanel;
  protected JLabel headerLabel;
  protected JLabel headerDesc;
  protected JLabel headerDetail;
  protected JLabel headerLeftIcon;
  protected JLabel headerRightIcon;
  protected JLabel composeMail;

  protected JPanel cardPanel;
  protected CardLayout cardLayout;

  protected JPanel buttonPanel;
  protected Box buttonBox;
  protected JButton backButton;
  protected JButton nextButton;
  protected JButton exitButton;

  /** The width of the window, or 0 to size it to its content. */
  protected int mainWidth;
  /** The height of the window, or 0 to size it to its content. */
  protected int mainHeight;
  /** The image painted behind the header, or null. */
  protected ImageIcon backgroundIcon;

  public AWizardGUI(final IWizardModel model, final IWizardController controller) {
    this(model, controller, 0, 0, null);
  }

  public AWizardGUI(final IWizardModel model, final IWizardController controller, final ImageIcon backgroundIcon) {
    this(model, controller, 0, 0, backgroundIcon);
  }

  public AWizardGUI(final IWizardModel model, final IWizardController controller, final int mainWidth, final int mainHeight) {
    this(model, controller, mainWidth, mainHeight, null);
  }

  public AWizardGUI(final IWizardModel model,
                    final IWizardController controller,
                    final int mainWidth,
                    final int mainHeight,
                    final ImageIcon backgroundIcon) {
    this.wizardModel = model;
    this.wizardController = controller;
    this.mainWidth = mainWidth;
    this.mainHeight = mainHeight;
    this.backgroundIcon = backgroundIcon;

    // Set first so the controller has this window before initComponents makes it the buttons'
    // listener.
    wizardController.setWizard(this);

    wizardFrame = new JFrame();
    // Closing the frame never hides or disposes it by itself. windowClosing sends it through the
    // controller's Exit handling.
    wizardFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    if (wizardIcon != null) {
      wizardFrame.setIconImage(wizardIcon.getImage());
    }

    // initComponents is overridable and runs inside this constructor, before subclass field
    // initializers. An override can rely only on the fields set above.
    initComponents();
    // Must follow initComponents, because the actions wrap the buttons it creates.
    initButtonActions();
  }

  /**
   * Loads an icon from the classpath.
   *
   * @param path the classpath location of the icon
   * @return the icon, or null if it cannot be loaded
   */
  public static Icon loadIcon(final String path) {
    try {
      // ClassPathResource.getURL throws an IOException when the resource is absent.
      return new ImageIcon(new ClassPathResource(path).getURL());
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "IO Exception loading the icon " + path + " from the classpath: ", e);
      return null;
    }
  }

  /**
   * Sets the icon of the wizard windows created afterwards.
   *
   * @param icon the icon
   */
  public static void setWizardIcon(final ImageIcon icon) {
    wizardIcon = icon;
  }

  public static String getDefaultBackButtonString() {
    return BACK_TEXT;
  }

  public static String getDefaultNextButtonString() {
    return NEXT_TEXT;
  }

  public static String getDefaultExitButtonString() {
    return EXIT_TEXT;
  }

  /**
   * Builds the frame: the header on top, the card panel of the wizard panels in the middle and the
   * Back, Next and Exit buttons at the bottom. Subclasses that build their own layout must create
   * the header labels, the card panel, the buttons and the button box, and register the window as
   * listener of the model and of the frame.
   */
  protected void initComponents() {
    wizardModel.addPropertyChangeListener(this);
    wizardFrame.addWindowListener(this);
    wizardFrame.getContentPane().setLayout(new BorderLayout());

    // Header
    headerPanel = new JPanel(new BorderLayout()) {
      private static final long serialVersionUID = 6393470811316524566L;

      @Override
      protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // Drawn after super so the image covers the white background, stretched to the header's
        // full size.
        if (backgroundIcon != null) {
          g.drawImage(backgroundIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
      }
    };
    headerPanel.setBackground(java.awt.Color.WHITE);
    headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    headerLabel = new JLabel("", SwingConstants.LEFT);
    headerLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
    headerDesc = new JLabel("", SwingConstants.LEFT);
    headerDesc.setFont(new Font("Tahoma", Font.PLAIN, 12));
    headerDetail = new JLabel("", SwingConstants.LEFT);
    headerDetail.setFont(new Font("Tahoma", Font.PLAIN, 11));

    JPanel headerTextPanel = new JPanel();
    // Transparent so the header background image shows through.
    headerTextPanel.setOpaque(false);
    headerTextPanel.setLayout(new BoxLayout(headerTextPanel, BoxLayout.Y_AXIS));
    headerTextPanel.setBorder(new EmptyBorder(new Insets(8, 10, 8, 10)));
    headerTextPanel.add(headerLabel);
    headerTextPanel.add(Box.createVerticalStrut(4));
    headerTextPanel.add(headerDesc);
    headerTextPanel.add(headerDetail);

    headerLeftIcon = new JLabel();
    headerLeftIcon.setIcon(CERN_ICON);
    headerRightIcon = new JLabel();
    headerRightIcon.setIcon(UNICOS_ICON);
    composeMail = new JLabel();

    Box rightBox = Box.createHorizontalBox();
    rightBox.add(composeMail);
    rightBox.add(Box.createHorizontalStrut(10));
    rightBox.add(headerRightIcon);

    headerPanel.add(headerLeftIcon, BorderLayout.WEST);
    headerPanel.add(headerTextPanel, BorderLayout.CENTER);
    headerPanel.add(rightBox, BorderLayout.EAST);

    // Wizard panels
    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));

    // Buttons
    backButton = new JButton(BACK_TEXT, BACK_ICON);
    nextButton = new JButton(NEXT_TEXT, NEXT_ICON);
    exitButton = new JButton(EXIT_TEXT, EXIT_ICON);
    backButton.setActionCommand(AWizardController.BACK_BUTTON_ACTION_COMMAND);
    nextButton.setActionCommand(AWizardController.NEXT_BUTTON_ACTION_COMMAND);
    exitButton.setActionCommand(AWizardController.EXIT_BUTTON_ACTION_COMMAND);
    backButton.addActionListener(wizardController);
    nextButton.addActionListener(wizardController);
    exitButton.addActionListener(wizardController);

    // Only the buttons go into the box, so subclasses can lay them out again with their own gaps.
    buttonBox = new Box(BoxLayout.X_AXIS);
    buttonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
    buttonBox.add(backButton);
    buttonBox.add(nextButton);
    buttonBox.add(exitButton);

    buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
    buttonPanel.add(buttonBox, BorderLayout.EAST);

    wizardFrame.getContentPane().add(headerPanel, BorderLayout.NORTH);
    wizardFrame.getContentPane().add(cardPanel, BorderLayout.CENTER);
    wizardFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    wizardFrame.setResizable(true);
  }

  /**
   * Registers the actions applying the model's button properties to the Back, Next and Exit
   * buttons.
   */
  private void initButtonActions() {
    guiActions.put(AWizardModel.BACK_BUTTON_TEXT_PROPERTY, new SetButtonTextAction(backButton));
    guiActions.put(AWizardModel.BACK_BUTTON_ENABLED_PROPERTY, new SetButtonEnabledAction(backButton));
    guiActions.put(AWizardModel.BACK_BUTTON_ICON_PROPERTY, new SetButtonIconAction(backButton));
    guiActions.put(AWizardModel.BACK_BUTTON_ACTION_PROPERTY,
                   new SetButtonKeyboardActionAction(backButton, AWizardController.BACK_BUTTON_ACTION_COMMAND));
    guiActions.put(AWizardModel.NEXT_FINISH_BUTTON_TEXT_PROPERTY, new SetButtonTextAction(nextButton));
    guiActions.put(AWizardModel.NEXT_FINISH_BUTTON_ENABLED_PROPERTY, new SetButtonEnabledAction(nextButton));
    guiActions.put(AWizardModel.NEXT_FINISH_BUTTON_ICON_PROPERTY, new SetButtonIconAction(nextButton));
    guiActions.put(AWizardModel.NEXT_FINISH_BUTTON_ACTION_PROPERTY,
                   new SetButtonKeyboardActionAction(nextButton, AWizardController.NEXT_BUTTON_ACTION_COMMAND));
    guiActions.put(AWizardModel.CANCEL_BUTTON_TEXT_PROPERTY, new SetButtonTextAction(exitButton));
    guiActions.put(AWizardModel.CANCEL_BUTTON_ICON_PROPERTY, new SetButtonIconAction(exitButton));
    guiActions.put(AWizardModel.CANCEL_BUTTON_ACTION_PROPERTY,
                   new SetButtonKeyboardActionAction(exitButton, AWizardController.EXIT_BUTTON_ACTION_COMMAND));
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();
    // Not sent to guiActions. The reset sets the button properties on the model, and those changes
    // come back through guiActions.
    if (AWizardModel.CURRENT_PANEL_DESCRIPTOR_PROPERTY.equals(propertyName)) {
      wizardController.resetButtonsToPanelRules();
      return;
    }
    // Properties with no registered action are ignored.
    IGUIAction action = guiActions.get(propertyName);
    if (action != null) {
      action.execute(evt.getNewValue());
    }
  }

  @Override
  public JFrame getFrame() {
    return wizardFrame;
  }

  @Override
  public IWizardModel getModel() {
    return wizardModel;
  }

  @Override
  public IWizardController getWizardController() {
    return wizardController;
  }

  @Override
  public void registerWizardPanel(final Object id, final IPanelDescriptor descriptor) {
    // The card name is id.toString(), so identifiers need distinct strings. setCurrentPanel shows
    // the card by that same string.
    cardPanel.add(descriptor.getPanelComponent(), id.toString());
    wizardModel.registerPanel(id, descriptor);
  }

  /**
   * Shows the panel registered under the identifier: the current panel is told it is about to be
   * hidden, the model changes its current panel (which resets the buttons to the new panel's
   * rules), the header takes the new panel's texts and the new panel is told it is about to be
   * displayed before it is shown.
   */
  @Override
  public void setCurrentPanel(final Object id) {
    // A null identifier is logged and nothing changes.
    if (id == null) {
      LOGGER.log(Level.WARNING, "No panel identifier given to display.");
      return;
    }
    IPanelDescriptor oldPanelDescriptor = wizardModel.getCurrentPanelDescriptor();
    if (oldPanelDescriptor != null) {
      // Called before the model is asked, so an unregistered identifier still notifies the old
      // panel, which then stays shown.
      oldPanelDescriptor.aboutToHidePanel();
    }

    // False for an unregistered identifier. On success the model's change event resets the buttons
    // to the new panel's rules.
    if (!wizardModel.setCurrentPanel(id)) {
      LOGGER.log(Level.WARNING, "There is no wizard panel registered with the identifier: " + id);
      return;
    }

    IPanelDescriptor descriptor = wizardModel.getCurrentPanelDescriptor();
    // A null header text keeps the previous text. A null panel icon restores the default icon.
    if (descriptor.getHeaderText() != null) {
      headerLabel.setText(descriptor.getHeaderText());
    }
    if (descriptor.getHeaderDesc() != null) {
      headerDesc.setText(descriptor.getHeaderDesc());
    }
    if (descriptor.getPanelIcon() != null) {
      headerRightIcon.setIcon(descriptor.getPanelIcon());
    } else {
      headerRightIcon.setIcon(UNICOS_ICON);
    }

    // aboutToDisplayPanel runs before the card is shown and displayingPanel after it.
    descriptor.aboutToDisplayPanel();
    cardLayout.show(cardPanel, id.toString());
    descriptor.displayingPanel();
  }

  @Override
  public void setNextFinishButtonEnabled(final boolean enabled) {
    wizardModel.setNextFinishButtonEnabled(enabled);
  }

  @Override
  public void setTitle(final String title) {
    wizardFrame.setTitle(title);
  }

  @Override
  public void showDialog() {
    if (mainWidth > 0 && mainHeight > 0) {
      wizardFrame.setSize(new Dimension(mainWidth, mainHeight));
    } else {
      wizardFrame.pack();
    }
    // Centred only when first shown; showing it again keeps the position the user chose.
    if (!wizardFrame.isVisible()) {
      wizardFrame.setLocationRelativeTo(null);
    }
    wizardFrame.setVisible(true);
  }

  @Override
  public void exit(final int code) {
    close(code);
  }

  @Override
  public void close(final int code) {
    wizardFrame.dispose();
    // Ends the JVM with the given code, so this never returns.
    System.exit(code);
  }

  /**
   * Closing the window works as the Exit button.
   */
  @Override
  public void windowClosing(final WindowEvent e) {
    // Goes through the controller, so closing the window follows the same rules as the Exit
    // button.
    wizardController.actionPerformed(new ActionEvent(wizardFrame, ActionEvent.ACTION_PERFORMED,
                                                     AWizardController.EXIT_BUTTON_ACTION_COMMAND));
  }

  @Override
  public void windowOpened(final WindowEvent e) {
    // Nothing to do
  }

  @Override
  public void windowClosed(final WindowEvent e) {
    // Nothing to do
  }

  @Override
  public void windowIconified(final WindowEvent e) {
    // Nothing to do
  }

  @Override
  public void windowDeiconified(final WindowEvent e) {
    // Nothing to do
  }

  @Override
  public void windowActivated(final WindowEvent e) {
    // Nothing to do
  }

  @Override
  public void windowDeactivated(final WindowEvent e) {
    // Nothing to do
  }
}
