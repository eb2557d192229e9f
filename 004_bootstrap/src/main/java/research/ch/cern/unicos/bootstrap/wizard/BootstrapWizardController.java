/*
 * Spring-managed controller that routes the bootstrap wizard's button events to per-panel handlers
 * and keeps the installer's listeners in place. init must run after injection. It registers the
 * controller for launcher buttons, points the repository query at the model's location,
 * initializes components, refreshes the component action map and launcher panel map, and finally
 * adds the installation listeners. Handlers sit in a concurrent map keyed by panel identifier;
 * next and launch events go to them, and other events go to the parent controller. On exit the
 * registry file is regenerated when any UAB component is registered.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import jakarta.xml.bind.JAXBException;

import java.awt.event.ActionEvent;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriterInstallationListener;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.handlers.IComponentLauncherHandler;
import research.ch.cern.unicos.bootstrap.handlers.IPanelHandler;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoader;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.utilities.BootstrapPostInstaller;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The bootstrap controller.
 *
 */
@Service
public class BootstrapWizardController extends AWizardController {

  /** The Constant LOGGER. */
  private static final Logger LOGGER = Logger.getLogger(BootstrapWizardController.class.getName());

  /** The panel handlers. */
  private final ConcurrentMap<Object, IPanelHandler> panelHandlers = new ConcurrentHashMap<>();

  /**
   * The injected collaborators are shared Spring beans. componentActionMap, launcherPanelMap and
   * launcherFileWriterInstallationListener double as installer listeners, and registryWriter is
   * added only by updateBootstrap.
   */
  @Inject
  private BootstrapWizardModel model;

  @Inject
  private RepositoryQuery repositoryQuery;

  @Inject
  private IRegistryManager registryManager;

  @Inject
  private LauncherPanelMap launcherPanelMap;

  @Inject
  private ComponentManager componentManager;

  @Inject
  private ComponentActionMap componentActionMap;

  @Inject
  private Installer installer;

  @Inject
  private LauncherFileWriterInstallationListener launcherFileWriterInstallationListener;

  @Inject
  private RepositoryLoader repositoryLoader;

  @Inject
  private BootstrapPostInstaller registryWriter;

  /**
   * Creates the bootstrap controller.
   */
  public BootstrapWizardController() {
    // Only advances the splash screen to 10, then 20. Spring sets the injected fields after the
    // constructor returns, so they are still null here, which is why all setup waits for init.
    super();
    SplashScreen.setProgress(10);

    SplashScreen.setProgress(20);
  }

  public void init() throws RepositoryLoaderException {
    LOGGER.log(Level.INFO, " Initializing bootstrap wizard controller . . .");

    // Puts this controller in the model's launcher listener list; those events arrive with
    // LaunchButtonActionCommand and are handled by the first branch of actionPerformed.
    this.model.addLauncherButtonListener(this);

    LOGGER.log(Level.INFO, "Repositories loaded. Setting repository manager . . .");

    // Set the repository manager for querying purposes
    this.repositoryQuery.setRepositoryManager(this.model.getRepositoryManagerLocation());

    LOGGER.log(Level.INFO, "Repository manager set. Initializing components . . .");

    // Init the UAB components
    this.componentManager.initializeComponents();

    // Keep this order: both map updates follow initializeComponents, and the listeners are added
    // last, after the maps they point to have been updated.
    LOGGER.log(Level.INFO, "Components initialized. Updating component's action map . . .");

    // We can now update the component action map with components
    this.componentActionMap.update();

    LOGGER.log(Level.INFO, "Component's action map updated. Updating launcher panel map . . .");

    // We can update the launcher panel map
    this.launcherPanelMap.update();

    LOGGER.log(Level.INFO, "Launcher panel map updated. Adding installation listeners . . .");

    // Add the listeners
    this.addInstallationListeners();

    LOGGER.log(Level.INFO, " Bootstrap wizard controller initialized.");
  }

  /**
   * Update bootstrap and components.
   */
  public void updateBootstrap() {
    // Clears the installer's listeners so the bootstrap install runs with the registry writer
    // rather than the three standard listeners. The standard listeners are added back afterwards,
    // and the registry writer added here stays registered alongside them.
    this.installer.removeInstallationListeners();

    // Listener to write the new registry file
    this.installer.addInstallationListener(this.registryWriter);
    // install the bootstrap
    this.installer.installBootstrap();

    this.addInstallationListeners();
  }

  public void updateResources() {
    this.installer.updateComponentResources();
  }

  /**
   * Add installation listeners.
   */
  private void addInstallationListeners() {
    // We need to update the model.
    this.installer.addInstallationListener(this.componentActionMap);
    // we also need to update the launcher file
    this.installer.addInstallationListener(this.launcherFileWriterInstallationListener);
    // update the launcher panel
    this.installer.addInstallationListener(this.launcherPanelMap);
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java. awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent evt) {
    // Launch events need a handler registered under the key LAUNCHER_PANEL that implements
    // IComponentLauncherHandler, and a BootstrapButton as the event source. Without that handler
    // the lookup returns null and the call throws NullPointerException.
    if ("LaunchButtonActionCommand".equals(evt.getActionCommand())) {
      final IComponentLauncherHandler handler = (IComponentLauncherHandler) this.panelHandlers.get("LAUNCHER_PANEL");
      // Get the button pressed
      handler.componentButtonPressed((LauncherPanel.BootstrapButton) evt.getSource());
    } else {
      super.actionPerformed(evt);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * research.ch.cern.unicos.wizard.AWizardController#exitButtonPressed()
   */
  @Override
  protected void exitButtonPressed() {
    // The registry file is written only when at least one UAB component is registered, and it
    // carries the model's checkUpdates flag. A JAXBException is logged and exit still goes ahead.
    if (!this.registryManager.getUabComponents().isEmpty()) {
      try {
        this.registryManager.generateRegistryFile(this.model.isCheckUpdates());
      } catch (final JAXBException e) {
        final String msg = "Exception saving the UAB registry file: " + e.getMessage();
        LOGGER.log(Level.SEVERE, msg, e);
      }
    }
    // The GUI's exit asks for confirmation first, so the registry file above is already written
    // even if the user then answers No.
    this.wizard.exit(1);
  }

  /**
   * Registers the handler for the given panel identifier.
   */
  public void registerPanelHandler(final Object panelId,
                                   final IPanelHandler panelHandler) {
    // put replaces any earlier handler for the same identifier, so each panel has at most one
    // handler.
    this.panelHandlers.put(panelId,
                           panelHandler);
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.wizard.AWizardController#
   * nextButtonPressed()
   */
  @Override
  protected void nextButtonPressed() {
    // Build the next panel in handler
    final IPanelDescriptor descriptor = this.model.getCurrentPanelDescriptor();

    // A panel without a registered handler makes a next press do nothing in this method.
    final Object descriptorId = descriptor.getPanelDescriptorIdentifier();
    final IPanelHandler handler = this.panelHandlers.get(descriptorId);
    if (handler != null) {
      handler.nextButtonPressed();
    }
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.wizard.AWizardController#
   * resetButtonsToPanelRules()
   */
  @Override
  public void resetButtonsToPanelRules() {
    final IPanelDescriptor descriptor = this.model.getCurrentPanelDescriptor();

    this.model.setCancelButtonText(BootstrapWizardGUI.getExitButtonText());

    this.model.setBackButtonText(BootstrapWizardGUI.getBackButtonText());

    // Back is enabled exactly when the current descriptor names a back panel, and Next exactly
    // when it names a next panel. The labels are reset to the default texts on every call, and the
    // cancel button receives the exit text.
    this.model.setBackButtonEnabled(descriptor.getBackPanelIdentifier() != null);

    /*
     * Reset the next finish buttons
     */
    this.model.setNextFinishButtonEnabled(descriptor.getNextPanelIdentifier() != null);

    this.model.setNextFinishButtonText(BootstrapWizardGUI.getNextButtonText());
  }
}
