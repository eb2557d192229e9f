/*
 * Tests BootstrapPostInstaller.componentInstalled on a uab-bootstrap-2.0.0-bin jar built by the
 * test, and runs only on Linux. The jar holds a start script with $INSTALL_PATH and ${project...}
 * placeholders, a bootstrap.sh and a META-INF entry. The event carries the component and the
 * artifact with its file, and no repository system. Afterwards the test checks the rewritten
 * bin/start.sh, the permissions of the extracted bootstrap.sh, that META-INF was not extracted,
 * and the registry's launchersUpdated flag.
 */
package research.ch.cern.unicos.bootstrap.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.BootstrapTestSupport;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.utilities.OSUtils;

/**
 * The self-update: the newer bootstrap is extracted in the UAB home and its start script written.
 */
public class BootstrapPostInstallerTest {

  /**
   * Writes one UTF-8 text entry. closeEntry must come before the next putNextEntry.
   */
  private static void add(JarOutputStream jar, String name, String content) throws Exception {
    jar.putNextEntry(new JarEntry(name));
    jar.write(content.getBytes(StandardCharsets.UTF_8));
    jar.closeEntry();
  }

  @Test
  public void theNewerBootstrapIsExtractedAndItsStartScriptWritten() throws Exception {
    // The test reads POSIX permissions and writes sh scripts, so it runs only on Linux.
    Assume.assumeTrue(OSUtils.isLinux());
    File uabHome = BootstrapTestSupport.newUabHome();
    BootstrapTestSupport.useUnreachableRepositoryManager(uabHome);
    // bin must exist because the rewritten start.sh is written there.
    new File(uabHome, "bin").mkdirs();
    File jarFile = new File(uabHome, "uab-bootstrap-2.0.0-bin.jar");
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(jarFile))) {
      add(jar, "META-INF/README", "packaging");
      // As the assertion below shows, "$INSTALL_PATH" becomes the UAB home's absolute path and
      // ${project.artifactId}-${project.version} becomes uab-bootstrap-2.0.0.
      add(jar, "uab-bootstrap-2.0.0/bin/start.sh",
          "#!/bin/sh\ncd \"$INSTALL_PATH\"\njava -jar ${project.artifactId}-${project.version}.jar\n");
      add(jar, "uab-bootstrap-2.0.0/bin/bootstrap.sh", "#!/bin/sh\n");
    }
    // Classifier bin, extension jar, version 2.0.0; setFile returns the artifact bound to the jar
    // just written.
    Artifact artifact = new DefaultArtifact("cern.uab", "uab-bootstrap", "bin", "jar", "2.0.0").setFile(jarFile);
    IComponent component = new Component("cern.uab", "uab-bootstrap", "2.0.0");

    ClassPathXmlApplicationContext context = BootstrapTestSupport.bootstrapContext(uabHome);
    try {
      context.getBean(BootstrapPostInstaller.class).componentInstalled(new IComponentInstalledEvent() {
        @Override
        public IComponent getComponent() {
          return component;
        }

        @Override
        public Artifact getArtifact() {
          return artifact;
        }

        @Override
        public IRepoSys getRepoSys() {
          // The event carries no repository system; only the component and the artifact are given.
          return null;
        }
      });

      String start = new String(Files.readAllBytes(new File(uabHome, "bin/start.sh").toPath()), StandardCharsets.UTF_8);
      assertEquals("#!/bin/sh\ncd \"" + uabHome.getAbsolutePath() + "\"\njava -jar uab-bootstrap-2.0.0.jar\n", start);
      // rwxr-xr-x (755) lets everyone execute the extracted bootstrap.sh.
      assertEquals("rwxr-xr-x", PosixFilePermissions.toString(
          Files.getPosixFilePermissions(new File(uabHome, "uab-bootstrap-2.0.0/bin/bootstrap.sh").toPath())));
      // The jar's META-INF entry is not extracted into the UAB home.
      assertFalse(new File(uabHome, "META-INF").exists());
      String registry = new String(Files.readAllBytes(new File(uabHome, "UABRegistry.xml").toPath()), StandardCharsets.UTF_8);
      assertTrue(registry, registry.contains("launchersUpdated>false<"));
    } finally {
      // The context and its parent are closed even when an assertion fails.
      context.close();
      ((ClassPathXmlApplicationContext) context.getParent()).close();
    }
  }
}
