/*
 * Runs the Bootstrap's jobs end to end against the StandInRepositoryManager that StandInFixture
 * serves on loopback. Each test gets a new repository folder, UAB home, Spring context and window
 * from startBootstrapOnTheStandIn, and stop releases them after it. Most tests first call install,
 * which ticks the sample component in the model's catalogue, runs the Installer and waits for the
 * model's progress text to report completion. The tests then check the files, registry and
 * launcher panel map the jobs leave. One test launches the component in another process and polls
 * for the application it creates.
 */
package research.ch.cern.unicos.bootstrap.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.BootstrapTestSupport;
import research.ch.cern.unicos.bootstrap.components.ComponentLauncher;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.stub.repository.StandInRepositoryBuilder;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The Bootstrap's jobs against the stand-in repository manager started on loopback: install the
 * sample component, launch it, uninstall it, update its resources, update the Bootstrap itself.
 * The Bootstrap's window is built (not shown), so a display is needed.
 */
public class StandInBootstrapTest {

  private static final String GROUP = StandInRepositoryBuilder.COMPONENT_GROUP;

  private static final String COMPONENT = StandInRepositoryBuilder.COMPONENT;

  private static final String VERSION = StandInRepositoryBuilder.COMPONENT_VERSION;

  /**
   * The LauncherPanelMap key of the component: group and artifact joined by "-", without a
   * version.
   */
  private static final String PANEL_KEY = GROUP + "-" + COMPONENT;

  /** A job that hangs (on a dialog nobody closes) fails after 5 minutes */
  private static final long TIMEOUT = 300_000;

  /** The page size of the search service: small, so the queries page */
  private static final int PAGE_SIZE = 1;

  private StandInFixture standIn;

  private File uabHome;

  private ClassPathXmlApplicationContext context;

  private BootstrapWizardModel model;

  private BootstrapWizardGUI gui;

  @Before
  public void startBootstrapOnTheStandIn() throws Exception {
    Assume.assumeFalse("The Bootstrap's window needs a display", GraphicsEnvironment.isHeadless());
    standIn = new StandInFixture(PAGE_SIZE);
    uabHome = BootstrapTestSupport.newUabHome();
    // The UAB home of an installed Bootstrap has its bin folder, where the Java runtime goes.
    new File(uabHome, "bin").mkdirs();
    // useForBootstrap sets the repositoriesFile property and clears repositoryManagerLocation. It
    // must run before bootstrapContext builds the context, so the context uses the fixture's
    // manager.
    standIn.useForBootstrap(uabHome);
    context = BootstrapTestSupport.bootstrapContext(uabHome);
    BootstrapTestSupport.createWizardGUI(context);
    // The GUI that createWizardGUI built is fetched from AWizard's wizard manager and handed to
    // WizardPanelDescriptor.setWizard before any panel is registered.
    gui = (BootstrapWizardGUI) AWizard.getWizardManager().getWizardGUI();
    WizardPanelDescriptor.setWizard(gui);
    model = context.getBean(BootstrapWizardModel.class);
    // The running wizard the components reach (the launcher panels' components use its model).
    new RunningBootstrap(gui, model);
    // getBean with an argument passes the progressPanel bean into the creation of
    // progressPanelDescriptor. The panel is registered before init runs.
    gui.registerWizardPanel("PROGRESS_PANEL",
        (IPanelDescriptor) context.getBean("progressPanelDescriptor", context.getBean("progressPanel")));
    // As the Bootstrap starts: the catalogue from the stand-in, the maps, the installation listeners.
    context.getBean(BootstrapWizardController.class).init();
  }

  @After
  public void stop() throws Exception {
    // Each part is null-checked because the headless assumption can end the setup before it was
    // created. The frame is disposed on the event thread, and invokeAndWait waits for that before
    // the contexts close.
    if (context != null) {
      SwingUtilities.invokeAndWait(() -> gui.getFrame().dispose());
      context.close();
      ((ClassPathXmlApplicationContext) context.getParent()).close();
    }
    if (standIn != null) {
      standIn.close();
    }
    if (uabHome != null) {
      org.apache.commons.io.FileUtils.deleteQuietly(uabHome);
    }
  }

  @Test(timeout = TIMEOUT)
  public void installsTheSampleComponentListedByTheStandIn() throws Exception {
    // find gives null for a component absent from the model's catalogue, so this checks that the
    // catalogue was read before anything is installed.
    assertNotNull(find(StandInRepositoryBuilder.UPGRADE_COMPONENT));
    install();

    File repository = new File(uabHome, "repository");
    File launcher = new File(repository, COMPONENT + "-" + VERSION);
    // The launcher script is named artifact-version in the repository folder; canExecute checks
    // that it got its execute permission.
    assertTrue(launcher.canExecute());
    assertTrue(read(launcher).contains("-Dplugin=" + StandInRepositoryBuilder.COMPONENT_PLUGIN));
    assertTrue(new File(repository, COMPONENT + "-cp-" + VERSION + ".jar").isFile());
    assertTrue(new File(uabHome, "panels/" + GROUP + "/" + COMPONENT + "/" + VERSION + ".xml").isFile());
    assertTrue(new File(uabHome, "icons/" + GROUP + "/" + COMPONENT + "/" + VERSION + ".png").isFile());
    // The Java runtime's java runs.
    Process java = new ProcessBuilder(new File(uabHome, "bin/uab-jre/unix/1.8.0_412/bin/java").getPath(), "-version").start();
    assertEquals(0, java.waitFor());
    String registry = read(new File(uabHome, "UABRegistry.xml"));
    assertTrue(registry, registry.contains("<artifactId>" + COMPONENT + "</artifactId>"));
    // The resources jar is placed in the group/artifact/version folder layout under repository.
    assertTrue(new File(repository, "cern/uab/resources/stub/stub-wizard-resources/1.0.0/stub-wizard-resources-1.0.0.jar").isFile());
    assertNotNull(context.getBean(LauncherPanelMap.class).getLauncherPanelDescriptor(PANEL_KEY));
  }

  @Test(timeout = TIMEOUT)
  public void launchesTheGenerationWizardWithNewApplication() throws Exception {
    install();
    File application = Files.createTempDirectory("standin-application").toFile();
    try {
      // The component's launcher panel, as its button on the launcher panel shows it, with the
      // values the user chooses.
      IPanelDescriptor panel = context.getBean(LauncherPanelMap.class).getLauncherPanelDescriptor(PANEL_KEY);
      // Registering and showing the panel happens on the event thread. invokeAndWait makes it
      // current before verify runs.
      SwingUtilities.invokeAndWait(() -> {
        gui.registerWizardPanel("COMPONENT_LAUNCHER_PANEL", panel);
        gui.setCurrentPanel("COMPONENT_LAUNCHER_PANEL");
      });
      // The launcher reads these commands from the model. -DsubPackages is given as
      // group:artifact:version.
      model.setCommand("-Daction", "NEW_APPLICATION");
      model.setCommand("-Dconfig", application.getAbsolutePath());
      model.setCommand("-DresourcesVersion", StandInRepositoryBuilder.RESOURCES_VERSION);
      // The sub-package ticked in the resources version's "..." dialog.
      model.setCommand("-DsubPackages", StandInRepositoryBuilder.SUB_PACKAGE_GROUP + ":" + StandInRepositoryBuilder.SUB_PACKAGE + ":"
          + StandInRepositoryBuilder.RESOURCES_VERSION);

      ComponentLauncher launcher = context.getBean(ComponentLauncher.class);
      // verify must pass before execute. Asserting it stops the test instead of launching with a
      // failed check.
      assertTrue(launcher.verify(GROUP, COMPONENT));
      launcher.execute();

      // The wizard, started by the launcher script in another process, creates the application.
      File configuration = new File(application, "UnicosApplication.xml");
      File subPackageFile = new File(application, "Resources/DeviceTypes/ValveDeviceType.xml");
      // Polls every 100 ms, at most 900 times (about 90 s), and stops as soon as both files exist.
      // The assertions below run either way and report what is missing.
      for (int i = 0; i < 900 && !(configuration.isFile() && subPackageFile.isFile()); i++) {
        Thread.sleep(100);
      }
      assertTrue(configuration.isFile());
      assertTrue(new File(application, "Output").isDirectory());
      assertTrue(subPackageFile.isFile());
    } finally {
      // Kills the process launched from this UAB home even when an assertion failed, before the
      // application folder is deleted.
      stopProcessesOf(uabHome);
      org.apache.commons.io.FileUtils.deleteQuietly(application);
    }
  }

  @Test(timeout = TIMEOUT)
  public void uninstallRemovesTheComponentFromTheRegistryAndTheLauncherPanel() throws Exception {
    install();
    // Unticking the installed component and running the same installUabComponents uninstalls it.
    find(COMPONENT).setInstall(false);
    context.getBean(Installer.class).installUabComponents();
    waitForInstallation();

    String registry = read(new File(uabHome, "UABRegistry.xml"));
    assertFalse(registry, registry.contains("<artifactId>" + COMPONENT + "</artifactId>"));
    // A null descriptor shows the launcher panel was removed with the component.
    assertNull(context.getBean(LauncherPanelMap.class).getLauncherPanelDescriptor(PANEL_KEY));
  }

  @Test(timeout = TIMEOUT)
  public void offersAndInstallsTheNewerResourcesPackage() throws Exception {
    install();
    ComponentManager componentManager = context.getBean(ComponentManager.class);
    // With only the base repository published, initializeComponents finds no newer resources.
    componentManager.initializeComponents();
    assertFalse(model.areResourceUpdatesAvailable());

    // The newer resources are written into the folder the manager serves. The next
    // initializeComponents sees them without restarting the manager.
    standIn.builder.publishNewerResources();
    componentManager.initializeComponents();
    assertTrue(model.areResourceUpdatesAvailable());

    gui.getWizardController().updateResources();
    waitForInstallation();
    String registry = read(new File(uabHome, "UABRegistry.xml"));
    assertTrue(registry, registry.contains("stub-wizard-resources-" + StandInRepositoryBuilder.NEWER_RESOURCES_VERSION + ".jar"));
  }

  @Test(timeout = TIMEOUT)
  public void updatesItselfToTheNewerBootstrapAndAsksForARestart() throws Exception {
    File projectJar = new File(standIn.folder, "project.jar");
    // The stream is closed at once, leaving a jar with no entries, which serves as the project jar
    // of the published Bootstrap.
    new JarOutputStream(new FileOutputStream(projectJar)).close();
    standIn.builder.publishNewerBootstrap(projectJar, Collections.emptyList());
    context.getBean(ComponentManager.class).initializeComponents();
    assertTrue(model.areBootstrapUpdatesAvailable());
    assertEquals(StandInRepositoryBuilder.BOOTSTRAP_VERSION, model.getBootstrapUpdate().getVersion());

    // The update ends the process once the user has read the restart message: the exit is stopped.
    SecurityManager previous = System.getSecurityManager();
    try {
      System.setSecurityManager(new NoExitSecurityManager());
    } catch (UnsupportedOperationException e) {
      // On runtimes where setSecurityManager throws UnsupportedOperationException, the test is
      // skipped rather than failed.
      Assume.assumeNoException("The exit at the end of the update can't be stopped", e);
    }
    try (BootstrapTestSupport.DialogCloser dialogs = new BootstrapTestSupport.DialogCloser()) {
      gui.getWizardController().updateBootstrap();
      // The collected messages are the assertion's message, so a failure shows what the dialogs
      // said.
      assertTrue(dialogs.getMessages().toString(), dialogs.getMessages().stream().anyMatch(m -> m.contains("restart")));
    } finally {
      System.setSecurityManager(previous);
    }

    // The new Bootstrap is extracted into a folder named artifact-version in the UAB home, and the
    // jar under lib has the same name.
    String home = StandInRepositoryBuilder.BOOTSTRAP + "-" + StandInRepositoryBuilder.BOOTSTRAP_VERSION;
    // bin/start.sh now calls the new folder's bootstrap.sh by its absolute path.
    assertTrue(read(new File(uabHome, "bin/start.sh")).contains(new File(uabHome, home + "/bin/bootstrap.sh").getPath()));
    try (JarFile jar = new JarFile(new File(uabHome, home + "/lib/" + home + ".jar"))) {
      assertEquals(StandInRepositoryBuilder.BOOTSTRAP_VERSION, jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
    }
  }

  private IComponent find(String artifactId) {
    // Matches on GROUP and the artifact only. The result is null when the catalogue lacks the
    // component, which install's assertNotNull reports together with the catalogue listing.
    return model.getUabComponents().stream().filter(c -> c.getGroupId().equals(GROUP) && c.getArtifactId().equals(artifactId))
        .findFirst().orElse(null);
  }

  /**
   * Ticks the sample component in the catalogue and installs it, as the installation panel does.
   */
  private void install() throws Exception {
    IComponent component = find(COMPONENT);
    assertNotNull(model.getUabComponents().toString(), component);
    component.setInstall(true);
    context.getBean(Installer.class).installUabComponents();
    waitForInstallation();
    assertTrue(component.isInstalled());
  }

  private void waitForInstallation() throws InterruptedException {
    // Waits until the progress text starts with "Installation", then requires the exact completion
    // text. Resetting it to "" keeps the next wait from returning on this old text.
    BootstrapTestSupport.waitFor(() -> model.getProgressText() != null && model.getProgressText().startsWith("Installation"));
    assertEquals("Installation is complete!", model.getProgressText());
    model.setProgressText("");
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Stops the processes started from the UAB home (the launched component).
   */
  private static void stopProcessesOf(File uabHome) {
    // Matches processes whose command line contains the UAB home's absolute path. A process whose
    // command line can't be read is left alone through orElse(false). destroy asks for normal
    // termination.
    ProcessHandle.allProcesses()
        .filter(p -> p.info().commandLine().map(c -> c.contains(uabHome.getAbsolutePath())).orElse(false))
        .forEach(ProcessHandle::destroy);
  }

  /**
   * The running Bootstrap as the components see it: its window and its model.
   */
  private static final class RunningBootstrap extends AWizard {
    /**
     * The GUI and model handed back unchanged by getWizardGUI and getWizardModel.
     */
    private final IWizardGUI gui;
    private final IWizardModel model;

    RunningBootstrap(IWizardGUI gui, IWizardModel model) {
      this.gui = gui;
      this.model = model;
    }

    @Override
    public IWizardGUI getWizardGUI() {
      return gui;
    }

    @Override
    public IWizardModel getWizardModel() {
      return model;
    }

    @Override
    public String getId() {
      // Identifies this wizard by the Bootstrap's plugin id.
      return Bootstrap.BOOTSTRAP_PLUGIN_ID;
    }

    @Override
    public void start() {
      // started by the test
    }
  }

  /**
   * Refuses System.exit, allows everything else.
   */
  private static final class NoExitSecurityManager extends SecurityManager {
    /**
     * Doing nothing here means installing this manager denies no other permission.
     */
    @Override
    public void checkPermission(Permission permission) {
      // everything is allowed
    }

    @Override
    public void checkExit(int status) {
      // System.exit then throws this SecurityException to its caller instead of ending the JVM;
      // the message names the requested status.
      throw new SecurityException("exit " + status);
    }
  }
}
