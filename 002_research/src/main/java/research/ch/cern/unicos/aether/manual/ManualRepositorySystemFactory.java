package research.ch.cern.unicos.aether.manual;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.connector.basic.BasicRepositoryConnectorFactory;
import org.eclipse.aether.impl.DefaultServiceLocator;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.spi.connector.transport.TransporterFactory;
import org.eclipse.aether.transport.file.FileTransporterFactory;
import org.eclipse.aether.transport.http.HttpTransporterFactory;

/**
 * A factory for creating ManualRepositorySystem objects.
 *
 */
public class ManualRepositorySystemFactory {

	/**
	 * Private constructor.
	 */
	private ManualRepositorySystemFactory(){}
	
	 /** 
	  * Registers the BasicRepositoryConnectorFactory as repository connector factory. If that fails,
	  * MyBasicRepositoryConnectorFactory is registered instead.
	  * 
	  * @param locator the service locator to set the factory.
	  */
	 private static void setRepositoryConnectorFactory(DefaultServiceLocator locator){
		try{
			// Registration is attempted with the standard connector; any Throwable, including
			// linkage errors when the class cannot be loaded, causes the local replacement to be
			// registered instead.
			locator.addService( RepositoryConnectorFactory.class, BasicRepositoryConnectorFactory.class );
		}catch(Throwable e){
			locator.addService( RepositoryConnectorFactory.class, MyBasicRepositoryConnectorFactory.class );
		}
	 }
	
	/**
	 * Create a new repository system.
	 * 
	 * @return the new created repository system.
	 */
    public static RepositorySystem newRepositorySystem() {
        /*
         * Aether's components implement org.eclipse.aether.spi.locator.Service to ease manual wiring and using the
         * prepopulated DefaultServiceLocator, we only need to register the repository connector and transporter
         * factories.
         */

        DefaultServiceLocator locator = MavenRepositorySystemUtils.newServiceLocator();
        // The connector and both transporters must be registered before the repository system is
        // requested, or it cannot reach repositories.
        setRepositoryConnectorFactory(locator);
        // File transport serves file URLs, HTTP transport serves http and https ones; both are
        // registered under the same service type.
        locator.addService( TransporterFactory.class, FileTransporterFactory.class );
        locator.addService( TransporterFactory.class, HttpTransporterFactory.class );

        // Without this handler creation failures would go unreported; here they are only logged at
        // INFO and do not stop lookup.
        locator.setErrorHandler( new DefaultServiceLocator.ErrorHandler()
        {
            @Override
			public void serviceCreationFailed( Class<?> type, Class<?> impl, Throwable exception )
            {
        		Logger.getLogger(ManualRepositorySystemFactory.class.getName()).log(Level.INFO, "Service creation failed", exception);
            }
        } );

        // May return null if the repository system itself could not be created, since the handler
        // above swallows the error.
        return locator.getService( RepositorySystem.class );
    }
}//end class ManualRepositorySystemFactory
