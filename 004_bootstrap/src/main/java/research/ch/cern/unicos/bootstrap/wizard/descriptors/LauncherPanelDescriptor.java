/*
 * Drives the wizard step where the user picks components to run, connecting the launcher panel to
 * the shared wizard model. The bootstrap mode picks where Next and Back lead and which named
 * action the Next/Finish button runs. In launcher mode, repository availability also decides the
 * Next target. Each time the panel is shown, aboutToDisplayPanel copies the check-updates flag,
 * launcher button listeners and UAB components from the model into the panel. Toggling the
 * check-updates box then writes the choice back through actionPerformed.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

@Service
@Scope("prototype")
public class LauncherPanelDescriptor extends BootstrapPanelDescriptor implements ActionListener
{
  public static final String IDENTIFIER = "LAUNCHER_PANEL";
  
  public LauncherPanelDescriptor(WizardPanel panel)
  {
    super(IDENTIFIER, panel);

    setHeaderDesc("Select the components to execute.");
    setPanelDescriptorIdentifier(IDENTIFIER);
    setPanelComponent(panel);
    // This goes through getPanel, which casts the panel component to LauncherPanel, so the
    // constructor fails unless the given panel is one.
    getPanel().addCheckUpdateListener(this);
  }

  private LauncherPanel getPanel()
  {
    return (LauncherPanel)getPanelComponent();
  }
  
  @Override
  public Object getNextPanelIdentifier()
  {
    // only the launcher mode moves on to another panel
    if (!getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.LAUNCHER))
    {
      return null;
    }
    // Only reached in LAUNCHER mode; an unreachable repository sends the user to the connection
    // error panel.
    if (getModel().isRepositoryAvailable())
    {
      return "INSTALLATION_PANEL";
    }
    else
    {
      return "CONNECTION_ERROR_PANEL";
    }
  }

  @Override
  public Object getBackPanelIdentifier()
  {
    // Back leads to the installation panel only in INSTALLER mode; every other mode returns null.
    if (getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.INSTALLER))
    {
      return "INSTALLATION_PANEL";
    }
    else
    {
      return null;
    }
  }
  
  public void aboutToDisplayPanel()
  {
    getPanel().setCheckUpdates(getModel().isCheckUpdates());
    getPanel().addLauncherButtonListeners(getModel().getLauncherButtonListeners());
    getPanel().setUabComponents(getModel().getUabComponents());
    BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
    getModel().setBackButtonAction(actionMap.get("backAction"));
    getModel().setCancelButtonAction(actionMap.get("exitAction"));

    // INSTALLER mode binds Next/Finish to nextAction; every other mode binds it to updateAction.
    if (getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.INSTALLER))
    {
      getModel().setNextFinishButtonAction(actionMap.get("nextAction"));
    }
    else
    {
      getModel().setNextFinishButtonAction(actionMap.get("updateAction"));
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Copies the checkbox state into the model each time the panel fires a check-update event, so
    // the model always holds the latest choice.
    getModel().setCheckUpdates(getPanel().isCheckUpdatesSelected());
  }
}
