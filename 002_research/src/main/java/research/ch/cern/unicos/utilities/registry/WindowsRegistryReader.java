package research.ch.cern.unicos.utilities.registry;

import com.google.common.collect.ImmutableMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.prefs.Preferences;

import research.ch.cern.unicos.utilities.OSUtils;

/**
 * <p>
 * This utility class is used to get information from the Windows registry. The implementation uses reflection to execute some private methods of
 * Java to read keys from registry.
 * </p>
 */
@SuppressWarnings({ "PMD.UseCollectionIsEmpty" })
public final class WindowsRegistryReader
{

  /**
   * This value refers to the HKEY_LOCAL_MACHINE root of the Windows registry.
   */
  public static final int HKEY_LOCAL_MACHINE = 131097;

  /**
   * This is the registry. It basically relates the different relevant keys for the Windows registry. Right now only HKEY_LOCAL_MACHINE is being used.
   */
  private final static Map<Integer, Preferences> REGISTRY = ImmutableMap.of(HKEY_LOCAL_MACHINE, Preferences.systemRoot());

  /**
   * The name of the method used to open a componentKey in the registry
   */
  private final static String OPEN_KEY_METHOD = "openKey";

  /**
   * The name of the method used to close a componentKey in the registry
   */
  private final static String CLOSE_KEY_METHOD = "closeKey";

  /**
   * The name of the method used to query a componentKey's value in the registry
   */
  private final static String REGISTRY_QUERY_METHOD = "WindowsRegQueryValueEx";

  /**
   * The default key of the componentKey component in the Windows registry
   */
  private final static String DEFAULT_KEY = "(Default)";

  /**
   * Private constructor. Should never be called.
   */
  private WindowsRegistryReader()
  {
    // do nothing
  }

  /**
   * This utility method is used to get the value of a registry component. The user should provide the root so the
   * method can know from which registry branch we are trying to get information from, componentPath is the actual path inside
   * that branch we should query for the value and componentKey is the key of the component we want to query the value for.
   * 
   * @param componentRoot the root componentKey of the the Windows registry branch
   * @param componentPath the path inside that branch
   * @param componentKey the key of the component
   * @return the value, null if it does not exist
   * @throws WindowsRegistryException if anything goes wrong
   */
  public static String getRegistryComponentValue(int componentRoot, String componentPath, String componentKey) throws WindowsRegistryException
  {
    // Only roots present in REGISTRY can be mapped to a Preferences instance.
    if (!REGISTRY.containsKey(componentRoot))
    {
      throw new WindowsRegistryException("Root key '" + componentRoot + "' is not supported by Windows registry reader!");
    }

    // The root check runs first, so an unsupported root is reported even on a non-Windows system.
    if (!OSUtils.isWindows())
    {
      throw new WindowsRegistryException("Windows registry reader cannot be executed on any OS but Windows!");
    }

    String checkedKey = componentKey;

    // The "(Default)" name, in any letter case, maps to the empty value name, which the query uses
    // for a key's unnamed default value.
    if (DEFAULT_KEY.equalsIgnoreCase(componentKey))
    {
      checkedKey = "";
    }

    byte[] value;
    Preferences jdkRoot = REGISTRY.get(componentRoot);

    Class<? extends Preferences> rootClass = jdkRoot.getClass();
    try
    {
      // These lookups need the exact private signatures of the platform's Preferences
      // implementation; if they are absent, the failure surfaces as a WindowsRegistryException.
      Method method = rootClass.getDeclaredMethod(OPEN_KEY_METHOD, byte[].class, int.class, int.class);
      method.setAccessible(true);
      Method methodClose = rootClass.getDeclaredMethod(CLOSE_KEY_METHOD, int.class);
      methodClose.setAccessible(true);
      Method methodQuery = rootClass.getDeclaredMethod(REGISTRY_QUERY_METHOD, int.class, byte[].class);
      methodQuery.setAccessible(true);
      // The same value is passed both as the root handle and as the access mask; the opened handle
      // must be released by the close call below.
      int hKey = (Integer) method.invoke(jdkRoot, toByteEncodedString(componentPath), componentRoot, componentRoot);
      value = (byte[]) methodQuery.invoke(jdkRoot, hKey, toByteEncodedString(checkedKey));
      methodClose.invoke(Preferences.systemRoot(), hKey);
    }
    catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
    {
      throw new WindowsRegistryException("Unable to read Windows registry!", e);
    }

    // Trailing whitespace and the terminating null byte returned by the query are removed by trim;
    // a missing value yields null rather than an empty string.
    return value != null ? new String(value, Charset.forName("UTF-8")).trim() : null;
  }

  /**
   * Internal method that translates a Java string into a null-terminated byte array, one byte per character.
   * 
   * @param string The java string
   * @return the byte encoded array of the input string
   */
  private static byte[] toByteEncodedString(String string)
  {
    // One extra slot holds the null terminator expected by the native registry calls. Each char is
    // narrowed to its low byte, so only characters up to 0xFF survive unchanged; "ab" becomes {97,
    // 98, 0}.
    byte[] result = new byte[string.length() + 1];
    for (int count = 0; count < string.length(); count++)
    {
      result[count] = (byte) string.charAt(count);
    }
    result[string.length()] = 0;
    return result;
  }

}
