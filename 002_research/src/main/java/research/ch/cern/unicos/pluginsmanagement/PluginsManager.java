package research.ch.cern.unicos.pluginsmanagement;

import java.util.List;
import java.util.Vector;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.interfaces.AManager;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.ICodeGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.ILogicPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.utilities.dependencytree.IDependencyTree;

/**
 * Creates the plug-in named by the "plugin" system property (-Dplugin=&lt;plug-in class&gt;) through
 * the core Spring context, so its injected members are set, and starts it.
 */
@Service
public class PluginsManager extends AManager implements IPluginsManagement {

    /** The system property naming the plug-in class */
    public static final String PLUGIN_PROPERTY = "plugin";

    /** The instance the context created */
    private static PluginsManager myself;

    /** The plug-ins of the run */
    private final List<IPlugin> plugins = new Vector<>();

    @Autowired
    private ApplicationContext context;

    @Autowired
    private ITechnicalParameters technicalParameters;

    /**
     * Keeps the instance the context creates.
     */
    public PluginsManager() {
        // The instance is published from the constructor, before Spring injects its fields. If the
        // context creates several instances, the last one wins.
        setInstance(this);
    }

    private static synchronized void setInstance(PluginsManager instance) {
        myself = instance;
    }

    /**
     * @return the application file of the run, null if none is loaded
     */
    public static Resource getConfigFileName() {
        // Before the context has created a manager, this returns null instead of failing.
        if (myself == null) {
            return null;
        }
        return myself.technicalParameters.getConfigFileName();
    }

    /**
     * @return the plug-in class name of the "plugin" system property
     * @throws PluginInstantiationException if the property is not set
     */
    public String getPluginClassName() throws PluginInstantiationException {
        String pluginClassName = System.getProperty(PLUGIN_PROPERTY);
        // A blank value counts as missing. For example, -Dplugin=" " fails here.
        if (pluginClassName == null || pluginClassName.trim().isEmpty()) {
            throw new PluginInstantiationException("No plug-in is given: the -D" + PLUGIN_PROPERTY + "=<plug-in class> parameter is missing.");
        }
        // Surrounding spaces are removed, so " a.B " loads class a.B.
        return pluginClassName.trim();
    }

    @Override
    public void initialize() {
    }

    /**
     * Creates the plug-in of the run; it replaces the plug-in of a previous run.
     * 
     * @throws PluginInstantiationException if the plug-in class is not given, cannot be found or
     *             cannot be created
     */
    public void plug() throws PluginInstantiationException {
        String pluginClassName = getPluginClassName();
        Object plugin;
        try {
            Class<?> pluginClass = Class.forName(pluginClassName);
            // The type is checked before creation, so a class that is not a plug-in is never
            // instantiated through the context.
            if (!IPlugin.class.isAssignableFrom(pluginClass)) {
                throw new PluginInstantiationException("The class " + pluginClassName + " is not a plug-in.");
            }
            // createBean builds a new instance and autowires it, so the plug-in gets its injected
            // members without being a declared bean.
            plugin = context.getAutowireCapableBeanFactory().createBean(pluginClass);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            throw new PluginInstantiationException("The plug-in class " + pluginClassName + " cannot be found.", e);
        } catch (BeansException e) {
            throw new PluginInstantiationException("The plug-in " + pluginClassName + " cannot be created: " + e.getMessage(), e);
        }
        // The list is cleared only after a successful creation, so a failed plug keeps the
        // previous plug-in.
        plugins.clear();
        plugins.add((IPlugin) plugin);
    }

    /**
     * Starts the plug-ins of the run.
     */
    @Override
    public void start() {
        for (IPlugin plugin : plugins) {
            plugin.start();
        }
    }

    @Override
    public List<IPlugin> getPluginsVector() {
        // This returns the live list, not a copy. Changes made by callers affect start and
        // getExitStatus.
        return plugins;
    }

    @Override
    public AGenerationPlugin.ExitStatus getExitStatus(String pluginId) {
        for (IPlugin plugin : plugins) {
            if (plugin instanceof ICodeGenerationPlugin && plugin.getId().equals(pluginId)) {
                return ((ICodeGenerationPlugin) plugin).getExitStatus();
            }
        }
        // An unknown id and a plug-in that is not a generation plug-in both give FAILURE.
        return AGenerationPlugin.ExitStatus.FAILURE;
    }

    @Override
    public void setDependencyTree(IDependencyTree dependencyTree) {
        for (IPlugin plugin : plugins) {
            if (plugin instanceof ILogicPlugin) {
                ((ILogicPlugin) plugin).setDependencyTree(dependencyTree);
            }
        }
    }
}
