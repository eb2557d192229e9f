package research.ch.cern.unicos.bootstrap.utilities;

import java.io.IOException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.utilities.OSUtils;

/**
 * Provides access to Windows registry via java runtime.
 */
@Service
public class WindowsRegistry
{
  /** The logger. */
  private static final Logger LOGGER = Logger.getLogger(WindowsRegistry.class.getName());

  /**
   * Full registry path to external manifest 'Prefer reading external manifest' setting.
   */
  private static final String EXTERNAL_MANIFEST_LOCATION = "HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\SideBySide";

  /** Registry key name. */
  private static final String EXTERNAL_MANIFEST_KEY      = "PreferExternalManifest";

  /**
   * Sets 'PreferExternalManifest' key to HKLM\SOFTWARE\Microsoft\Windows\CurrentVersion\SideBySide even if it is
   * was not present in registry before.
   * 
   * @throws IOException if system IO error occurs
   */
  public void setPreferExternalManifest()
      throws IOException
  {
    if (OSUtils.isWindows())
    {
      // The command is split on spaces, so this only works because the registry path and key have
      // no spaces; /f overwrites without a prompt.
      String[] args = String.format("reg add %s /v %s /t REG_DWORD /d 0x00000001 /f", EXTERNAL_MANIFEST_LOCATION,
          EXTERNAL_MANIFEST_KEY).split(" ");
      // The process is neither awaited nor checked, so a failure, such as lacking admin rights for
      // HKLM, goes unnoticed.
      Runtime.getRuntime().exec(args);
    }
  }

  /**
   * Queries 'PreferExternalManifest' key in HKLM\SOFTWARE\Microsoft\Windows\CurrentVersion\SideBySide.
   * 
   * @return the value of <code>PreferExternalManifest</code> key. If corresponding key was not found, null
   *         is returned.
   * 
   * @throws IOException if system IO error occurs
   */
  public String getPreferExternalManifest()
      throws IOException
  {
    return readRegistry(EXTERNAL_MANIFEST_LOCATION, EXTERNAL_MANIFEST_KEY);
  }

  /**
   * Returns registry key value in the specified registry location.
   * 
   * @param location the registry location
   * @param key the registry key to return
   * @return registry string value of specified <code>key</code> in the specified registry <code>location</code>.
   *         If original registry value type is not string, it will be converted to string.
   * 
   * @throws IOException if IO error occurs
   */
  public String readRegistry(String location, String key)
      throws IOException
  {
    if (!OSUtils.isWindows())
    {
      return null;
    }
    // Splitting on spaces leaves the quote characters inside the argument, and a location
    // containing spaces would be broken apart.
    String[] args = String.format("reg query \"%s\" /v %s", location, key).split(" ");
    Process process = Runtime.getRuntime().exec(args);

    // query registry key
    try (Scanner scanner = new Scanner(process.getInputStream()))
    {
      // Waiting before reading relies on the output being small enough to fit the pipe buffer; a
      // larger output could block the child.
      process.waitFor();

      while (scanner.hasNext())
      {
        String line = scanner.nextLine();
        // The key is put into the regex unescaped, so regex metacharacters in it change what
        // matches.
        if (!line.matches(String.format("\\s+%s\\s+REG_[A-Z]+.*", key)))
        {
          // wrong key
          continue;
        }
        /*
         * Sample output line: Name Type Data
         */
        String[] result = line.split("\\s+");
        // return the value (last entry in the array)
        return result[result.length - 1];
      }
    }
    catch (InterruptedException e)
    {
      LOGGER.log(Level.WARNING, "Exception waiting for Windows registry process", e);
    }
    // Also returned when the key is absent or the wait is interrupted; the interrupt flag is not
    // restored.
    return null;
  }
}
