/*
 * Builds the bootstrap's Swing wizard window on top of AWizardGUI: a white header with title,
 * description and two icons, a card panel in the centre for the wizard pages, and a bottom bar
 * with Back, Next and Exit buttons. A static block replaces the parent's shared button labels and
 * icon when the class is first initialized, so later readers of those labels, including
 * BootstrapActionMap, see the bootstrap text. Button clicks reach the wizard controller as action
 * commands, and exit asks for confirmation before closing. Prototype scope makes Spring create a
 * new window object for each request.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.wizard.AWizardGUI;
import research.ch.cern.unicos.wizard.IWizardController;
import research.ch.cern.unicos.wizard.IWizardModel;

/**
 * The GUI class for the bootstrap.
 *
 */
@Service
@Scope("prototype")
public class BootstrapWizardGUI extends AWizardGUI {
  /** The Constant INSTALL_TEXT. */
  public static final String INSTALL_TEXT = "   Install   ";

  /** The Constant UPDATE_TEXT. */
  public static final String UPDATE_TEXT = "Check Updates";

  /** The Constant RUN_TEXT. */
  public static final String RUN_TEXT = "     Run     ";

  /** The Constant LOGGER. */
  private static final Logger LOGGER = Logger.getLogger(BootstrapWizardGUI.class.getName());

  static {
    // Changing AWizardGUI customizable strings
    AWizardGUI.BACK_TEXT = " < Back    ";
    // These padded labels overwrite the parent's shared static strings once, at class
    // initialization. Any call to a static getter below forces that initialization first, so
    // callers never see the parent's defaults through them.
    AWizardGUI.NEXT_TEXT = "   Next >  ";
    AWizardGUI.EXIT_TEXT = "   Exit    ";
    AWizardGUI.CANCEL_TEXT = " Cancel ";

    try {
      // ClassPathResource.getURL throws an IOException when the resource cannot be resolved. In
      // that case the warning below is logged, setWizardIcon is never called, and the parent keeps
      // whatever icon it already had.
      AWizardGUI.setWizardIcon(new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/bootstrap/icons/uabIcon.jpg").getURL()));
    } catch (final IOException e) {
      LOGGER.log(Level.WARNING,
                 "Exception loading the Bootstrap icon",
                 e);
    }

  }

  /*
   * (non-Javadoc)
   * @see
   * research.ch.cern.unicos.wizard.AWizardGUI#(research.
   * ch.cern.unicos.wizard.IWizardModel,
   * research.ch.cern.unicos.wizard.IWizardController)
   */
  public BootstrapWizardGUI(final IWizardModel model,
                            final IWizardController controller) {
    // The model and controller handed to the parent are the ones getModel and getWizardController
    // later cast to the bootstrap types; passing other implementations makes those getters throw
    // ClassCastException.
    super(model,
          controller);

    this.getFrame().setResizable(false);
    // The value 30 continues the 10 and 20 steps set in BootstrapWizardController's constructor.
    SplashScreen.setProgress(30);
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.wizard.AWizardGUI#getModel()
   */
  @Override
  public BootstrapWizardModel getModel() {
    return (BootstrapWizardModel) this.wizardModel;
  }

  /*
   * (non-Javadoc)
   * @see
   * research.ch.cern.unicos.wizard.AWizardGUI#exit
   * (int)
   */
  @Override
  public void exit(final int code) {
    // showConfirmDialog blocks until the user answers. Only YES closes with the given code; NO, or
    // dismissing the dialog (CLOSED_OPTION), returns without closing and leaves the window open.
    final int out = JOptionPane.showConfirmDialog(this.getFrame(),
                                                  "Exit bootstrap?",
                                                  "Exit",
                                                  JOptionPane.YES_NO_OPTION);
    if (out == JOptionPane.YES_OPTION) {
      this.close(code);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * research.ch.cern.unicos.wizard.AWizardGUI#initComponents
   * ()
   */
  @Override
  protected void initComponents() {
    // The Back, Next and Exit buttons all get the same 100 by 25 preferred size, so they line up
    // whatever their label; the static block pads the labels with spaces for the same purpose.
    final int buttonWidth = 100;
    final int buttonHeight = 25;

    this.wizardModel.addPropertyChangeListener(this);

    // Panel which will represent the GUI
    // wizardFrame
    this.wizardFrame.getContentPane().setLayout(new BorderLayout());

    // Set the window listeners
    this.wizardFrame.addWindowListener(this);

    // header panel
    this.headerPanel = new JPanel();
    // A white background with a lowered etched border sets the header apart from the card area
    // below it.
    this.headerPanel.setBackground(Color.WHITE);
    this.headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    this.headerLabel = new JLabel("",
                                  SwingConstants.CENTER);

    // Style 1 is Font.BOLD and 0 is Font.PLAIN, so the 13-point title is bold and the 12-point
    // description below it is plain.
    this.headerLabel.setFont(new Font("Tahoma",
                                      1,
                                      13));
    this.headerLabel.setText("UAB Bootstrap");
    this.headerPanel.add(this.headerLabel,
                         BorderLayout.CENTER);

    this.headerDesc = new JLabel("",
                                 SwingConstants.CENTER);

    this.headerDesc.setFont(new Font("Tahoma",
                                     0,
                                     12));
    this.headerDesc.setText("You can add or remove components of UAB.");
    this.headerDesc.add(this.headerLabel,
                        BorderLayout.CENTER);

    this.headerDetail = new JLabel("",
                                   SwingConstants.CENTER);

    this.headerRightIcon = new JLabel();

    this.headerRightIcon.setIcon(AWizardGUI.UNICOS_ICON);

    this.headerLeftIcon = new JLabel();
    // The CERN_ICON label is right-aligned so its icon sits toward the title text, while
    // UNICOS_ICON goes on the far right label.
    this.headerLeftIcon.setHorizontalAlignment(SwingConstants.RIGHT);
    this.headerLeftIcon.setIcon(AWizardGUI.CERN_ICON);

    final GroupLayout headerPanelLayout = new GroupLayout(this.headerPanel);
    this.headerPanel.setLayout(headerPanelLayout);
    // Left to right: the left icon fixed at 71 pixels, a fixed 18-pixel gap, then a column with
    // the title and, indented a fixed 10 pixels, the description. A gap of at least 131 pixels
    // follows and absorbs all extra width, then the right icon fixed at 90 pixels. The row needs
    // at least 71 + 18 + 131 + 90 = 310 pixels plus the text column.
    headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(headerPanelLayout.createSequentialGroup().addComponent(this.headerLeftIcon,
                                                                                                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                             71,
                                                                                                                                                                             GroupLayout.PREFERRED_SIZE).addGap(18,
                                                                                                                                                                                                                18,
                                                                                                                                                                                                                18).addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.headerLabel).addGroup(headerPanelLayout.createSequentialGroup().addGap(10,
                                                                                                                                                                                                                                                                                                   10,
                                                                                                                                                                                                                                                                                                   10).addComponent(this.headerDesc))).addPreferredGap(ComponentPlacement.RELATED,
                                                                                                                                                                                                                                                                                                                                                       131,
                                                                                                                                                                                                                                                                                                                                                       Short.MAX_VALUE).addComponent(this.headerRightIcon,
                                                                                                                                                                                                                                                                                                                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                     90,
                                                                                                                                                                                                                                                                                                                                                                                     GroupLayout.PREFERRED_SIZE)));
    // Vertically the text column starts 12 pixels down, with a related-size gap between title and
    // description and at least 26 pixels below. Both icons run in parallel with a preferred height
    // of 73 pixels and may stretch without limit.
    headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(headerPanelLayout.createSequentialGroup().addGap(12,
                                                                                                                                                                 12,
                                                                                                                                                                 12).addComponent(this.headerLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.headerDesc).addContainerGap(26,
                                                                                                                                                                                                                                                                                             Short.MAX_VALUE)).addComponent(this.headerLeftIcon,
                                                                                                                                                                                                                                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                            73,
                                                                                                                                                                                                                                                                                                                            Short.MAX_VALUE).addComponent(this.headerRightIcon,
                                                                                                                                                                                                                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                          73,
                                                                                                                                                                                                                                                                                                                                                          Short.MAX_VALUE));

    // Panel for the buttons
    this.buttonPanel = new JPanel();

    // Placed NORTH in the button panel, the separator draws a line between the card area and the
    // buttons.
    final JSeparator separator = new JSeparator();

    this.buttonBox = new Box(BoxLayout.X_AXIS);

    final Box exitButtonBox = new Box(BoxLayout.X_AXIS);

    // The card panel is padded 5 pixels top and bottom and 10 left and right; CardLayout shows one
    // wizard page at a time.
    this.cardPanel = new JPanel();
    this.cardPanel.setBorder(new EmptyBorder(new Insets(5,
                                                        10,
                                                        5,
                                                        10)));

    this.cardLayout = new CardLayout();

    this.cardPanel.setLayout(this.cardLayout);

    // Builds a separate action map rather than using getInstance, so these buttons' actions are
    // different objects from those in the shared map.
    final BootstrapActionMap actionMap = new BootstrapActionMap();

    this.backButton = new JButton(actionMap.get("backAction"));

    this.nextButton = new JButton(actionMap.get("nextAction"));

    this.exitButton = new JButton(actionMap.get("exitAction"));

    this.backButton.setPreferredSize(new Dimension(buttonWidth,
                                                   buttonHeight));

    this.nextButton.setPreferredSize(new Dimension(buttonWidth,
                                                   buttonHeight));

    this.exitButton.setPreferredSize(new Dimension(buttonWidth,
                                                   buttonHeight));

    // BoxLayout sizes its children from their preferred, minimum and maximum sizes, so the
    // preferred sizes above, not these zero-origin bounds, decide the button size once the box is
    // laid out.
    this.backButton.setBounds(0,
                              0,
                              buttonWidth,
                              buttonHeight);

    this.nextButton.setBounds(0,
                              0,
                              buttonWidth,
                              buttonHeight);

    this.exitButton.setBounds(0,
                              0,
                              buttonWidth,
                              buttonHeight);

    // BootstrapWizardController.actionPerformed passes every command except
    // LaunchButtonActionCommand to its parent, so these three strings reach the parent's dispatch.
    this.backButton.setActionCommand("BackButtonActionCommand");

    this.nextButton.setActionCommand("NextButtonActionCommand");

    this.exitButton.setActionCommand("ExitButtonActionCommand");

    // All three buttons report to the same controller, which tells them apart only by action
    // command.
    this.backButton.addActionListener(this.wizardController);

    this.nextButton.addActionListener(this.wizardController);

    this.exitButton.addActionListener(this.wizardController);

    // Build the button panel
    this.buttonPanel.setLayout(new BorderLayout());
    this.buttonPanel.add(separator,
                         BorderLayout.NORTH);

    // The button box gets the same padding as the card panel, 5 pixels top and bottom and 10 left
    // and right, so the buttons align with the page content.
    this.buttonBox.setBorder(new EmptyBorder(new Insets(5,
                                                        10,
                                                        5,
                                                        10)));

    // Fixed space before the back and next buttons
    this.buttonBox.add(Box.createHorizontalStrut(200));
    // At preferred size the 200-pixel strut, back button, 10-pixel strut and next button add up to
    // 200 + 100 + 10 + 100 = 410 pixels; the 10-pixel side borders bring the box to 430.
    this.buttonBox.add(this.backButton);
    this.buttonBox.add(Box.createHorizontalStrut(10));
    this.buttonBox.add(this.nextButton);

    // In CENTER the back/next box takes all width left after the exit box in EAST, which keeps
    // Exit pinned to the right edge.
    this.buttonPanel.add(this.buttonBox,
                         BorderLayout.CENTER);

    // Add the exit button in an extra panel
    exitButtonBox.setBorder(new EmptyBorder(new Insets(5,
                                                 0,
                                                 5,
                                                 5)));
    // The exit box's border leaves 5 pixels above, below and to the right but none on the left.
    exitButtonBox.add(this.exitButton);

    this.buttonPanel.add(exitButtonBox,
                         BorderLayout.EAST);

    // The header goes NORTH, the pages CENTER and the buttons SOUTH; the centre region takes
    // whatever height the header and buttons leave.
    this.wizardFrame.getContentPane().add(this.buttonPanel,
                                          BorderLayout.SOUTH);

    this.wizardFrame.getContentPane().add(this.cardPanel,
                                          BorderLayout.CENTER);

    this.wizardFrame.getContentPane().add(this.headerPanel,
                                          BorderLayout.NORTH);

    this.wizardFrame.setResizable(true);
    // pack sizes the frame to the preferred sizes of the header, the largest card and the button
    // panel, so the location below is computed for the packed frame.
    this.wizardFrame.pack();

    // Place the frame relative to the screen size
    final Toolkit tk = Toolkit.getDefaultToolkit();
    final Dimension screenSize = tk.getScreenSize();
    final int screenHeight = screenSize.height;
    final int screenWidth = screenSize.width;
    // The frame's top-left corner goes a quarter of the screen width across and a fifth of its
    // height down: on a 1920 by 1080 screen that is (480, 216), and integer division truncates, so
    // a 1366-pixel width gives 341.
    this.wizardFrame.setLocation(screenWidth / 4,
                                 screenHeight / 5);
  }

  // Methods to use externally the
  // default buttons
  /*
   * (non-Javadoc)
   * @see
   * research.ch.cern.unicos.wizard.AWizardGUI#getWizardController
   * ()
   */
  @Override
  public BootstrapWizardController getWizardController() {
    return (BootstrapWizardController) this.wizardController;
  }

  /**
   * returns back button text.
   * 
   * @return the back button text
   */
  public static String getBackButtonText() {
    // Each getter reads the parent's static field at call time, so it returns the padded text set
    // in this class's static block.
    return AWizardGUI.BACK_TEXT;
  }

  /**
   * returns next button text.
   * 
   * @return the next button text
   */
  public static String getNextButtonText() {
    return AWizardGUI.NEXT_TEXT;
  }

  /**
   * returns exit button text.
   * 
   * @return the exit button text
   */
  public static String getExitButtonText() {
    return AWizardGUI.EXIT_TEXT;
  }

  /**
   * Returns the cancel button's text. This method is necessary since the cancel button may be hidden
   * behind some panels for non-cancellable phases.
   * 
   * @return String' the cancel button's text.
   */
  public static String getCancelButtonText() {
    // BootstrapWizardController.resetButtonsToPanelRules gives the cancel button the exit text
    // rather than this one.
    return AWizardGUI.CANCEL_TEXT;
  }
}
