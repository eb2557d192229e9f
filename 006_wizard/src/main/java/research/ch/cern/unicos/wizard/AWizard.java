package research.ch.cern.unicos.wizard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class of the running wizards. The last wizard created is the one returned by
 * {@link #getWizardManager()}, which is how the wizard components reach the window and the model
 * of the wizard they belong to.
 */
public abstract class AWizard implements IWizard {

  private static final Logger LOGGER = Logger.getLogger(AWizard.class.getName());

  /** The version returned when the wizard does not run from a jar with a version in its manifest. */
  public static final String UNKNOWN_VERSION = "0.0.0";

  /** The running wizard. */
  private static IWizard wizardManager;

  /**
   * Creates the wizard and makes it the one returned by {@link #getWizardManager()}.
   */
  protected AWizard() {
    // The superclass constructor runs before any subclass constructor body. So components built
    // there already reach this wizard through getWizardManager.
    setWizardManager(this);
  }

  /**
   * @return the running wizard
   */
  public static IWizard getWizardManager() {
    return wizardManager;
  }

  /**
   * Sets the running wizard.
   *
   * @param wizard the running wizard
   */
  protected static void setWizardManager(final IWizard wizard) {
    wizardManager = wizard;
  }

  /**
   * The version of the jar this wizard runs from: the Implementation-Version of its manifest, else
   * the version of the Maven pom.properties packed in the jar.
   *
   * @return the version of the wizard, or {@link #UNKNOWN_VERSION} if it does not run from a jar
   *         with a version
   */
  @Override
  public String getVersionId() {
    // getClass() is the concrete subclass, so the version read is that of the jar holding the
    // concrete wizard.
    CodeSource codeSource = getClass().getProtectionDomain().getCodeSource();
    if (codeSource == null || codeSource.getLocation() == null) {
      return UNKNOWN_VERSION;
    }
    File location;
    try {
      // toURI fails on malformed URLs. File(URI) throws IllegalArgumentException for non-file
      // URIs.
      location = new File(codeSource.getLocation().toURI());
    } catch (URISyntaxException | IllegalArgumentException e) {
      LOGGER.log(Level.FINE, "The location of the wizard classes is not a file: " + codeSource.getLocation(), e);
      return UNKNOWN_VERSION;
    }
    // Classes loaded from a directory have no jar manifest to read.
    if (!location.isFile()) {
      return UNKNOWN_VERSION;
    }
    try (JarFile jar = new JarFile(location)) {
      Manifest manifest = jar.getManifest();
      if (manifest != null) {
        String version = manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        if (version != null) {
          return version;
        }
      }
      // The first pom.properties with a version wins, in jar entry order.
      Enumeration<JarEntry> entries = jar.entries();
      while (entries.hasMoreElements()) {
        JarEntry entry = entries.nextElement();
        if (entry.getName().startsWith("META-INF/maven/") && entry.getName().endsWith("/pom.properties")) {
          Properties properties = new Properties();
          try (InputStream stream = jar.getInputStream(entry)) {
            properties.load(stream);
          }
          if (properties.getProperty("version") != null) {
            return properties.getProperty("version");
          }
        }
      }
    } catch (IOException e) {
      // Read failures are only logged; the version falls back to UNKNOWN_VERSION.
      LOGGER.log(Level.WARNING, "Exception reading the version of the wizard jar: " + location, e);
    }
    return UNKNOWN_VERSION;
  }
}
