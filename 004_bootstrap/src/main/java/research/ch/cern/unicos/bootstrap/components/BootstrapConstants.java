/*
 * Holds JVM system-property flags, each "-D" plus a name, which serve as option keys when checking
 * component action parameters.
 */
package research.ch.cern.unicos.bootstrap.components;

/**
 * Contains the constants relative to the bootstrap module.
 */
public final class BootstrapConstants {

   private BootstrapConstants() {
   }

   private static final String JAVA_VM_PREFIX = "-D";
   /**
    * Evaluates to "-DsubPackages".
    */
   public static final String SUB_PACKAGE_VM_KEY = JAVA_VM_PREFIX + "subPackages";
   public static final String RESOURCES_VM_KEY = JAVA_VM_PREFIX + "resourcesVersion";
   public static final String UPGRADE_RESOURCES_VM_KEY = JAVA_VM_PREFIX + "upgradeResourcesVersion";
}
