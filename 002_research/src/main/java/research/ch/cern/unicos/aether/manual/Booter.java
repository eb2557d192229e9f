package research.ch.cern.unicos.aether.manual;

import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;

/**
 * The booting class used by the standalone program.
 *
 */
public class Booter {

	/**
	 * Private constructor.
	 */
	private Booter() {}

	/**
	 * Create a new repository system.
	 * 
	 * @return the new created repository system.
	 * 
	 */
    public static RepositorySystem newRepositorySystem() {
        return ManualRepositorySystemFactory.newRepositorySystem();
    }

    /**
     * Create a new repository system session.
     * 
     * @param localRepoLocation the path of the local repository.
     * @param system the repository system associated with this session.
     * @param dirtyTree when true, no dependency graph transformer is set on the session.
     *  
     * @return the new created repository system session.
     * 
     */
    public static DefaultRepositorySystemSession newRepositorySystemSession(String localRepoLocation, RepositorySystem system, boolean dirtyTree) {
        // Starts from the Maven defaults, which are then overridden below.
        DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();

        // Copies the JVM system properties so profile activation and property interpolation see
        // the running environment.
        session.setSystemProperties(System.getProperties());

        LocalRepository localRepo = new LocalRepository(localRepoLocation);
        // The local repository manager must be created by the same system that will use the
        // session.
        session.setLocalRepositoryManager(system.newLocalRepositoryManager(session, localRepo));

        if(dirtyTree)
        {
        	// With no graph transformer, conflicts are not resolved and the raw dependency tree is
        	// kept, duplicates and all.
        	session.setDependencyGraphTransformer( null );
        }

        return session;
    }

    /**
     * Create a new remote repository location. Default it points to the central repository location.
     * 
     * @return the new created remote repository location.
     * 
     */
    public static RemoteRepository newCentralRepository() {
        // Builds a remote repository with id central, the default layout and the Maven Central
        // URL.
        return new RemoteRepository.Builder("central", "default", "https://repo1.maven.org/maven2/").build();

    }
}//end class Booter
