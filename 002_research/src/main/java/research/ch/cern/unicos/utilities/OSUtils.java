package research.ch.cern.unicos.utilities;

import java.util.Locale;

/**
 * Tells on which operating system the program runs, from the "os.name" system property.
 */
public final class OSUtils {

  private OSUtils() {
  }

  /**
   * @return the name of the operating system
   */
  public static String getOSName() {
    return System.getProperty("os.name");
  }

  /**
   * @return true on Windows
   */
  public static boolean isWindows() {
    return osName().startsWith("windows");
  }

  /**
   * @return true on Linux
   */
  public static boolean isLinux() {
    return osName().startsWith("linux");
  }

  private static String osName() {
    String name = getOSName();
    // Without the property the name is empty, so every check gives false. The English locale keeps
    // lower-casing independent of the user's locale.
    return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
  }
}
