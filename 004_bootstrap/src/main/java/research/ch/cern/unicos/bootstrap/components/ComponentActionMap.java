package research.ch.cern.unicos.bootstrap.components;

import static research.ch.cern.unicos.bootstrap.components.BootstrapConstants.RESOURCES_VM_KEY;
import static research.ch.cern.unicos.bootstrap.components.BootstrapConstants.SUB_PACKAGE_VM_KEY;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.components.exception.ComponentDeprecatedException;
import research.ch.cern.unicos.bootstrap.components.exception.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.components.exception.TooManyParametersException;
import research.ch.cern.unicos.bootstrap.components.utilities.RequiredComponentVersionFinder;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.utilities.comparator.UabComponentVersionComparator;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;

/**
 * Singleton to store the valid actions of all components.
 */
public class ComponentActionMap implements IInstallationListener {

   private final ConcurrentMap<String, ComponentAction> componentActionsMap = new ConcurrentHashMap<>();
   /**
    * Lazily created under the class lock in getInstance; injected fields are not set by the
    * constructor.
    */
   private static ComponentActionMap myself;

   @Inject
   private IRegistryManager registryManager;
   @Inject
   private IResourcesManager resourcesManager;
   @Inject
   private RequiredComponentVersionFinder componentVersionFinder;
   private static final Logger LOGGER = Logger.getLogger(ComponentActionMap.class.getName());
   private static final UABLogger UABLOGGER = UABLogger.getLogger();

   private ComponentActionMap() {
      // singleton empty constructor
   }

   /**
    * Get an instance of ComponentActionMap
    *
    * @return instance of the ComponentActionMap
    */
   public static ComponentActionMap getInstance() {
      // Locking on every call keeps creation single even when several threads ask at once.
      synchronized (ComponentActionMap.class) {
         if (myself == null) {
            myself = new ComponentActionMap();
         }
         return myself;
      }
   }

   /**
    * Checks if the requested action can be performed on the desired component.
    *
    * @param id         String containing the information of the component: {groupId}:{artifactId}:{version}
    * @param action     the action wanted for the component.
    * @param parameters variables required to perform the action.
    * @return true if the actions can be performed, false if it can't.
    * @throws ComponentNotFoundException when the component to check is not found in the panels.
    * @throws TooManyParametersException if the parameters have extra fields.
    */
   public boolean checkComponentAction(String id, String action, Map<String, String> parameters) throws ComponentNotFoundException, TooManyParametersException {
      // Keys have the form groupId:artifactId:version, exactly as built in loadComponentBeans.
      if (!componentActionsMap.containsKey(id)) {
         throw new ComponentNotFoundException(id);
      }
      ComponentAction actions = componentActionsMap.get(id);
      return actions.checkComponentAction(action, parameters);
   }

   /**
    * This method returns wheter or not a component contains the possiblity of using sub-packages
    *
    * @param groupId          of the component.
    * @param artifactId       of the component.
    * @param resourcesVersion the resources version used to find the compatible component version.
    * @return boolean specifying if the component has sub-packages or not.
    * @throws ComponentNotFoundException  in case the component is not found.
    * @throws ComponentDeprecatedException in case the component is deprecated.
    */
   public boolean isMultiPackageAvailable(String groupId, String artifactId, String resourcesVersion) throws ComponentNotFoundException, ComponentDeprecatedException {
      String componentVersion = resourcesManager.getCompatibleComponentVersion(resourcesVersion);
      // The id uses the version required for the given resources version, not necessarily the
      // latest registered version.
      String requiredVersion = componentVersionFinder.getRequiredComponentVersion(groupId, artifactId, componentVersion, true);
      String id = groupId + ":" + artifactId + ":" + requiredVersion;
      if (!componentActionsMap.containsKey(id)) {
         throw new ComponentNotFoundException(id);
      }
      ComponentAction actions = componentActionsMap.get(id);
      return actions.isMultiPackageAvailable();
   }

   /**
    * Find all the components that match the group id and artifact id filter that have the specified action available.
    *
    * @param groupId    Group id for the components
    * @param artifactId Artifact id of the components
    * @param action     The action the components need to have
    * @param params     the parameters of the action
    * @return a List wit the components that meet the criteria
    */
   public List<String> findComponentsWithAction(String groupId, String artifactId, String action, Map<String, String> params) {
      List<String> result = new ArrayList<>();
      Set<String> componentIds = componentActionsMap.keySet();
      String requiredId = groupId + ":" + artifactId;
      for (String id : componentIds) {
         // This is a plain prefix match, so "g:a" also matches ids of artifact "g:ab"; the version
         // part is not constrained.
         if (!id.startsWith(requiredId)) {
            continue;
         }
         ComponentAction actions = componentActionsMap.get(id);
         try {
            if (actions.checkComponentActionIgnoringResources(action, params)) {
               result.add(id);
            }
         } catch (TooManyParametersException e) {
            String msg = "Too many parameters for " + action + " in component: " + requiredId;
            LOGGER.log(Level.WARNING, msg, e);
         }
      }
      return result;
   }

   /**
    * Reloads the actions of all registered components that have a launcher panel.
    */
   public void update() {
      List<UabComponent> components = registryManager.getUabComponents();
      // Components load in parallel; this relies on componentActionsMap being concurrent, and
      // entries are added or overwritten but never removed.
      components.parallelStream().forEach(component -> {
         String launcherPanel = component.getLauncherPanel();
         // Components without a launcher panel contribute no actions and are therefore reported as
         // not found by the lookups.
         if (StringUtils.isEmpty(launcherPanel)) {
            return;
         }
         String groupId = component.getGroupId();
         String artifactId = component.getArtifactId();
         String version = component.getVersion();
         File descriptor = new File(launcherPanel);
         try {
            loadComponentBeans(groupId, artifactId, version, descriptor);
         } catch (BeansException e) {
            String msg = "Exception loading beans for component: " + groupId + ":" + artifactId + ":" + version + ": " + e.getMessage();
            LOGGER.log(Level.SEVERE, msg, e);
         }
      });

      // This runs after all beans are loaded and uses only registry data.
      checkSubpackageConfiguration();
   }

   private void loadComponentBeans(String groupId, String artifactId, String version, File panelFile) {
      FileSystemXmlApplicationContext context;
      try {
         // Every RadioButton bean in the panel descriptor becomes one action, keyed by its action
         // command.
         context = new FileSystemXmlApplicationContext(panelFile.toURI().toURL().toString());
         Map<String, RadioButton> map = context.getBeansOfType(RadioButton.class);
         ComponentAction actions = new ComponentAction(artifactId, version, map.values());
         String key = groupId + ":" + artifactId + ":" + version;
         componentActionsMap.put(key, actions);
         // Close is skipped when bean lookup throws, leaving that context open.
         context.close();
      } catch (BeansException | MalformedURLException e) {
         String msg = "Exception loading the UAB component beans from file: " + panelFile.getAbsolutePath();
         LOGGER.log(Level.SEVERE, msg, e);
         UABLOGGER.log(Level.SEVERE, msg);
      }
   }

   /**
    * Warns about components whose latest version has no sub-packages while the previous version has them.
    */
   private void checkSubpackageConfiguration() {
      List<String> artifactIds = registryManager.getUabComponents().stream().map(UabComponent::getArtifactId).distinct().collect(Collectors.toList());
      artifactIds.forEach(c -> {
         // Only the two highest versions of each artifactId are compared.
         if (isSubpackageMissconfigured(getLatestAndPreviousUabComponents(c))) {
            LOGGER.warning(c + " component is missing latest sub-package version! Double-check if corresponding sub-package version was released.");
         }
      });
   }

   protected List<UabComponent> getLatestAndPreviousUabComponents(String artifactId) {
      // Sorted descending, so index 0 is the latest version and index 1 the previous one.
      return registryManager.getUabComponents().stream().filter(c -> c.getArtifactId().equals(artifactId)).sorted(new UabComponentVersionComparator().reversed()).limit(2)
                  .collect(Collectors.toList());
   }

   /**
    * This is true only when the latest version has no sub-packages and the previous one has some.
    * Example: latest none and previous with two gives count 1, size 2, so true. If both have none,
    * count equals size, so false.
    */
   protected boolean isSubpackageMissconfigured(List<UabComponent> components) {
      if (components.isEmpty()) {
         return false;
      }
      if ((components.get(0).getSubPackageResources() != null) && !components.get(0).getSubPackageResources().getUabResource().isEmpty()) {
         return false;
      }
      long subpackagesCount = components.stream().filter(a -> (a.getSubPackageResources() == null) || a.getSubPackageResources().getUabResource().isEmpty()).count();
      return subpackagesCount > 0 && subpackagesCount != components.size();
   }

   protected void setRegistryManager(IRegistryManager registryManager) {
      this.registryManager = registryManager;
   }

   /**
    * Class that holds all the actions of a component.
    */
   protected class ComponentAction {

      private final String artifactId;
      private final String version;
      protected ConcurrentMap<String, ActionParameters> actionsMap = new ConcurrentHashMap<>();

      /**
       * Class constructor
       *
       * @param artifactId the artifact id of the component
       * @param version    the version of the component
       * @param actions    the radio buttons describing the available actions
       */
      public ComponentAction(String artifactId, String version, Collection<RadioButton> actions) {
         this.artifactId = artifactId;
         this.version = version;
         for (RadioButton action : actions) {
            add(action);
         }
      }

      /**
       * Check if it is possible to distribute a component along sub-packages
       *
       * @return true if multi package installation is available
       */
      public boolean isMultiPackageAvailable() {
         // This throws NullPointerException if the component declares no NEW_APPLICATION action.
         ActionParameters params = actionsMap.get("NEW_APPLICATION");
         return params.optionsMap.containsKey(SUB_PACKAGE_VM_KEY);
      }

      /**
       * Checks if the specified arguments are valid to perform the wanted action.
       *
       * @param action    The desired action.
       * @param arguments Parameters to use on the action.
       * @return true if it is possible to perform the action, false if it is not possible.
       * @throws TooManyParametersException in case there are extra unusual parameters
       */
      public boolean checkComponentAction(String action, Map<String, String> arguments) throws TooManyParametersException {
         if (!actionsMap.containsKey(action)) {
            LOGGER.warning("Action map does not contain '" + action + "' key.");
            // Here an unknown action is logged as a warning, unlike the ignoring-resources
            // variant, which returns false silently.
            return false; // the action is not on the action list.
         }
         ActionParameters parameters = actionsMap.get(action);
         return parameters.checkActionParameters(arguments, false);
      }

      /**
       * Checks if the specified arguments are valid to perform the wanted action. The resources version check is ignored.
       *
       * @param action    The desired action
       * @param arguments Parameters to use on the action
       * @return true if it is possible to perform the action, false if it is not possible
       * @throws TooManyParametersException in case there are extra unusual parameters
       */
      public boolean checkComponentActionIgnoringResources(String action, Map<String, String> arguments) throws TooManyParametersException {
         if (!actionsMap.containsKey(action)) {
            // the action is not on the action list
            return false;
         }
         ActionParameters parameters = actionsMap.get(action);
         return parameters.checkActionParameters(arguments, true);
      }

      /**
       * Adds the parameters of the specified action to the actions map. Keys of the parameters map are the names of the variables, and the values
       * are the available options.
       *
       * @param action the radio button with the action command and its linked components
       */
      void add(RadioButton action) {
         String actionCommand = action.getActionCommand();
         List<Component> linkedComponents = action.getLinkedComponents();
         ActionParameters options = new ActionParameters(linkedComponents);
         // A repeated action command replaces the earlier parameters.
         actionsMap.put(actionCommand, options);
      }

      /**
       * Class that contains the information of the commands available for a desired action, and their available options.
       */
      protected class ActionParameters {

         protected Map<String, Set<String>> optionsMap = new HashMap<>();

         /**
          * Unknown component types are ignored and add no parameter.
          */
         ActionParameters(List<Component> linkedComponents) {
            if (linkedComponents == null) {
               return;
            }
            for (Component component : linkedComponents) {
               if (component instanceof Select) {
                  add((Select) component);
               } else if (component instanceof ResourcesComboBox) {
                  // Allowed resources are computed once at load time for this component's
                  // artifactId and version.
                  List<UabResource> resources = resourcesManager.getCompatibleComponentResources(artifactId, version);
                  add((ResourcesComboBox) component, resources);
               } else if (component instanceof CheckBox) {
                  add((CheckBox) component);
               }
            }
         }

         /**
          * This method takes a Map of Parameter=>Value and checks that all parameters are allowed, including verifying that all parameters values are allowed
          *
          * @param parameters             the map of parameters
          * @param ignoreResourcesVersion specifies if the resources version key should be ignored or not
          * @return true if the parameters are ok, false otherwise
          * @throws TooManyParametersException exception thrown in case an unknown parameter is provided
          */
         public boolean checkActionParameters(Map<String, String> parameters, boolean ignoreResourcesVersion) throws TooManyParametersException {
            // Null parameters are acceptable only if the action takes no options.
            if ((parameters == null) && !optionsMap.isEmpty()) {
               return false;
            }
            Set<String> extraParams = parameters == null ? new HashSet<>() : new HashSet<>(parameters.keySet());
            for (Map.Entry<String, Set<String>> entry : optionsMap.entrySet()) {
               String key = entry.getKey();
               Set<String> values = entry.getValue();
               // Whatever is left in extraParams after this loop is unknown to the action.
               extraParams.remove(entry.getKey());

               // A key passes if it is the resources key being ignored, is absent while "" is
               // allowed (optional), or holds only allowed values. With null parameters and an
               // empty optionsMap the loop does not run.
               if ((key.equals(RESOURCES_VM_KEY) && ignoreResourcesVersion) || (values.contains("") && !parameters.containsKey(key))
                           || (parameters.containsKey(key) && containsValue(values, parameters.get(key)))) {
                  continue;
               }
               // The first disallowed key rejects the action, before any extra-parameter exception
               // is thrown.
               return false;
            }
            if (!extraParams.isEmpty()) {
               throw new TooManyParametersException(extraParams);
            }
            return true;
         }

         private boolean containsValue(Set<String> allowedValues, String paramValue) {
            // Values are comma-separated and each one must be allowed, e.g. "true,false" passes
            // for a CheckBox, while "true,x" fails.
            String[] paramValues = paramValue.split(",");
            for (String value : paramValues) {
               if (!allowedValues.contains(value)) {
                  return false;
               }
            }
            return true;
         }

         /**
          * Protected method that adds a parameter to the Parameters class. If a variable appears twice, the parameter is overwritten.
          *
          * @param component the select component providing the key and the options.
          */
         protected void add(Select component) {
            String key = component.getCommandKey();
            Set<String> values = new LinkedHashSet<>(component.getOptionsList().keySet()); // to preserve the order between possible values
            optionsMap.put(key, values);
         }

         protected void add(ResourcesComboBox component, List<UabResource> resources) {
            String key = component.getCommandKey();
            Set<String> values = new LinkedHashSet<>();
            for (UabResource resource : resources) {
               values.add(resource.getVersion());
            }
            // An empty resource list leaves no allowed values, so this key can never pass the
            // check.
            optionsMap.put(key, values);

            List<UabResource> subPackages = resourcesManager.getSubPackageResources(artifactId, version);
            if (component.isShowMultiPackageSelection() && !subPackages.isEmpty()) {
               // The empty string makes the sub-package parameter optional in
               // checkActionParameters.
               Set<String> versions = new HashSet<>(Arrays.asList(""));
               // Each option uses the form groupId:artifactId:version.
               subPackages.forEach(p -> versions.add(p.getGroupId() + ":" + p.getArtifactId() + ":" + p.getVersion()));
               optionsMap.put(SUB_PACKAGE_VM_KEY, versions);
            }
         }

         protected void add(CheckBox component) {
            String key = component.getCommandKey();
            Set<String> values = new HashSet<>();
            values.add(Boolean.TRUE.toString());
            values.add(Boolean.FALSE.toString());
            optionsMap.put(key, values);
         }
      }
   }

   @Override
   public void installationCompleted() {
      // Actions are reloaded after every installation so newly installed components become
      // visible.
      update();
   }

   @Override
   public void componentInstalled(IComponentInstalledEvent component) {
   }
}
