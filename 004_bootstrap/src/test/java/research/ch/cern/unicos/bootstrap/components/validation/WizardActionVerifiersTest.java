/*
 * Checks the three verifiers from the Spring context of a bootstrapped UAB home by calling their
 * checkParameters for the registered component wizard-a 1.2.3. One context is built for the whole
 * class, so all tests share one BootstrapWizardModel and its command map. Each test therefore sets
 * or removes the commands it depends on (-DresourcesVersion, -Dconfig, -DupgradeResourcesVersion)
 * before checking. A failed check is seen through the dialog messages a DialogCloser collects.
 */
package research.ch.cern.unicos.bootstrap.components.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.BootstrapTestSupport;
import research.ch.cern.unicos.bootstrap.BootstrapTestSupport.DialogCloser;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;

/**
 * The checks of the launcher panel's actions before a component is launched; the verifiers tell
 * the user what is wrong in a dialog, which the test closes.
 */
public class WizardActionVerifiersTest {

  private static final String GROUP_ID = "cern.uab.components.wizard";

  private static ClassPathXmlApplicationContext context;

  /**
   * Shared by all tests, so a command one test leaves in its command map is still there for the
   * next.
   */
  private static BootstrapWizardModel model;

  private static File uabHome;

  @BeforeClass
  public static void startBootstrap() throws Exception {
    // createWizardGUI below builds Swing windows, so on a headless machine the whole class is
    // skipped rather than failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    uabHome = BootstrapTestSupport.newUabHome();
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);
    // wizard-a 1.2.3 is the only registered component, and the checks below name it by group,
    // artifact and version.
    BootstrapTestSupport.writeRegistry(uabHome, false, new Component(GROUP_ID, "wizard-a", "1.2.3"));
    context = BootstrapTestSupport.bootstrapContext(uabHome);
    BootstrapTestSupport.createWizardGUI(context);
    model = context.getBean(BootstrapWizardModel.class);
  }

  @AfterClass
  public static void stopBootstrap() throws Exception {
    // context is still null when the assumption skipped the class, or when startBootstrap failed
    // before bootstrapContext returned. The context built by bootstrapContext has a parent
    // context, and both are closed.
    if (context != null) {
      context.close();
      ((ClassPathXmlApplicationContext) context.getParent()).close();
    }
  }

  /**
   * Makes a new folder under the UAB home whose ResourcesPackageConfiguration.xml declares
   * resourcesVersion; for example, application("1.3.0") gives resources of version 1.3.0. Each
   * call creates its own temporary folder, so tests never read each other's application.
   */
  private static File application(String resourcesVersion) throws Exception {
    File folder = Files.createTempDirectory(uabHome.toPath(), "application").toFile();
    Files.write(new File(folder, "ResourcesPackageConfiguration.xml").toPath(),
        ("<Resources xmlns=\"http://www.resourcespackage.unicos.cern.ch.research\" Version=\"" + resourcesVersion
            + "\"><DeviceTypes Version=\"1.0\"/></Resources>").getBytes(StandardCharsets.UTF_8));
    return folder;
  }

  @Test
  public void aNewApplicationNeedsAResourcesVersion() throws Exception {
    NewApplicationVerifier verifier = context.getBean(NewApplicationVerifier.class);
    Map<String, String> params = new HashMap<>();
    try (DialogCloser dialogs = new DialogCloser()) {
      // Removed first so that the check sees no resources version, whatever an earlier test left
      // in the shared model.
      model.getCommandMap().remove("-DresourcesVersion");
      assertFalse(verifier.checkParameters(GROUP_ID, "wizard-a", "1.2.3", params));
      assertTrue(dialogs.getMessages().get(0).startsWith("The resources package for the UAB component does not exist"));

      // The version is set both in the model and in params. The message count staying at 1 shows
      // that the passing check opened no new dialog.
      model.setCommand("-DresourcesVersion", "1.2.0");
      params.put("-DresourcesVersion", "1.2.0");
      // A component without actions in the action map has no parameter rules.
      assertTrue(verifier.checkParameters(GROUP_ID, "wizard-a", "1.2.3", params));
      assertEquals(1, dialogs.getMessages().size());
    }
  }

  @Test
  public void anApplicationIsNotUpgradedToOlderResources() throws Exception {
    UpgradeApplicationVerifier verifier = context.getBean(UpgradeApplicationVerifier.class);
    // The application's resources declare 1.3.0, the version the upgrade target is compared with.
    model.setCommand("-Dconfig", application("1.3.0").getAbsolutePath());
    try (DialogCloser dialogs = new DialogCloser()) {
      model.setCommand("-DupgradeResourcesVersion", "1.2.0");
      assertFalse(verifier.checkParameters(GROUP_ID, "wizard-a", "1.2.3", new HashMap<>()));
      // waitFor polls until a message has been collected before the first one is read.
      BootstrapTestSupport.waitFor(() -> !dialogs.getMessages().isEmpty());
      assertTrue(dialogs.getMessages().get(0).startsWith("The version of the application resources is more recent"));

      // An upgrade target equal to the application's version (1.3.0 against 1.3.0) passes.
      model.setCommand("-DupgradeResourcesVersion", "1.3.0");
      assertTrue(verifier.checkParameters(GROUP_ID, "wizard-a", "1.2.3", new HashMap<>()));
      // A component the registry does not know has nothing to compare with.
      assertTrue(verifier.checkParameters("cern.uab.components.other", "other", "1.0.0", new HashMap<>()));
    }
  }

  @Test
  public void anOpenedApplicationGivesTheResourcesVersion() throws Exception {
    OpenApplicationVerifier verifier = context.getBean(OpenApplicationVerifier.class);
    // getResourcesVersion gives the Version attribute of the configuration in the folder named by
    // -Dconfig, here 1.2.7.
    model.setCommand("-Dconfig", application("1.2.7").getAbsolutePath());
    assertEquals("1.2.7", verifier.getResourcesVersion());
    assertTrue(verifier.checkParameters(GROUP_ID, "wizard-a", "1.2.3", new HashMap<>()));
  }
}
