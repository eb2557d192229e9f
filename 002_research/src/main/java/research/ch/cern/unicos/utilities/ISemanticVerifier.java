package research.ch.cern.unicos.utilities;

import java.util.List;

import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeType;
import research.ch.cern.unicos.utilities.specs.DeviceType;

/**
 * The checks that the semantic rule templates call to verify the specifications of an
 * application.
 */
public interface ISemanticVerifier {

  /**
   * Deprecated. The overload below takes only the instance and the specs, without the device type
   * and element name.
   */
  @Deprecated
  boolean isInstanceAliasUnique(IDeviceType theDeviceType, IDeviceInstance theInstance, String theElementName, IInstancesFacade theUnicosProject);

  boolean isInstanceAliasUnique(IDeviceInstance theInstance, IInstancesFacade theUnicosProject);

  /**
   * Unlike the alias checks, this takes an element name and a flag for comparing across all device
   * types.
   */
  boolean isAttributeValueUnique(IDeviceInstance theInstance, String theElementName, IInstancesFacade theUnicosProject, boolean checkAllDeviceTypes);

  /**
   * Method for verifying whether a PLC Number (intended to be stored in a PLC Declaration instance)
   * is unique.
   * @param thePlcInstanceNumber the index within the list of plc declarations for the
   *        PLCNumber to search
   * @param thePlcDeclarations a vector with references to the PLC Declartion instances
   * @return true if the plc number is unique, otherwise false
   */
  boolean isPlcNumberValid(int thePlcInstanceNumber, List<? extends Object> thePlcDeclarations);

  /**
   * Checks if the given <code> theValue </code> is having the correct format.
   * @param theValue a value to be checked according to the specified format
   * @param theFormat a format, which the <code> theValue </code> should follow
   * @return true if the format is valid, otherwise false
   */
  boolean isValueValid(float theValue, String theFormat);

  /**
   * Checks if the <code> theValue </code> is inside the interval specified with
   * <code> theRangeMin </code> and <code> theRangeMax </code>.
   * @param theValue the value, which should be checked
   * @param theRangeMin the minimal limit of the range
   * @param theRangeMax the maximum limit of the range
   * @return true if the <code> theValue </code> inside the range, otherwise false
   */
  boolean isValueValid(float theValue, float theRangeMin, float theRangeMax);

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
  boolean isValueValid(float theValue, String theFormat, float theRangeMin, float theRangeMax);

  /**
   * Checks the format description like "#.##" to be correct (only hashes (#) and at most one dot
   * can exist).
   * @param theFormat a format description, which the <code> theValue </code> should follow
   * @return true if <code> theFormat </code> is correct, otherwise false
   */
  boolean isFormatDescriptionValid(String theFormat);

  /**
   * Checks if the <code> theValue </code> is valid with respect to specified format <code>
   * theFormat </code>. The format description looks like "#.##", where "#" is a digit and "." is
   * the common dot sign (decimal point)
   * @param theValue the value to be checked
   * @param theFormat the format descriptor
   * @return true if the <code> theValue </code> is valid with respect to specific format, otherwise
   *         false
   */
  boolean isValueFormatValid(float theValue, String theFormat);

  /**
   * Checks if the <code> theValue </code> is inside the interval specified with <code>
   * theRangeMin </code> and <code> theRangeMax </code>.
   * @param theValue a value to be checked
   * @param theRangeMin the minimal limit of the range
   * @param theRangeMax the maximum limit of the range
   * @return true if the <code> theValue </code> inside the range, otherwise false
   */
  boolean isValueInRange(float theValue, float theRangeMin, float theRangeMax);

  /**
   * Checks if the range specified with the <code> theMinLimit </code> and <code> theMaxLimit
   * </code> is valid (<code> theMinLimit </code> is not greater then <code> theMaxLimit <code>).
   * @param theMinLimit the minimum limit of the range
   * @param theMaxLimit the maximum limit of the range
   * @return true if the specified range is valid, otherwise false
   */
  boolean areRangeLimitsValid(float theMinLimit, float theMaxLimit);

  /**
   * Looks up the name in the given specs, unlike doesSymbolExist, which takes no facade and checks
   * the memory map.
   */
  boolean doesObjectExist(String theObjectName, IInstancesFacade theUnicosProject);

  /**
   * Checks whether the symbol exists into the memory map.
   * @param symbolName the name of the symbol to check
   * @return true whether a symbol with such a name exist, false otherwise
   */
  boolean doesSymbolExist(String symbolName);

  /**
   * Takes the specs DeviceType class rather than IDeviceType, along with the path of the device
   * type definition.
   */
  boolean doesMasterObjectExist(DeviceType theDeviceType, String theMasterDeviceTag, String theDeviceTypeDefinitionPath, IInstancesFacade theUnicosProject);

  /**
   * Method for verifying instance definitions with Type Definition.
   * @param theDeviceType a reference to the corresponding DeviceType object
   * @param theDeviceTypeDefinitionPath path to the corresponding device type definition
   * @return false if the type definition cannot be retrieved, otherwise true
   */
  Boolean areInstancesValidToTypeDefinition(DeviceType theDeviceType, String theDeviceTypeDefinitionPath);

  /**
   * Method for verifying whether an attribute is a specification attribute.
   * @param theAttributeDefinition the definition of the attribute
   * @return true if the attribute is a specification attribute, otherwise false
   */
  Boolean isSpecificationAttribute(AttributeType theAttributeDefinition);

  /**
   * Method for verifying whether a value for a required attribute was specified
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttributeDefinition the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file
   * @return true if the value for the required attribute is defined, otherwise false
   */
  Boolean isValueSpecifiedWhenRequired(String theFullAttributeName, String theAttributeValue, AttributeType theAttributeDefinition, String theInstanceName, int instanceNumber);

  /**
   * Method for verifying whether value of an attribute are not forbidden in Type Definition.
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttribute the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file.
   * @return true if the value is not forbidden, otherwise false
   */
  Boolean isValueNotForbiddenInTypeDefinition(String theFullAttributeName, String theAttributeValue, AttributeType theAttribute, String theInstanceName, int instanceNumber);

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
  Boolean isValueWithinTypeDefinitionRange(String theFullAttributeName, String theAttributeValue, AttributeType theAttribute, String theInstanceName, int instanceNumber);

  /**
   * Method for verifying whether description field is specified within an instance declaration.
   * @param theInstanceName the name of the instance (alias)
   * @param theDescription the description of the instance
   * @return true if the description is defined, otherwise false
   */
  Boolean isInstanceDescriptionValid(String theInstanceName, String theDescription);

  /**
   * Verifies that all attribute values to be compliant with the permitted values configuration list
   * @param specs the instances facade
   * @return true if all values are permitted
   */
  boolean checkPermittedValues(IInstancesFacade specs);

  /**
   * Method for verifying whether value of an attribute is of a defined Primitive Type.
   * @param theFullAttributeName the full name of the attribute
   * @param theAttributeValue the value of the attribute
   * @param theAttribute the definition of the attribute
   * @param theInstanceName the name of the instance (it is only for logging)
   * @param instanceNumber the number of the instance within the cvs file.
   * @return true if the value is of the requires type or the type is not specified for that attribute, otherwise false
   */
  Boolean isValueOfDefinedPrimitiveType(String theFullAttributeName, String theAttributeValue, AttributeType theAttribute, String theInstanceName, int instanceNumber);
}
