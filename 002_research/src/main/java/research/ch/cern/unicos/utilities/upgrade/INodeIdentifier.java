package research.ch.cern.unicos.utilities.upgrade;

/**
 * Gives the identification of a node of an XML document, i.e. the step of an XPath expression that
 * selects the node among its siblings (e.g. <code>StringParameter[@Name = 'ApplicationName']</code>).
 */
public interface INodeIdentifier
{
  /**
   * Builds the identification of the node.
   * @param node the node to identify
   * @return the XPath step identifying the node, or an empty string if the object is not a node
   */
  String getNodeIdentification(Object node);
}
