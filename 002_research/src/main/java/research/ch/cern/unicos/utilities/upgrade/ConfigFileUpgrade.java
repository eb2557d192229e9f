/*
 * Merges the configuration file of a newer resources package into the application's own. Both
 * documents are parsed with one DOM builder, and every element of the newer one is passed to
 * XPathUtils.addMissingNodes, which returns a count of the elements it added. The XPath steps that
 * match elements come from getNodeIdentification. The merged document then overwrites the
 * application file, and parser, XPath and transformer errors surface as IOException.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.FileUtils;

/**
 * Generic upgrade of the application configuration file: the parameters of the newer configuration
 * file that the application lacks are added to it, with their default values, while the values of
 * the existing parameters are kept. A backup (.bak) of the configuration file is made first.
 */
public class ConfigFileUpgrade implements IConfigFileUpgrade
{
  private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /** Identifies the nodes by their name and, if they have one, their Name attribute */
  private final XPathUtils xpathUtils = new XPathUtils(this::getNodeIdentification);

  @Override
  public void upgradeConfigFile(String applicationPath, Resource newConfigResource) throws IOException
  {
    File configFile = new File(applicationPath);
    // The path may name the folder or the file itself, so "/app" becomes
    // "/app/UnicosApplication.xml".
    if (!configFile.getName().equals(CONFIG_FILE_NAME))
    {
      configFile = new File(applicationPath, CONFIG_FILE_NAME);
    }

    try (InputStream newConfigStream = newConfigResource.getInputStream())
    {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document applicationConfig = builder.parse(configFile);
      Document newConfig = builder.parse(newConfigStream);

      int added = xpathUtils.addMissingNodes(newConfig, applicationConfig,
                                             xpathUtils.evaluateNodeSetExpression(newConfig, "//*"));

      // The backup is taken only after both documents have been parsed and merged, just before the
      // file is overwritten.
      FileUtils.createBackupFile(configFile.getAbsolutePath());
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(applicationConfig), new StreamResult(configFile));

      UABLOGGER.log(Level.INFO, "The application configuration file has been upgraded: " + added + " new parameter(s).",
                    UserReportGenerator.type.DATA);
    }
    catch (ParserConfigurationException | SAXException | XPathExpressionException | TransformerException e)
    {
      // The checked exceptions are wrapped in the IOException the interface declares, and the
      // cause is kept.
      throw new IOException("Exception upgrading the application configuration file " + configFile + ": " + e.getMessage(), e);
    }
  }

  private String getNodeIdentification(Object object)
  {
    // Text, comments and non-Node objects get an empty identification.
    if (!(object instanceof Node node) || node.getNodeType() != Node.ELEMENT_NODE)
    {
      return "";
    }

    Node name = node.getAttributes().getNamedItem("Name");
    if (name == null)
    {
      return node.getNodeName();
    }
    // An element StringParameter with Name="ApplicationName" gives StringParameter[@Name =
    // 'ApplicationName'], and one without a Name attribute gives just StringParameter.
    return node.getNodeName() + "[@Name = '" + name.getNodeValue() + "']";
  }
}
