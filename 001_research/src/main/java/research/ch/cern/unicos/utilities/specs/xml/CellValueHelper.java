package research.ch.cern.unicos.utilities.specs.xml;

import jakarta.xml.bind.JAXBElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the text of the mixed content of an XML spreadsheet Data element. The content holds plain
 * strings and formatted runs (Font, B...) which hold text of their own.
 */
public final class CellValueHelper
{
  private static final Logger LOGGER = Logger.getLogger(CellValueHelper.class.getName());

  private CellValueHelper()
  {
  }

  /**
   * @param content the mixed content of a Data element, may be null.
   * @return the text of the content, runs included, in document order; null for null content.
   */
  public static String invokeGetValue(final List<Object> content)
  {
    // Null content gives null, and an empty list gives "".
    if (content == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (Object item : content)
    {
      appendValue(sb, item);
    }
    return sb.toString();
  }

  /**
   * Appends the text of one content item: a string as is, a formatted run through its getContent
   * (mixed runs) or getValue (simple runs) method.
   */
  @SuppressWarnings("unchecked")
  private static void appendValue(final StringBuilder sb, final Object item)
  {
    if (item == null)
    {
      return;
    }
    // Null items are skipped. Strings are appended as they are, with no trimming or separator.
    if (item instanceof String)
    {
      sb.append((String) item);
      return;
    }
    if (item instanceof JAXBElement)
    {
      // The wrapped value is unwrapped recursively, so nested elements and strings are handled the
      // same way.
      appendValue(sb, ((JAXBElement<?>) item).getValue());
      return;
    }
    try
    {
      // getContent is tried first, so an item with both methods is read through its content. Only
      // public methods, inherited ones included, are found.
      Method getContent = findMethod(item, "getContent");
      if (getContent != null)
      {
        for (Object child : (List<Object>) getContent.invoke(item))
        {
          appendValue(sb, child);
        }
        return;
      }
      // Items with neither method add nothing and raise no error.
      Method getValue = findMethod(item, "getValue");
      if (getValue != null)
      {
        appendValue(sb, getValue.invoke(item));
      }
    }
    catch (IllegalAccessException | InvocationTargetException e)
    {
      // A failing item is skipped and logged only at FINE, so the result may be partial text
      // instead of an exception.
      LOGGER.log(Level.FINE, "Exception reading the value of a cell content item.", e);
    }
  }

  private static Method findMethod(final Object item, final String name)
  {
    try
    {
      return item.getClass().getMethod(name);
    }
    catch (NoSuchMethodException e)
    {
      // A missing method is an expected case and is reported as null, not as an error.
      return null;
    }
  }
}
