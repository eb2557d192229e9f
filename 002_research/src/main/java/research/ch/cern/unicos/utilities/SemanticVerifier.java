package research.ch.cern.unicos.utilities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.parametershandling.PLCNumber;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeType;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator.type;
import research.ch.cern.unicos.utilities.specs.DeviceType;

/**
 * This class implements a specific interface for verifying the specifications of the
 * application ("business logic").
 */
@Service
public class SemanticVerifier implements ISemanticVerifier {

  private static final Logger LOGGER = Logger.getLogger(SemanticVerifier.class.getName());

  private static final String[] ALIAS_ATTRIBUTES = new String[] {"DeviceIdentification:Name", "DeviceIdentification:Expert Name"};

  @Autowired
  private CoreManager coreManager;
  @Autowired
  private UABLogger uabLogger;

  /*
   * Registers the created instance as the shared one.
   */
  private SemanticVerifier() {
    // The constructor stores the instance as the shared one, so a container-created bean also
    // becomes the instance returned by getUtilityInterface.
    mySelf = this;
  }

  /**
   * Method that returns the self. If the instance already exists, the device types are reloaded.
   * @return the self interface to the user
   * @throws SemanticVerifierException if the internal device type factory cannot be retrieved
   *         or the device types cannot be reloaded
   */
  public static SemanticVerifier getUtilityInterface() throws SemanticVerifierException {

    try {
      // The first call only creates the instance. Later calls reload the device types, so every
      // call after the first costs a reload.
      if (mySelf == null) {
        // An instance created here is not container-managed, so coreManager and uabLogger stay
        // null. Methods that log, or that read the configuration, then throw NullPointerException.
        mySelf = new SemanticVerifier();
      } else {
        mySelf.getDeviceTypeFactory().reloadDeviceTypes();
      }
    } catch (final BaseDeviceTypeFactory.CouldNotReloadDeviceTypesException | BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException e) {
      LOGGER.log(Level.SEVERE, "Exception getting the semantic verifier.", e);
      // Only the message is passed on; the cause is kept only in the SEVERE log entry.
      throw new SemanticVerifierException(e.getMessage());
    }
    return mySelf;
  }

  /**
   * Method for verifying whether a device has an alias that is unique within the entire UNICOS
   * system.
   * @param theDeviceType a reference to the corresponding UnicosDeviceType object (which is a Type
   *        Definition in the UNICOS framework)
   * @param theInstance a reference to the instance that is to be verified
   * @param theElementName the name of the attribute to check
   * @param theUnicosProject a reference to the corresponding UnicosProject object (which is a
   *        Specification in the UNICOS framework)
   * @return true if the device has a unique alias, otherwise false
   */
  @Override
  @Deprecated
  public boolean isInstanceAliasUnique(IDeviceType theDeviceType, IDeviceInstance theInstance,
                                       String theElementName, IInstancesFacade theUnicosProject) {
    this.uabLogger.warning("Method 'isInstanceAliasUnique(deviceType, deviceInstance, attributeName, unicosProject)' " +
        "is being deprecated, please replace this reference with isInstanceAliasUnique(deviceType, instance, unicosProject).");
    // The deprecated variant always searches all device types. theDeviceType is ignored.
    return isAttributeValueUnique(theInstance, theElementName, theUnicosProject, true);
  }

  @Override()
  public boolean isInstanceAliasUnique(final IDeviceInstance theInstance,
      final IInstancesFacade theUnicosProject) {
    // Raw List cast, because getAllDeviceTypes is typed differently from IDeviceInstance streams.
    // The result collects instances from every device type.
    List<IDeviceInstance> instances = (List) theUnicosProject.getAllDeviceTypes().stream().flatMap(i -> i.getAllDeviceTypeInstances().stream())
      .collect(Collectors.toList());
    // Name must be unique across both the Name and Expert Name columns of every instance, in all
    // device types. Expert Name is checked only when that column exists and is non-empty, so blank
    // Expert Names never clash with one another.
    return checkUniqueValueForAttributes(instances, theInstance.getAttributeData(ALIAS_ATTRIBUTES[0]), ALIAS_ATTRIBUTES) && (!theInstance.doesSpecificationAttributeExist(ALIAS_ATTRIBUTES[1]) || 
        checkNonEmptyUniqueValueForAttributes(instances, theInstance.getAttributeData(ALIAS_ATTRIBUTES[1]), ALIAS_ATTRIBUTES));
  }

  @Override()
  public boolean isAttributeValueUnique(final IDeviceInstance theInstance,
      final String theElementName,
      final IInstancesFacade theUnicosProject,
      final boolean checkAllDeviceTypes) {
    List<IDeviceInstance> instances = new ArrayList<IDeviceInstance>(); 

    if (checkAllDeviceTypes) {
      for (IDeviceType type : (List<IDeviceType>) (List) theUnicosProject.getAllDeviceTypes()) {
        instances.addAll(type.getAllDeviceTypeInstances());
      }
    } else {
      // Only the instance's own device type is searched when checkAllDeviceTypes is false.
      instances.addAll(theInstance.getDeviceType().getAllDeviceTypeInstances());
    }

    final String instanceAlias = theInstance.getAttributeData(theUnicosProject.getInstanceNameField());
    final String attributeValue = theInstance.getAttributeData(theElementName);

    // The value is compared case-insensitively against the same attribute in every collected
    // instance.
    boolean unique = checkUniqueValueForAttributes(instances, attributeValue, theElementName);

    if (!unique) {
      final String theDeviceTypeName = theInstance.getDeviceTypeName();
      String errorMessage;
      if (checkAllDeviceTypes) {
        errorMessage = (theDeviceTypeName + " instance: the device attribute (Column \"" + theElementName + "\") is NOT unique within the Specification file for the device: " + instanceAlias);
      } else {
        errorMessage = (theDeviceTypeName + " instance: the device attribute (Column \"" + theElementName + "\") is NOT unique within the device type for the device: " + instanceAlias);
      }
      this.uabLogger.log(Level.SEVERE, errorMessage, type.DATA);
    }
    return unique;
  }

   protected boolean checkUniqueValueForAttributes(final List<IDeviceInstance> instances, 
      final String value, final String... attributes) {
    int count = 0;
    // A null value becomes the empty string. Every instance whose attribute exists with an empty
    // value then counts as a match.
    final String sanitizedValue = (value != null)?value:"";
    for (IDeviceInstance instance : instances) {
      // A match on any of the given attributes counts. Across several attributes, a single
      // instance whose Name and Expert Name hold the same value counts twice and is reported as
      // not unique.
      for (String attribute : attributes) {
        if (instance.doesSpecificationAttributeExist(attribute) && 
            sanitizedValue.equalsIgnoreCase(instance.getAttributeData(attribute))) {
          // Only a second match fails. The instance being checked is normally in the list itself,
          // so its own value is the first match.
          if (++count > 1) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Empty or null values are always treated as unique. Only non-empty values take part in the
   * duplicate count.
   */
  protected boolean checkNonEmptyUniqueValueForAttributes(final List<IDeviceInstance> instances, 
      final String value, final String... attributes) {
    if (value == null || value.isEmpty()) {
      return true;
    } else {
      return checkUniqueValueForAttributes(instances, value, attributes);
    }
  }

  /**
   * Method for verifying whether a PLC Number (intended to be stored in a PLC Declaration instance)
   * is unique.
   * @param thePlcInstanceNumber the index within the list of plc declarations for the
   *        PLCNumber to search
   * @param thePlcDeclarations a vector with references to the PLC Declartion instances
   * @return true if the plc number is unique, otherwise false
   */
  @Override
  public boolean isPlcNumberValid(final int thePlcInstanceNumber,
      final List<? extends Object> thePlcDeclarations) {

    boolean isUnique = true;
    String thePlcNumber = "";
    if ((thePlcDeclarations == null) || thePlcDeclarations.isEmpty()) {
      this.uabLogger.log(Level.WARNING, "There is no PLC declaration within the application.", type.DATA);
      return false;
    }

    try {

      // An index past the end of the list counts as unique, since there is nothing to compare
      // against.
      if (thePlcDeclarations.size() <= thePlcInstanceNumber) {
        return true;
      }
      final Object thePlcDeclaration = thePlcDeclarations.get(thePlcInstanceNumber);
      // Reflection lets declarations of any class be accepted, as long as they have a public
      // no-argument getPLCNumber that returns a PLCNumber.
      final Method getPLCNumber = thePlcDeclaration.getClass().getMethod("getPLCNumber");
      final PLCNumber thePlcDeclarationNumber = (PLCNumber) getPLCNumber.invoke(thePlcDeclaration);
      // The current number will be used as the reference for all the following declarations.
      thePlcNumber = this.getPlcNumberAsString(thePlcDeclarationNumber);

      // We verify all the next cases.
      for (int i = thePlcInstanceNumber + 1; i < thePlcDeclarations.size(); i++) {
        final Object theCurrentPlcDeclaration = thePlcDeclarations.get(i);
        final Method getCurrentPLCNumber = theCurrentPlcDeclaration.getClass().getMethod("getPLCNumber");
        final PLCNumber currentPlcDeclarationNumber = (PLCNumber) getCurrentPLCNumber.invoke(theCurrentPlcDeclaration);
        final String currentPlcNumber = this.getPlcNumberAsString(currentPlcDeclarationNumber);
        // If it is equal, the number is not unique, so break this loop.
        if (currentPlcNumber.equals(thePlcNumber)) {
          isUnique = false;
          break;
        }
      }
    } catch (final Exception e) {
      this.uabLogger.log(Level.SEVERE, e.getMessage(), type.PROGRAM);
      SemanticVerifier.LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }

    if (!isUnique) {
      this.uabLogger.log(Level.SEVERE, "The PLC Number '" + thePlcNumber + "' is NOT unique within the application.", type.DATA);
      this.uabLogger.log(Level.CONFIG, "Check the PLC parameters in the UnicosApplication.xml file", type.DATA);
    }

    return isUnique;
  }

  /**
   * Returns the PLC number as string. If the value is empty, then the default value is returned.
   * @param plcNumber the plc number
   * @return the plc number as string
   */
  private String getPlcNumberAsString(final PLCNumber plcNumber) {
    // An empty or null value falls back to the default value. Two declarations that both leave the
    // number empty are therefore compared by their defaults.
    return isEmptyString(plcNumber.getValue())
        ? plcNumber.getDefaultValue() : plcNumber.getValue();
  }

  private boolean isEmptyString(final String str) {
    return str == null || "".equals(str);
  }

  /**
   * Checks if the given <code> theValue </code> is having the correct format.
   * @param theValue a value to be checked according to the specified format
   * @param theFormat a format, which the <code> theValue </code> should follow
   * @return true if the format is valid, otherwise false
   */
  @Override
  public boolean isValueValid(final float theValue, final String theFormat) {

    return isValueFormatValid(theValue, theFormat);
  }

  /**
   * Checks if the <code> theValue </code> is inside the interval specified with
   * <code> theRangeMin </code> and <code> theRangeMax </code>.
   * @param theValue the value, which should be checked
   * @param theRangeMin the minimal limit of the range
   * @param theRangeMax the maximum limit of the range
   * @return true if the <code> theValue </code> inside the range, otherwise false
   */
  @Override
  public boolean isValueValid(final float theValue, final float theRangeMin,
      final float theRangeMax) {

    return isValueInRange(theValue, theRangeMin, theRangeMax);
  }

  /**
   * Checks if the <code> theValue </code> has the specified format and if it inside the range
   * limits typed in the <code> theRangeMin </code> and <code> theRangeMax </code>.
   * @param theValue a value to be checked
   * @param theFormat a format, which the <code> theValue </code> should follow
   * @param theRangeMin the minimal limit of the range
   * @param theRangeMax the maximum limit of the range
   * @return true if the <code> theValue </code> follows the specified format and is inside the
   *         range of specified limits, otherwise false
   */
  @Override
  public boolean isValueValid(final float theValue, final String theFormat,
      final float theRangeMin, final float theRangeMax) {

    final boolean formatIsValid = isValueFormatValid(theValue, theFormat);
    final boolean inRange = isValueInRange(theValue, theRangeMin, theRangeMax);

    return formatIsValid && inRange;
  }

  /**
   * Checks the format description like "#.##" to be correct (only hashes (#) and at most one dot
   * can exist).
   * @param theFormat a format description, which the <code> theValue </code> should follow
   * @return true if <code> theFormat </code> is correct, otherwise false
   */
  @Override
  public boolean isFormatDescriptionValid(final String theFormat) {
    int theDotsCount = 0;
    int theHashsCount = 0;

    // A null format throws NullPointerException here. An empty format passes the loop and then
    // fails the hash count.
    for (int i = 0; i < theFormat.length(); i++) {
      final char theChar = theFormat.charAt(i);

      switch (theChar) {
      case '#':
        theHashsCount++;
        break;
      case '.':
        theDotsCount++;
        break;
      default:
        this.uabLogger.log(Level.WARNING, "Invalid symbol in format description: " + theFormat + ", invalid symbol: " + theChar, type.DATA);
        return false;
      }
    }

    // At least two hashes are required, so "#" and "#." are rejected, while "##" and ".##" are
    // accepted.
    if (!((theDotsCount <= 1) && (theHashsCount >= 2))) {
      this.uabLogger.log(Level.WARNING, "Format description is not correct: " + theFormat, type.DATA);
      return false;
    }

    return true;
  }

  /**
   * Checks if the <code> theValue </code> is valid with respect to specified format <code>
   * theFormat </code>. The format description looks like "#.##", where "#" is a digit and "." is
   * the common dot sign (decimal point)
   * @param theValue the value to be checked
   * @param theFormat the format descriptor
   * @return true if the <code> theValue </code> is valid with respect to specific format, otherwise
   *         false
   */
  @Override
  public boolean isValueFormatValid(final float theValue, final String theFormat) {
    final String theValueAsString = Float.toString(theValue);
    int fractionLength;
    int aliquotLength;

    if (!this.isFormatDescriptionValid(theFormat)) {
      return false;
    }

    // The part of the format before the dot is the limit for the integer part. For "#.##" the
    // limit is 1 integer digit and 2 fraction digits. The sign and a zero integer part ("0.5")
    // take no integer digit.
    fractionLength = theFormat.contains(".") ? theFormat.indexOf('.') : theFormat.length();

    try {
      // A format with no dot, or one that ends in a dot, leaves fewer than two parts after split.
      // The catch then sets zero fraction digits.
      aliquotLength = theFormat.split("\\.")[1].length();
    } catch (final ArrayIndexOutOfBoundsException e) {
      // no dot case
      aliquotLength = 0;
      SemanticVerifier.LOGGER.log(Level.FINE, "ArrayIndexOutOfBoundsException.", e);
    }

    // Float.toString gives at least one digit after the dot (5.0f prints "5.0"), so the fraction
    // part is never empty. Values at or above 1e7 or below 1e-3 print in scientific form, for
    // example 1.0E7, and the split then measures "1" and "0E7".
    if (!((StringUtils.stripStart(theValueAsString.split("\\.")[0], "-0").length() <= fractionLength) && (theValueAsString.split("\\.")[1].length() <= aliquotLength))) {
      this.uabLogger.log(Level.WARNING, "value does not correspond to the format: " + theValueAsString + ", format: " + theFormat, type.DATA);
      return false;
    }

    return true;
  }

  /**
   * Checks if the <code> theValue </code> is inside the interval specified with <code>
   * theRangeMin </code> and <code> theRangeMax </code>.
   * @param theValue a value to be checked
   * @param theRangeMin the minimal limit of the range
   * @param theRangeMax the maximum limit of the range
   * @return true if the <code> theValue </code> inside the range, otherwise false
   */
  @Override
  public boolean isValueInRange(final float theValue, final float theRangeMin,
      final float theRangeMax) {

    if (!this.areRangeLimitsValid(theRangeMin, theRangeMax)) {
      this.uabLogger.log(Level.WARNING, "Invalid range is specified. Min limit: " + theRangeMin + ", max limit: " + theRangeMax, type.DATA);
      return false;
    }

    // NaN fails neither comparison, so a NaN value counts as in range.
    if ((theValue < theRangeMin) || (theValue > theRangeMax)) {
      this.uabLogger.log(Level.WARNING,
                    "Value is out of range. Value: " + theValue + ", min limit: " + theRangeMin + ", max limit: " + theRangeMax, type.DATA);
      return false;
    }
    return true;
  }

  /**
   * Checks if the range specified with the <code> theMinLimit </code> and <code> theMaxLimit
   * </code> is valid (<code> theMinLimit </code> is not greater then <code> theMaxLimit <code>).
   * @param theMinLimit the minimum limit of the range
   * @param theMaxLimit the maximum limit of the range
   * @return true if the specified range is valid, otherwise false
   */
  @Override
  public boolean areRangeLimitsValid(final float theMinLimit, final float theMaxLimit) {
    // Equal limits are valid, and the range then admits exactly one value.
    return theMinLimit <= theMaxLimit;
  }

  /**
   * Checks whether an instance with such a name exists within the specifications.
   * @param theObjectName the name of the object to check
   * @param theUnicosProject a reference to the corresponding UnicosProject object
   * @return true whether an instance with such a name exists, false otherwise
   */
  @Override
  public boolean doesObjectExist(final String theObjectName, final IInstancesFacade theUnicosProject) {

    // Existence means findInstanceByName returns something other than null.
    return theUnicosProject.findInstanceByName(theObjectName) != null;

  }

  /**
   * Checks whether the symbol exists into the memory map.
   * @param symbolName the name of the symbol to check
   * @return true whether a symbol with such a name exist, false otherwise
   */
  @Override
  public boolean doesSymbolExist(final String symbolName) {

    final AGenerationPlugin plugin = (AGenerationPlugin) AGenerationPlugin.getPluginInterface();
    // A missing plugin is treated as a setup error and thrown, unlike a missing memory mapper,
    // which just returns false.
    if (plugin == null) {
      this.uabLogger.log(Level.SEVERE, "Unable to check symbol existence, plugin is not initialized.");
      throw new IllegalStateException("Plugin is not initialised.");
    }

    try {
      // A mapper that is not initialised can surface as null or as an unsupported operation. Both
      // are reported as "symbol does not exist" rather than as an error.
      return plugin.getPLCMemoryMapper().getAllKeys().contains(symbolName);
    } catch (final UnsupportedOperationException | NullPointerException e) {
      this.uabLogger.log(Level.WARNING, "Unable to check symbol existence, memory mapper is not initialized.");
      return false;
    }
  }

  /**
   * Method for verifying whether a master object within a device exists within the specifications.
   * @param theDeviceType a reference to the corresponding DeviceType object
   * @param theMasterDeviceTag the name of the column that should contain the master object
   * @param theDeviceTypeDefinitionPath the path to the file that should be used to perform the
   *        verification
   * @param theUnicosProject a reference to the corresponding UnicosProject object
   * @return true if all instances of this device have specified master object, otherwise false
   */
  @Override
  public boolean doesMasterObjectExist(final DeviceType theDeviceType,
      final String theMasterDeviceTag, final String theDeviceTypeDefinitionPath,
      final IInstancesFacade theUnicosProject) {
    String[] theMasterList;
    boolean doesMasterExist = true;

    IUNICOSMetaModel theDeviceTypeDefinition = null;

    try {
      IDeviceTypeFactory factory = getDeviceTypeFactory();
      theDeviceTypeDefinition = factory.getDeviceType(theDeviceType.getDeviceTypeName());

      // Device types whose definition has no master column pass without any check.
      if (!theDeviceTypeDefinition.doesSpecificationAttributeExist(theMasterDeviceTag)) {
        return true;
      }

      final List<IDeviceInstance> theDeviceInstances = theDeviceType.getAllDeviceTypeInstances();
      for (final IDeviceInstance theDeviceInstance : theDeviceInstances) {
        // Master names are comma-separated. Entries are trimmed, and empty entries are skipped in
        // the helper. An instance with no such data would make split throw on null.
        theMasterList = theDeviceInstance.getAttributeData(theMasterDeviceTag).split(",");
        // &= keeps the loop going after a failure, so every missing master is logged, not only the
        // first.
        doesMasterExist &= this.doesMasterObjectExist(theDeviceInstance, theMasterList, theUnicosProject);
      }
      return doesMasterExist;
    } catch (BaseDeviceTypeFactory.DeviceTypeDefinitionMissingException | BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException e) {
      this.uabLogger.log(Level.SEVERE, "Failed to verify instances of the device type \"" + theDeviceType.getDeviceTypeName() + "\"", type.PROGRAM);
      SemanticVerifier.LOGGER.log(Level.SEVERE, "JAXBException: ", e);
      return false;
    }
  }

  /**
   * Method for verifying whether a master object exists within the specifications.
   * @param deviceInstance a device instance for which the master object is checked
   * @param theMasterList the master objects that should be verified to be valid
   * @param theUnicosProject a reference to the corresponding UnicosProject object, which
   *        contains specs
   * @return true if the device has the real master, otherwise false
   */
  private boolean doesMasterObjectExist(final IDeviceInstance deviceInstance,
      final String[] theMasterList, final IInstancesFacade theUnicosProject) {
    boolean doesMasterExist = true;
    // Each missing master is logged separately and the loop does not stop at the first one.
    for (String theMaster : theMasterList) {
      final String theMasterObjectName = theMaster.trim();
      if (!("".equals(theMasterObjectName))
          && (theUnicosProject.findInstanceByName(theMasterObjectName) == null)) {
        doesMasterExist = false;
        final String instanceId = deviceInstance.getDeviceTypeName() + " instance '"
                                  + deviceInstance.getAttributeData("DeviceIdentification:Name") + "' (#" + deviceInstance.getInstanceNumber() + ")";
        this.uabLogger.log(Level.SEVERE,
                      "Master object does not exist. Master object name: " + theMasterObjectName + ". Dependant object: " + instanceId, type.DATA);
      }
    }
    return doesMasterExist;
  }
  
  /**
   * Method for verifying instance definitions with Type Definition.
   * @param theDeviceType a reference to the corresponding DeviceType object
   * @param theDeviceTypeDefinitionPath path to the corresponding device type definition
   * @return false if the type definition cannot be retrieved, otherwise true
   */
  @Override
  public Boolean areInstancesValidToTypeDefinition(final DeviceType theDeviceType, 
      final String theDeviceTypeDefinitionPath) {

    IUNICOSMetaModel theDeviceTypeDefinition = null;

    try {
      IDeviceTypeFactory factory = getDeviceTypeFactory();
      theDeviceTypeDefinition = factory.getDeviceType(theDeviceType.getDeviceTypeName());

      final List<ISpecificationAttribute> specAttributes = theDeviceTypeDefinition.getSpecificationAttributes();
      for (ISpecificationAttribute attribute : specAttributes) {
        // The result of each attribute check is discarded. This method returns false only when the
        // type definition cannot be obtained, and invalid values show up only in the log.
        this.attributeValueInInstancesDeclarations(theDeviceType, attribute.getSpecsPath(),
                    ((UNICOSMetaModelExt.SpecificationAttribute) attribute).getAttributeType());
      }
    } catch (BaseDeviceTypeFactory.DeviceTypeDefinitionMissingException | BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException e) {
      final String errorMessage = "Failed to verify instances of the device type \"" + theDeviceType.getDeviceTypeName() + "\"";
      this.uabLogger.log(Level.SEVERE, errorMessage, type.PROGRAM);
      SemanticVerifier.LOGGER.log(Level.SEVERE, errorMessage, e);
      return false;
    }

    return true;
  }

  /**
   * Verifies the value of an attribute in all instances of a device type against the Type Definition.
   * @param theDeviceType a reference to the corresponding DeviceType object
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeDefinition the definition of the attribute
   * @return true if the values of all instances are valid, otherwise false
   */
  private Boolean attributeValueInInstancesDeclarations(final DeviceType theDeviceType, 
      final String theFullAttributeName, final AttributeType theAttributeDefinition) {
    
    Boolean instancesAreValid = true;
    
    final XMLConfigMapper config = this.coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
    final String deviceNamePath = config.getApplicationParameter("FieldsDefinition:Name");

    final List<IDeviceInstance> theDeviceInstances = theDeviceType.getAllDeviceTypeInstances();
    final int numInstances = theDeviceInstances.size();
    if (numInstances == 0) {
      return true;
    }
    
    // Aliases are read by position. They must line up one-to-one with the instance list, because
    // index k is used in both.
    final List<String> theDeviceAlias = theDeviceType.getAttributeDataVector(deviceNamePath);

    for (int k = 0; k < numInstances; k++) {

      final IDeviceInstance theDeviceInstance = theDeviceInstances.get(k);
      final String theDeviceInstanceName = theDeviceType.getDeviceTypeName() + " instance " + theDeviceAlias.get(k);
      final String theAttributeValue = theDeviceInstance.getAttributeData(theFullAttributeName);

      // The checks are chained with else-if, so only the first failure per instance is reported.
      // The logic-file check runs only after the value has passed all the others.
      if (!this.isValueSpecifiedWhenRequired(theFullAttributeName, theAttributeValue, theAttributeDefinition, theDeviceInstanceName, k + 1)) {
        instancesAreValid = false;
      }
      else if (!this.isValueOfDefinedPrimitiveType(theFullAttributeName, theAttributeValue, theAttributeDefinition, theDeviceInstanceName, k + 1)) {
        instancesAreValid = false;
      }
      else if (!this.isValueWithinTypeDefinitionRange(theFullAttributeName, theAttributeValue, theAttributeDefinition, theDeviceInstanceName, k + 1)) {
        instancesAreValid = false;
      }
      else if (!this.isValueNotForbiddenInTypeDefinition(theFullAttributeName, theAttributeValue, theAttributeDefinition, theDeviceInstanceName, k + 1)) {
        instancesAreValid = false;
      }
      else if (theFullAttributeName.toLowerCase().startsWith("logicdevicedefinitions:customlogicsections:")) {
        if (!this.isLogicFileNameValid(theAttributeValue, theAttributeDefinition, theDeviceInstanceName, k + 1)) {
          instancesAreValid = false;
        }
      }
    }

    return instancesAreValid;
  }
  
  /**
   * Verifies whether a logic file name is different from the default template name.
   * @param theAttributeValue the custom logic section file name
   * @param theAttributeDefinition the definition of the attribute, used to build the template name
   * @param theDeviceInstanceName the instance name (alias)
   * @param instanceNumber the instance number
   * @return false if the logic file name is the same as the default template name
   */
  private boolean isLogicFileNameValid(final String theAttributeValue,
      final AttributeType theAttributeDefinition,
      final String theDeviceInstanceName,
      final int instanceNumber) {

    // For example, an attribute named "Section" rejects "section_template.py" in any letter case.
    final String forbiddenName = theAttributeDefinition.getAttributeName() + "_Template.py";

    if (forbiddenName.equalsIgnoreCase(theAttributeValue)) {
      this.uabLogger.log(Level.SEVERE,
                    "The logic file name '" + forbiddenName + "' of the device type " + theDeviceInstanceName + " (# " + instanceNumber + ") is forbidden.",
                    type.DATA);
      this.uabLogger.log(Level.CONFIG,
                    "Please choose a different name for the logic file.",
                    type.DATA);
      return false;
    }

    return true;
  }

  /**
   * Method for verifying whether an attribute is a specification attribute.
   * @param theAttributeDefinition the definition of the attribute
   * @return true if the attribute is a specification attribute, otherwise false
   */
  @Override
  public Boolean isSpecificationAttribute(final AttributeType theAttributeDefinition) {

    // Any non-null specification-attribute block marks the attribute as a specification attribute,
    // whatever it contains.
    return theAttributeDefinition.getIsSpecificationAttribute() != null;

  }

  /**
   * Method for verifying whether a value for a required attribute was specified
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttributeDefinition the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file
   * @return true if the value for the required attribute is defined, otherwise false
   */
  @Override
  public Boolean isValueSpecifiedWhenRequired(final String theFullAttributeName,
      final String theAttributeValue, final AttributeType theAttributeDefinition,
      final String theInstanceName, final int instanceNumber) {

    Boolean valueIsRequired = false;

    // Attributes that are not specification attributes are never required.
    if (!this.isSpecificationAttribute(theAttributeDefinition)) {
      return true;
    }

    valueIsRequired = theAttributeDefinition.getIsSpecificationAttribute().getIsValueRequired();

    // Only the exact empty string counts as missing. A null value passes this check.
    if (valueIsRequired && "".equals(theAttributeValue)) {
      this.uabLogger.log(Level.SEVERE, "Required value is not specified. Device: " + theInstanceName + " (#" + instanceNumber + "), field: " + theFullAttributeName,
                    type.DATA);
      return false;
    }
    return true;
  }

  /**
   * Method for verifying whether value of an attribute are not forbidden in Type Definition.
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttribute the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file.
   * @return true if the value is not forbidden, otherwise false
   */
  @Override
  public Boolean isValueNotForbiddenInTypeDefinition(final String theFullAttributeName,
      final String theAttributeValue, final AttributeType theAttribute, final String theInstanceName, final int instanceNumber) {
    final List<String> theAttributeForbiddenValues = theAttribute.getForbiddenValue();

    for (final String theAttributeForbiddenValue : theAttributeForbiddenValues) {
      // This comparison is case-sensitive. A null attribute value throws NullPointerException when
      // forbidden values exist.
      if (theAttributeValue.equals(theAttributeForbiddenValue)) {
        this.uabLogger.log(Level.WARNING, "This value is forbidden in the Type Definition (it cannot be used for this field). Device name: " + theInstanceName
                      + " (#" + instanceNumber + "), field: " + theFullAttributeName + ", value: " + theAttributeValue, type.DATA);
        return false;
      }
    }
    return true;
  }

  /**
   * Method for verifying whether value of an attribute are inside a range in Type Definition.
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttribute the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file.
   * @return true if value is in range, or there are no range specified in the Type Definition, or the
   *         check is inffesible, otherwise false
   */
  @Override
  public Boolean isValueWithinTypeDefinitionRange(final String theFullAttributeName,
      final String theAttributeValue, final AttributeType theAttribute,
      final String theInstanceName, final int instanceNumber) {

    Boolean valueInRange = true;
    final String minValue = theAttribute.getMinValue();
    final String maxValue = theAttribute.getMaxValue();

    // Empty or null values skip the range check. Missing required values are reported by
    // isValueSpecifiedWhenRequired instead.
    if (this.isEmptyString(theAttributeValue)) {
      return true;
    }

    if (this.onlyMaxValueDefined(minValue, maxValue)) {
      // A non-numeric value throws NumberFormatException here when only one limit is defined. When
      // both limits are defined, the value's type is checked first.
      valueInRange = Float.valueOf(theAttributeValue) <= Float.valueOf(maxValue).floatValue();
    }
    else if (this.onlyMinValueDefined(minValue, maxValue)) {
      valueInRange = Float.valueOf(theAttributeValue) >= Float.valueOf(minValue).floatValue();
    }
    else if ((minValue != null) && (maxValue != null)) {
      // When both limits are defined, values that fail the type check count as in range, so they
      // are not reported a second time as out of range.
      if (this.isValueOfDefinedPrimitiveType(theFullAttributeName, theAttributeValue, theAttribute, theInstanceName, instanceNumber)) {
        valueInRange = this.isValueInRange(Float.valueOf(theAttributeValue), Float.valueOf(minValue), Float.valueOf(maxValue));
      }
    }

    if (!valueInRange) {
      this.uabLogger.log(Level.WARNING,
                    "Value is out of range (specified in the Type Definition). Device name: " + theInstanceName + " (#" + instanceNumber + "), field: "
                                  + theAttribute.getAttributeName() + ", value: " + theAttributeValue + ", min value: " + minValue + ", max value: " + maxValue,
                    type.DATA);
    }

    return valueInRange;
  }

  private boolean onlyMinValueDefined(final String minValue, final String maxValue) {
    return (minValue != null) && (maxValue == null);
  }

  private boolean onlyMaxValueDefined(final String minValue, final String maxValue) {
    return (minValue == null) && (maxValue != null);
  }

  /**
   * Method for verifying whether description field is specified within an instance declaration.
   * @param theInstanceName the name of the instance (alias)
   * @param theDescription the description of the instance
   * @return true if the description is defined, otherwise false
   */
  @Override
  public Boolean isInstanceDescriptionValid(final String theInstanceName, final String theDescription) {

    if ("".equals(theDescription)) {
      this.uabLogger.log(Level.WARNING, "Instance description is invalid. Device name: " + theInstanceName + ", description: " + theDescription, type.DATA);
      return false;
    }
    return true;
  }
  
  /**
   * Verifies that all attribute values to be compliant with the permitted values configuration list
   * @param specs the instances facade
   * @return true if all values are permitted
   */
  @Override
  public boolean checkPermittedValues(IInstancesFacade specs) {
    boolean result = true;
    try {
      // Any exception, such as a missing type definition, stops the loop, is logged, and makes
      // the check fail.
      final XMLConfigMapper config = this.coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
      final String deviceNamePath = config.getApplicationParameter("FieldsDefinition:Name");
      for (final IDeviceType deviceType : specs.getAllDeviceTypes()) {
        // Device types with no instances are skipped before their definition is loaded.
        if (deviceType.getAllDeviceTypeInstances().isEmpty()) {
          continue;
        }
        IUNICOSMetaModel device = getDeviceTypeFactory().getDeviceType(deviceType.getDeviceTypeName());
        List<IPermittedValueAttribute> attributes = device.getAttributesWithPermittedValues();
        final List<String> alias = deviceType.getAttributeDataVector(deviceNamePath);
        for (IPermittedValueAttribute attribute : attributes) {
          // &= makes every attribute get checked, so all invalid values are logged.
          result &= checkAttributePermittedValues(deviceType, attribute, alias);
        }
      }

    } catch (Exception e) {
      result = false;
      this.uabLogger.log(Level.SEVERE, "Failed to verify the permitted values of the device types.", type.PROGRAM);
      LOGGER.log(Level.SEVERE, "Exception: ", e);
    }
    return result;
  }

  private boolean checkAttributePermittedValues(final IDeviceType deviceType, final IPermittedValueAttribute attribute, final List<String> alias) {
    boolean result = true;
    int instanceNumber = 0;
    final String specsPath = attribute.getSpecsPath();
    final List<String> values = deviceType.getAttributeDataVector(specsPath);
    // Two sets allow a two-step test: first a case-insensitive membership check, then, when the
    // attribute is case-sensitive, an exact check. A value that differs only in case gets the
    // extra letter-case hint.
    final Set<String> permittedValues = new LinkedHashSet<>();
    final Set<String> permittedValuesLowerCase = new LinkedHashSet<>();
    for (String value : attribute.getPermittedValues()) {
      permittedValues.add(value);
      permittedValuesLowerCase.add(value.toLowerCase());
    }

    for (int i = 0; i < values.size(); ++i) {
      boolean valueOk = true;
      boolean caseError = false;
      final String value = values.get(i);
      // The counter is one-based and advances even for skipped empty values, so it matches i + 1.
      ++instanceNumber;
      // An empty value is accepted only when the value is not required. A required empty value is
      // tested against the permitted list like any other value.
      if ("".equals(value) && !attribute.isValueRequired()) {
        continue;
      }

      if (!permittedValuesLowerCase.contains(value.toLowerCase())) {
        valueOk = false;
      } else if (attribute.isCaseSensitive() && !permittedValues.contains(value)) {
        valueOk = false;
        caseError = true;
      }
      
      if (!valueOk) {
        result = false;
        this.uabLogger.log(Level.SEVERE, "The " + deviceType.getDeviceTypeName() +
            " instance " + alias.get(i) + " (#" + instanceNumber + ") has an invalid value in the column: " + specsPath, type.DATA);
        if (caseError) {
          this.uabLogger.log(Level.CONFIG, "Verify the letter case for the value: " + value, type.DATA);
        }
        this.uabLogger.log(Level.CONFIG, "The allowed values are: " + attribute.getPermittedValuesAsString(), type.DATA);
      }
    }
    return result;
  }
  
  /**
   * Method for verifying whether value of an attribute is of a defined Primitive Type.
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttribute the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file.
   * @return true if the value is of the requires type or the type is not specified for that attribute, otherwise false
   */
  @Override
  public Boolean isValueOfDefinedPrimitiveType(final String theFullAttributeName,
      final String theAttributeValue,
      final AttributeType theAttribute,
      final String theInstanceName, final int instanceNumber) {
    Boolean valueIsOfRequiredType = true;
    // The first type representation in the specification attribute overrides the plain primitive
    // type.
    final String thePrimitiveType = this.getPrimitiveType(theAttribute);

    // Empty values and attributes with no declared type always pass. An unknown type name also
    // returns true, without logging.
    if (!"".equals(theAttributeValue) && !"".equals(thePrimitiveType)) {

      if ("LONG64".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isLongValue(theAttributeValue);
      }
      else if (this.isIntegerType(thePrimitiveType)) {
        valueIsOfRequiredType = this.isIntegerValue(theAttributeValue);
      }
      else if ("SHORTINT16".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isShortValue(theAttributeValue);
      }
      else if ("BYTE8".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isByteValue(theAttributeValue);
      }
      else if ("BOOLEAN".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isBooleanValue(theAttributeValue);
      }
      else if ("DOUBLE64".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isDoubleValue(theAttributeValue);
      }
      else if ("FLOAT32".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isFloatValue(theAttributeValue);
      }
      else if ("CHAR".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isCharValue(theAttributeValue);
      }
      else if ("WORD".equals(thePrimitiveType)) {
        valueIsOfRequiredType = this.isWordValue(theAttributeValue);
      }
      else {
        return true;
      }

      if (!valueIsOfRequiredType) {
        this.uabLogger.log(Level.SEVERE, "Value cannot be casted to required type (specified in the Type Definition)."
                                         + "Device: " + theInstanceName + " (#" + instanceNumber + "), field: "
                                         + theFullAttributeName + ", value: "
                                         + theAttributeValue + ", required type: " + thePrimitiveType,
                      type.DATA);
      }
      return valueIsOfRequiredType;
    }
    return true;
  }

  private String getPrimitiveType(final AttributeType theAttribute) {
    String thePrimitiveType = theAttribute.getPrimitiveType();

    if (null != theAttribute.getIsSpecificationAttribute()) {
      final List<String> theTypeRepresentations = theAttribute
          .getIsSpecificationAttribute()
          .getTypeRepresentation();

      // When the specification attribute lists no representations, the attribute's own primitive
      // type is kept.
      if (!theTypeRepresentations.isEmpty()) {
        thePrimitiveType = theTypeRepresentations.get(0);
      }
    }
    return thePrimitiveType;
  }

  private boolean isIntegerType(final String typeName) {
    // TIME and ENUM values are validated as 32-bit ints.
    return "INT32".equals(typeName) || "TIME".equals(typeName) || "ENUM".equals(typeName);
  }

  private boolean isLongValue(final String value) {
    try {
      Long.parseLong(value);
      return true;
    } catch (final NumberFormatException nfe) {
      return false;
    }
  }

  private boolean isIntegerValue(final String value) {
    try {
      Integer.parseInt(value);
      return true;
    } catch (final NumberFormatException nfe) {
      return false;
    }
  }

  private boolean isShortValue(final String value) {
    try {
      Short.parseShort(value);
      return true;
    } catch (final NumberFormatException nfe) {
      return false;
    }
  }

  private boolean isByteValue(final String value) {
    try {
      Byte.valueOf(value);
      return true;
    } catch (final NumberFormatException nfe) {
      return false;
    }
  }

  private boolean isBooleanValue(final String value) {
    return "TRUE".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value);
  }

  private boolean isDoubleValue(final String value) {
    try {
      Double.parseDouble(value);
      return true;
    } catch (final NumberFormatException nfe) {
      return false;
    }
  }

  private boolean isFloatValue(final String value) {
    try {
      // Float.valueOf also accepts "NaN", "Infinity" and a trailing f or d, so those values pass
      // as FLOAT32. The same holds for Double.parseDouble and DOUBLE64.
      Float.valueOf(value);
      return true;
    } catch (final NumberFormatException nfe) {
      return false;
    }
  }

  private boolean isWordValue(final String value) {
    boolean isValueOfRequiredType = true;

    try {
      final int iValue = Integer.parseInt(value);

      // WORD accepts decimal values from 0 to 65535 inclusive. Any sign other than zero or a hex
      // form is rejected.
      if ((iValue < 0) || (iValue > 0xFFFF)) {
        isValueOfRequiredType = false;
      }
    } catch (final NumberFormatException nfe) {
      isValueOfRequiredType = false;
    }
    return isValueOfRequiredType;
  }

  private boolean isCharValue(final String value) {
    // CHAR accepts an empty value or exactly one character. Empty values never get this far,
    // because of the check in the caller.
    return (value.length() == 0) || (value.length() == 1);
  }

  private static SemanticVerifier mySelf = null;

  /**
   * The SemanticVerifierException will be thrown when the DeviceTypeFactory cannot be retrieved
   * or the device types cannot be reloaded
   */
  public static class SemanticVerifierException extends Exception {

    /** Generated serial version UID */
    private static final long serialVersionUID = -2983590250265495099L;

    /**
     * The SemanticVerifierException's constructor.
     * @param message The SemanticVerifierException's message
     */
    SemanticVerifierException(final String message) {
      super(message);
    }
  }

  private IDeviceTypeFactory getDeviceTypeFactory() throws BaseDeviceTypeFactory.CouldNotGetDeviceTypeFactoryException {
    return DeviceTypeFactory.getInstance();
  }

}
