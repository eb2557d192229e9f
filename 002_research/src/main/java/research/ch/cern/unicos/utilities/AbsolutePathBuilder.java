package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * <i>Static class</i> that provides helpful methods for getting absolute paths.
 */
@Service
public class AbsolutePathBuilder {

  private static final Logger LOGGER = Logger.getLogger(AbsolutePathBuilder.class.getName());

  /** The default path in case it was not possible to get a valid one. */
  private static final String DEFAULT_PATH = "";
  
  /**
   * Set by the constructor so the static methods can reach the Spring-injected fields; every
   * static method dereferences it, so they fail until a bean of this class has been constructed
   * and injected.
   */
  private static AbsolutePathBuilder myself = null;

  @Autowired
  private UABLogger uabLogger;
  
  /** The core manager. */
  @Autowired
  private CoreManager coreManager;

  /**
   * Spring creates this bean; each new instance replaces the static reference, so the most
   * recently constructed instance is the one the static methods use.
   */
  public AbsolutePathBuilder() {
    myself = this;
  }

  /**
   * Gets the absolute path to a technical parameter.
   * 
   * @param paramLocation parameter location
   * @return The absolute path represented by the technical parameter. It returns an <i>empty</i>
   *         string if no parameter is found at the given location.
   */
  public static String getTechnicalPathParameter(String paramLocation) {
    // get the config mapper
    final XMLConfigMapper config =
        myself.coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
    // A null or empty parameter yields the empty default instead of resolving "" against the
    // configuration directory.
    String path = config.getTechnicalParameter(paramLocation);
    if (path != null && !path.isEmpty()) {
      return getAbsolutePath(path);
    }
    return DEFAULT_PATH;

  }

  /**
   * Gets the absolute path to a technical parameter.
   * 
   * @param paramLocation parameter location
   * @param otherParamLocations some other parameter locations
   * @return The absolute path represented by the technical parameters. It returns an <i>empty</i>
   *         string if no parameter is found at the given location(s).
   */
  public static String getTechnicalPathParameter(String paramLocation,
      String... otherParamLocations) {
    String technicalPathParameter = getTechnicalPathParameter(paramLocation);
    // If the first location is missing, the whole path is abandoned rather than building a path
    // from the remaining locations alone.
    if (technicalPathParameter == null || technicalPathParameter.isEmpty()) {
      return DEFAULT_PATH;
    }

    // get the config mapper
    final XMLConfigMapper config =
        myself.coreManager.getTechnicalParametersBroker().getXMLConfigMapper();

    // Locations are joined in argument order. For example, "base", "a", "b" becomes
    // "/abs/base/a/b". A location that has no value is joined as the text "null".
    String path =
        technicalPathParameter + File.separator + Arrays.asList(otherParamLocations).stream()
            .map(config::getTechnicalParameter).collect(Collectors.joining(File.separator));

    return getAbsolutePath(path);
  }

  /**
   * Gets the absolute path to a application parameter.
   * 
   * @param paramLocation parameter location
   * @return The absolute path represented by the application parameter. It returns an <i>empty</i>
   *         string if no parameter is found at the given location.
   */
  public static String getApplicationPathParameter(String paramLocation) {
    // get the config mapper
    final XMLConfigMapper config =
        myself.coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
    String path = config.getApplicationParameter(paramLocation);
    // to get the correct path from the parameter it checks if it's absolute or relative
    if (path != null && !path.isEmpty()) {
      return getAbsolutePath(path);
    }
    return DEFAULT_PATH;
  }

  /**
   * Given the path it returns its absolute, normalized form. A relative path is resolved against
   * the directory of the application configuration file.
   * 
   * @param path the path to convert
   * @return The absolute representation of the path. It appends a <code>File.separator</code> to
   *         the end of the <code>path</code> if it's a directory or if it already ends with a
   *         separator.
   */
  public static String getAbsolutePath(String path) {
    final XMLConfigMapper config =
        myself.coreManager.getTechnicalParametersBroker().getXMLConfigMapper();

    // if the path is relative to Root prepend the path with the directory of the Root xml file
    String inputPath = path.trim();

    // if the path is relative to my project, make it relative to the Root file
    final File folder = new File(inputPath);
    // A relative path is taken as relative to the directory holding the application configuration
    // file, not to the working directory.
    if (!folder.isAbsolute()) {
      try {
        // If this fails, the error is only logged, and the path stays relative, so it is then
        // resolved against the working directory.
        String theRootPath = config.getConfigResource().getFile().getParent();
        inputPath = theRootPath + File.separator + inputPath;
      } catch (IOException e) {
        final String errorMessage = "Error trying to get the UnicosApplication.xml file path.";
        myself.uabLogger.log(Level.SEVERE, errorMessage, UserReportGenerator.type.DATA);
        LOGGER.log(Level.SEVERE, errorMessage, e);
      }
    }
    // normalize() removes "." and ".." segments, so "cfg/../out" becomes "<root>/out".
    String absolutePath = Paths.get(inputPath).toAbsolutePath().normalize().toString();

    // append at the end a File.separator if it's a directory or if it manually added
    if (new File(absolutePath).isDirectory() || inputPath.endsWith("/")
        || inputPath.endsWith("\\")) {
      // A trailing separator lets callers concatenate file names directly. Both '/' and '\' in the
      // input count, so a directory that does not exist yet still gets a separator.
      absolutePath = absolutePath + File.separator;
    }
    return absolutePath;
  }
  
  /**
   * @param coreManager the coreManager to set
   */
  public void setCoreManager(final CoreManager coreManager) {
    this.coreManager = coreManager;
  }
}
