/*
 * Holds one line of the spec changes table as six plain text fields with getters and setters,
 * where the link text and address can only be set together through setHtmlLink. hasData tells
 * whether any of the six fields is filled.
 */
package research.ch.cern.unicos.utilities.specs;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.ISpecChange;

/**
 * One line of the spec changes table: date, user, comments, version and a link.
 */
public class SpecChange implements ISpecChange
{
  private String date;

  private String user;

  private String comments;

  private String version;

  private String htmlLabel;

  private String htmlLink;

  @Override
  public String getDate()
  {
    return date;
  }

  @Override
  public void setDate(String date)
  {
    this.date = date;
  }

  @Override
  public String getUser()
  {
    return user;
  }

  @Override
  public void setUser(String user)
  {
    this.user = user;
  }

  @Override
  public String getComments()
  {
    return comments;
  }

  @Override
  public void setComments(String comments)
  {
    this.comments = comments;
  }

  @Override
  public String getVersion()
  {
    return version;
  }

  @Override
  public void setVersion(String version)
  {
    this.version = version;
  }

  @Override
  public String getHtmlLabel()
  {
    return htmlLabel;
  }

  @Override
  public String getHtmlLink()
  {
    return htmlLink;
  }

  @Override
  public void setHtmlLink(String label, String link)
  {
    // Label and address are stored as a pair, so a later call replaces both.
    this.htmlLabel = label;
    this.htmlLink = link;
  }

  /**
   * @return true when at least one field of the change is filled.
   */
  public boolean hasData()
  {
    // isAllEmpty counts null and "" as empty, so a change whose fields are all unset gives false,
    // while one with only version "1.0" set gives true.
    return !StringUtils.isAllEmpty(date, user, comments, version, htmlLabel, htmlLink);
  }
}
