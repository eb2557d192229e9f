/*
 * Holds shared string constants for spec workbooks: the template file name, worksheet identifiers,
 * Section:Attribute tag names, and the labels that mark project documentation rows and
 * change-table columns. One helper picks which tag holds a device's unique name. The private
 * constructor prevents instances.
 */
package research.ch.cern.unicos.utilities.specs;

import research.ch.cern.unicos.utilities.IDeviceType;

public final class SpecConstants {

   private SpecConstants() {
   }

   public static final String XLSX_TEMPLATE_NAME = "Spec_Template.xlsx";
   public static final String STRING_ID = "String";
   /**
    * Tags are formed as a section name, a colon, then the attribute name.
    */
   public static final String DEVICE_NAME_TAG = "DeviceIdentification:Name";
   public static final String DEVICE_EXPERT_NAME_TAG = "DeviceIdentification:Expert Name";
   public static final String DEVICE_DESCRIPTION_TAG = "DeviceDocumentation:Description";
   public static final String MASTER_DEVICE_TAG = "LogicDeviceDefinitions:Master";
   public static final String MASTER_DEVICE_TYPE = "ProcessControlObject";
   public static final String DATA_VALIDATION_ID = "DataValidation";
   public static final String PROJECT_DOCUMENTATION_ID = "ProjectDocumentation";
   public static final String SPEC_DOCUMENTATION_ID = "SpecDoc";
   /**
    * Key labels end in a colon; ProjectDocumentation matches column-0 cells against them by prefix
    * when saving.
    */
   public static final String PROJECT_DOCUMENTATION_PROJECT_NAME = "Project Name:";
   public static final String PROJECT_DOCUMENTATION_APPLICATION_NAME = "Application Name:";
   public static final String PROJECT_DOCUMENTATION_PROJECT_DESCRIPTION = "Project Description:";
   public static final String PROJECT_DOCUMENTATION_PROJECT_OWNER = "Project Owner:";
   public static final String PROJECT_DOCUMENTATION_SPEC_FAQ_LINK = "Spec FAQ link:";
   public static final String PROJECT_DOCUMENTATION_OBJECT_DESCRIPTIONS_LINK = "Object Descriptions link:";
   public static final String PROJECT_DOCUMENTATION_SPEC_CHANGES = "Spec Changes:";
   /**
    * Header labels of the change table, listed in the column order date, user, comments, version,
    * link.
    */
   public static final String PROJECT_DOCUMENTATION_DATE = "Date";
   public static final String PROJECT_DOCUMENTATION_USER = "User";
   public static final String PROJECT_DOCUMENTATION_COMMENTS = "Comments";
   public static final String PROJECT_DOCUMENTATION_VERSION = "Version";
   public static final String PROJECT_DOCUMENTATION_HTML_LINK = "HTML link";
   public static final String FRONT_END_NAME_TAG = "DeviceIdentification:Front-End name";
   public static final String EXTRA_CONFIGURATION = "Configuration";
   public static final String USER_RESOURCES_ID = "UserResources";
   public static final String RESOURCES_PACKAGE_NAME_METADATA = "ResourcesPackageName";
   public static final String RESOURCES_PACKAGE_VERSION_METADATA = "ResourcesPackageVersion";
   /**
    * Package-private, so only classes in this package can use these values.
    */
   static final int PRIME_NUMBER_1 = 17;
   static final int PRIME_NUMBER_2 = 31;   
   static final String CHECK_TYPOS_ERROR_STRING="Check Typos in calling script or function.";
   
   /**
    * Returns the device type tag where to store the unique attribute identifier, either the front-end name or
    * the device name
    * 
    * @param resultDeviceType the type of devices
    * @return the name of the tag holding the unique device name
    */
   public static String getUniqueAttributeIdentifier(IDeviceType resultDeviceType) {
      String deviceNameTag;
      // Only the exact, case-sensitive type name "Configuration" selects the front-end name tag; a
      // null type or any other name, such as "configuration", falls back to the device name tag.
      if ((resultDeviceType != null) && EXTRA_CONFIGURATION.equals(resultDeviceType.getDeviceTypeName())) {
         deviceNameTag = FRONT_END_NAME_TAG;
      } else {
         deviceNameTag = DEVICE_NAME_TAG;
      }
      return deviceNameTag;
   }
  
}
