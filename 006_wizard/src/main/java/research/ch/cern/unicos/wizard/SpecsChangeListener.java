/*
 * Watches the instances specification file on a background thread and shows an incompatibility
 * icon for each listed plugin whose recorded generation info no longer matches that file. run()
 * starts the thread. The task builds a plugin-to-icon map once the technical configuration is
 * available. Then, every ten seconds, it re-reads the configuration and compares the specs file
 * name and last-modified timestamp with each plugin's stored values. stop() interrupts the thread,
 * which ends the loop at its next check or during its sleep.
 */
package research.ch.cern.unicos.wizard;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.parametershandling.ClassParameter;
import research.ch.cern.unicos.parametershandling.ParameterList;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.components.IncompatibleSpecsIcon;

/**
 * Listens for changes of the specifications.
 * 
 */
public class SpecsChangeListener {

  /** Interval for checking file modification */
  private static final int THREAD_SLEEP_TIME = 10000;

  /** Thread for the listening task. */
  protected Thread thread;

  /** Application type */
  protected final Object wizardApplicationType;

  /** Plugins for which the icon will be shown in case of incompatibility */
  protected final Set<String> plugins;

  private static final Logger LOGGER = Logger.getLogger(SpecsChangeListener.class.getName());

  /**
   * Default constructor
   * 
   * @param plugins The plugins for which the icon will be shown
   */
  public SpecsChangeListener(final Set<String> plugins) {
    this.wizardApplicationType = "";
    this.plugins = plugins;
  }

  /**
   * Parametrized constructor
   * 
   * @param plugins The plugins for which the icon will be shown
   * @param wizardApplicationType the type of wizard that invoke the listener
   */
  public SpecsChangeListener(final Set<String> plugins, final Object wizardApplicationType) {
    this.wizardApplicationType = wizardApplicationType;
    this.plugins = plugins;
  }

  /**
   * Stops the thread.
   */
  public void stop() {
    // Does nothing before run(); the interrupt is seen by the loop condition or by the sleep.
    if (null != thread) {
      thread.interrupt();
    }
  }

  /**
   * Start the checking loop.
   */
  public void run() {
    // Each call creates and starts a new thread and replaces the stored reference.
    thread = new Thread(new SpecsChangeListenerTask(), "SpecsChangeListenerThread");
    thread.start();
  }

  /**
   * Thread task.
   */
  class SpecsChangeListenerTask implements Runnable {

    /**
     * Re-read on every loop cycle and shared by the icon loading and the timestamp check.
     */
    private XMLConfigMapper config;
    /**
     * Stays null until a configuration is found; once built, it is not rebuilt, even when empty.
     */
    private Map<String, IncompatibleSpecsIcon> pluginsIconMap;

    @Override
    public void run() {
      // The icon map is filled once, when the configuration is first available. Plugins whose main
      // class is missing never enter the map and are never checked.
      initialize();
      // Blocks until the thread is interrupted.
      executeListener();
    }

    private void initialize() {
      config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
      // Without a configuration the map stays null, so executeListener retries initialisation on a
      // later cycle.
      if (null == config) {
        return;
      }
      pluginsIconMap = new HashMap<>();
      String xPath = "/parameters/*[name='TechnicalData']/*[name='PluginsList']";
      ParameterList pluginsList = (ParameterList) config.getNode(xPath);
      List<Object> list = pluginsList.getItems();
      for (Object pluginParameterList : list) {
        // Items that are not parameter lists are skipped.
        if (pluginParameterList instanceof ParameterList) {
          loadPluginIcon((ParameterList) pluginParameterList);
        }
      }
    }

    private void loadPluginIcon(final ParameterList pluginParameterList) {
      try {
        String pluginId = pluginParameterList.getName();
        if (!plugins.contains(pluginId)) {
          return;
        }
        String xPath = "/parameters/*[name='TechnicalData']/*[name='PluginsList']/"
                       + "*[name='" + pluginId + "']//*[name='MainClass']";
        ClassParameter mainClassParameter = (ClassParameter) config.getNode(xPath);
        // An empty configured value falls back to the parameter's default class name.
        String mainClassName = StringUtils.isEmpty(mainClassParameter.getValue()) ? mainClassParameter.getDefaultValue()
                : mainClassParameter.getValue();
        // Only checks that the class can be loaded; a ClassNotFoundException skips the plugin with
        // a FINE log entry.
        Class.forName(mainClassName);
        IncompatibleSpecsIcon icon = null;
        // An icon registered under the plugin id plus application type wins; otherwise the plain
        // plugin id is tried. A null result is still stored and later skipped.
        icon = IncompatibleSpecsIcon.getIncompatibleSpecsIcon(pluginId + wizardApplicationType);
        if (null == icon) {
          icon = IncompatibleSpecsIcon.getIncompatibleSpecsIcon(pluginId);
        }
        pluginsIconMap.put(pluginId, icon);
      } catch (ClassNotFoundException e) {
        String message = "Class not found exception: " + e.getMessage();
        LOGGER.log(Level.FINE, message, e);
      }
    }

    private void executeListener() {
      try {
        while (!Thread.currentThread().isInterrupted()) {
          // Fetched again each cycle so a configuration loaded after start-up is picked up.
          config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
          if (null != config) {
            if (null == pluginsIconMap) {
              initialize();
            }
            checkLastGenerationTime();
          }
          // An interrupt during this sleep throws InterruptedException, which ends the task.
          Thread.sleep(THREAD_SLEEP_TIME);
        }
      } catch (InterruptedException e) {
        return;
      }
    }

    private void checkLastGenerationTime() {
      // The configured file name is compared with the recorded one, while the resolved absolute
      // path supplies the timestamp.
      String specsFileName = config.getApplicationParameter("GeneralData:InstancesConfigurationFileName");
      String specsFilePath = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");
      File specsFile = new File(specsFilePath);
      // File.lastModified returns 0 for a missing file, giving an epoch timestamp that is then
      // compared as usual.
      long specsFileLastModified = specsFile.lastModified();
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(specsFileLastModified);
      XMLGregorianCalendar xmlCalendar = null;
      try {
        // The calendar's lexical string form must equal the stored InstancesLastModified text
        // exactly.
        xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
        for (String pluginId : pluginsIconMap.keySet()) {
          String generationFile = config.getTechnicalParameter(pluginId + ":GenerationInfo:InstancesConfigurationFileName");
          String lastModified = config.getTechnicalParameter(pluginId + ":GenerationInfo:InstancesLastModified");
          IncompatibleSpecsIcon icon = pluginsIconMap.get(pluginId);
          if (null == icon) {
            continue;
          }
          // if there is no past generation informtion
          if (StringUtils.isEmpty(generationFile) || StringUtils.isEmpty(lastModified)) {
            icon.setVisible(false);
            continue;
          }
          // Shown when names differ (case ignored) or timestamps differ; for example "Specs.xml"
          // against "specs.xml" passes the name test, so visibility then depends only on the
          // timestamp strings.
          boolean visible = !specsFileName.equalsIgnoreCase(generationFile) || !xmlCalendar.toString().equals(lastModified);
          icon.setVisible(visible);
        }
      } catch (DatatypeConfigurationException e) {
        LOGGER.log(Level.WARNING, "Exception getting the DatatypeFactory instance: ", e);
      }
    }
  }
}
