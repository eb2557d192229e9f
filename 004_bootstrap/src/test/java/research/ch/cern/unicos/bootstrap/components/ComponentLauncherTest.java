/*
 * Boots the bootstrap's Spring context over a fresh UAB home whose registry lists the given
 * components, with the repository manager set up by useUnreachableRepositoryManager. The first
 * test writes a shell launcher script for one version, then checks, through a file the script
 * writes, the UAB_PARAMS value the launcher passed. The second runs a launchers update for the
 * multi-runner and checks the registry toggle it leaves behind. Each test closes both the context
 * and its parent in finally.
 */
package research.ch.cern.unicos.bootstrap.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Assume;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.BootstrapTestSupport;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileNameProvider;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.LaunchersUpdater;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.utilities.OSUtils;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * Launching an installed component with the values chosen on its launcher panel.
 */
public class ComponentLauncherTest {

  @Test
  public void theVerifiedActionRunsTheLauncherScriptWithTheUabParams() throws Exception {
    // The launcher is a /bin/sh script, so the test runs only on Linux.
    Assume.assumeTrue(OSUtils.isLinux());
    File uabHome = BootstrapTestSupport.newUabHome();
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);
    BootstrapTestSupport.writeRegistry(uabHome, true,
        new Component("cern.uab.components.wizard", "wizard-a", "1.2.3"),
        new Component("cern.uab.components.wizard", "wizard-a", "1.3.0"));

    ClassPathXmlApplicationContext context = BootstrapTestSupport.bootstrapContext(uabHome);
    try {
      context.getBean(ComponentManager.class).initializeComponents();
      BootstrapWizardModel model = context.getBean(BootstrapWizardModel.class);
      // The launcher script of the version the resources need records what it is given.
      File output = new File(uabHome, "params.txt");
      // The provider gives the script's path, and its folders may not yet exist in a fresh UAB
      // home.
      File script = new File(context.getBean(LauncherFileNameProvider.class).get("wizard-a", "1.2.3"));
      script.getParentFile().mkdirs();
      // The script writes $UAB_PARAMS to params.txt; the path is single-quoted so that spaces in
      // it survive.
      Files.write(script.toPath(), ("#!/bin/sh\necho \"$UAB_PARAMS\" > '" + output.getAbsolutePath() + "'\n")
          .getBytes(StandardCharsets.UTF_8));
      // Without the execute bit the launcher could not start the script.
      script.setExecutable(true);
      // The values chosen on the component's launcher panel.
      model.setActionParameters("NEW_APPLICATION", new LinkedHashSet<>(Arrays.asList("-Daction", "-DresourcesVersion")));
      // Each parameter listed for the action is given the value that must appear as name=value in
      // UAB_PARAMS.
      model.setCommand("-Daction", "NEW_APPLICATION");
      model.setCommand("-DresourcesVersion", "1.2.0");

      ComponentLauncher launcher = context.getBean(ComponentLauncher.class);
      // verify must accept the component before execute is called.
      assertTrue(launcher.verify("cern.uab.components.wizard", "wizard-a"));
      launcher.execute();

      // execute does not wait for the script, so the file is polled up to 100 times every 100 ms,
      // about 10 seconds, until it has content.
      for (int i = 0; i < 100 && output.length() == 0; i++) {
        Thread.sleep(100);
      }
      String params = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
      assertTrue(params, params.contains("-Daction=NEW_APPLICATION"));
      assertTrue(params, params.contains("-DresourcesVersion=1.2.0"));
      // The debug log path is built as log/<artifact>-<version>.txt under the UAB home, here for
      // wizard-a 1.2.3.
      assertTrue(params, params.contains("-DdebugLogFile=" + new File(uabHome, "log/wizard-a-1.2.3.txt").getAbsolutePath()));
    } finally {
      // The bootstrap context has a parent, and both are closed so that neither outlives the test.
      context.close();
      ((ClassPathXmlApplicationContext) context.getParent()).close();
    }
  }

  @Test
  public void aFailedJdkInstallForTheMultirunnerIsTriedAgainAtTheNextStart() throws Exception {
    File uabHome = BootstrapTestSupport.newUabHome();
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);
    BootstrapTestSupport.writeRegistry(uabHome, false,
        new Component("cern.uab.components.multirunner", "multi-runner", "1.0.0"));

    ClassPathXmlApplicationContext context = BootstrapTestSupport.bootstrapContext(uabHome);
    try {
      // Only the launchers update runs here; components are not initialised first.
      context.getBean(LaunchersUpdater.class).update();
      // The toggle stays disabled after the failed install, which lets the next start try the
      // install again.
      assertFalse(UabRegistryManager.getInstance().isToggleEnabled("launchers-jdk-1.8.0_292-multirunner-update"));
    } finally {
      context.close();
      ((ClassPathXmlApplicationContext) context.getParent()).close();
    }
  }
}
