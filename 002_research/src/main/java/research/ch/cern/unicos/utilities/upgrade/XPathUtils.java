package research.ch.cern.unicos.utilities.upgrade;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xalan.extensions.XPathFunctionResolverImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for handling {@link NodeList} and {@link Node}
 */
public class XPathUtils
{

  /** The xpath processor */
  private XPath xpath;

  /** The document reader of the upgraded document */
  private INodeIdentifier docUpgrade;

  /**
   * Class Constructor
   * @param docUpgrade the node identifier of the upgraded document
   */
  public XPathUtils(INodeIdentifier docUpgrade)
  {
    // Get the XPathFactory
    XPathFactory xpathFactory = XPathFactory.newInstance();

    // Create a new XPath object
    xpath = xpathFactory.newXPath();

    // Set an xpath function to run JAVA code
    xpath.setXPathFunctionResolver(new XPathFunctionResolverImpl());

    // Set the document reader
    this.docUpgrade = docUpgrade;
  }

  /**
   * Add missing nodes contains in the NodeList from the origXmlDocument to the destXmlDocuments.
   * @param origDoc the origine xml document
   * @param destDoc the destination xml document
   * @param nodes the set of nodes to be added to the destination document
   * @return number of added nodes.
   * @throws XPathExpressionException couldn't evaluate expression
   */
  public int addMissingNodes(Document origDoc, Document destDoc, NodeList nodes)
      throws XPathExpressionException
  {
    String xpathExpression;
    int added = 0;
    int length = nodes.getLength();

    // Each path is tested against destDoc after earlier insertions, so a node already added with
    // its ancestors in this loop is not added again.
    for (int i = 0; i < length; i++)
    {
      // Get the node xPath
      xpathExpression = getXPathExpression(nodes.item(i));

      // If the node still does not exist
      boolean exists = doesNodeExist(destDoc, xpathExpression);
      if (!exists)
      {
        // Now add the node to the tree
        insertNode(destDoc, origDoc, xpathExpression);
        added++;
      }
    }
    return added;
  }

  /**
   * Add a new sibling to the parent node.
   * @param origDoc
   * @param destDoc
   * @param nodeExpression
   * @param nodeSibling
   * @return <code>true</code> if the node was inserted after an existing node, <code>false</code>
   * if it was added as first child or could not be inserted
   * @throws XPathExpressionException
   */
  public boolean addNextSibling(Document origDoc, Document destDoc, String nodeExpression,
      String nodeSibling) throws XPathExpressionException
  {
    // A null nodeExpression means the sibling has no preceding node in the destination, so it is
    // inserted as the parent's first child instead.
    boolean addFirtChild = nodeExpression == null;

    Node origNode = evaluateNodeExpression(origDoc, nodeSibling);
    Node importNode = destDoc.importNode(origNode, true);

    if(addFirtChild){
      //No next brother, adding first child
      String parentXPathExp = nodeSibling.substring(0, nodeSibling.lastIndexOf("/"));
      Node parent = evaluateNodeExpression(destDoc, parentXPathExp);
      Node firtChild = parent.getFirstChild();

      if(firtChild==null){
        parent.appendChild(importNode);
      }
      else{
        parent.insertBefore(importNode, firtChild);
      }
      // False here only signals a first-child insertion, not a failure; the node has already been
      // added.
      return false;
    }
    else{

      //Get next node sibling
      Node node = evaluateNodeExpression(destDoc, nodeExpression);

      // importNode is checked only in this branch, and only after the import has already run.
      if(node==null||importNode==null){
        return false;
      }

      Node nextSibling = node.getNextSibling();
      Node parent = node.getParentNode();

      if(nextSibling==null){
        parent.appendChild(importNode);
      }
      else{
        parent.insertBefore(importNode, nextSibling);
      }
    }
    return true;
  }

  /**
   * Add a custom node at the end of its parent in the destination document
   * @param destDoc
   * @param node
   * @return <code>true</code> if the node was appended
   * @throws XPathExpressionException
   */
  public boolean appendNode(Document destDoc, Node node) throws XPathExpressionException
  {
    // The node parent
    String parentXPathExp = getXPathExpression(node.getParentNode());

    //Get parent node at destination document
    Node parent = evaluateNodeExpression(destDoc, parentXPathExp);

    //Import custom node
    Node importNode = destDoc.importNode(node, true);

    if(parent!=null&&importNode!=null){
      //Insert custom node at the end
      parent.appendChild(importNode);
      return true;
    }
    return false;
  }

  /**
   * Adds a node from the origDoc document to the destDoc document. If a parent node does not exist
   * in the destDoc. then all the parents nodes will be recreated in the destDoc.
   * @param destDoc the destination document
   * @param origDoc the source document
   * @param xpathExpr the XPath expression of the node to insert
   */
  public void insertNode(Document destDoc, Document origDoc, String xpathExpr)
      throws XPathExpressionException
  {
    // Find first missing path in the destDoc.
    String xpathMissingNode = findFirstMissingNode(destDoc, xpathExpr);

    // Is the missing node a leaf
    boolean isLeaf = xpathMissingNode.equals(xpathExpr);

    // When an ancestor is the first missing step, the node is imported deeply so its whole subtree
    // comes along; a leaf is imported shallowly.
    addNode(origDoc, destDoc, xpathMissingNode, isLeaf);
  }

  /**
   * Adds a node from the origDoc document to the destDoc document.
   * @param origDoc the source document
   * @param destDoc the destination document
   * @param xpathStr the xpath expression to the missing node.
   * @param isLeaf indicate that the node is a leaf or it has child leafs

   */
  public void addNode(Document origDoc, Document destDoc, String xpathStr, boolean isLeaf)
      throws XPathExpressionException
  {
    // Get the node from the original document
    Node origNode = evaluateNodeExpression(origDoc, xpathStr);

    // Get the destination node parent
    String dstParentXPExp = xpathStr.substring(0, xpathStr.lastIndexOf('/'));
    // The parent is expected to exist, because findFirstMissingNode stops at the first missing
    // step.
    Node dstParent = evaluateNodeExpression(destDoc, dstParentXPExp);

    // A shallow import also keeps the attributes of an element, so a leaf keeps its attributes but
    // loses its children.
    Node importedNode = destDoc.importNode(origNode, !isLeaf);

    // Now add a copy of the node into the destination document

    dstParent.appendChild(importedNode);
  }

  /**
   * Search the <code>xpathStr</code> in the <code>doc</code>.
   * @param doc dom document to search the path
   * @param xpathStr the xpath expression
   * @return return <code>true</code> if the node exist.
   * @throws XPathExpressionException can'e evaluate xpath expression.
   */
  public boolean doesNodeExist(Document doc, String xpathStr) throws XPathExpressionException
  {
    Object node = evaluateNodeExpression(doc, xpathStr);
    return node != null;
  }

  /**
   * Evaluate a Node expression on the document <code>doc</code>
   * @param doc XML document
   * @param xpathStr Xpath Expression
   * @return The Node
   * @throws XPathExpressionException
   */
  public Node evaluateNodeExpression(Document doc, String xpathStr) throws XPathExpressionException
  {
    XPathExpression expr = xpath.compile(xpathStr);
    // XPathConstants.NODE yields only the first matching node in document order, or null when
    // nothing matches.
    return (Node) expr.evaluate(doc, XPathConstants.NODE);
  }

  /**
   * Evaluate a NodeList expression on the document <code>doc</code>
   * @param doc XML document
   * @param xpathStr Xpath Expression
   * @return The NodeList
   * @throws XPathExpressionException
   */
  public NodeList evaluateNodeSetExpression(Document doc, String xpathStr)
      throws XPathExpressionException
  {
    XPathExpression expr = xpath.compile(xpathStr);
    return (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
  }

  /**
   * Set the namespace context for the XPath object
   * @param nsContext
   */
  public void setNamespaceContext(NamespaceContext nsContext)
  {
    this.xpath.setNamespaceContext(nsContext);
  }

  /**
   * Go through the xpath expression to and it should return the first node that does not exist. If
   * the missing node is a leaf, then it will return the same xpath expression.
   * @param doc document to check for missing nodes.
   * @param xpathStr the node to be added in the document.
   * @return the missing node
   */
  public String findFirstMissingNode(Document doc, String xpathStr) throws XPathExpressionException
  {
    String expression = "";
    boolean found = false;
    // Starting at index 1 skips the leading '/', so the first prefix tested is the top-level step,
    // e.g. "/a" for "/a/b/c".
    int pos = xpathStr.indexOf('/', 1);

    // Prefixes grow one step at a time: "/a", then "/a/b"; the full path itself is never tested
    // inside the loop.
    do{
      expression = xpathStr.substring(0, pos);
      // does it exists the node
      found = !doesNodeExist(doc, expression);
      if (found)
      {
        return expression;
      }

      pos = xpathStr.indexOf('/', pos + 1);

    } while (pos != -1);

    // If all nodes exist in the document but not the orginal
    return xpathStr;
  }

  /**
   * Create an Xpath expression from the node to the root.
   * @return the xpath expression for the node
   */
  public String getXPathExpression(Object obj)
  {
    String result = "";

    // Check input
    if (!(obj instanceof Node))
    {
      return result;
    }

    Node auxNode = (Node) obj;

    // Go upwards in the tree to the top
    while (auxNode != null && !"#document".equals(auxNode.getNodeName()))
    {
      String nodeId = docUpgrade.getNodeIdentification(auxNode);

      // match "" with ""
      if ("".equals(nodeId) && "".equals(result))
      {
        // Avoid match "/"
        auxNode = auxNode.getParentNode();
        continue;
      }

      // If it is the first node
      if ("".equals(result))
      {
        result = nodeId;
      }
      else
      {
        // Identifications are prepended, so the root ends up first, e.g. "a" then "b/c" gives
        // "b/c" becoming "a/b/c".
        result = nodeId + "/" + result;
      }

      auxNode = auxNode.getParentNode();
    }

    // A non-Node input returns "" while a Node always gets a leading "/"; callers rely on the '/'
    // separators in the result.
    return "/" + result;
  }

  /**
   * Set a value to the attribute usually named "Value" in the node
   * @param doc document with the node
   * @param xpath xpath expression for the node
   * @param value
   * @throws XPathExpressionException
   */
  public void setNodeValue(Document doc, String xpath, String value) throws XPathExpressionException
  {
    setAttribute(doc, xpath, "Value", value);
  }

  /**
   * Get the value of a node usually named "Value" in the node.
   * @param doc document where the node is contained
   * @param xpath xpath expression for the node
   * @return the node value or <code>null</code> if it could not find the node or the attribute in
   * the node
   * @throws XPathExpressionException
   */
  public String getNodeValue(Document doc, String xpath) throws XPathExpressionException
  {
    // The attribute name for the value in a UAB node is "Value".
    return getAttribute(doc, xpath, "Value");
  }

  /**
   * Get an attribute value using the xpath expression
   * @param doc Xml document where the node is contained
   * @param xpath xpath expression for the node
   * @param attribute attribute name
   * @return The value of the attribute or <code>null</code> if it could not find the node or the
   * attribute.
   * @throws XPathExpressionException
   */
  public String getAttribute(Document doc, String xpath, String attribute)
      throws XPathExpressionException
  {
    Node node = evaluateNodeExpression(doc, xpath);
    if (node == null)
    {
      return null;
    }

    // getAttributes() is null for non-element nodes, so the expression must select an element.
    Node valueNode = node.getAttributes().getNamedItem(attribute);
    if (valueNode == null)
    {
      return null;
    }

    return valueNode.getNodeValue();
  }

  /**
   * Set an attribute value in xpath expression
   * @param doc document where the node is contained
   * @param xpath xpath expression for the node
   * @param attribute attribute name
   * @param value The value to set the attribute to
   * @throws XPathExpressionException
   */
  public void setAttribute(Document doc, String xpath, String attribute, String value)
      throws XPathExpressionException
  {
    Node node = evaluateNodeExpression(doc, xpath);
    if (node == null)
    {
      return;
    }

    // Only an existing attribute is updated; a missing node or attribute is ignored without any
    // error.
    Node valueNode = node.getAttributes().getNamedItem(attribute);
    if (valueNode == null)
    {
      return;
    }

    valueNode.setNodeValue(value);
  }
}
