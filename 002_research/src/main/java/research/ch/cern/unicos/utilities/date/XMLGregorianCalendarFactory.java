package research.ch.cern.unicos.utilities.date;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Creates XML dates (xs:dateTime values).
 */
public final class XMLGregorianCalendarFactory {

  private XMLGregorianCalendarFactory() {
  }

  /**
   * @return the current time as an XML date
   * @throws DatatypeConfigurationException if no DatatypeFactory is available
   */
  public static XMLGregorianCalendar getFromCurrentTime() throws DatatypeConfigurationException {
    return getFromMillis(System.currentTimeMillis());
  }

  /**
   * @param millis milliseconds since the epoch
   * @return that time as an XML date, in the default time zone
   * @throws DatatypeConfigurationException if no DatatypeFactory is available
   */
  public static XMLGregorianCalendar getFromMillis(long millis) throws DatatypeConfigurationException {
    // The calendar takes the default time zone, so the XML date carries that zone's offset.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTimeInMillis(millis);
    // The factory is looked up on every call, so a missing implementation shows up here as
    // DatatypeConfigurationException.
    return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
  }
}
