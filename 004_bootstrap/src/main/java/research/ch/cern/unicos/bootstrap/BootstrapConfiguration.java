/*
 * Spring Java configuration that wires the Bootstrap's beans for artifact resolution, unzipping,
 * Java installation and launcher writing. Several factory methods build their own RepoSys on the
 * registry manager's repository location and load it with the remote repositories from the
 * autowired RepositoryLoader, so that field must be injected before those methods run, which
 * Spring does for configuration class fields. Each helper that can fail gets a lambda that logs
 * its exception at SEVERE with a fixed message. The launcher writer reads Bootstrap's static
 * paths, so the Bootstrap constructor must have set them before this context is created.
 */
package research.ch.cern.unicos.bootstrap;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;

import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import research.ch.cern.unicos.bootstrap.components.Artifact2ZipFile;
import research.ch.cern.unicos.bootstrap.components.ArtifactForSpecificOS;
import research.ch.cern.unicos.bootstrap.components.ArtifactUnzip;
import research.ch.cern.unicos.bootstrap.components.DependencyLister;
import research.ch.cern.unicos.bootstrap.components.ExtractedPathForArtifact;
import research.ch.cern.unicos.bootstrap.components.ExtractedPathForFirstArtifact;
import research.ch.cern.unicos.bootstrap.components.FileUnzipper;
import research.ch.cern.unicos.bootstrap.components.FirstDependencyArtifactFinder;
import research.ch.cern.unicos.bootstrap.components.JarWithClasspathWriter;
import research.ch.cern.unicos.bootstrap.components.launcher.ClasspathCalculator;
import research.ch.cern.unicos.bootstrap.components.launcher.LaunchCommandContentGenerator;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileNameProvider;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.bootstrap.components.launcher.updater.JavaInstaller;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoader;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.resources.RepoSys;
import research.ch.cern.unicos.resources.exceptions.RepoSysException;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.OSUtils;

@Configuration
public class BootstrapConfiguration {

  private static final Logger LOGGER = Logger.getLogger(BootstrapConfiguration.class.getName());

  public static final String DEFAULT_JDK_VERSION = "1.8.0_292";
  public static final String DEFAULT_JRE_8_VERSION = "1.8.0_412";
  /**
   * Coordinates of the default JRE 8 artifact, cern.uab.jre:uab-jre:jar at DEFAULT_JRE_8_VERSION;
   * defaultJre8Installer splits them back into group, artifact id and version.
   */
  public static final Artifact DEFAULT_JRE_8_ARTIFACT =
      new DefaultArtifact("cern.uab.jre", "uab-jre",
          "jar", BootstrapConfiguration.DEFAULT_JRE_8_VERSION);

  @Autowired
  RepositoryLoader repositoryLoader;

  @Bean
  public IRepoSys iRepoSys(IRegistryManager iRegistryManager)
      throws RepoSysException {
    // Double-brace initialization: an anonymous RepoSys subclass whose instance initializer runs
    // after the constructor and reads the outer repositoryLoader field, so that field must already
    // be injected.
    return new RepoSys(iRegistryManager.getRepositoryLocation()) {{
      this.setRepositories(repositoryLoader.getRemoteRepositories());
    }};
  }

  @Bean
  public DependencyLister dependencyLister(IRegistryManager iRegistryManager)
      throws RepoSysException {
    // A separate RepoSys instance, set up the same way as the iRepoSys bean, is built here instead
    // of taking that bean as a parameter.
    return new DependencyLister(new RepoSys(iRegistryManager.getRepositoryLocation()) {{
      this.setRepositories(repositoryLoader.getRemoteRepositories());
    }},
        e -> LOGGER.log(Level.SEVERE, e, () -> "Exception resolving dependencies"));
  }

  @Bean
  public FirstDependencyArtifactFinder firstDependencyArtifactFinder(IRegistryManager iRegistryManager,
      DependencyLister dependencyLister)
      throws RepoSysException {
    // Matches uab-jdk or uab-jre, and only when a classifier is present: uab-jre with classifier
    // "windows" matches, while uab-jre or uab-jdk with a null classifier does not.
    return new FirstDependencyArtifactFinder(dependencyLister,
        ((Predicate<Artifact>) artifact -> artifact.getArtifactId().equals("uab-jdk"))
            .or(artifact -> artifact.getArtifactId().equals("uab-jre"))
        .and(artifact -> artifact.getClassifier() != null));
  }

  @Bean
  public ArtifactForSpecificOS artifactForSpecificOS(IRegistryManager iRegistryManager)
      throws RepoSysException {
    // The OS flag is read once, at bean creation, and fixed for the lifetime of this
    // ArtifactForSpecificOS.
    return new ArtifactForSpecificOS(new RepoSys(iRegistryManager.getRepositoryLocation()) {{
      this.setRepositories(repositoryLoader.getRemoteRepositories());
    }}, OSUtils.isWindows(), e -> LOGGER.log(Level.SEVERE, e, () -> "Exception resolving artifact"));
  }

  @Bean
  public FileUnzipper fileUnzipper() {
    // The second argument is a predicate that is true for entry paths starting with META-INF, such
    // as META-INF/MANIFEST.MF.
    return new FileUnzipper(e -> LOGGER.log(Level.SEVERE, e, () -> "Exception extracting zip file"),
        path -> path.startsWith("META-INF"));
  }

  @Bean
  public ArtifactUnzip artifactUnzip(FileUnzipper fileUnzipper) {
    return new ArtifactUnzip(fileUnzipper,
        new Artifact2ZipFile(e -> LOGGER.log(Level.SEVERE, e, () -> "Exception converting artifact to zip file")),
        e -> LOGGER.log(Level.SEVERE, e, () -> "Exception unzipping the artifact"));
  }

  @Bean
  public ExtractedPathForFirstArtifact javaPathForFirstJreArtifact(
      FirstDependencyArtifactFinder firstDependencyArtifactFinder) {
    // Combines the JDK/JRE finder with its own ExtractedPathForArtifact instance, not the
    // extractedPathForArtifact bean below.
    return new ExtractedPathForFirstArtifact(firstDependencyArtifactFinder,
        new ExtractedPathForArtifact(OSUtils.isWindows()));
  }

  @Bean
  public ExtractedPathForArtifact extractedPathForArtifact() {
    return new ExtractedPathForArtifact(OSUtils.isWindows());
  }

  @Bean
  public JarWithClasspathWriter jarWithClasspathWriter() {
    return new JarWithClasspathWriter();
  }

  @Bean
  public JavaInstaller defaultJre8Installer(IRepoSys repoSys) {
    return new JavaInstaller(repoSys,
        OSUtils.isWindows(),
        e -> LOGGER.log(Level.SEVERE, e, () -> "Exception converting artifact to zip file"),
        DEFAULT_JRE_8_ARTIFACT.getGroupId(), DEFAULT_JRE_8_ARTIFACT.getArtifactId(),
        DEFAULT_JRE_8_ARTIFACT.getVersion());
  }

  @Bean
  public LauncherFileWriter launcherFileWriter(LauncherFileNameProvider launcherFileNameProvider,
      JarWithClasspathWriter jarWithClasspathWriter, IRegistryManager iRegistryManager)
      throws RepoSysException {
    // The Bootstrap paths are read when this bean is created; with uabHome C:\UAB they are
    // C:\UAB\repository and C:\UAB\UABRegistry.xml, and both are null if the Bootstrap constructor
    // has not run.
    return new LauncherFileWriter(launcherFileNameProvider,
        new LaunchCommandContentGenerator(Bootstrap.getLocalRepository(), Bootstrap.getRegistryFileLocation(),
            OSUtils.isWindows()),
        OSUtils.isWindows(),
        jarWithClasspathWriter,
        new ClasspathCalculator(
            new RepoSys(iRegistryManager.getRepositoryLocation()) {{this.setRepositories(repositoryLoader.getRemoteRepositories());}},
            e -> LOGGER.log(Level.SEVERE, e, () -> "Exception calculating the classpath")));
  }

  @Bean
  public WebClient webClient() {
    // HtmlUnit client that reports itself as the Firefox 17 browser version.
    return new WebClient(BrowserVersion.FIREFOX_17);
  }

}
