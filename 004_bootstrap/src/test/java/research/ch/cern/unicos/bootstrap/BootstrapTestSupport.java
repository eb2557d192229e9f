package research.ch.cern.unicos.bootstrap;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * What the Bootstrap tests share: a UAB home, a repositories file whose repository manager is a
 * loopback port nobody listens on, a registry with installed components, the Bootstrap's Spring
 * contexts and a closer for the dialogs the Bootstrap opens.
 */
public final class BootstrapTestSupport {

  private BootstrapTestSupport() {
  }

  /**
   * @return a new empty UAB home
   */
  public static File newUabHome() throws IOException {
    // A new folder on each call; it is not deleted afterwards.
    return Files.createTempDirectory("uab-home").toFile();
  }

  /**
   * Writes a repositories file whose repository manager is a loopback port nobody listens on and
   * makes it the one the Bootstrap reads.
   *
   * @param dir the folder of the file
   * @return the address of the repository manager
   */
  public static String useUnreachableRepositoryManager(File dir) throws IOException {
    // Binding port 0 gets a free loopback port; the socket is closed at once so that nothing
    // listens on it afterwards.
    int port;
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    // Both repositories point at that port, so every request is refused.
    String location = "http://localhost:" + port + "/nexus";
    File file = new File(dir, "repositories.xml");
    String xml = "<repositories xmlns=\"http://www.repositories.bootstrap.unicos.cern.ch.research\">"
        + "<repository><id>manager</id><type>default</type><url>" + location + "</url>"
        + "<repositoryManager>true</repositoryManager><snapshotsRepository>false</snapshotsRepository>"
        + "<releasesRepository>false</releasesRepository></repository>"
        + "<repository><id>public</id><type>default</type><url>" + location + "/content/groups/public</url>"
        + "<repositoryManager>false</repositoryManager><snapshotsRepository>false</snapshotsRepository>"
        + "<releasesRepository>true</releasesRepository></repository>"
        + "</repositories>";
    Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    // A JVM-wide property: it stays set for every later test in the same JVM until another call
    // replaces it.
    System.setProperty("repositoriesFile", file.getAbsolutePath());
    // Cleared so that no repositoryManagerLocation left set in the JVM by an earlier caller stays
    // in effect.
    System.clearProperty("repositoryManagerLocation");
    return location;
  }

  /**
   * Writes the registry of the UAB home with the given installed components.
   */
  public static void writeRegistry(File uabHome, boolean checkUpdates, Component... components) throws Exception {
    // Set before the registry manager is used, so the file is written in this UAB home.
    System.setProperty(UabRegistryManager.REGISTRY_LOCATION_PROPERTY,
        new File(uabHome, "UABRegistry.xml").getAbsolutePath());
    UabRegistryManager registryManager = UabRegistryManager.getInstance();
    for (Component component : components) {
      registryManager.addArtifact(component);
    }
    // The checkUpdates flag is written into the file along with the artifacts.
    registryManager.generateRegistryFile(checkUpdates);
  }

  /**
   * Sets the Bootstrap's paths for the UAB home (as its constructor does) and builds its Spring
   * contexts as the Bootstrap does, without its window.
   */
  public static ClassPathXmlApplicationContext bootstrapContext(File uabHome) {
    // The instance is not kept here; createWizardGUI reaches it again through
    // AWizard.getWizardManager().
    new TestBootstrap(uabHome.getAbsolutePath());
    // The parent context is built first; the Bootstrap context is its child.
    ClassPathXmlApplicationContext parent = new ClassPathXmlApplicationContext("spring/application-context.xml");
    return new ClassPathXmlApplicationContext(new String[] {"spring/bootstrap-context.xml"}, parent);
  }

  /**
   * Makes the Bootstrap's window (not shown) the one the dialogs of the Bootstrap's classes belong
   * to, as the running Bootstrap does.
   */
  public static void createWizardGUI(ApplicationContext context) {
    // The GUI bean is created with the model and controller as its arguments.
    Object model = context.getBean("bootstrapWizardModel");
    Object controller = context.getBean("bootstrapWizardController");
    ((TestBootstrap) AWizard.getWizardManager()).wizardGUI =
        (BootstrapWizardGUI) context.getBean("bootstrapWizardGUI", model, controller);
  }

  /**
   * The Bootstrap of the tests that build the contexts themselves; its window is set by
   * {@link BootstrapTestSupport#createWizardGUI(ApplicationContext)}.
   */
  private static final class TestBootstrap extends Bootstrap {

    /**
     * Null until createWizardGUI sets it.
     */
    private BootstrapWizardGUI wizardGUI;

    TestBootstrap(String uabHome) {
      super(uabHome);
    }

    @Override
    public IWizardGUI getWizardGUI() {
      return wizardGUI;
    }
  }

  /**
   * Starts the Bootstrap as its main method does.
   *
   * @return the running Bootstrap
   */
  public static Bootstrap start(File uabHome) {
    Bootstrap.main("-UABHome=" + uabHome.getAbsolutePath());
    // Once main has returned, the wizard manager is the Bootstrap that main started.
    return (Bootstrap) AWizard.getWizardManager();
  }

  /**
   * Closes the window of the running Bootstrap (its context is closed once the window is shown).
   */
  public static void stop(Bootstrap bootstrap) throws Exception {
    // Disposed on the event thread, and waited for.
    SwingUtilities.invokeAndWait(() -> bootstrap.getWizardGUI().getFrame().dispose());
  }

  /**
   * Waits up to 30 seconds for the condition to hold.
   */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // 300 polls of 100 ms, which is 30 s; the last assertion checks the condition once more after
    // the loop.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    Assert.assertTrue(condition.getAsBoolean());
  }

  /**
   * Closes, without an answer, the message dialogs the Bootstrap opens while it runs, and keeps
   * their messages.
   */
  public static final class DialogCloser implements AutoCloseable {

    private final List<String> messages = new ArrayList<>();

    /**
     * An identity set, so each dialog is recorded once even while it keeps showing until the
     * queued dispose runs.
     */
    private final Set<Window> closed = Collections.newSetFromMap(new IdentityHashMap<>());

    private final Thread thread;

    private volatile boolean running = true;

    public DialogCloser() {
      thread = new Thread(() -> {
        while (running) {
          for (Window window : Window.getWindows()) {
            // add returns true only the first time a window is seen.
            if (window instanceof JDialog && window.isShowing() && closed.add(window)) {
              JOptionPane pane = findOptionPane((JDialog) window);
              synchronized (messages) {
                // A dialog without an option pane is recorded by its title; the list is guarded by
                // itself because getMessages reads it from the test thread.
                messages.add(pane == null ? ((JDialog) window).getTitle() : String.valueOf(pane.getMessage()));
              }
              // Disposed on the event thread, without any button being pressed.
              SwingUtilities.invokeLater(window::dispose);
            }
          }
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            // An interrupt ends the thread.
            return;
          }
        }
      }, "DialogCloser");
      // A daemon, so the thread never keeps the JVM alive if close is not called.
      thread.setDaemon(true);
      thread.start();
    }

    private static JOptionPane findOptionPane(java.awt.Container container) {
      for (java.awt.Component child : container.getComponents()) {
        if (child instanceof JOptionPane) {
          return (JOptionPane) child;
        }
        if (child instanceof java.awt.Container) {
          JOptionPane pane = findOptionPane((java.awt.Container) child);
          if (pane != null) {
            return pane;
          }
        }
      }
      return null;
    }

    /**
     * @return the messages of the dialogs closed so far
     */
    public List<String> getMessages() {
      synchronized (messages) {
        // A copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(messages);
      }
    }

    @Override
    public void close() throws InterruptedException {
      running = false;
      // Returns after at most one more 100 ms sleep and one more scan of the windows.
      thread.join();
    }
  }
}
