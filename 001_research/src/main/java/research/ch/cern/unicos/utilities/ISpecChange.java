package research.ch.cern.unicos.utilities;

/**
 * One line of the spec changes table of the project documentation.
 */
public interface ISpecChange
{
  String getDate();

  void setDate(String date);

  String getUser();

  void setUser(String user);

  String getComments();

  void setComments(String comments);

  String getVersion();

  void setVersion(String version);

  /**
   * @return the text shown for the link.
   */
  String getHtmlLabel();

  /**
   * @return the address of the link.
   */
  String getHtmlLink();

  /**
   * Label and address are set in one call; there is no setter for either one alone.
   */
  void setHtmlLink(String label, String link);
}
