package research.ch.cern.unicos.utilities;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.awt.Color;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.ri.model.NodePointer;

import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeFamilyType;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeType;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.IsSpecificationAttribute;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.UNICOSMetaModel;

public class UNICOSMetaModelExt extends UNICOSMetaModel implements IUNICOSMetaModel
{
  /** The context path of this class will be used by JAXB. */
  public static final String CONTEXT_PATH = "research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel";

  /** The context of this class will be used to navigate in the class. */
  private final JXPathContext context = JXPathContext.newContext(this);

  /** All the specification attributes found in the XML document */
  private List<ISpecificationAttribute> specificationAttributes;

  /** All the attributes with permitted values found in the XML document */
  private List<IPermittedValueAttribute> permittedValueAttributes;

  /** Size of the document */
  private long size;

  /** Date */
  private Date lastModified;

  /** Map of <String, Integer> which for a certain family Xpath returns the number of families with the specification attribute
   * before */
  private Map<String, Integer> prevFamiliesWithSpecAttributesMap;

  /** Maximum depth of the XML in terms of attributeFamilies */
  private int maxDepth;

  /** Minimum number of attributes and attributeFamilies to identify a DPE **/
  private static final int MIN_DPE_LENGTH = 2;
  
  /** Buffer size needed to generate a DPE Path **/
  private static final int BUFFER_SIZE=1024;

  /** Logger for this class */
  private static final Logger LOGGER = Logger.getLogger(UNICOSMetaModelExt.class.getName());

  /** Default constructor */
  public UNICOSMetaModelExt()
  {
    /* We set this context to be lenient. */
    // This means that the navigation using the jxpath context will finish by returning null if the path is bad
    // instead of raising an exception.
    context.setLenient(true);
  }

  /**
   * Gets all the specification attributes found in the XML document
   * 
   * @return A list with the Specification Attributes
   */
  @Override
  public List<ISpecificationAttribute> getSpecificationAttributes()
  {
    // The lock is on the class, not the instance, so lazy building is serialized across all
    // models. The list is read after the lock is released.
    synchronized (UNICOSMetaModelExt.class)
    {
      if (specificationAttributes == null)
      {
        buildSpecificationAttributes();
      }
    }
    return specificationAttributes;
  }



  /** Creates all the Specification Attributes found in the XML document */
  private void buildSpecificationAttributes()
  {
    specificationAttributes = new ArrayList<>();
    String xpath = "/attributeFamily//isSpecificationAttribute";
    Iterator<?> it = context.iteratePointers(xpath);
    if (it != null)
    {
      NodePointer ptr;
      while (it.hasNext())
      {
        try
        {
          ptr = (NodePointer) it.next();
          xpath = ptr.asPath();
          int numFamilies = getPreviousFamiliesWithSpecAttributes(xpath);
          specificationAttributes.add(new SpecificationAttribute(ptr, numFamilies));
        }
        catch (CouldNotGenerateSpecsPathException ex)
        {
          LOGGER.log(Level.FINE, "Exception creating a new SpecificationAttribute", ex);
        }
      }
    }
  }



  /**
   * Gets the specification attribute which corresponds to this DPE
   * 
   * @param DPE
   * @return
   * @throws WrongDpeNameException
   */
  @Override
  public ISpecificationAttribute getSpecificationAttributeFromDpe(String dpe) throws WrongDpeNameException
  {
    String[] splitDpe;
    // A single leading '.' is dropped so ".A.B" and "A.B" give the same parts. An empty string
    // throws StringIndexOutOfBoundsException here.
    if (dpe.charAt(0) == '.')
    {
      splitDpe = dpe.substring(1).split("\\.");
    }
    else
    {
      splitDpe = dpe.split("\\.");
    }

    // At least a family and one further element are needed; a bare family name is rejected.
    if (splitDpe.length < MIN_DPE_LENGTH)
    {
      throw new WrongDpeNameException("The DPE provided is uncomplete: " + dpe);
    }

    StringBuilder sb = new StringBuilder(BUFFER_SIZE);

    sb.append("/attributeFamily[attributeFamilyName='").append(splitDpe[0]).append("']");
    for(int i=1;i< splitDpe.length;i++){
      sb.append("//*[attributeName='").append(splitDpe[i]).append("' or attributeFamilyName='").append(splitDpe[i]).append("']");
    }
    sb.append("//isSpecificationAttribute");

    Iterator<?> it = context.iteratePointers(sb.toString());
    // Only the first match in document order is used; a specs-path exception or no match both
    // return null.
    if (it != null && it.hasNext())
    {
      try
      {
        NodePointer ptr = (NodePointer) it.next();
        String xpath = ptr.asPath();
        int numFamilies = getPreviousFamiliesWithSpecAttributes(xpath);
        return new SpecificationAttribute(ptr, numFamilies);
      }
      catch (CouldNotGenerateSpecsPathException ex)
      {
        LOGGER.log(Level.FINE, "Exception creating a new SpecificationAttribute", ex);
        return null;
      }
    }
    return null;
  }



  /**
   * For a certain Xpath with a specification attribute, returns the number of previous families with specification attibute.
   * 
   * @param xpath
   *          Xpath of the specification attribute
   * @return the number of previous families with specification attibute.
   */
  private int getPreviousFamiliesWithSpecAttributes(String xpath)
  {
    if (prevFamiliesWithSpecAttributesMap == null)
    {
      calculatePreviousFamiliesWithSpecAttributes();
    }

    // The search starts at 1 to skip the leading '/', so
    // "/attributeFamily[3]/attribute[2]/isSpecificationAttribute" yields "/attributeFamily[3]",
    // the key format used by calculatePreviousFamiliesWithSpecAttributes.
    int pos = xpath.indexOf('/', 1);
    String familyId;
    if (pos < 0)
    {
      familyId = xpath;
    }
    else
    {
      familyId = xpath.substring(0, pos);
    }

    // A path whose top family is not in the map (for example a different root element) counts as
    // having no previous families.
    if (prevFamiliesWithSpecAttributesMap.containsKey(familyId))
    {
      return prevFamiliesWithSpecAttributesMap.get(familyId);
    }
    return 0;
  }



  /**
   * Returns the max number of families which have specification attributes in deepth
   * 
   * @return number of families
   */
  public int getFamiliesDepthWithSpecificationAttributes()
  {
    return maxDepth;
  }



  /**
   * Maps each top-level family path "/attributeFamily[n]" (1-based, as JXPath indexes) to how many
   * earlier top-level families contain at least one isSpecificationAttribute. Example: if families
   * 1 and 3 have spec attributes and 2 has none, the map holds [1]->0, [2]->1, [3]->1, [4]->2. The
   * value stored for a family never counts the family itself.
   */
  private void calculatePreviousFamiliesWithSpecAttributes()
  {
    prevFamiliesWithSpecAttributesMap = new HashMap<>();

    String xpathNonRecursive;
    int index = 1;
    int numFamilies = 0;
    for (int i = 0; i < attributeFamily.size(); i++)
    {
      xpathNonRecursive = "/attributeFamily[" + index + "]";
      prevFamiliesWithSpecAttributesMap.put(xpathNonRecursive, numFamilies);
      Double specAttributes = (Double) context.getValue("count(" + xpathNonRecursive + "//isSpecificationAttribute)");
      if (specAttributes > 0.0)
      {
        numFamilies++;
      }
      index++;
    }
  }



  /**
   * Gets all the attributes that have defined permitted values found in the XML document
   * 
   * @return a list with all the attributes that have defined permitted values
   */
  @Override
  public List<IPermittedValueAttribute> getAttributesWithPermittedValues()
  {
    synchronized (UNICOSMetaModelExt.class)
    {
      if (permittedValueAttributes == null)
      {
        buildAttributesWithPermittedValues();
      }
    }
    return permittedValueAttributes;
  }



  /** Creates all the attributes that have defined permitted values found in the XML document */
  private void buildAttributesWithPermittedValues()
  {
    permittedValueAttributes = new ArrayList<>();
    String xpath = "/attributeFamily//isSpecificationAttribute[count(permittedValue)>0]";
    Iterator<?> it = context.iteratePointers(xpath);
    if (it != null)
    {
      NodePointer ptr;
      while (it.hasNext())
      {
        try
        {
          ptr = (NodePointer) it.next();
          xpath = ptr.asPath();
          int numFamilies = getPreviousFamiliesWithSpecAttributes(xpath);
          permittedValueAttributes.add(new PermittedValueAttribute(ptr, numFamilies));
        }
        catch (CouldNotGenerateSpecsPathException ex)
        {
          LOGGER.log(Level.FINE, "Exception creating a new PermittedAttributeValue", ex);
        }
      }
    }
  }



  /**
   * Finds out if a certain specification attribute exists in the unicosTemplate
   * 
   * @param field
   *          Specification attribute.
   * @return true if the specification attribute exists
   */
  @Override
  public boolean doesSpecificationAttributeExist(String field)
  {
    synchronized (UNICOSMetaModelExt.class)
    {
      if (specificationAttributes == null)
      {
        buildSpecificationAttributes();
      }
    }

    // A field is matched only against the ':'-separated specs path, not against dotted DPE names.
    for (ISpecificationAttribute attribute : specificationAttributes)
    {
      if (attribute.getSpecsPath().equals(field))
      {
        return true;
      }
    }
    return false;
  }



  /**
   * Finds out if a certain attribute or attribute family is declared in the template
   * 
   * @param attribute
   *          the name of the attribute or attribute family
   * @return true if the attribute or attribute family is declared in the template
   */
  @Override
  public boolean doesAttributeExist(String attribute)
  {
    String[] attributes;
    if (attribute.charAt(0) == '.')
    {
      attributes = attribute.substring(1).split("\\.");
    }
    else
    {
      attributes = attribute.split("\\.");
    }

    List<String> splittedAttributes = new ArrayList<>(Arrays.asList(attributes));
    boolean z;
    // This uses the same class-wide lock as the lazy builders.
    synchronized (UNICOSMetaModelExt.class)
    {
      List<AttributeFamilyType> attributeFamilies = super.getAttributeFamily();
      z = findAttribute(splittedAttributes, attributeFamilies, null) != null;
    }
    return z;
  }



  /**
   * Walks searchAttributes one name per level, trying family names before attribute names, and
   * consumes the list as it goes, so callers must pass a list they can modify. A non-empty list is
   * required.
   */
  protected AttributeType findAttribute(List<String> searchAttributes, List<AttributeFamilyType> attributeFamilies,
      List<AttributeType> attributes)
  {
    AttributeFamilyType attributeFamilyFound = null;
    AttributeType attributeTypeFound = null;
    String currentAttribute = searchAttributes.get(0);
    boolean lastAttribute = (searchAttributes.size() == 1 ? true : false);

    attributeFamilyFound = getAttributeFamilyType(currentAttribute, attributeFamilies);
    if (attributeFamilyFound == null)
    {
      attributeTypeFound = getAttributeType(currentAttribute, attributes);
    }

    // The last name must be an attribute: a family matched by the last name still returns null.
    if (lastAttribute)
    {
      return attributeTypeFound;
    }

    if (attributeFamilyFound == null && attributeTypeFound == null)
    {
      return null;
    }

    List<AttributeFamilyType> newFamilyTypes = null;
    List<AttributeType> newAttributeTypes = null;

    if (attributeFamilyFound != null)
    {
      newFamilyTypes = attributeFamilyFound.getAttributeFamily();
      newAttributeTypes = attributeFamilyFound.getAttribute();
    }
    // When the current match is an attribute, the family list stays null, so only sub-attributes
    // can be matched below an attribute.
    if (attributeTypeFound != null)
    {
      newAttributeTypes = attributeTypeFound.getAttribute();
    }

    searchAttributes.remove(0);
    return findAttribute(searchAttributes, newFamilyTypes, newAttributeTypes);
  }



  private AttributeFamilyType getAttributeFamilyType(String name, List<AttributeFamilyType> attributeFamilies)
  {
    if (attributeFamilies != null)
    {
      for (AttributeFamilyType family : attributeFamilies)
      {
        if (family.getAttributeFamilyName().equals(name))
        {
          return family;
        }
      }
    }
    return null;
  }



  private AttributeType getAttributeType(String name, List<AttributeType> attributes)
  {
    if (attributes != null)
    {
      for (AttributeType attr : attributes)
      {
        if (attr.getAttributeName().equals(name))
        {
          return attr;
        }
      }
    }
    return null;
  }



  @Override
  public JXPathContext getContext()
  {
    return context;
  }



  /**
   * Class implementation for Specification Attribute The data of this class is extracted from two classes: The AttributeType (n)
   * & the IsSpecificationAttribute (n+1).
   */
  public class SpecificationAttribute extends ASpecificationAttribute implements ISpecificationAttribute
  {
    /** A pointer to the current Specification Attribute n */
    protected AttributeType attribute;

    /** A pointer to the current Specification Attribute n+1 */
    protected IsSpecificationAttribute specAttribute;

    /** The primitive Type of the attribute */
    protected String primitiveType;

    /** The path to the Attribute corresponding to this specification attribute **/
    protected String specsPath;

    /** if the attribute value is required */
    protected boolean valueRequired;

    /**
     * If the attribute is case sensitive. False if the attribute is not a specification attribute. True/False if the attribute is
     * a specification attribute.
     */
    protected boolean caseSensitive;

    /** The default value of the attribute */
    protected String defaultValue;

    /** Background color of the GUI-attribute element */
    protected Color bgColor;

    /** Foreground color of the GUI-attribute element */
    protected Color fgColor;

    /** The default foreground color of the GUI-attribute element */
    protected Color baseFgColor;

    /** The number of previous families with specification attributes */
    protected int familyIndex;



    /**
     * Constructor.
     * 
     * @param ptr
     *          A pointer to the current IsSpecificationAttribute n+1
     * @param index
     *          the index for the previous number of families which have specification attributes, used for coloring
     */
    SpecificationAttribute(NodePointer ptr, int index) throws CouldNotGenerateSpecsPathException
    {
      /*
       * The ptr poiner points to the IsSpecificationAttribute n+1. The attribute pointed to by it is the AttributeType n. We
       * keep both.
       */
      attribute = (AttributeType) ptr.getParent().getNode();
      // The pointer points to the isSpecificationAttribute element, so its parent node is taken as
      // the owning AttributeType. The parent is read before the null check below.
      specAttribute = (IsSpecificationAttribute) ptr.getNode();

      List<String> typeRepresentation = specAttribute.getTypeRepresentation();
      /*
       * If not present, get the type from the AttributeType. Otherwise get it from the isSpecificationAttribute
       */
      primitiveType = (typeRepresentation == null || typeRepresentation.isEmpty() ? attribute.getPrimitiveType()
          : typeRepresentation.get(0));

      defaultValue = attribute.getDefaultValue();
      // This may throw for the duplicated node, and then no object is created.
      specsPath = generateSpecsPath(ptr);
      bgColor = getBgColor(index);
      baseFgColor = Color.BLACK;
      familyIndex = index;

      if (specAttribute != null)
      {
        valueRequired = specAttribute.getIsValueRequired();

        Boolean isAttributeCaseSensitive = specAttribute.getIsCaseSensitive();
        // A missing isCaseSensitive counts as false.
        caseSensitive = (isAttributeCaseSensitive != null ? isAttributeCaseSensitive.booleanValue() : false);
      }
      else
      {
        valueRequired = false;
        caseSensitive = false;
      }
      fgColor = (valueRequired ? Color.RED : Color.BLACK);
    }



    @Override
    public boolean isValueRequired()
    {
      return this.valueRequired;
    }



    @Override
    public boolean isCaseSensitive()
    {
      return this.caseSensitive;
    }



    /**
     * Calculates a path from the current pointer (ptr)
     * <p>
     * The path generated uses ':' (colon) as a separator of Attribute Families and Attributes.
     * </p>
     * <p>
     * The path provided by the Apache Commons JXPath has the previous syntax: /attributeFamily[index]/.
     * </p>
     * <p>
     * It has to be checked if the node pointed by the SpecificationAttribute is the duplicate one.
     * </p>
     * 
     * @param ptr
     *          A JXPath pointer to a SpecificationAttribute
     * @return A String with the Path which identifies the SpecificationAttribute
     * @throws CouldNotGenerateSpecsPathException
     *           Excetpion if the SpecificationAttribute is the duplicate one which is created for the WinCC OA SpecParser
     */

    private String generateSpecsPath(NodePointer ptr) throws CouldNotGenerateSpecsPathException
    {
      StringBuilder sb = new StringBuilder(BUFFER_SIZE);

      // Only a pointer to an IsSpecificationAttribute is checked for a nested
      // attribute/isSpecificationAttribute under the same parent; when one exists, this node is
      // skipped by throwing, and callers log it at FINE and drop the attribute.
      if (ptr.getNode() instanceof IsSpecificationAttribute)
      {
        sb.append(ptr.asPath()).append("/../attribute/isSpecificationAttribute");

        Iterator<?> it = UNICOSMetaModelExt.this.context.iteratePointers(sb.toString());
        if (it != null && it.hasNext())
        {
          throw new CouldNotGenerateSpecsPathException(
              "This node shoudn't be added (" + ((IsSpecificationAttribute) ptr.getNode()).getNameRepresentation() + "!");
        }
      }

      // The buffer held the probe XPath; it must be emptied before the same builder collects the
      // specs path.
      sb.delete(0, sb.length());
      generateSpecsPath(ptr, sb);
      return sb.toString();
    }



    /**
     * Calculates a DPE Path for any Pointer.
     * 
     * @param ptr
     * @param sb
     */
    private void generateSpecsPath(NodePointer ptr, StringBuilder sb)
    {
      // Depth depeneds on attributeFamilies
      int depth = -1;

      NodePointer currentPointer = ptr;
      while (!currentPointer.isRoot())
      {
        Object node = currentPointer.getNode();
        if (node instanceof AttributeType)
        {
          AttributeType attr = (AttributeType) node;
          // The name representation of the spec attribute takes priority over the attribute name
          // when it is set.
          if (attr.getIsSpecificationAttribute() != null && (attr.getIsSpecificationAttribute().getNameRepresentation() != null))
          {
            sb.insert(0, ":").insert(1, attr.getIsSpecificationAttribute().getNameRepresentation());
          }
          else
          {
            sb.insert(0, ":").insert(1, attr.getAttributeName());
          }
        }
        else
        {
          if (node instanceof AttributeFamilyType)
          {
            // If it is not the first attribute family, we add the separator ":"
            if (!currentPointer.getParent().isRoot())
            {
              sb.insert(0, ":").insert(1, ((AttributeFamilyType) node).getAttributeFamilyName());
            }
            else
            {
              sb.insert(0, ((AttributeFamilyType) node).getAttributeFamilyName());
            }
          }
        }

        currentPointer = currentPointer.getParent();
        depth++;
      }
      if (depth > maxDepth)
      {
        maxDepth = depth;
      }
    }



    public AttributeType getAttributeType()
    {
      return attribute;
    }



    @Override
    public String getPrimitiveType()
    {
      return primitiveType;
    }



    public IsSpecificationAttribute getIsSpecificationAttribute()
    {
      return specAttribute;
    }



    @Override
    public boolean isDefaultValueDefined()
    {
      return (defaultValue != null);
    }



    @Override
    public String getDefaultValue()
    {
      return defaultValue;
    }



    @Override
    public void setDefaultValue(String value)
    {
      defaultValue = value;
    }



    @Override
    public String getSpecsPath()
    {
      return specsPath;
    }



    /**
     * Returns the description of the attribute.
     */
    @Override
    public String getTooltipText()
    {
      return attribute.getDescription();
    }



    @Override
    public int getType()
    {
      // Returns 2 when permitted values are defined and 1 otherwise; getEnumValues relies on this
      // to return null for type 1.
      if (specAttribute.getPermittedValue() != null && !specAttribute.getPermittedValue().isEmpty())
      {
        return 2;
      }
      return 1;
    }



    @Override
    public List<String> getEnumValues()
    {
      if (getType() == 1)
      {
        return null;
      }

      return specAttribute.getPermittedValue();
    }



    @Override
    public Color getBackgroundColor()
    {
      return bgColor;
    }



    @Override
    public Color getForegroundColor()
    {
      return fgColor;
    }



    @Override
    public Color getBaseForegroundColor()
    {
      return baseFgColor;
    }



    public int getFamilyIndex()
    {
      return familyIndex;
    }

  }



  /**
   * A specification attribute associated with permitted values. Implements the interface <code>IPermittedValueAttribute</code>.
   */
  private class PermittedValueAttribute extends SpecificationAttribute implements IPermittedValueAttribute
  {
    /** Set containing the permitted values of the attribute */
    private final Set<String> permittedValues = new LinkedHashSet<>(); // keep insertion order

    /** String representation of the permitted values */
    private final String permittedValuesString;



    /**
     * Constructor.
     * 
     * @param ptr
     * @param i
     */
    PermittedValueAttribute(NodePointer ptr, int i) throws CouldNotGenerateSpecsPathException
    {
      super(ptr, i);
      // The LinkedHashSet drops duplicate values while keeping their first-seen order. The string
      // below is built from the raw list, so it still shows duplicates.
      for (String value : ((IsSpecificationAttribute) ptr.getNode()).getPermittedValue())
      {
        permittedValues.add(value);
      }
      permittedValuesString = generatePermittedValuesString(ptr);
    }



    /**
     * Returns a String representation of the permitted values comming from the given specification attribute
     * 
     * @param ptr
     *          Pointer to a specification attribute
     * @return A String representation of the permitted values comming from the given specification attribute
     */
    private String generatePermittedValuesString(NodePointer ptr)
    {
      StringBuilder sb = new StringBuilder(BUFFER_SIZE);
      for (String str : ((IsSpecificationAttribute) ptr.getNode()).getPermittedValue())
      {
        if (sb.length() == 0)
        {
          sb.append(str);
        }
        else
        {
          sb.append(", ").append(str);
        }
      }
      return sb.toString();
    }



    @Override
    public Set<String> getPermittedValues()
    {
      return permittedValues;
    }



    @Override
    public String getPermittedValuesAsString()
    {
      return permittedValuesString;
    }

  } // class PermittedValueAttribute

  public static class WrongDpeNameException extends Exception
  {
    private static final long serialVersionUID = -9068746086301464981L;



    WrongDpeNameException(String message)
    {
      super(message);
    }
  }



  public static class CouldNotGenerateSpecsPathException extends Exception
  {
    private static final long serialVersionUID = 8873162977396501220L;



    CouldNotGenerateSpecsPathException(String message)
    {
      super(message);
    }

  }

  /** Sets the current size of the document. */
  void setSize(long size)
  {
    this.size = size;
  }



  /** Gets the document size */
  @Override
  public long getSize()
  {
    return size;
  }



  /** Sets the last modified date of the document. */
  void setDate(long date)
  {
    this.lastModified = new Date(date);
  }



  /** Gets the last modified date */
  @Override
  public Date getDate()
  {
    // A copy is returned so callers cannot change the stored date. This throws if setDate was
    // never called.
    return (Date) this.lastModified.clone();
  }



  @Override
  public String getDescription()
  {
    return super.getInformation().getDescription();
  }



  @Override
  public String toString()
  {
    StringWriter writer = new StringWriter();

    try
    {
      // A new JAXB context is created on every call. If marshalling fails, the error is logged at
      // FINE and whatever was written so far (possibly empty) is returned.
      JAXBContext jc = JAXBContext.newInstance(CONTEXT_PATH);
      Marshaller marshaller = jc.createMarshaller();

      /* Avoid the <?xml version="1.0" encoding="UTF-8" standalone="no"?> entry */
      marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);

      /* Formatted output (beautify the xml) */
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

      marshaller.marshal(this, writer);
    }
    catch (JAXBException e)
    {
      String message = "JAXBException: " + e.getMessage();
      LOGGER.log(Level.FINE, message, e);
    }

    return writer.toString();
  }
}
