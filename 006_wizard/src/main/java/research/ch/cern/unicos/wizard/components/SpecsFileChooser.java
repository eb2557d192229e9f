package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.codehaus.plexus.util.StringUtils;

import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.AInstancesFacade;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizard;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.generation.upgrade.RepairSpecsTask;
import research.ch.cern.unicos.wizard.generation.upgrade.UpgradeSpecs;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * This component is similar to {@link FileChooser} but is dedicated to the specs file. A specs file chosen outside the base folder is copied into it.
 */
public class SpecsFileChooser extends FileChooser
{
  /** List of linked components */
  private List<Component> linkedComponents;

  /** Flag that shows if the button to repair the specs file should be shown or not */
  private boolean showRepairButton;

  /** The repair button mnemonic */
  protected int repairMnemonic = KeyEvent.VK_R;

  /** The repair button tooltip text */
  protected String repairTooltipText = "Alt-R";

  /** The default weight on the X axis */
  private static final double DEFAULT_WEIGHT_X = 1.0;

  /** The default weight on the Y axis */
  private static final double DEFAULT_WEIGHT_Y = 0.0;

  /** The default insets for the text field component on the right */
  private static final Insets DEFAULT_COMPONENT_INSETS = new Insets(4, 5, 4, 5);

  private static final Logger LOGGER = Logger.getLogger(SpecsFileChooser.class.getName());

  private static final UABLogger UABLOGGER = UABLogger.getLogger("UABLogger");

  /** Constructor that performs the component initialization */
  public SpecsFileChooser()
  {
    super();

    this.showBrowseButton = true;
    this.showClearButton = false;
    this.showRepairButton = false;
    this.selectAbsolutePath = false;
    this.selectFolders = false;
    this.selectExternalPath = false;
    this.weightx = DEFAULT_WEIGHT_X;
    this.weighty = DEFAULT_WEIGHT_Y;
    this.swingComponentInsets = DEFAULT_COMPONENT_INSETS;

    // Listen to the changes of the specs file path in the wizard model
    AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
  }

  /**
   * {@inheritDoc}
   */
  public void accept(IRendererVisitor visitor) throws ComponentRenderException
  {
    visitor.render(this);
  }

  /**
   * Overridden method of {@link FileChooser#actionPerformed(ActionEvent)}. Performs the Repair (of the specifications file) button handler and if the
   * Browse button is pressed it calls the super class method.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {


    String actionCommand = e.getActionCommand();
    if ("Repair".equals(actionCommand))
    {
      String specsFilePath = this.getSelectedAbsolutePath();
      try
      {
        // The check shows its own error dialog, so a locked or unselected file returns silently
        // here.
        if (!isSpecsFileLocked())
        {
          IWizard wizardPlugin = AWizard.getWizardManager();
          String pluginVersion = wizardPlugin.getVersionId();
          ISpecFile instances = SpecFactory.getSpec(specsFilePath);
          String specsVersion = instances.getResourcesVersion();
          // Compatible specs are repaired in place; otherwise the file is upgraded from its
          // version to the plugin's.
          boolean areSpecsCompatible = ResourcesManager.checkCompatibility(pluginVersion, specsVersion);
          
          if (areSpecsCompatible)
          {
            repairSpecs(specsFilePath);
            return;
          }
          else
          {
            upgradeSpecs(specsVersion, pluginVersion);
            return;
          }
        }
        else
        {
          return;
        }
      }
      // the specs file was incomplete or corrupted
      catch (CouldNotOpenSpecsException ex)
      {
       
        // A file that cannot be opened is treated as incomplete and is offered for repair instead
        // of upgrade.
        repairSpecs(specsFilePath);
        LOGGER.log(Level.FINE, "Some specs meta data is missing: ", ex);
        return;
      }

    }

    super.actionPerformed(e);
  }

  /**
   * Overridden method of {@link FileChooser#setValue(Object)}. Sets the text of the component, saves the value as the last path if required and
   * updates the specs path of the model.
   */
  @Override
  public void setValue(Object value)
  {
    String strValue = value.toString();
    ((JTextField) this.swingComponent).setText(strValue);
    File file = new File(this.getSelectedAbsolutePath());
    ((JTextField) this.swingComponent).setToolTipText(file.getAbsolutePath());
    // Remember the new path
    if (this.rememberLastPath)
    {
      // The preference is keyed by the label, so two choosers with the same label share one
      // remembered path.
      this.pref.put(this.label, strValue);
      this.nodeValue = strValue;
    }

    // A blank value leaves the model's specs path as it was.
    if (!StringUtils.isBlank(strValue))
    {
      // Update the model
      ((GenerationModel) AWizard.getWizardManager().getWizardModel()).setSpecsPath(file.getAbsolutePath());
    }
  }

  /**
   * Checks if the specs file cannot be repaired. Shows an error and returns true if no specs file is chosen or if it is locked by another process
   */
  private boolean isSpecsFileLocked()
  {

    String specsFilePath = this.getSelectedAbsolutePath();
    if ((this.nodeValue == null) || ("".equals(this.nodeValue.trim())))
    {
      JOptionPane.showMessageDialog(this.wizardFrame, "Please choose the specs file before executing the repair.", "Error", JOptionPane.ERROR_MESSAGE);
      return true;
    }
    if (!AInstancesFacade.isFileLocked(specsFilePath))
    {
      return false;
    }
    JOptionPane.showMessageDialog(this.wizardFrame, "The specs file is locked by another process.\nPlease close the file before"
                                                    + " executing the specs repair.",
                                  "Error",
                                  JOptionPane.ERROR_MESSAGE);
    return true;
  }

  /** Upgrades the specification file to make it compatible to the current version of the application */
  private void upgradeSpecs(String specsVersion, String pluginVersion)
  {
    IWizard wizardPlugin = AWizard.getWizardManager();
    GenerationModel model = (GenerationModel) wizardPlugin.getWizardModel();
    String applicationPath = model.getApplicationPath();
    String resourcesVersion;
    try
    {
     resourcesVersion = ResourcesPackageConfig.getInstance(applicationPath).getResourcesVersion();
    }
    catch (ResourcesPackageConfigException e)
    {
      String severeMessage = "An error occurred during the specs file upgrade: " + e.getMessage();
      UABLOGGER.showSevereErrorWithStackTrace(e, severeMessage);
      // A failed resources lookup records a negative upgrade result, and no upgrade is attempted.
      model.setUpgradeDialogResult(false);
      return;
    }
    
    String specsFilePath = this.getSelectedAbsolutePath();
    new UpgradeSpecs().upgrade(applicationPath, specsFilePath, specsVersion, resourcesVersion);

  }

  /**
   * Repairs the specifications when the specifications are empty or incomplete
   * @param specsFilePath The path of the specifications file
   */
  private void repairSpecs(final String specsFilePath)
  {
    int returnValue = JOptionPane.showConfirmDialog(this.wizardFrame, "Do you want to repair the specifications file?", "Confirm", JOptionPane.YES_NO_OPTION,
                                       JOptionPane.INFORMATION_MESSAGE);
    if (returnValue != JOptionPane.YES_OPTION)
    {
      return;
    }

    IWizard wizardPlugin = AWizard.getWizardManager();
    String componentId = wizardPlugin.getId();
    String componentVersion = wizardPlugin.getVersionId();
    GenerationModel model = (GenerationModel) wizardPlugin.getWizardModel();

    // The repair runs on its own thread so the dialog shown next can display its progress without
    // blocking the UI thread.
    new Thread(new RepairSpecsTask(model, componentId, componentVersion)).start();

    model.setSpecsRepairDialogVisible(true);
  }

  // Override setters to avoid inconsistent behaviour for this component

  @Override
  public void setSelectFolders(boolean value)
  {
    // Avoid to change the behaviour of this component by changing its private variables
  }

  @Override
  public void setShowBrowseButton(boolean value)
  {
    // Avoid to change the behaviour of this component by changing its private variables
  }

  @Override
  public void setShowClearButton(boolean value)
  {
    // Avoid to change the behaviour of this component by changing its private variables
  }

  @Override
  public void setSelectAbsolutePath(boolean value)
  {
    // Avoid to change the behaviour of this component by changing its private variables
  }

  @Override
  public void setRootPathComponent(FileChooser root)
  {
    // This feature is not implemented for this component
  }

  @Override
  public void setAppendFileSuffix(String appendSuffix)
  {
    // This feature is not implemented for this component
  }

  @Override
  public void setShowFileNotFoundError(boolean showFileNotFoundError)
  {
    // This feature is not implemented for this component
  }

  /** Sets the value from the default values, or from the config.xml file if it exist */
  @Override
  public void loadData()
  {
    if ((this.xPath == null) || ("".equals(this.xPath)))
    {
      return;
    }



    // Retrieve the node
    this.nodeValue = configMapper.getNodeValue(this.xPath);
    // The value has been loaded
    this.dataLoaded = true;

    if (this.nodeValue == null || "".equals(this.nodeValue.trim()))
    {
      // Setting a space and then an empty string makes sure the text really changes, so text
      // change listeners fire even when the field was already empty.
      this.setValue(" ");
      this.setValue("");
    }
    else
    {
      this.setValue(this.nodeValue);
    }
    this.setTooltipText();
  }

  /** Action performed when the Select button is pressed. Opens the file chooser and sets the selected folder/file as the new root folder/file */
  @Override
  protected void browse()
  {
    try
    {
      
      String basePath = this.getRootAbsolutePath(true);

      this.jFileChooser = new JFileChooser(basePath);

      JFrame parentFrame = AWizard.getWizardManager().getWizardGUI().getFrame();
      // Show the file chooser dialog to sets the selected file
      int returnVal = this.jFileChooser.showDialog(parentFrame, this.title);
      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        String selectedFilePath = this.jFileChooser.getSelectedFile().getAbsolutePath();

        this.selectedFileModified(selectedFilePath);
        // The spec cache is cleared so later reads load the newly chosen file and not a cached
        // copy.
        SpecFactory.clearCache();

      }
      // Linked components are reloaded even if the dialog was cancelled.
      this.loadLinkedComponents();
    }
    catch (IOException e)
    {
      String message = "The selected specs file path is wrong: " + e.getMessage();
      UABLOGGER.log(Level.SEVERE, message);
      LOGGER.log(Level.SEVERE, message, e);
      ((JTextField) this.swingComponent).setText("");
      this.nodeValue = "";
      validateData();
    }
    
  }

  /**
   * Stores the selected file as a relative path to the base path if it is inside the base path, otherwise copies the selected file to the base path
   * @param selectedFilePath The selected specs file path
   * @throws IOException
   */
  private void selectedFileModified(String selectedFilePath) throws IOException
  {
    String basePath = this.getRootAbsolutePath(true);
    URI basePathURI = new File(basePath).getCanonicalFile().toURI();
    URI selectedFileURI = new File(selectedFilePath).getCanonicalFile().toURI();
  
    // The check matches the canonical base URI as a substring, so files under the base folder are
    // stored by relative path and any other file is copied in.
    if (selectedFileURI.toString().contains(basePathURI.toString()))
    {
        this.setRelativePathAsNodeValue(basePathURI, selectedFileURI);
    }
    else
    {
      this.copySelectedFileToDir(basePath, selectedFilePath);
    }
    // setValue also pushes the path to the model, which fires specsFilePathProperty and calls back
    // into propertyChange.
    this.setValue(this.nodeValue);
  }

  /** @return the linked components */
  public List<Component> getLinkedComponents()
  {
    return this.linkedComponents;
  }

  /** @param l the linked components to set */
  public void setLinkedComponents(List<Component> l)
  {
    this.linkedComponents = l;
  }

  /** Loads the data into the linked components */
  private void loadLinkedComponents()
  {
    if (this.linkedComponents == null)
    {
      return;
    }

    for (Component c : this.linkedComponents)
    {
      c.loadData();
    }
  }

  /** @return the showRepairButton */
  public boolean isShowRepairButton()
  {
    return this.showRepairButton;
  }

  /** @param showRepairButton the showRepairButton to set */
  public void setShowRepairButton(boolean showRepairButton)
  {
    this.showRepairButton = showRepairButton;
  }

  /** @return the repairMnemonic */
  public int getRepairMnemonic()
  {
    return this.repairMnemonic;
  }

  /** @return the repairTooltipText */
  public String getRepairTooltipText()
  {
    return this.repairTooltipText;
  }

  @Override
  public void setFileNameExtensionFilter(String extensions)
  {
    // Override method to avoid this kind of functionality for specs chooser
  }

  /**
   * {@inheritDoc}
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // The wizard model fires many properties; only a specs path change is handled here.
    if (!evt.getPropertyName().equals("specsFilePathProperty") ){
      return;
    }
    
      
    try
    {
      String selectedFile = (String) evt.getNewValue();
      if (!StringUtils.isBlank(selectedFile))
      {
        this.selectedFileModified((String) evt.getNewValue());
      }
      
    }
    catch (IOException e)
    {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }
  }

}
