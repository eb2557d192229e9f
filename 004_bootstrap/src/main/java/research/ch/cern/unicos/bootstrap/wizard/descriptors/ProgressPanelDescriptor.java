/*
 * Shows installation progress by subscribing to the model's progress property changes while the
 * panel is displayed. Each progressText or progressValue event is copied onto the progress panel.
 * aboutToDisplayPanel resets the panel, starts it and points the injected repository listener at
 * the panel's text pane. aboutToHidePanel removes the model subscription that aboutToDisplayPanel
 * adds. Next always leads to the launcher panel and Back to the installation panel.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.utilities.TextAreaRepositoryListener;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.ProgressPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

@Service
@Scope("prototype")
public class ProgressPanelDescriptor extends BootstrapPanelDescriptor implements PropertyChangeListener
{
  public static final String IDENTIFIER = "PROGRESS_PANEL";

  /**
   * Field-injected by Spring after construction, so it is unset inside the constructor and first
   * used in aboutToDisplayPanel.
   */
  @Inject
  private TextAreaRepositoryListener repoListener;
  
  public ProgressPanelDescriptor(WizardPanel panel)
  {
    super(IDENTIFIER, panel);
    setHeaderDesc("Installing selected components.");
    setPanelDescriptorIdentifier(IDENTIFIER);
    setPanelComponent(panel);
  }

  @Override
  public Object getNextPanelIdentifier()
  {
    return LauncherPanelDescriptor.IDENTIFIER;
  }

  @Override
  public Object getBackPanelIdentifier()
  {
    return "INSTALLATION_PANEL";
  }

  public void aboutToDisplayPanel()
  {
    // listen to Model changes (status and progress bar changes in the Model)
    getModel().addProgressPropertyChangeListener(this);
    
    // Make sure the GUI is at its initial state when the panel is displayed
    ProgressPanel panel = (ProgressPanel)getPanelComponent();
    // Resetting to zero and empty text keeps a repeated display from showing values left by an
    // earlier run.
    panel.setProgressValue(0);
    panel.setProgressText("");
    panel.startProgress();
    // Repository output is redirected to this panel's text pane on every display.
    repoListener.setTextPane(panel.getTextPane());

    BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
    getModel().setNextFinishButtonAction(actionMap.get("nextAction"));
    
    // Updater mode overwrites the header and title. This instance keeps the new header afterwards,
    // since nothing here restores the constructor's text.
    if (getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.BOOTSTRAP_UPDATER))
    {
      setHeaderDesc("Updating application.");
      panel.setTitle("Downloading the UAB Bootstrap updates");
    }
  }

  public void aboutToHidePanel()
  {
    getModel().removeProgressPropertyChangeListener(this);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    ProgressPanel panel = (ProgressPanel)getPanelComponent();
    // Property names other than progressText and progressValue are ignored.
    if (evt.getPropertyName().equals("progressText"))
    {
      panel.setProgressText(evt.getNewValue().toString());
    }
    else if (evt.getPropertyName().equals("progressValue"))
    {
      // The value is parsed from its string form, so Integer 42 or "42" both give 42; a
      // non-numeric value throws NumberFormatException.
      panel.setProgressValue(Integer.parseInt(evt.getNewValue().toString()));
    }
  }
  
  public void startPercentageProgress()
  {
    ProgressPanel panel = (ProgressPanel)getPanelComponent();
    // Switches the panel to percentage-based progress without touching the model subscription.
    panel.startPercentageProgress();
  }
}
