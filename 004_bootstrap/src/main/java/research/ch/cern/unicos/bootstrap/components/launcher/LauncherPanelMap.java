/*
 * Keeps a concurrent map from groupId-artifactId to a rendered launcher wizard panel, one per
 * installed component that declares a launcher panel, using its latest installed version. update
 * clears and rebuilds the map from the wizard model and runs when an installation completes, and
 * getLauncherPanelDescriptor reads from it. Each panel is rendered by loading the component's
 * Spring XML file, fetching its launcherPanelDescriptor bean and wrapping the rendered panel with
 * group, artifact, header and an optional icon. When a single component is installed, its panel is
 * rendered only as a check: the result is discarded and a failure aborts the installation.
 */
package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.bootstrap.utilities.ArtifactOrdering;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentLauncherPanelDescriptor;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.WrongComponentValueException;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.Renderer;

/**
 * 
 * Collects all the LauncherPanel for the UAB Components and create an association with it.
 */
@Service
public class LauncherPanelMap implements IInstallationListener {

   private static final Logger                         LOGGER      = Logger.getLogger(LauncherPanelMap.class.getName());

   /**
    * Keyed by groupId-artifactId, the same form callers pass to getLauncherPanelDescriptor.
    */
   private final ConcurrentMap<String, IPanelDescriptor> panelsMap = new ConcurrentHashMap<>();
   
   @Inject
   private BootstrapWizardModel model;
   
   /**
    * Reloads all the mapping between the wizard launcher panels and the UAB component. It gets the latest version of the installed UAB components.
    * 
    */
   public void update() {
      LOGGER.info("Clearing panels map . . .");
      // Clearing first drops components no longer installed; until the rebuild ends, lookups can
      // return null.
      panelsMap.clear();
      LOGGER.info("Panels map cleared. Retrieving components with launcher panel . . .");
      final List<IComponent> components = getComponentsWithLauncherPanel(model.getUabComponents());
      LOGGER.info("Components with launcher panel retrieved. Setting component panel descriptors . . .");
      // A component whose panel fails to render is logged and skipped, so one bad panel does not
      // stop the others.
      components.stream().forEach(this::setComponentPanelDescriptor);
      LOGGER.info("Component panel descriptors set.");
   }
   
   /**
    * Renders and stores the panel for one component, then presets its -Daction component value to
    * OPEN_APPLICATION.
    */
   private void setComponentPanelDescriptor(final IComponent component) {
      final IPanelDescriptor panelDescriptor;
      try {
         panelDescriptor = renderPanel(component);
      }catch (BeansException | ComponentRenderException | MalformedURLException e) {
         final String msg = "Exception rendering the launcher panel for the component: " +
               component.getGroupId() + ":" + component.getArtifactId() + ":" + component.getVersion() + ": " + e.getMessage();
         LOGGER.log(Level.SEVERE, msg, e);
         return;
      }
      if(panelDescriptor != null) {
         final String key = component.getGroupId() + "-" + component.getArtifactId();
         panelsMap.put(key, panelDescriptor);
            
         // If setting the value fails, the map entry stays and the failure is logged only at FINE
         // level.
         try {
            final String commandKey = "-Daction";
            panelDescriptor.getPanelComponent().setComponentValue(commandKey,"OPEN_APPLICATION");
         } catch (WrongComponentValueException e) {
            final String msg = "Exception setting the component value: -Daction=OPEN_APPLICATION";
            LOGGER.log(Level.FINE, msg, e);
         }
      }
   }
   
   /**
    * Returns the wizard panel descriptor associated with the specified Component id
    * 
    * @param key the component id as: groupId-artifactId.
    * @return the wizard panel descriptor associated with the component.
    */
   public IPanelDescriptor getLauncherPanelDescriptor(final String key) {
      // Returns null when no panel is mapped, for example when the component has no launcher panel
      // or its rendering failed.
      return panelsMap.get(key);
   }
   
   /**
    * Groups installed components with a non-empty launcher panel path by groupId-artifactId, in
    * first-seen order through the LinkedHashMap, then keeps the last version of each group as
    * chosen by ArtifactOrdering.
    */
   private List<IComponent> getComponentsWithLauncherPanel(final List<IComponent> components) {
      final List<IComponent> retList = new ArrayList<>();
      final Map<String, List<IComponent>> map = new LinkedHashMap<>();
      for (final IComponent artifact : components) { 
         
         if(!artifact.isInstalled()) {
            continue;
         }

         final String launcherPanel = artifact.getLauncherPanel();
         if (launcherPanel != null && !"".equals(launcherPanel)) {
            final String id = artifact.getGroupId() + "-" + artifact.getArtifactId();
            // Example: installed versions 1.0 and 1.2 of g:a share the id g-a and end up in one
            // list.
            if(map.containsKey(id)) {
               map.get(id).add(artifact);
            } else {
               final List<IComponent> list = new ArrayList<>();
               list.add(artifact);
               map.put(id, list);
            }
         }
      }
      for (final List<IComponent> list : map.values()) {
         // The cast through List<?> reuses the same list as IInstallable; casting the result back
         // to IComponent holds because every entry came from the component list.
         ArtifactOrdering.getLastVersion((List<IInstallable>) (List<?>) list).ifPresent(a -> retList.add((IComponent) a));
      }
      return retList;
   }
   
   private IPanelDescriptor renderPanel(final IComponent artifact)
         throws ComponentRenderException, MalformedURLException {
      // Set before the XML context is created so its bean definitions can read it; this changes
      // the property for the whole JVM.
      System.setProperty("registryLocation", Bootstrap.getRegistryFileLocation());
      final File f = new File(artifact.getLauncherPanel());
      // The panel file path becomes a file URL for the file-system XML context.
      final FileSystemXmlApplicationContext factory = new FileSystemXmlApplicationContext(f.toURI().toURL().toString());
      final Renderer render = new Renderer(artifact.getArtifactId(), artifact.getVersion());
      // The XML has to define a bean named launcherPanelDescriptor of type PanelDescriptor; a
      // missing bean surfaces as a BeansException.
      final PanelDescriptor descriptor = (PanelDescriptor) factory.getBean("launcherPanelDescriptor");
      final WizardPanel panel = render.render(descriptor);
      final ComponentLauncherPanelDescriptor panelDescriptor = new ComponentLauncherPanelDescriptor(
                                                                                                    panel);
      panelDescriptor.setGroupId(artifact.getGroupId());
      panelDescriptor.setArtifactId(artifact.getArtifactId());
      panelDescriptor.setHeaderDesc(descriptor.getHeaderDesc());
      // The icon is optional and is set only when the image file exists.
      if (new File(artifact.getImageLocation()).exists()) {
         panelDescriptor.setPanelIcon(new ImageIcon(artifact.getImageLocation()));
      }
      // The descriptor outlives the Spring context, which is closed once the panel is built.
      factory.close();
      return panelDescriptor;
   }

   @Override
   public void installationCompleted() {
      // Rebuilds the whole map once all components are installed, so new panels become reachable.
      this.update();
   }

   @Override
   public void componentInstalled(IComponentInstalledEvent e) throws InstallationException {
      final IComponent component = e.getComponent();
      // Components with a null or empty launcher panel path pass without any check.
      if(StringUtils.isEmpty(component.getLauncherPanel())) {
         return;
      }
      try {
         // Rendering here only validates the panel; the descriptor is not stored, since update
         // fills the map later.
         renderPanel(component);
      } catch (ComponentRenderException | BeansException | MalformedURLException renderException) {
         final String msg = "Exception rendering the wizard launcher panels for the component: "  +
               component.getArtifactId() + " : " + renderException.getMessage();
         LOGGER.log(Level.SEVERE, msg, renderException);
         // The InstallationException gets only the composed message; the cause stays in the log.
         throw new InstallationException(msg);
      }
      
   }
   
}
