package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import research.ch.cern.unicos.utilities.upgrade.INodeIdentifier;

/**
 * Builds match identifiers for nodes of a workbook XML tree. Workbook, Worksheet, Table and Row
 * names get a "default:" prefix when they carry none, and every other node is identified by its
 * attributes.
 */
class WorkbookNodeIdentification implements INodeIdentifier {

  @Override
  public String getNodeIdentification(Object node) {

    String result = "";

    // Anything that is not a DOM Node gets the empty string.
    if (!(node instanceof Node nodeImpl))
      return result;

    String nodeName = nodeImpl.getNodeName();

    if (isNodeOfType(nodeName, "Workbook"))
      result = getWorkbookNodeId();
    else if (isNodeOfType(nodeName, "Worksheet"))
      result = getWorksheetNodeId(nodeImpl);
    else if (isNodeOfType(nodeName,"Table"))
      result = getTableNodeId(nodeImpl);
    else if (isNodeOfType(nodeName,"Row"))
      result = getRowNodeId(nodeImpl);
    else
      result = getOtherRowNodeId(nodeImpl);

    return result;
  }

  /**
   * We support two main forms of node names:
   * <ul>
   *   <li> of format type </li>
   *   <li> of format ns:type </li>
   * </ul>
   */
  private boolean isNodeOfType(String nodeName, String type) {
    // A bare name matches case-insensitively, while the prefixed form needs an exact-case suffix.
    // For example, "ss:Row" matches "Row", but "ss:row" does not.
    return type != null &&
        (type.equalsIgnoreCase(nodeName) || (nodeName != null && nodeName.endsWith(":" + type)));
  }

  protected String getWorkbookNodeId(){
    return "default:Workbook";
  }

  protected String getWorksheetNodeId(Node node) {

    NamedNodeMap attributes = node.getAttributes();
    String result = node.getNodeName();

    if (!result.contains(":"))
      result = "default:" + result;

    // Gives the form "default:Worksheet[@ss:Name='Data']". Without ss:Name the brackets are left
    // out.
    String attributeString = getAttributeValue(attributes, "ss:Name");
    if (attributeString.length() > 0)
      result += "[" + attributeString + "]";

    return result;
  }

  protected String getTableNodeId(Node node) {
    String result = node.getNodeName();

    if (!result.contains(":"))
      result = "default:" + result;

    return result;
  }

  protected String getRowNodeId(Node node){
    String result = node.getNodeName();

    if (!result.contains(":"))
      result = "default:" + result;

    // Appends the 1-based position among siblings with the exact same node name. For example, the
    // third "ss:Row" under its parent becomes "ss:Row[3]". The node must have a parent.
    NodeList parentChildren = node.getParentNode().getChildNodes();
    int count = 1;
    for (int i = 0; i < parentChildren.getLength(); i++) {
      Node child = parentChildren.item(i);
      if (node.equals(child)) {
        result += "[" + count + "]";
        break;
      } else if (child.getNodeName().equals(node.getNodeName())) {
        count++;
      }
    }

    return result;
  }

  protected String getOtherRowNodeId(Node node){
    NamedNodeMap attributes = node.getAttributes();
    int i = 0, num = attributes == null ? 0 : attributes.getLength();

    // No "default:" prefix is added here, so the raw node name is kept.
    String result = node.getNodeName();
    result += "[";

    // Make sure only to apply the node path matching for non xmlns:* attributes
    // those that start with "xmlns: ..." will be ignored

    // Since the ss:ResourcesPackageVersion exists in every node which might cause a mismatch,
    // we have also did not consider that specific attribute

    int attCount = 0;
    while (i < num) {
      Node attribute = attributes.item(i++);
      String attName = attribute.getNodeName();
      String attValue = attribute.getNodeValue();

      if (!attName.startsWith("xmlns") && !"ss:ResourcesPackageVersion".equalsIgnoreCase(attName)) {
        if (attCount > 0) {
          result += " and ";
        }
        // Attributes come in NamedNodeMap order, giving e.g. "Cell[@ss:Index = '2' and @ss:StyleID
        // = 's21']".
        result += ("@" + attName + " = '" + attValue + "'");
        attCount++;
      }
    }
    result += "]";

    // If there are no attributes (except for namespaces when they exist)
    // then match only by node name (leave out the [])
    if (attCount == 0)
      result = node.getNodeName();

    return result;
  }

  protected String getAttributeValue(NamedNodeMap attributes, String attName) {
    String result = "";

    Node attribute = attributes.getNamedItem(attName);
    if (attribute != null) {
      result = "@" + attName + "='" + attribute.getNodeValue() + "'";
    }

    return result;
  }
}
