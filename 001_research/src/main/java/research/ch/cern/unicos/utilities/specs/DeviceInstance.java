package research.ch.cern.unicos.utilities.specs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;

/**
 * An object of this type represent a device instance in the specifications file. It provides direct access on
 * attributes and attribute family values. Rounding down it provides a method to globally set the data as well.
 * 
 */
public class DeviceInstance implements IDeviceInstance, Comparable<DeviceInstance>
{
  /**
   * Zero-based index into every leaf data list. getInstanceNumber reports it one-based, so 0
   * becomes 1.
   */
  private final int instanceID;

  protected DeviceType deviceType;

  // ERROR STRING
  private static final String ATTRIBUTE_IDENTIFIER_EMPTY_ERROR_STRING = "The provided AttributeIdentifier is NULL or empty, skipped.";

  private static final UABLogger UABLOGGER = UABLogger.getLogger();

  /**
   * DeviceInstance constructor.
   * @param id The device instance id.
   * @param deviceType The device type.
   */
  DeviceInstance(int id, DeviceType deviceType)
  {
    instanceID = id;
    this.deviceType = deviceType;
  }

  /**
   * Gets the device type.
   * @return the device type.
   */
  public IDeviceType getDeviceType()
  {
    return deviceType;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#getDeviceTypeName()
   */
  /** @inheritDoc */
  public String getDeviceTypeName()
  {
    return deviceType.getDeviceTypeName();
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#getInstanceNumber ()
   */
  /** @inheritDoc */
  public int getInstanceNumber()
  {
    return instanceID + 1;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#getAttributeData(java.lang.String)
   */
  /** @inheritDoc */
  public String getAttributeData(String theAttributeIdentifier)
  {
    String result = "";

    if(StringUtils.isEmpty(theAttributeIdentifier))
    {
      UABLOGGER.log(Level.SEVERE, ATTRIBUTE_IDENTIFIER_EMPTY_ERROR_STRING, UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check Typos in calling script or function.", UserReportGenerator.type.DATA);
      return result;
    }

    // Get the root attributes families and then ask the needed ones..
    String[] currentAttributeNames = theAttributeIdentifier.split(":");
    if(!deviceType.hasAttributesFamily(currentAttributeNames[0]))
    {
      // device type does not seem to have this attribute; -> return null !
      result = null;
    }
    else
    {
      result = deviceType.getAttributesFamily(currentAttributeNames[0]).getAttributeData(currentAttributeNames, instanceID, 1);
    }

    // Unknown roots and invalid paths are both logged and turned into "". This method therefore
    // never returns null, unlike getAllAttributeFamilyData.
    if(null == result)
    {
      result = "";
      String message = "There is no such AttributeFamily or Attribute named :" + theAttributeIdentifier + " on device type " + deviceType.getDeviceTypeName();
      UABLOGGER.log(Level.SEVERE, message, UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check Typos in calling script or function.", UserReportGenerator.type.DATA);
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#setAttributeData(java.lang.String,
   * java.lang.String)
   */
  /** @inheritDoc */
  public void setAttributeData(String theAttributeIdentifier, String data)
  {
    if(StringUtils.isEmpty(theAttributeIdentifier))
    {
      UABLOGGER.log(Level.SEVERE, ATTRIBUTE_IDENTIFIER_EMPTY_ERROR_STRING, UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check Typos in calling script or function.", UserReportGenerator.type.DATA);
      return;
    }

    // Copied into an ArrayList because AttributesFamily.setAttributeData removes elements from it.
    List<String> currentAttributeNames = new ArrayList<String>(Arrays.asList(theAttributeIdentifier.split(":")));
    // Unknown roots return silently here, with no log entry, unlike getAttributeData.
    if(!deviceType.hasAttributesFamily(currentAttributeNames.get(0)))
    {
      // device type does not seem to have this attribute; Just return !
      return;
    }

    // Replace "null" by an empty string to avoid NPE on String.trim()
    String inputData = (data == null) ? "" : data.trim();

    // Check if it's the device name being renamed
    if(theAttributeIdentifier.equals(SpecConstants.getUniqueAttributeIdentifier(deviceType)))
    {
      // The rename notification happens before the new value is written, so at that moment the
      // column still holds the previous name.
      deviceType.notifyRenamedInstance(this, inputData);
    }

    // Delegating the setting of the data to the attribute family
    deviceType.getAttributesFamily(currentAttributeNames.get(0)).setAttributeData(currentAttributeNames, inputData, instanceID);
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#setData(java.util.List)
   */
  /** @inheritDoc */
  public void setData(List<String> data) throws WrongDataSizeException
  {
    // Size is checked before any column is touched. Each element must be non-null, since trim on a
    // null stops the loop with earlier columns already written.
    if(data.size() != deviceType.getTotalCellNumber())
    {
      throw new WrongDataSizeException("The data size doesn't match with the cells number in the specs file. " + "Required: " + deviceType.getTotalCellNumber()
                                       + ", received: " + data.size());
    }

    for(int i = 0; i < data.size(); i++)
    {

      List<String> currentColumn = deviceType.getColumnData(i);

      // Check if it's the device name being renamed
      if(i == 0)
      {
        // Column 0 is treated as the unique name column and triggers a rename notification before
        // it is overwritten.
        deviceType.notifyRenamedInstance(this, data.get(i).trim());
      }

      currentColumn.set(instanceID, data.get(i).trim());
    }
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#getAllAttributeFamilyData(java .lang.String)
   */
  /** @inheritDoc */
  public List<String> getAllAttributeFamilyData(String theAttributeIdentifier)
  {
    if(StringUtils.isEmpty(theAttributeIdentifier))
    {
      UABLOGGER.log(Level.SEVERE, ATTRIBUTE_IDENTIFIER_EMPTY_ERROR_STRING, UserReportGenerator.type.DATA);
      UABLOGGER.log(Level.INFO, "Check Typos in calling script or function.", UserReportGenerator.type.DATA);
      // Returns null for an empty identifier or unknown root, where getAttributeData returns "".
      return null;
    }

    List<String> result = null;
    // Split the attribute family
    List<String> currentAttributeNames = new ArrayList<String>(Arrays.asList(theAttributeIdentifier.split(":")));
    if(!deviceType.hasAttributesFamily(currentAttributeNames.get(0)))
    {
      // device type does not seem to have this attribute; -> return null !
      }
    else
    {
      // Ask for all data of a family !
      AttributesFamily theRightFamily = deviceType.getAttributesFamily(currentAttributeNames.get(0));
      result = theRightFamily.getAllAttributeData(currentAttributeNames, instanceID);
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(DeviceInstance o)
  {
    // Comparation is done by the DeviceType + unique attribute

    String deviceType1 = getDeviceType().getDeviceTypeName();
    String deviceType2 = o.getDeviceType().getDeviceTypeName();

    if(!deviceType1.equals(deviceType2))
    {
      return deviceType1.compareTo(deviceType2);
    }

    // Both sides use this instance's unique identifier; the type names are already known to be
    // equal here.
    return getAttributeData(SpecConstants.getUniqueAttributeIdentifier(deviceType)).compareTo(o.getAttributeData(SpecConstants.getUniqueAttributeIdentifier(deviceType)));
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o)
  {
    if(!(o instanceof DeviceInstance))
    {
      return false;
    }

    IDeviceInstance i = (IDeviceInstance)o;
    return getDeviceType().getDeviceTypeName().equals(i.getDeviceType().getDeviceTypeName())
           && getAttributeData(SpecConstants.getUniqueAttributeIdentifier(this.deviceType)).equals(i.getAttributeData(SpecConstants.getUniqueAttributeIdentifier(this.deviceType)));
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(17, 31).append(getDeviceType().getDeviceTypeName()).append(getAttributeData(SpecConstants.getUniqueAttributeIdentifier(this.deviceType))).toHashCode();
  }

  /*
   * (non-Javadoc)
   * @see research.ch.cern.unicos.utilities.interfaces.IDeviceInstance#doesSpecificationAttributeExist(java.lang.String)
   */
  public boolean doesSpecificationAttributeExist(String attribute)
  {
    return getDeviceType().doesSpecificationAttributeExist(attribute);
  }

}
