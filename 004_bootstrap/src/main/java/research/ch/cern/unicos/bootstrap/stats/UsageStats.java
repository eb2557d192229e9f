package research.ch.cern.unicos.bootstrap.stats;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Used to keep track of the number of users using each different project. The implementation uses
 * a web page to log the installation visits.
 */
@Service
public class UsageStats
{
  /** Holds current user id. */
  private static final String              USER                    = System.getProperty("user.name");

  /** Holds url to bootstrap stats log page. */
  private static final String              BOOTSTRAP_STATS_PAGE    = "https://stats.example/usage/Default.htm?";
  
  /** Holds url to component stats log page. */
  private static final String              COMPONENT_STATS_PAGE    = "https://stats.example/usage/Component.htm?";

  /** The logger. */
  private static final Logger              LOGGER                  = Logger.getLogger(UsageStats.class
                                                                       .getName());

  /** The web client use to log the installation visits to the URL. */
  private WebClient                        webClient;

  /**
   * Gets called by spring.
   */
  @Autowired
  public UsageStats(WebClient webClient)
  {
    this.webClient = webClient;
  }

  /**
   * Log UAB bootstrap usage to web page.
   *
   * @param bootstrapVersion the UAB bootstrap version
   */
  public void logBoostrapUsage(String bootstrapVersion)
  {
    // The version string is appended to the query unencoded, so any character with meaning in a
    // URL changes the request that is sent.
    visit(BOOTSTRAP_STATS_PAGE + "user=" + USER + "&version=" + bootstrapVersion);
  }
  
  /**
   * Log UAB component usage to web page.
   *
   * @param componentId the UAB component id
   * @param componentVersion the UAB component version
   */
  public void logComponentUsage(String componentId, String componentVersion)
  {
    // The component id and version are joined with a hyphen into a single parameter value, so a
    // hyphen inside either part cannot be told apart afterwards.
    visit(COMPONENT_STATS_PAGE + "component=" + componentId + "-" + componentVersion + "&user=" + USER);
  }

  /**
   * Failures of any kind are logged at FINE and swallowed, so a stats page that cannot be reached
   * never interrupts the caller.
   */
  private void visit(String urlAddress)
  {
    try
    {
      URL url = new URL(urlAddress);
      webClient.getPage(url);
      // Reached only when getPage returns normally; if it throws, the windows opened for this
      // visit are left open.
      webClient.closeAllWindows(); // prevent from opening loads of windows
    }
    catch (FailingHttpStatusCodeException e)
    {
      // The status code is passed as the log parameter, but the message has no placeholder, so
      // default formatting leaves it out of the text.
      LOGGER.log(Level.FINE, "Statistics logging page has responded with the following code: ", e.getStatusCode());
    }
    catch (Exception e)
    {
      LOGGER.log(Level.FINE, "Exception logging UAB usage: ", e);
    }
  }
}
