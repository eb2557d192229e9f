package research.ch.cern.unicos.utilities.specs;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import research.ch.cern.unicos.utilities.ASpecificationAttribute;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;

/**
 * The attributes family object. Can be non terminal or terminal. A non terminal attributes family will always contain
 * child attribute family or attribute families. It will never contain any data
 * 
 */
public class AttributesFamily extends ASpecificationAttribute implements Comparable<AttributesFamily>, ISpecificationAttribute
{
  /**
   * A family node is a leaf when theAttributeData is non-null, and a non-terminal node when
   * theAttributesFamilyMap has entries. Leaves are created only through setChild with a data list,
   * or given one lazily in addNewInstance.
   */
  private final DeviceType deviceType;

  private final String name;

  private final String specsPath;

  /**
   * Insertion order is kept, so getAttributesData returns data in the order children were added.
   * Keys are the trimmed cell text, and a second child with the same trimmed name replaces the
   * first.
   */
  private final Map<String, AttributesFamily> theAttributesFamilyMap;

  /**
   * Indexed by zero-based instanceID. The same list object is registered with deviceType as column
   * data, so writes through either reference are seen by both.
   */
  List<String> theAttributeData;

  private final int cellBegin, cellEnd;

  private final String tooltipText;

  private final boolean isRequired;

  private final boolean caseSensitive;

  private final String primitiveType;

  private String defaultValue;

  private final int familyNum;

  private final Color bgColor;

  private final Color fgColor;

  // Will be always black.
  private final Color baseFgColor;

  /**
   * AttributesFamily constructor.
   * @param deviceType The device type.
   * @param cell The cell.
   * @param familyNum the family number.
   * @param specsPath The specs path.
   * @param excelCellNumStart The first cell of the user attribute excel sheet.
   * @param excelCellNumEnd The last cell of the user attribute excel sheet.
   */
  AttributesFamily(DeviceType deviceType, ICell cell, int familyNum, String specsPath, int excelCellNumStart, int excelCellNumEnd)
  {
    this.deviceType = deviceType;
    name = cell.getData();
    this.specsPath = specsPath;
    cellBegin = excelCellNumStart;
    cellEnd = excelCellNumEnd;
    tooltipText = cell.getComment();
    isRequired = cell.isRequiredAttribute();
    caseSensitive = cell.isCaseSensitive();
    primitiveType = cell.getPrimitiveType();
    defaultValue = cell.getDefaultValue();
    theAttributesFamilyMap = new LinkedHashMap<String, AttributesFamily>();
    this.familyNum = familyNum;
    bgColor = getBgColor(familyNum);
    // Required attributes are drawn in red. Children created in setChild reuse familyNum and
    // therefore share the parent's background colour.
    fgColor = isRequired == true ? Color.RED : Color.BLACK;
    baseFgColor = Color.BLACK;
  }

  /**
   * Stores the given list itself rather than a copy.
   */
  private void setAttributeData(List<String> attributeData)
  {
    theAttributeData = attributeData;
  }

  /**
   * Gets the attributes family.
   * @param familyName the attribute family name.
   * @return the found attributes family for the given name, null otherwhise.
   */
  public AttributesFamily getAttributesFamily(String familyName)
  {
    return theAttributesFamilyMap.get(familyName);
  }

  /**
   * Indicates whether the attribute family has children attributes, therefore is not leaf attribute.
   * @return true if the attribute family has children attributes, false otherwise.
   */
  public boolean hasChildrenAttributes()
  {
    boolean result = false;
    if(theAttributesFamilyMap != null && !theAttributesFamilyMap.isEmpty()) result = true;
    return result;
  }

  /**
   * Collect data of all attributes below the given attribute identifier.
   * @param currentAttributeNames Attribute identifier of the calling attribute or attribute family.
   * @param instanceID Instance number.
   * @return all data found in device instance ID for the provided attribute identifier.
   */
  public List<String> getAllAttributeData(List<String> currentAttributeNames, int instanceID)
  {
    List<String> result = new ArrayList<String>();
    AttributesFamily theRightFamily = getChild(currentAttributeNames);
    theRightFamily.getAttributesData(result, instanceID);
    return result;
  }

  /**
   * Gets the attribute data for the given instance number.
   * @param attributeIdentifier the splitted attribute identifier.
   * @param instanceID the instance number.
   * @param position the family position of the attribute.
   * @return the data found for the attribute on the given instance number.
   */
  public String getAttributeData(String[] attributeIdentifier, int instanceID, int position)
  {
    // position is the index of the next name to resolve. The root is called with 1 because the
    // caller has already resolved name 0. For "A:B", root A looks up "B" and recurses with 2, and
    // leaf B accepts because the length 2 equals the position 2. Extra names below a leaf, or a
    // path that stops at a non-terminal family, give null.
    String result = null;
    if(null != theAttributeData)
    {// This is the leaf, return the attribute data
      if(attributeIdentifier.length > position)
      {
        // Input cannot be correct !!!!.
        }
      else if(instanceID < theAttributeData.size())
      {
        result = theAttributeData.get(instanceID);
        // A null entry falls back to the default value, or to "" when no default exists. Non-null
        // entries, including "", are returned as stored.
        if(result == null) if(defaultValue != null)
          result = defaultValue;
        else
          result = "";
      }
      else
      {
        // An instance beyond the stored range reads as "", not null.
        result = "";
      }
    }
    else
    {// else continue with next name in the provided list
      int currentPos = position;
      if(attributeIdentifier.length <= currentPos || null == attributeIdentifier[currentPos] || !theAttributesFamilyMap.containsKey(attributeIdentifier[currentPos]))
      {
        // Not a valid identifier and seems to be wrong, return null
        }
      else
      {
        AttributesFamily currentFamily = theAttributesFamilyMap.get(attributeIdentifier[currentPos]);
        // Attention recursion here !!
        result = currentFamily.getAttributeData(attributeIdentifier, instanceID, (currentPos + 1));
      }
    }
    return result;
  }

  /**
   * Sets the attribute data for the given instance number.
   * @param attributeIdentifier a list having the splitted attribute identifier.
   * @param data data to be stored.
   * @param instanceID the instance number.
   */
  public void setAttributeData(List<String> attributeIdentifier, String data, int instanceID)
  {
    // The list is consumed destructively. Each level removes its own name first, so a leaf expects
    // exactly its own name left. An out-of-range instanceID is ignored.
    if(null != theAttributeData)
    {// This is the leaf, set the attribute data
      if(attributeIdentifier.size() > 1)
      {
        // Input cannot be correct !!!!.
        }
      else if(instanceID < theAttributeData.size())
      { // set data
        theAttributeData.set(instanceID, data);
      }
    }
    else
    {
      // Requires a modifiable list. The list returned by Arrays.asList would throw
      // UnsupportedOperationException here.
      attributeIdentifier.remove(0);
      if(attributeIdentifier.isEmpty() || null == attributeIdentifier.get(0) || !theAttributesFamilyMap.containsKey(attributeIdentifier.get(0)))
      {
        // Not a valid identifier and seems to be wrong, nothing to set
        }
      else
      {
        AttributesFamily currentFamily = theAttributesFamilyMap.get(attributeIdentifier.get(0));
        // Attention recursion here !!
        currentFamily.setAttributeData(attributeIdentifier, data, instanceID);
      }
    }
  }

  /**
   * Collect a list of the data stored in this attribute family. Note that for non terminal nodes, only the children data
   * will be collected and added to the provided list, as the non-terminal node does not hold data !
   * @param dataBasket the data list.
   * @param instanceID the instance number.
   */
  private void getAttributesData(List<String> dataBasket, int instanceID)
  {
    // Collects this node's value, then every descendant's, depth-first in map insertion order
    // rather than in cellBegin order.
    if(null != theAttributeData)
    {
      // If it is the leaf, add the data
      if(instanceID < theAttributeData.size()) dataBasket.add(theAttributeData.get(instanceID));
    }
    if(null != theAttributesFamilyMap)
    {
      Set<String> theKeyset = theAttributesFamilyMap.keySet();
      String[] thefamilyKeys = theKeyset.toArray(new String[theKeyset.size()]);
      for(int i = 0; i < thefamilyKeys.length; i++)
      {
        AttributesFamily nextToProcess = theAttributesFamilyMap.get(thefamilyKeys[i]);
        // Recursion following
        nextToProcess.getAttributesData(dataBasket, instanceID);
      }
    }
  }

  /**
   * Recursively find the right family.
   * @param attributeIdentifier The splitted attribute identifier string.
   * @return the found attributes family.
   */
  private AttributesFamily getChild(List<String> attributeIdentifier)
  {
    // Strips one leading name per level until a single name equal to this family's name remains.
    // Every name in the path must exist as a child, otherwise the map lookup yields null and the
    // recursive call throws.
    AttributesFamily result = null;
    if(attributeIdentifier.get(0).equals(name) && attributeIdentifier.size() == 1)
    { // we are the wished identification, return ourself
      result = this;
    }
    else
    {
      attributeIdentifier.remove(0);
      result = theAttributesFamilyMap.get(attributeIdentifier.get(0)).getChild(attributeIdentifier);
    }
    return result;
  }

  /**
   * Sets a new child.
   * @param cell The cell.
   * @param excelStartCell the excel start cell.
   * @param excelEndCell the excel end cell.
   * @param theAttributeDataVector the list of attribute data.
   * @return true if the child entry has been created, false otherwise.
   */
  boolean setChild(ICell cell, int excelStartCell, int excelEndCell, List<String> theAttributeDataVector)
  {
    // Children are offered the new cell first, so it is attached to the deepest family whose cell
    // range contains [excelStartCell, excelEndCell]. Sibling ranges are assumed not to overlap:
    // the first child that contains the range wins.
    boolean result = false;
    // Assure we are still in the same family...
    if(excelStartCell < cellBegin || excelEndCell > cellEnd) return false;
    // May be another sub-attribute family,
    // relay the call to them and ask whether they find it
    // where it belongs..
    if(!theAttributesFamilyMap.isEmpty())
    {
      Set<String> theKeyset = theAttributesFamilyMap.keySet();
      String[] thefamilyKeys = theKeyset.toArray(new String[theKeyset.size()]);
      for(int i = 0; i < thefamilyKeys.length; i++)
      {
        AttributesFamily nextToProcess = theAttributesFamilyMap.get(thefamilyKeys[i]);
        // Recursion following
        result = nextToProcess.setChild(cell, excelStartCell, excelEndCell, theAttributeDataVector);
        if(result) break;
      }
    }
    if(!result) // Nobody found it before, so add ourself to the bunch !
    {
      String cellData = cell.getData().trim();
      // The child path is the parent path plus ":" plus the trimmed cell text, e.g. "A" and " B "
      // give "A:B".
      AttributesFamily attributes = new AttributesFamily(deviceType, cell, familyNum, specsPath + ":" + cellData, excelStartCell, excelEndCell);
      if(theAttributeDataVector != null) attributes.setAttributeData(theAttributeDataVector);
      theAttributesFamilyMap.put(cellData, attributes);
    }
    // Returns true for any range inside this family, even when a descendant took the cell. Parents
    // rely on this to stop offering the cell to later siblings.
    return true;
  }

  /**
   * Add a new instance.
   */
  void addNewInstance()
  {
    // Children are visited in ascending cellBegin order. Leaves therefore register their columns
    // with deviceType in spreadsheet column order on the first instance.
    if(null != theAttributesFamilyMap && !theAttributesFamilyMap.isEmpty())
    {
      Collection<AttributesFamily> attributesFamilyValues = theAttributesFamilyMap.values();
      List<AttributesFamily> attributesFamilyList = new ArrayList<AttributesFamily>(attributesFamilyValues);
      Collections.sort(attributesFamilyList);
      for(AttributesFamily family : attributesFamilyList)
      {
        family.addNewInstance();
      }
    }
    else
    {
      if(null == theAttributeData)
      {
        theAttributeData = new ArrayList<String>();
        deviceType.addColumnData(theAttributeData);
      }
      // Each call appends one "" per leaf, so after n calls every leaf list has n entries and
      // instance k lives at index k.
      theAttributeData.add("");
    }
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(AttributesFamily o)
  {
    // Orders by first cell only. Two families starting at the same cell compare as 0 whatever
    // their specsPath.
    return Integer.valueOf(this.cellBegin).compareTo(Integer.valueOf(o.cellBegin));
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o)
  {
    if(!(o instanceof ISpecificationAttribute))
    {
      return false;
    }

    ISpecificationAttribute other = (ISpecificationAttribute)o;

    // Equality depends solely on specsPath, and any ISpecificationAttribute implementation can
    // match.
    return getSpecsPath().equals(other.getSpecsPath());
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(17, 31).append(deviceType.getDeviceTypeName()).append(getSpecsPath()).toHashCode();
  }

  /**
   * Gets all the leaf nodes for this attributes family.
   * @return a list of the leaf nodes, or the current node if no children nodes
   *         are present.
   */
  List<AttributesFamily> getLeafNodes()
  {
    // Depth-first, with children sorted by cellBegin. A family without children is its own single
    // leaf.
    List<AttributesFamily> leafs = new ArrayList<AttributesFamily>();

    if(null != theAttributesFamilyMap && !theAttributesFamilyMap.isEmpty())
    {
      List<AttributesFamily> attributesFamilyList = new ArrayList<AttributesFamily>(theAttributesFamilyMap.values());
      Collections.sort(attributesFamilyList);
      Iterator<AttributesFamily> iterator = attributesFamilyList.iterator();
      while(iterator.hasNext())
      {
        AttributesFamily value = iterator.next();
        leafs.addAll(value.getLeafNodes());
      }
    }
    else // this is the last nodes, add this.
    leafs.add(this);
    return leafs;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#isValueRequired()
   */
  public boolean isValueRequired()
  {
    return isRequired;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getSpecsPath()
   */
  public String getSpecsPath()
  {
    return specsPath;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getTooltipText()
   */
  public String getTooltipText()
  {
    return tooltipText;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getType()
   */
  public int getType()
  {
    // 2: enumeration type, 1: simple type
    return deviceType.containsValidationCell(cellBegin) == true ? 2 : 1;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getEnumValues()
   */
  public List<String> getEnumValues()
  {
    // Simple types have no enumeration and return null.
    return getType() == 1 ? null : deviceType.getValidationValues(cellBegin);
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getBackgroundColor()
   */
  public Color getBackgroundColor()
  {
    return bgColor;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getForegroundColor()
   */
  public Color getForegroundColor()
  {
    return fgColor;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getBaseForegroundColor ()
   */
  public Color getBaseForegroundColor()
  {
    return baseFgColor;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getPrimitiveType()
   */
  public String getPrimitiveType()
  {
    return primitiveType;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#getDefaultValue()
   */
  public String getDefaultValue()
  {
    return defaultValue;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#setDefaultValue()
   */
  /** @inheritDoc */
  public void setDefaultValue(String value)
  {
    // Ignored when cellBegin is not positive. Otherwise the value is also mirrored into deviceType
    // at the same cell.
    if(cellBegin > 0)
    {
      defaultValue = value;
      deviceType.setDefaultValue(cellBegin, this.defaultValue);
    }
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#isDefaultValueDefined()
   */
  public boolean isDefaultValueDefined()
  {
    // Both null and "" count as undefined.
    return !StringUtils.isEmpty(this.defaultValue);
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.ISpecificationAttribute#isCaseSensitive()
   */
  public boolean isCaseSensitive()
  {
    return caseSensitive;
  }

}
