package research.ch.cern.unicos;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.userreport.LoggerConfig;

/**
 * Builds the Spring context of a program and hands it the command line arguments.
 */
public final class ApplicationInitializer {

    private ApplicationInitializer() {}

    /**
     * Puts the logging configuration in place, builds the Spring context and hands the command line
     * arguments to its core manager.
     * 
     * @param contextLocation the class path location of the Spring XML file
     * @param args the command line arguments
     * @return the context
     */
    public static ClassPathXmlApplicationContext getContext(String contextLocation, String[] args) {
        // The logging configuration is put in place before the context is built, so it is active
        // before any bean is created.
        LoggerConfig.setup();
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(contextLocation);
        // The arguments reach the core manager only after the whole context is built, so no bean
        // sees them while it is being created. A null args is stored as an empty array.
        context.getBean(CoreManager.class).setArguments(args);
        return context;
    }
}
