/*
 * Binds a wizard text field to a file or folder path stored in the configuration, kept either
 * absolute or relative to a root folder. That root is another chooser's path, or the application
 * folder plus an optional base subfolder. Browse, Clear and OpenFolder button commands go through
 * actionPerformed. A browsed selection passes through setSelectedFilePath, which picks between a
 * relative path, copying the file or folder into the project, or an external relative path, then
 * runs an optional post action. Each displayed value is pushed to the generation model and, when
 * enabled, saved in user preferences so it can be restored when the text field is attached.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.StreamCopier;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.files.CopyDirVisitor;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.fileactions.IFilePathModifierResult;
import research.ch.cern.unicos.wizard.components.fileactions.ISelectFilePostAction;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

public class FileChooser extends Component
    implements
        DocumentListener,
        ActionListener,
        PropertyChangeListener {

  /**
   * Created anew on every browse so each dialog starts from the current root folder and filter.
   */
  protected JFileChooser jFileChooser;
  private FileNameExtensionFilter fileNameExtensionFilter;
  protected boolean selectFolders;
  /**
   * When true nodeValue holds an absolute path; when false it holds a path relative to the root
   * returned by getRootAbsolutePath.
   */
  protected boolean selectAbsolutePath = true;
  // allows storing a relative path for a file or folder selected outside the project folder
  protected boolean selectExternalPath;
  // copies a folder selected outside the project folder into the project folder
  private boolean copyExternalFolder;
  protected String title = "";
  /**
   * Another chooser whose selected absolute path serves as the root for relative paths instead of
   * the application folder.
   */
  protected FileChooser rootPathComponent;
  protected boolean showBrowseButton = true;
  protected boolean showClearButton;

  protected boolean showOpenButton;
  /**
   * Subfolder under the application folder; it is appended to the root when browsing and kept as a
   * prefix in stored relative values.
   */
  protected String basePath;

  /**
   * Path value as stored in the configuration: absolute or relative depending on
   * selectAbsolutePath.
   */
  protected String nodeValue = "";
  /**
   * Set by loadData so getSelectedAbsolutePath reads the configuration only once.
   */
  protected boolean dataLoaded;
  protected boolean rememberLastPath;
  protected boolean showFileNotFoundError = true;
  /**
   * Suffix appended to a typed name for a file that does not exist yet; see appendFileSuffix.
   */
  private String fileSuffix;

  protected Preferences pref;
  /**
   * Preference key; when null the component label is used instead.
   */
  protected String preferenceKey;
  protected JButton browseButton;
  protected JButton clearButton;

  protected JButton openButton;

  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(FileChooser.class.getName());

  protected String commandKey;

  protected int browseMnemonic = KeyEvent.VK_B;
  protected String browseTooltipText = "Alt-B";

  private static final String ERROR_STRING = "Error";

  private static final Insets DEFAULT_LABEL_INSETS = new Insets(2, 10, 2, 2);
  private static final Insets DEFAULT_VALIDATION_INSETS = new Insets(2, 0, 2, 0);
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(2, 2, 2, 0);

  private ISelectFilePostAction selectFilePostAction;

  /**
   * Stores remembered paths in the preferences node of this class's package.
   */
  public FileChooser() {
    initComponent();
    pref = Preferences.userNodeForPackage(getClass());
  }

  /**
   * Stores remembered paths in a named node under the user preferences root.
   */
  public FileChooser(String pathName) {
    initComponent();
    pref = Preferences.userRoot().node(pathName);
  }

  /**
   * Final because both constructors call it; registering with the wizard model lets propertyChange
   * react to path changes made elsewhere.
   */
  protected final void initComponent() {
    weightx = 1.0;
    labelInsets = DEFAULT_LABEL_INSETS;
    validationLabelInsets = DEFAULT_VALIDATION_INSETS;
    swingComponentInsets = DEFAULT_COMPONENT_INSETS;
    title = "Select File";

    AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  public void setSelectFolders(boolean selectFolders) {
    this.selectFolders = selectFolders;
    if (selectFolders) {
      title = "Select Folder";
    } else {
      title = "Select File";
    }
  }

  public boolean isSelectFolders() {
    return selectFolders;
  }

  public void setShowBrowseButton(boolean showBrowseButton) {
    this.showBrowseButton = showBrowseButton;
  }

  public boolean isShowBrowseButton() {
    return showBrowseButton;
  }

  public void setShowClearButton(boolean showClearButton) {
    this.showClearButton = showClearButton;
  }

  public boolean isShowClearButton() {
    return showClearButton;
  }

  public void setSelectAbsolutePath(boolean selectAbsolutePath) {
    this.selectAbsolutePath = selectAbsolutePath;
  }

  public boolean isSelectAbsolutePath() {
    return selectAbsolutePath;
  }

  /**
   * Only an instance of exactly FileChooser is accepted; subclass instances are silently ignored
   * and the previous root is kept.
   */
  public void setRootPathComponent(FileChooser rootPathComponent) {
    if (rootPathComponent.getClass().equals(FileChooser.class)) {
      this.rootPathComponent = rootPathComponent;
    }
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public String getBasePath() {
    return this.basePath;
  }

  public FileChooser getRootPathComponent() {
    return rootPathComponent;
  }

  /**
   * In relative mode the root is prepended, for example application folder "/proj/" plus nodeValue
   * "specs/a.xml" gives "/proj/specs/a.xml"; the base path is not appended again because the
   * stored value already includes it.
   */
  public String getSelectedAbsolutePath() {
    if (!dataLoaded) {
      loadData();
    }
    if (selectAbsolutePath) {
      return nodeValue;
    } else {
      return getRootAbsolutePath(false) + nodeValue;
    }

  }

  @Override
  public void loadData() {
    if (xPath != null && !"".equals(xPath)) {
      setTooltipText();
      nodeValue = configMapper.getNodeValue(xPath);
      // Set before getSelectedAbsolutePath is reached below, otherwise that call would run
      // loadData again.
      dataLoaded = true;
      if (nodeValue != null && !"".equals(nodeValue.trim())) {
        if (selectAbsolutePath) {
          setValue(Paths.get(nodeValue).normalize());
        } else {
          File file = new File(getSelectedAbsolutePath());
          if (swingComponent != null) {
            setValue(Paths.get(file.getAbsolutePath()).normalize());
          }
        }
      } else {
        // Setting a space and then the empty string makes the document change twice, so listeners
        // fire and validation runs even when the field was already empty.
        setValue(" ");

        setValue("");
      }
    }
  }

  /**
   * Restores a remembered value without reading the configuration; in relative mode it displays
   * the resolved absolute path.
   */
  protected void loadData(String value) {
    nodeValue = value;
    if (selectAbsolutePath) {
      setValue(value);
    } else {
      File file = new File(getSelectedAbsolutePath());
      if (swingComponent != null) {
        setValue(Paths.get(file.getAbsolutePath()).normalize());
      }
    }
    oldValue = "";
  }

  @Override
  public Object getComponentData() {
    return nodeValue;
  }

  /**
   * In absolute mode the node's own value plus a separator is returned. In relative mode the root
   * comes from rootPathComponent if set, otherwise from the application folder, with basePath
   * added only when appendBasePath is true, for example "/proj/" and "specs" give "/proj/specs/".
   */
  protected String getRootAbsolutePath(boolean appendBasePath) {
    if (selectAbsolutePath) {
      return nodeValue + File.separator;
    } else {
      String absolutePath = "";
      if (rootPathComponent != null) {
        // if root path is defined, get its absolute value
        absolutePath = rootPathComponent.getSelectedAbsolutePath() + File.separator;
      } else {
        // get the application folder path
        absolutePath = getApplicationFolder();
        if (basePath != null && appendBasePath) {
          return absolutePath + basePath + File.separator;
        }
      }
      return absolutePath;
    }
  }

  /**
   * Returns the parent folder of the configuration resource with a trailing separator, or an empty
   * string when there is no config mapper or its file cannot be resolved.
   */
  protected String getApplicationFolder() {
    try {
      XMLConfigMapper config = getConfigMapper();
      if (config == null) {
        return "";
      }

      return config.getConfigResource().getFile().getParent() + File.separator;
    } catch (IOException e) {
      String message = "Error trying to get the path of the UnicosApplication.xml file";
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.DATA);
      LOGGER.log(Level.SEVERE, message, e);
      return "";
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    if ("Browse".equals(actionCommand)) {
      browse();
    } else if ("Clear".equals(actionCommand)) {
      clear();
    } else if ("OpenFolder".equals(actionCommand)) {
      open();
    }
  }

  /**
   * The root is computed once and shared by the dialog start folder, the path conversion and the
   * post action so all three agree.
   */
  protected void browse() {
    try {
      String nodeBasePath = getRootAbsolutePath(true);
      jFileChooser = new JFileChooser(getBrowsePath(nodeBasePath));
      if (selectFolders) {
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      } else if (fileNameExtensionFilter != null) {
        jFileChooser.setFileFilter(fileNameExtensionFilter);
      }
      JFrame parentFrame = AWizard.getWizardManager().getWizardGUI().getFrame();
      int returnVal = jFileChooser.showDialog(parentFrame, title);

      // Cancel or a dialog error leaves the current value untouched.
      if (returnVal != JFileChooser.APPROVE_OPTION) {
        return;
      }
      String selectedFilePath = appendFileSuffix(jFileChooser.getSelectedFile().getAbsolutePath());
      setSelectedFilePath(selectedFilePath, nodeBasePath, parentFrame);
      executeSelectFilePostAction(selectedFilePath, nodeBasePath, parentFrame);
    } catch (IOException e) {
      handleIOExceptionInSelectedFile(e);
    }
  }

  /**
   * Any bad selection resets both the text field and nodeValue and re-runs validation so the
   * wizard shows the empty state.
   */
  private void handleIOExceptionInSelectedFile(IOException e) {
    String message = "The selected specs file path is wrong: " + e.getMessage();
    UABLOGGER.log(Level.SEVERE, message);
    LOGGER.log(Level.SEVERE, message, e);
    ((JTextField) swingComponent).setText("");
    nodeValue = "";
    validateData();
  }

  /**
   * The post action may rewrite the chosen path; on failure the field is cleared, on success the
   * returned path goes through the same conversion as a browsed one.
   */
  private void executeSelectFilePostAction(String selectedFilePath, String nodeBasePath, JFrame parentFrame)
      throws IOException {
    if (selectFilePostAction == null) {
      return;
    }
    selectFilePostAction.setSelectedFilePath(selectedFilePath);
    IFilePathModifierResult result = selectFilePostAction.execute();
    if (!result.isSuccess()) {
      clear();
    } else {
      setSelectedFilePath(result.getResultFilePath(), nodeBasePath, parentFrame);
    }
  }

  /**
   * Only for files that do not exist yet: with suffix ".xml", "/proj/new" becomes "/proj/new.xml",
   * while "/proj/NEW.XML" stays as is because the comparison ignores case.
   */
  private String appendFileSuffix(String value) {
    if (!selectFolders && !new File(value).exists() && !StringUtils.isEmpty(fileSuffix)
        && !value.toLowerCase(Locale.ENGLISH).endsWith(fileSuffix.toLowerCase(Locale.ENGLISH))) {
      return value + fileSuffix;
    }
    return value;
  }

  /**
   * If the root folder does not exist, the trailing base path is cut off ("/proj/specs/" with base
   * "specs" gives "/proj/"), or the application folder is used when there is no base path. An
   * existing external value starting with ".." is resolved against the application folder so the
   * dialog opens there.
   */
  private String getBrowsePath(String nodeBasePath) {
    String browseFromPath = nodeBasePath;
    if (!new File(browseFromPath).exists()) {
      if (basePath != null) {
        browseFromPath = browseFromPath.substring(0, browseFromPath.lastIndexOf(basePath + File.separator));
      } else {
        browseFromPath = getApplicationFolder();
      }
    } else if (selectExternalPath && !StringUtils.isEmpty(nodeValue) && nodeValue.startsWith("..")) {
      File currentFile = new File(getApplicationFolder() + File.separator + nodeValue);
      if (currentFile.exists()) {
        browseFromPath = currentFile.getAbsolutePath();
      }
    }
    return browseFromPath;
  }

  /**
   * In relative mode containment is tested on the canonical URI strings; the branches are tried in
   * order: inside the root, external file with a base path, external path allowed, external folder
   * to copy, otherwise rejected.
   */
  protected void setSelectedFilePath(String selectedFilePath, String nodeBasePath, JFrame parentFrame)
      throws IOException {
    if (selectAbsolutePath) {
      nodeValue = selectedFilePath;
      setValue(nodeValue);
    } else {

      URI basePathURI = new File(nodeBasePath).getCanonicalFile().toURI();
      URI selectedFileURI = new File(selectedFilePath).getCanonicalFile().toURI();
      if (selectedFileURI.toString().contains(basePathURI.toString())) {
        setRelativePathAsNodeValue(basePathURI, selectedFileURI);
        // The field shows the absolute path while nodeValue keeps the relative one.
        setValue(selectedFilePath);
      } else if (!selectFolders && !StringUtils.isEmpty(basePath)) {
        handleSelectExternalFile(basePathURI, selectedFileURI, parentFrame);
      } else if (selectExternalPath) {
        setExternalPathAsRelativePath(basePathURI, selectedFileURI, parentFrame);
      } else if (selectFolders && !selectExternalPath && copyExternalFolder && !StringUtils.isEmpty(basePath)) {
        copyExternalDirectory(basePathURI, selectedFileURI, parentFrame);
      } else {
        handleInvalidFilePath(parentFrame, nodeBasePath);
      }

    }
  }

  /**
   * Copies the whole tree into a folder of the same name directly under the root, then stores the
   * path of the copy relative to the root; on failure the value is left unchanged and the error is
   * logged and shown.
   */
  private void copyExternalDirectory(URI basePathURI, URI selectedPathURI, JFrame parentFrame) {
    try {
      Path srcDir = Paths.get(selectedPathURI);
      Path dstDir = Paths.get(new File(basePathURI).toString(), srcDir.toFile().getName());
      CopyDirVisitor copyDirVisitor = new CopyDirVisitor(srcDir, dstDir);
      Files.walkFileTree(srcDir, copyDirVisitor);
      String message = "The selected external folder has been copied to the project folder.\n";
      if (parentFrame != null) {
        JOptionPane.showMessageDialog(parentFrame, message, "Info", JOptionPane.INFORMATION_MESSAGE);
      }
      setRelativePathAsNodeValue(basePathURI, dstDir.toUri());
      setValue(dstDir.toString());
    } catch (IOException e) {
      String message = "Exception copying external directory: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      if (parentFrame != null) {
        JOptionPane.showMessageDialog(parentFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
      }
    }

  }

  /**
   * When external paths are allowed and the user declines copying, the original location is
   * stored; otherwise the file is copied under the root and shown only if the copy returned a
   * path.
   */
  private void handleSelectExternalFile(URI basePathURI, URI selectedFileURI, JFrame parentFrame) throws IOException {
    if (selectExternalPath && userConfirmsNotToCopy()) {
      setExternalPathAsRelativePath(basePathURI, selectedFileURI, parentFrame);
    } else {
      String copiedFilePath = copySelectedFileToDir(new File(basePathURI).getAbsolutePath(),
          new File(selectedFileURI).getAbsolutePath());
      if (copiedFilePath != null) {
        setValue(copiedFilePath);
      }
    }
  }

  // true when the user answers "No" to copying the file
  private boolean userConfirmsNotToCopy() {
    // JOptionPane returns 1 for the No button, so closing the dialog or answering Yes leads to a
    // copy.
    return 1 == JOptionPane.showConfirmDialog(getSwingComponent(),
        "The selected file is located outside the project folder.\n"
            + "Do you want to copy the selected file to the UAB project folder?",
        "Copy external resource", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * The relative path is computed here only to detect paths that cannot be relativized against the
   * application folder, such as another drive, and reject them with a message before anything is
   * stored.
   */
  protected void setExternalPathAsRelativePath(URI basePathURI, URI selectedFileURI, JFrame parentFrame)
      throws IOException {
    Path base = Paths.get(new File(getApplicationFolder()).toURI()).normalize();
    Path selected = Paths.get(selectedFileURI).normalize();
    try {
      base.relativize(selected).toString().replaceAll("\\\\", "/");
    } catch (IllegalArgumentException e) {
      if (parentFrame != null) {
        String message = "External files/folders must be on the same volume as the project folder";
        JOptionPane.showMessageDialog(parentFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
      }
      return;
    }
    setRelativePathAsNodeValue(basePathURI, selectedFileURI);
    setValue(new File(selectedFileURI).getAbsolutePath());
  }

  /**
   * Clears the stored value but not the text field, and names the required parent folder in the
   * message.
   */
  private void handleInvalidFilePath(JFrame parentFrame, String nodeBasePath) {
    nodeValue = "";
    String message;
    if (selectFolders) {
      message = "The selected folder must be a child of: \n'" + nodeBasePath + "'";
    } else {
      message = "The selected file must be a child of: \n'" + nodeBasePath + "'";
    }

    if (parentFrame != null) {
      JOptionPane.showMessageDialog(parentFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Without a base path the value is relative to the given base URI. With one, the root is cut
   * before the last occurrence of basePath so the value keeps the base folder, for example root
   * "/proj/specs/" and file "/proj/specs/a.xml" give "specs/a.xml". Backslashes become forward
   * slashes so stored values use one separator form.
   */
  protected void setRelativePathAsNodeValue(URI basePathURI, URI selectedFileURI) throws IOException {
    if (basePath == null) {
      Path path = Paths.get(basePathURI);
      Path selectedPath = Paths.get(selectedFileURI);
      String relative = path.relativize(selectedPath).toString().replaceAll("\\\\", "/");
      nodeValue = relative;
    } else {
      String nodeBasePath = getRootAbsolutePath(true);
      nodeBasePath = nodeBasePath.substring(0, nodeBasePath.lastIndexOf(basePath));
      URI baseURI = new File(nodeBasePath).getCanonicalFile().toURI();
      Path path = Paths.get(baseURI);
      Path selectedPath = Paths.get(selectedFileURI);
      String relative = path.relativize(selectedPath).toString().replaceAll("\\\\", "/");
      nodeValue = relative;
    }
  }

  /**
   * Returns the absolute path of the target file inside toDir, or null when copying fails;
   * nodeValue is updated only on success.
   */
  protected String copySelectedFileToDir(String toDir, String selectedFilePath) {
    File input = new File(selectedFilePath);
    File output = new File(toDir + File.separator + input.getName());
    createParentDirectory(output);
    try {
      // A missing source with file-not-found errors disabled is accepted without copying: only the
      // target path is recorded.
      if (!input.exists() && !showFileNotFoundError) {
        URI selectedFileURI = new File(output.getAbsolutePath()).getCanonicalFile().toURI();
        URI basePathURI = new File(toDir).getCanonicalFile().toURI();
        setRelativePathAsNodeValue(basePathURI, selectedFileURI);
        return output.getAbsolutePath();
      }
    } catch (IOException e) {
      String message = "Error while copying the selected file to the project folder: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
      return null;
    }

    // A missing source here raises FileNotFoundException, which is logged and results in null.
    try (FileInputStream inputStream = new FileInputStream(input);
        FileOutputStream outputStream = new FileOutputStream(output);) {
      boolean copyOk = StreamCopier.copy(inputStream, outputStream);
      // When the copier reports failure, null is returned and nodeValue keeps its previous value.
      if (copyOk) {
        String message = "The selected file was copied to the project folder: " + output.getAbsolutePath();
        UABLOGGER.log(Level.WARNING, message, UserReportGenerator.type.PROGRAM);
        URI selectedFileURI = new File(output.getAbsolutePath()).getCanonicalFile().toURI();
        URI basePathURI = new File(toDir).getCanonicalFile().toURI();
        setRelativePathAsNodeValue(basePathURI, selectedFileURI);
        return output.getAbsolutePath();
      }
    } catch (FileNotFoundException e) {
      String message = "The selected file doesn't exist: " + input.getAbsolutePath();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
    } catch (IOException e) {
      String message = "Error while copying the selected file to the project folder: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.PROGRAM);
      LOGGER.log(Level.SEVERE, message, e);
    }
    return null;
  }

  private void createParentDirectory(File output) {
    if (!output.getParentFile().exists()) {
      try {
        output.getParentFile().mkdirs();
      } catch (Exception e) {
        String message = "The directory could not be created: " + output.getParent();
        UABLOGGER.log(Level.WARNING, message);
        LOGGER.log(Level.WARNING, message, e);
      }

    }
  }

  /**
   * Does nothing before the text field exists, so nodeValue is only reset together with the
   * display.
   */
  protected void clear() {
    if (swingComponent != null) {
      nodeValue = "";
      setValue("");
    }
  }

  /**
   * Uses the displayed text only to check for an empty selection; the file opened is the resolved
   * absolute path, so relative values open from the root folder.
   */
  protected void open() {
    try {
      String fileName = ((JTextField) swingComponent).getText();
      if ("".equals(fileName)) {
        String message = "Please select a file.";
        JOptionPane.showMessageDialog(wizardFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      File file = new File(getSelectedAbsolutePath());
      if (!file.exists()) {
        String message = "The selected file/directory doesn't exist.";
        JOptionPane.showMessageDialog(wizardFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      Desktop.getDesktop().open(file);
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "Exception opening the selected file/folder:", e);
      JOptionPane.showMessageDialog(wizardFrame, "Exception opening the selected file or folder", "Error",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * With rememberLastPath set, the saved preference is loaded as soon as the text field is
   * attached; a comma-separated preference keeps only its first entry.
   */
  @Override
  public void setSwingComponent(JComponent swingComponent) {
    this.swingComponent = swingComponent;
    if (rememberLastPath) {
      String lastPath = getPreferenceValue();
      if (lastPath.contains(",")) {
        lastPath = lastPath.split(",")[0];
      }
      loadData(lastPath);
      validateData();
    }
  }

  /**
   * Assumes the component is a JTextField. In remember mode the displayed string is also saved and
   * becomes nodeValue, and any generation model receives it under this component's xPath.
   */
  @Override
  public void setValue(Object value) {
    String strValue = value.toString();
    ((JTextField) swingComponent).setText(strValue);
    ((JTextField) swingComponent).setToolTipText(strValue);
    if (rememberLastPath) {
      setPreferenceValue(value);
      nodeValue = strValue;
    }
    if (AWizard.getWizardManager().getWizardModel() instanceof IGenerationModel) {
      ((IGenerationModel) AWizard.getWizardManager().getWizardModel()).setTagValue(xPath, strValue);
    }
  }

  /**
   * Without a preference key or label there is nothing to read, so an empty string is returned.
   */
  protected String getPreferenceValue() {
    String key = preferenceKey != null ? preferenceKey : label;
    if (key == null) {
      return "";
    }
    return pref.get(key, "");
  }

  /**
   * Without a preference key or label the value is not stored.
   */
  protected void setPreferenceValue(Object value) {
    String key = preferenceKey != null ? preferenceKey : label;
    if (key == null) {
      return;
    }
    pref.put(key, value.toString());
  }

  /**
   * Re-setting the same text in remember mode replaces the document content, so the newly added
   * listener reacts to the path restored from preferences.
   */
  @Override
  public void addDocumentListener(DocumentListener listener) {
    if (swingComponent != null) {
      ((JTextField) swingComponent).getDocument().addDocumentListener(listener);
      if (rememberLastPath) {
        String text = ((JTextField) swingComponent).getText();
        ((JTextField) swingComponent).setText(text);
      }
    }
  }

  @Override
  public void removeDocumentListener(DocumentListener listener) {
    if (swingComponent != null) {
      ((JTextField) swingComponent).getDocument().removeDocumentListener(listener);
    }
  }

  /**
   * Every edit to the text field re-runs validation.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
    validateData();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    validateData();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    validateData();
  }

  public boolean isRememberLastPath() {
    return rememberLastPath;
  }

  public void setRememberLastPath(boolean rememberLastPath) {
    this.rememberLastPath = rememberLastPath;
  }

  public boolean isShowFileNotFoundError() {
    return showFileNotFoundError;
  }

  public void setShowFileNotFoundError(boolean showFileNotFoundError) {
    this.showFileNotFoundError = showFileNotFoundError;
  }

  public String getCommandKey() {
    return commandKey;
  }

  public void setCommandKey(String commandKey) {
    this.commandKey = commandKey;
  }

  /**
   * Also enables or disables the browse and clear buttons when they have been set.
   */
  @Override
  public void setEnabled(boolean value) {
    super.setEnabled(value);
    if (browseButton != null) {
      browseButton.setEnabled(value);
    }
    if (clearButton != null) {
      clearButton.setEnabled(value);
    }
  }

  public String getBrowseTooltipText() {
    return this.browseTooltipText;
  }

  public void setBrowseTooltipText(String browseTooltipText) {
    this.browseTooltipText = browseTooltipText;
  }

  public void setBrowseButton(JButton button) {
    this.browseButton = button;
  }

  public void setClearButton(JButton button) {
    this.clearButton = button;
  }

  public void setOpenButton(JButton button) {
    this.openButton = button;
  }

  public int getBrowseMnemonic() {
    return browseMnemonic;
  }

  public void setBrowseMnemonic(int browseKeyEvent) {
    this.browseMnemonic = browseKeyEvent;
  }

  public boolean isShowOpenButton() {
    return showOpenButton;
  }

  public void setShowOpenButton(boolean showOpenFolderButton) {
    this.showOpenButton = showOpenFolderButton;
  }

  public String getAppendFileSuffix() {
    return fileSuffix;
  }

  public void setAppendFileSuffix(String appendSuffix) {
    this.fileSuffix = appendSuffix;
  }

  /**
   * Each button is visible only when the component is visible and its own show flag is set.
   */
  @Override
  public void setVisible(boolean value) {
    super.setVisible(value);
    if (browseButton != null) {
      boolean browseButtonVisible = value && showBrowseButton;
      browseButton.setVisible(browseButtonVisible);
    }
    if (clearButton != null) {
      boolean clearButtonVisible = value && showClearButton;
      clearButton.setVisible(clearButtonVisible);
    }
    if (openButton != null) {
      boolean openButtonVisible = value && showOpenButton;
      openButton.setVisible(openButtonVisible);
    }
  }

  public String getPreferenceKey() {
    return preferenceKey;
  }

  public void setPreferenceKey(String preferenceKey) {
    this.preferenceKey = preferenceKey;
  }

  /**
   * A comma-separated list such as "xml,xls" becomes the filter's extensions, with the whole
   * string as its description; an empty or null string leaves the filter unchanged.
   */
  public void setFileNameExtensionFilter(String extensions) {
    if (StringUtils.isEmpty(extensions)) {
      return;
    }
    String[] extensionArray = extensions.split(",");
    this.fileNameExtensionFilter = new FileNameExtensionFilter(extensions, extensionArray);
  }

  /**
   * The wizard model announces a rewritten path with the old value equal to this component's tag;
   * the new path is applied as if it had been browsed, using the current root and frame.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("filePathModifiedProperty") && tag != null
        && tag.toString().equals(evt.getOldValue())) {
      String nodeBasePath = getRootAbsolutePath(true);
      JFrame parentFrame = AWizard.getWizardManager().getWizardGUI().getFrame();
      try {
        setSelectedFilePath(evt.getNewValue().toString(), nodeBasePath, parentFrame);
      } catch (IOException e) {
        handleIOExceptionInSelectedFile(e);

      }
    }

  }

  public ISelectFilePostAction getSelectFilePostAction() {
    return selectFilePostAction;
  }

  public void setSelectFilePostAction(ISelectFilePostAction selectFilePostAction) {
    this.selectFilePostAction = selectFilePostAction;
  }

  public void setSelectExternalPath(boolean selectExternalPath) {
    this.selectExternalPath = selectExternalPath;
  }

  public boolean getSelectExternalPath() {
    return selectExternalPath;
  }

  public void setCopyExternalFolder(boolean copyExternalFolder) {
    this.copyExternalFolder = copyExternalFolder;
  }

  public boolean getCopyExternalFolder() {
    return this.copyExternalFolder;
  }

}
