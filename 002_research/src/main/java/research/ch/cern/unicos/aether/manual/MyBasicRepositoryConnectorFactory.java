package research.ch.cern.unicos.aether.manual;

import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.connector.basic.BasicRepositoryConnectorFactory;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.spi.connector.RepositoryConnector;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.spi.locator.Service;
import org.eclipse.aether.spi.locator.ServiceLocator;
import org.eclipse.aether.transfer.NoRepositoryConnectorException;

/**
 * The repository connector factory registered when the standard one cannot be registered by the
 * service locator: it hands the work to a basic connector factory (layout, checksums, file and
 * HTTP transporters) that it sets up itself from the locator's services.
 */
public class MyBasicRepositoryConnectorFactory implements RepositoryConnectorFactory, Service {

	/**
	 * Every call is passed on to this one delegate, so its connectors and its priority are those
	 * of the basic factory.
	 */
	private final BasicRepositoryConnectorFactory delegate = new BasicRepositoryConnectorFactory();

	@Override
	public void initService(ServiceLocator locator) {
		// The delegate gets the locator's services only through this call. This factory is
		// registered as a service, so the locator calls it.
		delegate.initService(locator);
	}

	@Override
	public RepositoryConnector newInstance(RepositorySystemSession session, RemoteRepository repository)
			throws NoRepositoryConnectorException {
		return delegate.newInstance(session, repository);
	}

	@Override
	public float getPriority() {
		// The basic factory's priority is kept, so the order against other connector factories
		// stays the same.
		return delegate.getPriority();
	}
}//end class MyBasicRepositoryConnectorFactory
