/*
 * Shows log messages in a Swing window, giving each java.util.logging level its own colour and
 * style, with toolbar toggles that hide or show a level without removing its text. insertString
 * appends every message to two parallel styled documents and records its offset and length under
 * the level's style. A toggle later restyles those ranges between a readable font and a zero-size
 * "Hidden" variant. The document not on screen is restyled first, then swapped into the text pane,
 * then the other one is restyled, and the document listener moves with the swap so auto-scroll
 * follows whichever is shown. Toggle and checkbox states persist in user preferences; copying
 * skips hidden text, and clear empties both documents and the recorded ranges.
 */
package research.ch.cern.unicos.userreport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Acts as both the window and the document listener; the listener methods scroll the view to the
 * bottom whenever the displayed document gains or loses text.
 */
public class UserReportFrame extends JFrame implements DocumentListener {

  private static final long serialVersionUID = 1L;
  /**
   * Per-user preferences node for this package, holding the six level toggle states and the two
   * checkbox states between runs.
   */
  private final Preferences prefs;
  private static final String TITLE = "UAB Log ";
  private JScrollPane       jScrollPane1;
  private JTextPane         jTextPane1;

  /**
   * {@link #jTextPane1} can be written using two different documents. The parallel document allows
   * clearing of logs without any possible collision while clearing the document and writing a new
   * line in it.
   */
  private final DefaultStyledDocument   document1      = new DefaultStyledDocument();
  /**
   * Both documents receive the same text at the same offsets from insertString, so a recorded
   * range is valid in either one.
   */
  private final DefaultStyledDocument   document2      = new DefaultStyledDocument();

  /**
   * Styles are selected according to a pre defined log format.
   */
  private static final String           STYLE_SEVERE   = "SEVERE";
  /**
   * Each visible style name has a partner formed by appending HIDDEN_STRING; getStyleName and the
   * show/hide methods build the hidden name by concatenation, so each pair of constants must keep
   * that relation.
   */
  private static final String           STYLE_SEVERE_HIDDEN = "SEVEREHidden";
  private static final String           STYLE_WARNING  = "WARNING";
  private static final String           STYLE_WARNING_HIDDEN = "WARNINGHidden";
  private static final String           STYLE_INFO     = "INFO";
  private static final String           STYLE_INFO_HIDDEN = "INFOHidden";
  private static final String           STYLE_CONFIG   = "CONFIG";
  private static final String           STYLE_CONFIG_HIDDEN = "CONFIGHidden";
  private static final String           STYLE_FINE     = "FINE";
  private static final String           STYLE_FINE_HIDDEN = "FINEHidden";
  /**
   * Named "FINER" because getStyleName uses the upper-cased Level name directly as the style name,
   * so Level.FINER messages land in this style and under the D button.
   */
  private static final String           STYLE_DEBUG    = "FINER";
  private static final String           STYLE_DEBUG_HIDDEN = "FINERHidden";

  private static final String HIDDEN_STRING = "Hidden"; // This string will be appended to each style name.
  
  /**
   * Colours of the log levels.
   */
  private static final Color SEVERE_COLOR  = new Color(255, 0, 0);
  private static final Color WARNING_COLOR = new Color(255, 140, 0);
  private static final Color INFO_COLOR    = new Color(0, 0, 255);
  /**
   * INFO and CONFIG share the same blue; CONFIG text is told apart only by the italic set in
   * addStyles.
   */
  private static final Color CONFIG_COLOR  = new Color(0, 0, 255);
  private static final Color FINE_COLOR    = new Color(51, 153, 0);
  private static final Color DEBUG_COLOR   = new Color(0, 0, 0);

  // The button is going to have a X and Y of size.
  private static final int   DEFAULT_BUTTON_WIDTH               = 100;
  private static final int   DEFAULT_BUTTON_HEIGHT              = 21;
  /**
   * Maximum size for the six level toggle buttons; their preferred size is left to the look and
   * feel.
   */
  private static final int   DEFAULT_STYLE_BUTTON_WITDH         = 30;
  private static final int   DEFAULT_STYLE_BUTTON_HEIGHT        = 30;
  /**
   * Font size of the readable styles; each hidden partner uses 0, which is how text disappears
   * while staying in the document.
   */
  private static final int   DEFAULT_STYLED_FONT_SIZE           = 13;
  private static final int   STYLE_BUTTON_INSET                 = 3;
  private static final Font  DEFAULT_STYLE_BUTTON_FONT          = new Font("Tahoma",
                                                                        Font.BOLD,
                                                                        11);
  // The JScrollPane is going to have a X and Y of size.
  private static final int   DEFAULT_SCROLLPANE_WIDTH           = 1000;
  /**
   * Together with the width, this matches the 500 and 300 subtracted in the constructor's
   * centring.
   */
  private static final int   DEFAULT_SCROLLPANE_HEIGHT          = 300;

  // Logger of this class.
  private static final Logger LOGGER = Logger.getLogger(UserReportFrame.class.getName());

  /**
   * Maps both the visible and the hidden name of a level to the same list of Points, where x is
   * the start offset and y the length of one message, so a level's ranges are found whichever
   * style they currently carry.
   */
  private Map<String, List<Point>> styleElements;
  /**
   * Keyed by visible style name only, so isStyleVisible returns false for a hidden name or for any
   * level without a button.
   */
  private Map<String, AbstractButton> styleButtonsMap;

  /**
   * Whether the window should be cleared at each new generation. Default is false.
   */
  private final JCheckBox clearBeforeGeneration = new JCheckBox("Clear logs before generation");
  
  /**
   * Whether the window should be focused at each new generation. Default is false
   */
  private final JCheckBox bringToFrontBeforeGeneration = new JCheckBox("Bring log to front");
  
  public UserReportFrame() {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Places the top-left corner 500 and 300 pixels before the screen centre, matching the 1000 by
    // 300 scroll pane; on a 1920 by 1080 screen this gives (460, 240).
    this.setLocation(d.width / 2 - 500, d.height / 2 - 300);
    
    // Must be read before initComponents, which restores the toggle and checkbox states from it.
    prefs = Preferences.userNodeForPackage(this.getClass());
    
    initComponents();

    // Exclude this window from modal blocking so we can interact with the logging window even
    // if there is modal dialog.
    this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

    // API: The paragraph start and end locations will not change: to be
    // used every time a change in the style occurs.
    initializeStyleElements();
  }

  /**
   * Show the hidden text.
   */
  private void showStyledText(String styleName) {
    // Moves every recorded message of the level from its zero-size variant back to the readable
    // style.
    changeDocumentStyles(styleName + HIDDEN_STRING, styleName);
  }

  /**
   * Hide the text.
   */
  private void hideStyledText(String styleName) {
    // Moves the level's messages to the zero-size partner style; the text stays in both documents,
    // so offsets of later messages are unaffected.
    changeDocumentStyles(styleName, styleName + HIDDEN_STRING);
  }

  /**
   * Switches the current style names (defined as {@link StyleConstants#NameAttribute}) of a style to the
   * same style with different size (hidden and not-hidden).
   * 
   * <p>This would allow the styles to be hidden and shown instead of inserting and removing them: this would solve any
   * thread safety issues.
   * 
   * @param currentStyleName
   *          of the current style.
   * @param newStyleName
   *          name of the new style that would override the old one.
   */
  private void changeDocumentStyles(final String currentStyleName, final String newStyleName) {

    // The list is shared by the visible and hidden name, so the same ranges are found in either
    // direction.
    List<Point> positions = styleElements.get(currentStyleName);
    // Style objects come from document1 for both documents; addStyles gave both documents the same
    // definitions under the same names.
    Style newStyle = document1.getStyle(newStyleName);
    DefaultStyledDocument bgDoc = getBgDocument();

    // First change the style on the inactive document and then set its attributes real time.
    for (Point p : positions) {
      // The final true replaces all attributes of the range, including the style name that
      // copyToClipboard later reads.
      bgDoc.setCharacterAttributes(p.x, p.y, newStyle, true);
    }

    StyledDocument activeDocument = jTextPane1.getStyledDocument();
    // Only the displayed document keeps this frame as listener, so the single scroll request per
    // message comes from the document on screen.
    activeDocument.removeDocumentListener(this);
    // The already restyled document is shown at once, so the user does not watch the ranges being
    // restyled one by one.
    jTextPane1.setStyledDocument(bgDoc);

    for (Point p : positions) {
      activeDocument.setCharacterAttributes(p.x, p.y, newStyle, true);
    }

    // Reattached to the document now on screen so later inserts keep auto-scrolling.
    bgDoc.addDocumentListener(this);

    // Keeps the newest messages in view after the swap.
    scrollToBottom();
  }

  /**
   * Returns the document that is currently not in use.
   * 
   * @return the inactive document
   */
  private DefaultStyledDocument getBgDocument() {
    StyledDocument activeDocument = jTextPane1.getStyledDocument();
    // Compared by identity: the pane holds one of the two fields, so any document other than
    // document1 yields document1.
    if (activeDocument == document1) {
      return document2;
    } else {
      return document1;
    }
  }

  /**
   * Clear the content of the Text Pane.
   */
  void clear() {
    try {
      // The recorded ranges are dropped first so a later toggle does not try to restyle offsets
      // that no longer exist once both documents are empty.
      initializeStyleElements();
      // Holds the same lock as insertString, so a message cannot be written between the two
      // removals and leave the documents with different lengths.
      synchronized (this) {
        // The end position of a DefaultStyledDocument lies one past its length because of the
        // implicit final newline, so end minus one equals the length and all content is removed.
        document1.remove(document1.getStartPosition().getOffset(),
                         document1.getEndPosition().getOffset() - 1);
        document2.remove(document2.getStartPosition().getOffset(),
                         document2.getEndPosition().getOffset() - 1);
      }
    } catch (BadLocationException e) {
      // A failed removal is only logged at FINE; nothing is retried.
      LOGGER
          .log(Level.FINE, "Bad location exception in document.remove. Something interrupted " +
                           "clearing logs. " + e.toString(), e); 
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    this.setResizable(true);

    jScrollPane1 = new JScrollPane();
    jTextPane1 = new JTextPane();
    // Filled while the toggle buttons are built; insertString depends on it through isStyleVisible
    // to choose each message's initial style.
    styleButtonsMap = new HashMap<>();

    // Calls the superclass directly, bypassing the override below, so the initial title carries no
    // "# " suffix.
    super.setTitle(TITLE);

    jScrollPane1.setRequestFocusEnabled(false);
    jScrollPane1.setAutoscrolls(false);
    jScrollPane1.setPreferredSize(new Dimension(DEFAULT_SCROLLPANE_WIDTH, DEFAULT_SCROLLPANE_HEIGHT));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    jTextPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    // Read-only pane; its text changes only through insertString and clear.
    jTextPane1.setEditable(false);
    jTextPane1.setEnabled(true);
    jTextPane1.setFocusable(true);
    jTextPane1.setAutoscrolls(false);

    // Enabling Ctrl + C on the text pane.
    jTextPane1.setContentType("text/plain");
    // Ctrl+C while the pane has focus runs copyToClipboard, which leaves hidden text out of what
    // is copied.
    KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false);
    jTextPane1.registerKeyboardAction(new UserReportFrame.ClipboardActionListener(),
                                      copy,
                                      JComponent.WHEN_FOCUSED);

    // Clicking the close button leaves the window open; nothing in this class disposes it.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    jTextPane1.setRequestFocusEnabled(false);

    jScrollPane1.setViewportView(jTextPane1);
    // document1 is the first displayed document, which is why only it gets the listener below.
    jTextPane1.setDocument(document1);

    // Both documents get the same twelve styles, a readable and a hidden one per level, so any
    // recorded range can be restyled in either.
    addStyles(document1);
    addStyles(document2);

    document1.addDocumentListener(this);

    // The clear button is constructed and added on the tool bar.
    final JButton clearButton = new JButton("Clear");
    clearButton.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
    clearButton.setFocusable(false);
    clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
    clearButton.setMaximumSize(new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT));
    clearButton.setMinimumSize(new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT));
    clearButton.setPreferredSize(new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT));
    clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    clearButton.addActionListener(new UserReportFrame.ClearActionListener());

    final JButton copyButton = new JButton("Copy To Clipboard");
    copyButton.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
    copyButton.setFocusable(false);
    copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
    copyButton.setMaximumSize(new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT));
    copyButton.setMinimumSize(new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT));
    copyButton.setPreferredSize(new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT));
    copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    copyButton.addActionListener(new UserReportFrame.CopyToClipboardActionListener());

    // The check boxes keep their state in the preferences.
    clearBeforeGeneration.setSelected(prefs.getBoolean("clearBeforeGeneration", false));
    clearBeforeGeneration.addItemListener(e -> prefs.putBoolean("clearBeforeGeneration", e.getStateChange() == ItemEvent.SELECTED));
    clearBeforeGeneration.setFocusable(false);

    bringToFrontBeforeGeneration.setSelected(prefs.getBoolean("bringToFront", false));
    bringToFrontBeforeGeneration.addItemListener(e -> prefs.putBoolean("bringToFront", e.getStateChange() == ItemEvent.SELECTED));
    bringToFrontBeforeGeneration.setFocusable(false);

    this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);

    JPanel nPanel = new JPanel();
    nPanel.setLayout(new BoxLayout(nPanel, BoxLayout.X_AXIS));

    final JToolBar jToolBar1 = new JToolBar();
    // One toggle per level style; a selected toggle means that level's text is shown.
    final JToggleButton severeButton = new JToggleButton();
    final JToggleButton warningButton = new JToggleButton();
    final JToggleButton infoButton = new JToggleButton();
    final JToggleButton configButton = new JToggleButton();
    final JToggleButton fineButton = new JToggleButton();
    final JToggleButton debugButton = new JToggleButton();

    // The toolbar of styled buttons.
    jToolBar1.setBorder(BorderFactory.createEtchedBorder());
    jToolBar1.setFloatable(false);
    jToolBar1.setRollover(true);
    jToolBar1.add(new JToolBar.Separator());

    // These are the buttons used to hide or show or the corresponding Style buttons.
    // The container buttons are all of the same size.
    severeButton.setFont(DEFAULT_STYLE_BUTTON_FONT);
    severeButton.setText("S");
    severeButton.setForeground(SEVERE_COLOR);
    severeButton.getInsets().set(STYLE_BUTTON_INSET, 
                                 STYLE_BUTTON_INSET,
                                 STYLE_BUTTON_INSET,
                                 STYLE_BUTTON_INSET);
    severeButton.setToolTipText("Show Messages of type SEVERE");
    severeButton.setFocusable(false);
    severeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    severeButton.setMaximumSize(new Dimension(DEFAULT_STYLE_BUTTON_WITDH, DEFAULT_STYLE_BUTTON_HEIGHT));
    severeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // SEVERE and WARNING default to shown, while INFO, CONFIG, FINE and DEBUG default to hidden
    // when no preference is stored.
    severeButton.setSelected(prefs.getBoolean("showSevere", true));
    // The listener gets the visible style name and the preference key, restyles the existing text
    // and stores the new state.
    severeButton.addActionListener(new ButtonClickedActionListener(severeButton, STYLE_SEVERE, "showSevere"));
    styleButtonsMap.put(STYLE_SEVERE, severeButton);
    jToolBar1.add(severeButton);

    // Add warning.
    warningButton.setFont(DEFAULT_STYLE_BUTTON_FONT);
    warningButton.setText("W");
    warningButton.setForeground(WARNING_COLOR);
    warningButton.getInsets().set(STYLE_BUTTON_INSET, 
                                  STYLE_BUTTON_INSET,
                                  STYLE_BUTTON_INSET,
                                  STYLE_BUTTON_INSET);
    warningButton.setToolTipText("Show Messages of type WARNING");
    warningButton.setFocusable(false);
    warningButton.setHorizontalTextPosition(SwingConstants.CENTER);
    warningButton.setMaximumSize(new Dimension(DEFAULT_STYLE_BUTTON_WITDH, DEFAULT_STYLE_BUTTON_HEIGHT));
    warningButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    warningButton.setSelected(prefs.getBoolean("showWarning", true));
    warningButton.addActionListener(new ButtonClickedActionListener(warningButton, STYLE_WARNING, "showWarning"));
    styleButtonsMap.put(STYLE_WARNING, warningButton);
    jToolBar1.add(warningButton);

    infoButton.setFont(DEFAULT_STYLE_BUTTON_FONT);
    infoButton.setText("I");
    infoButton.setForeground(INFO_COLOR);
    infoButton.getInsets().set(STYLE_BUTTON_INSET, 
                               STYLE_BUTTON_INSET,
                               STYLE_BUTTON_INSET,
                               STYLE_BUTTON_INSET);
    infoButton.setToolTipText("Show Messages of type INFO");
    infoButton.setFocusable(false);
    infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
    infoButton.setMaximumSize(new Dimension(DEFAULT_STYLE_BUTTON_WITDH, DEFAULT_STYLE_BUTTON_HEIGHT));
    infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    infoButton.setSelected(prefs.getBoolean("showInfo", false));
    infoButton.addActionListener(new ButtonClickedActionListener(infoButton, STYLE_INFO, "showInfo"));
    styleButtonsMap.put(STYLE_INFO, infoButton);
    jToolBar1.add(infoButton);

    // Italic to match the italic CONFIG text style set in addStyles.
    final Font configButtonFont = DEFAULT_STYLE_BUTTON_FONT.deriveFont(Font.ITALIC);

    configButton.setFont(configButtonFont);
    configButton.setText("C");
    configButton.setForeground(CONFIG_COLOR);
    configButton.getInsets().set(STYLE_BUTTON_INSET, STYLE_BUTTON_INSET,
                                 STYLE_BUTTON_INSET, STYLE_BUTTON_INSET);
    configButton.setToolTipText("Show Messages of type CONFIG");
    configButton.setFocusable(false);
    configButton.setHorizontalTextPosition(SwingConstants.CENTER);
    configButton.setMaximumSize(new Dimension(DEFAULT_STYLE_BUTTON_WITDH, DEFAULT_STYLE_BUTTON_HEIGHT));
    configButton.setVerticalTextPosition(SwingConstants.BOTTOM);

    configButton.setSelected(prefs.getBoolean("showConfig", false));
    configButton.addActionListener(new ButtonClickedActionListener(configButton, STYLE_CONFIG, "showConfig"));
    styleButtonsMap.put(STYLE_CONFIG, configButton);
    jToolBar1.add(configButton);

    fineButton.setFont(DEFAULT_STYLE_BUTTON_FONT);
    fineButton.setText("F");
    fineButton.setForeground(FINE_COLOR);
    fineButton.getInsets().set(STYLE_BUTTON_INSET, STYLE_BUTTON_INSET, STYLE_BUTTON_INSET,
                               STYLE_BUTTON_INSET);
    fineButton.setToolTipText("Show Messages of type FINE");
    fineButton.setFocusable(false);
    fineButton.setHorizontalTextPosition(SwingConstants.CENTER);
    fineButton.setMaximumSize(new Dimension(DEFAULT_STYLE_BUTTON_WITDH, DEFAULT_STYLE_BUTTON_HEIGHT));
    fineButton.setVerticalTextPosition(SwingConstants.BOTTOM);

    fineButton.setSelected(prefs.getBoolean("showFine", false));
    fineButton.addActionListener(new ButtonClickedActionListener(fineButton, STYLE_FINE, "showFine"));
    styleButtonsMap.put(STYLE_FINE, fineButton);
    jToolBar1.add(fineButton);

    debugButton.setFont(DEFAULT_STYLE_BUTTON_FONT);
    debugButton.setText("D");
    debugButton.setForeground(DEBUG_COLOR);
    debugButton.getInsets().set(STYLE_BUTTON_INSET, STYLE_BUTTON_INSET, STYLE_BUTTON_INSET,
                                STYLE_BUTTON_INSET);
    debugButton.setToolTipText("Show Messages of type DEBUG");
    debugButton.setFocusable(false);
    debugButton.setHorizontalTextPosition(SwingConstants.CENTER);
    debugButton.setMaximumSize(new Dimension(DEFAULT_STYLE_BUTTON_WITDH, DEFAULT_STYLE_BUTTON_HEIGHT));
    debugButton.setVerticalTextPosition(SwingConstants.BOTTOM);

    debugButton.setSelected(prefs.getBoolean("showDebug", false));
    debugButton.addActionListener(new ButtonClickedActionListener(debugButton, STYLE_DEBUG, "showDebug"));
    // All six levels are now registered under their visible style names.
    styleButtonsMap.put(STYLE_DEBUG, debugButton);
    jToolBar1.add(debugButton);

    jToolBar1.add(new JToolBar.Separator());
    jToolBar1.add(clearButton);
    jToolBar1.add(copyButton);
    jToolBar1.add(new JToolBar.Separator());

    jToolBar1.add(clearBeforeGeneration);
    jToolBar1.add(bringToFrontBeforeGeneration);

    jToolBar1.add(new JToolBar.Separator());

    nPanel.add(jToolBar1);    
    getContentPane().add(nPanel, BorderLayout.NORTH);
    
    // Sizes the frame from the preferred sizes: the 1000 by 300 scroll pane plus the toolbar above
    // it.
    this.pack();
    // Shown from within the constructor, so the window appears as soon as a UserReportFrame is
    // created.
    setVisible(true);
  }

  /**
   * Each checkbox is read at call time, so a change takes effect at the next generation; clearing
   * runs before bringing the window forward.
   */
  void newGenerationStarted() {
    if(clearBeforeGeneration.isSelected()) {
      clear();
    }
    
    if(bringToFrontBeforeGeneration.isSelected()) {
      bringToFront();
    }
  }
  
  /**
   * Clear the text in the JTextPane.
   */
  class ClearActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent evt) {
      clear();
    }
  }

  /**
   * Runs the same copy as the Ctrl+C binding on the text pane.
   */
  class CopyToClipboardActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent evt) {
      copyToClipboard();
    }
  }

  /**
   * Show/hide logs depending on the depressed buttons.
   */
  class ButtonClickedActionListener implements ActionListener {

    /**
     * A JToggleButton has already flipped its selection when action listeners run, so the state
     * read here is the new one.
     */
    private final AbstractButton button;
    private final String styleText;
    private final String preferenceLabel;

    ButtonClickedActionListener(AbstractButton button, String styleText, String preferenceLabel) {
      this.button = button;
      this.styleText = styleText;
      this.preferenceLabel = preferenceLabel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
      // Selected after the click means the level is to be shown again.
      if (button.isSelected()) {
        showStyledText(styleText);
      } else {
        hideStyledText(styleText);
      }
      // Stored after restyling, so the preference matches the state the text now has.
      prefs.putBoolean(preferenceLabel, button.isSelected());
    }
  }

  /**
   * Registers, for each of the six levels, a readable style and a zero-size "Hidden" partner in
   * the given document; SEVERE is bold and CONFIG italic, and the hidden partners are neither.
   */
  private void addStyles(StyledDocument document) {
    addStyle(document, STYLE_FINE, FINE_COLOR, DEFAULT_STYLED_FONT_SIZE, false, false);
    addStyle(document, STYLE_FINE_HIDDEN, FINE_COLOR, 0, false, false);

    addStyle(document, STYLE_DEBUG, DEBUG_COLOR, DEFAULT_STYLED_FONT_SIZE, false, false);
    addStyle(document, STYLE_DEBUG_HIDDEN, DEBUG_COLOR, 0, false, false);

    addStyle(document, STYLE_INFO, INFO_COLOR, DEFAULT_STYLED_FONT_SIZE, false, false);
    addStyle(document, STYLE_INFO_HIDDEN, INFO_COLOR, 0, false, false);

    addStyle(document, STYLE_CONFIG, CONFIG_COLOR, DEFAULT_STYLED_FONT_SIZE, false, true);
    addStyle(document, STYLE_CONFIG_HIDDEN, CONFIG_COLOR, 0, false, false);

    addStyle(document, STYLE_WARNING, WARNING_COLOR, DEFAULT_STYLED_FONT_SIZE, false, false);
    addStyle(document, STYLE_WARNING_HIDDEN, WARNING_COLOR, 0, false, false);

    addStyle(document, STYLE_SEVERE, SEVERE_COLOR, DEFAULT_STYLED_FONT_SIZE, true, false);
    addStyle(document, STYLE_SEVERE_HIDDEN, SEVERE_COLOR, 0, false, false);
  }

  private void addStyle(StyledDocument document,
                        String styleName,
                        Color color,
                        int size,
                        boolean isBold,
                        boolean isItalic) {
    // Null parent, so each style carries only the attributes set here.
    Style s = document.addStyle(styleName, null);
    StyleConstants.setForeground(s, color);
    StyleConstants.setFontSize(s, size);
    StyleConstants.setBold(s, isBold);
    StyleConstants.setItalic(s, isItalic);
  }

  private void scrollToBottom() {
    // Deferred to the event thread so the scroll bar maximum reflects the layout after the text
    // change that triggered the call.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        jScrollPane1.getVerticalScrollBar().setValue(jScrollPane1.getVerticalScrollBar()
                                                                 .getMaximum());
      }
    });
  }

  /**
   * The pane's document changes each time a level is toggled, so callers should not hold on to the
   * document obtained from it.
   */
  public JTextPane getTextPane() {
    return this.jTextPane1;
  }

  public void insertString(Level level, String str) throws BadLocationException {

    String style = getStyleName(level);

    // Null means the level is FINEST or below; such messages are neither stored nor recorded.
    if (style == null) {
      // message not to be shown.
      return;
    }

    // Shares its lock with clear so both documents always grow by the same text at the same
    // offset.
    synchronized (this) {

      // Get the length of the document.
      int offset = document1.getLength();

      // document1's length serves as the offset for both documents, since they hold the same text.
      document1.insertString(offset, str, document1.getStyle(style));
      document2.insertString(offset, str, document1.getStyle(style));
      // Records offset and length, e.g. a 20-character message at offset 100 in "WARNING" becomes
      // Point(100, 20), later restyled as characters 100 to 119.
      addStyledParagraph(style, offset, str.length());
    }
  }

  private String getStyleName(Level level) {
    // FINEST has the value 300, so FINEST and anything lower, such as ALL, yields null.
    if (Level.FINEST.intValue() >= level.intValue()) {
      return null;
    }

    // Level.WARNING gives "WARNING"; if its toggle is off the result is "WARNINGHidden", so the
    // text enters the documents already at zero size.
    String levelName = level.getName().toUpperCase();
    if (isStyleVisible(levelName)) {
      return levelName;
    } else {
      return levelName + HIDDEN_STRING;
    }
  }

  /**
   * True only for a visible style name whose toggle is currently selected.
   */
  public boolean isStyleVisible(String styleName) {
    if (!styleButtonsMap.containsKey(styleName)) {
      return false;
    }

    return styleButtonsMap.get(styleName).isSelected();
  }

  @Override
  public void setTitle(String t) {
    // setTitle("run") shows "UAB Log # run", since TITLE already ends with a space.
    super.setTitle(TITLE + "# " + t);
  }

  @Override
  public void changedUpdate(DocumentEvent arg0) {
    // Actually, this implementation does not need it.
  }

  @Override
  public void insertUpdate(DocumentEvent arg0) {
    // insertString writes both documents but only the displayed one has this listener, so each
    // message causes one scroll request.
    scrollToBottom();
  }

  @Override
  public void removeUpdate(DocumentEvent arg0) {
    scrollToBottom();
  }

  /**
   * Builds text from the displayed document, skipping runs in a hidden style; with a selection
   * only the selected parts are taken, and the result goes to the system clipboard as a plain
   * string.
   */
  private final void copyToClipboard() {
    StringBuilder sb = new StringBuilder();
    try {
      int selectionStart = jTextPane1.getSelectionStart();
      int selectionEnd = jTextPane1.getSelectionEnd();

      Element section = this.jTextPane1.getStyledDocument().getDefaultRootElement();
      StyledDocument d = (StyledDocument) this.jTextPane1.getDocument();

      int paraCount = section.getElementCount();
      for (int i = 0; i < paraCount; i++) {
        Element paragraph = section.getElement(i);
        boolean continueProcessing = true;
        // A false result ends only this inner loop; the outer loop goes on with the next
        // paragraph.
        for (int j = 0; j < paragraph.getElementCount() && continueProcessing; j++) {
          Element contentElem = paragraph.getElement(j);
          AttributeSet attr = contentElem.getAttributes();
          String currentStyle = (String) attr.getAttribute(StyleConstants.NameAttribute);

          // Any run in a zero-size style is left out, so hidden levels never reach the clipboard.
          if (currentStyle.contains(UserReportFrame.HIDDEN_STRING)) {
            continue;
          }

          // Receives the whole paragraph, not the run, so the offsets used are the paragraph's.
          continueProcessing = copyParagraphElementText(sb, d, paragraph, selectionStart, selectionEnd);
        }
      }

      StringSelection stringSelection = new StringSelection(sb.toString());
      Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The selection object also serves as clipboard owner.
      clpbrd.setContents(stringSelection, stringSelection);

    } catch (BadLocationException ble) {
      // The user-facing log gets a short SEVERE note, while this class's logger keeps the
      // exception at FINE.
      UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Attempt to get text from a bad location.");

      LOGGER.log(Level.FINE, "Bad location exception in document.remove: ", ble);
    }
  }

  /**
   * Returns false once the selection ends before the paragraph starts, and true otherwise; text is
   * appended from the paragraph trimmed to the selection.
   */
  private boolean copyParagraphElementText(StringBuilder sb,
          StyledDocument d,
          Element paragraph,
          int selectionStart,
          int selectionEnd) throws BadLocationException {
    int start = paragraph.getStartOffset();
    int end = paragraph.getEndOffset();

    // Without a selection the whole paragraph is appended; with a selection only the selected part of
    // the paragraph is appended.
    if (selectionStart == selectionEnd) {
      // An empty selection, where start equals end, is only a caret position, so the whole
      // paragraph is copied.
      sb.append(d.getText(start, end - start));
    } else {
      // If the selection ends before the paragraph starts, stop processing this paragraph.
      if (selectionEnd < start) {
        return false;
      }

      // If the selection starts after the paragraph has ended, skip it and keep going.
      if (selectionStart > end) {
        return true;
      }

      // Find the start of the selection that is contained within the paragraph, if any.
      if (selectionStart >= start && selectionStart <= end) {
        start = selectionStart;
      }

      // Find the end of the selection, if it is contained within this paragraph.
      if (selectionEnd <= end) {
        end = selectionEnd;
      }

      // With selection 5 to 12, a paragraph 0 to 10 yields text 5 to 10, and a next paragraph 10
      // to 20 yields 10 to 12.
      sb.append(d.getText(start, end - start));
    }
    return true;
  }

  /**
   * Builds six fresh empty lists, each reachable under a level's visible and hidden name; called
   * by the constructor and by clear.
   */
  private void initializeStyleElements() {
    styleElements = new HashMap<>();

    List<Point> severeList = new ArrayList<>();
    styleElements.put(STYLE_SEVERE, severeList);
    styleElements.put(STYLE_SEVERE_HIDDEN, severeList);

    List<Point> warningList = new ArrayList<>();
    styleElements.put(STYLE_WARNING, warningList);
    styleElements.put(STYLE_WARNING_HIDDEN, warningList);

    List<Point> infoList = new ArrayList<>();
    styleElements.put(STYLE_INFO, infoList);
    styleElements.put(STYLE_INFO_HIDDEN, infoList);

    List<Point> configList = new ArrayList<>();
    styleElements.put(STYLE_CONFIG, configList);
    styleElements.put(STYLE_CONFIG_HIDDEN, configList);

    List<Point> fineList = new ArrayList<>();
    styleElements.put(STYLE_FINE, fineList);
    styleElements.put(STYLE_FINE_HIDDEN, fineList);

    List<Point> debugList = new ArrayList<>();
    styleElements.put(STYLE_DEBUG, debugList);
    styleElements.put(STYLE_DEBUG_HIDDEN, debugList);
  }

  private void addStyledParagraph(String styleName, int startOffset, int endOffset) {
    // The third argument is the message length, stored as y; changeDocumentStyles passes it as the
    // length to setCharacterAttributes.
    styleElements.get(styleName).add(new Point(startOffset, endOffset));
  }
  
  class ClipboardActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      copyToClipboard();
    }
  }
  
  private void bringToFront() {
    // Runs on the event thread; setVisible(true) also brings back a window that was hidden.
    SwingUtilities.invokeLater(() -> {
      setVisible(true);
      toFront();
      repaint();
      
      // Toggling always-on-top pushes the window to the front.
      super.setAlwaysOnTop(true);
      super.toFront();
      // Reset at once so the window does not stay above other windows afterwards.
      super.setAlwaysOnTop(false);
    });
  }
  
}
