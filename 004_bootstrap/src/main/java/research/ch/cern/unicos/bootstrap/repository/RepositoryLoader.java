package research.ch.cern.unicos.bootstrap.repository;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.repository.RepositoryPolicy;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.repositories.Repositories;
import research.ch.cern.unicos.bootstrap.repositories.Repository;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;

/**
 * This class loads the remote repositories that are used by the bootstrap tool.
 *
 */
@Service
public class RepositoryLoader {

    /**
     * The remote repositories.
     */
    private List<RemoteRepository> remoteRepositories;

    /**
     * Holds the name of the resource tried last, set before existence is checked, so error
     * messages name the source that failed.
     */
    private String repositoriesFileName;

    /**
     * Field injection is complete before the PostConstruct load runs, so model is available there.
     */
    @Inject
    private BootstrapWizardModel model;

    /**
     * The repositories file name.
     */
    private static final String REPOSITORIES_CLASSPATH_FILE = "repositories.xml";

    /**
     * The name of the repositories file property optionally defined by the user append by the UAB at runtime.
     */
    private static final String REPOSITORIES_PROPERTY_NAME = "repositoriesFile";

    /**
     * The context path for unmarshalling the repositories file.
     */
    private static final String REPOSITORIES_CONTEXT_PATH = "research.ch.cern.unicos.bootstrap.repositories";

    /**
     * The repository file is missing.
     */
    private static final String REPOSITORY_FILE_MISSING = "The required repositories file was not found: ";

    /**
     * URL of the remote repositories file.
     */
    private static final String REPOSITORIES_URL = "https://tools.example/uab-bootstrap-repositories/repositories.xml";

    /**
     * The LOGGER.
     */
    private static final Logger LOGGER = Logger.getLogger(RepositoryLoader.class.getName());

    /**
     * Get the remote repositories.
     *
     * @return a List of RemoteRepository.
     */
    public List<RemoteRepository> getRemoteRepositories() {
        // Stays null until load has completed successfully.
        return remoteRepositories;
    }

    /**
     * Load the remote repositories from the repositories file.
     *
     * @throws RepositoryLoaderException
     *             when there is a problem loading the remote repositories.
     */
    @PostConstruct
    public void load() throws RepositoryLoaderException {
        // If every source fails, the classpath lookup throws, and construction of the bean fails.
        final InputStream repositoriesResource = getRepositoriesInputStream();
        try {
            remoteRepositories = getRemoteRepositoriesFromStream(repositoriesResource);
        } catch(final RepositoryLoaderException e) {
            // A source that opens but does not parse, or has no UAB repository manager, falls back
            // to the bundled classpath file; if that file also fails, the exception propagates.
            final InputStream is = getRepositoriesStreamFromResource(new ClassPathResource(REPOSITORIES_CLASSPATH_FILE));
            remoteRepositories = getRemoteRepositoriesFromStream(is);
        }
        // The model gets the final list only after parsing succeeded, so it never holds a partial
        // result.
        model.setRemoteRepositories(remoteRepositories);
        // The system property is read after parsing, so it overrides the manager location taken
        // from the file.
        final String repositoryManager = System.getProperty("repositoryManagerLocation");
        if (repositoryManager != null) {
            model.setRepositoryManagerLocation(repositoryManager);
        }
    }

    /**
     * Get the input stream associated with this file. The method check first if a repositories file has been specified by the user through a system property. If not, the repositories file is searched in the repositories URL and if it is not found in the classpath.
     *
     * @return an InputStream related with the repositories file to be used.
     * @throws RepositoryLoaderException
     *             in case of not being able to find the repositories file.
     */
    private InputStream getRepositoriesInputStream() throws RepositoryLoaderException {
        // Lookup order is the user file from the system property, then the remote URL, then the
        // classpath file; each earlier failure is only logged.
        InputStream is = null;
        final String userDefinedRepositories = System.getProperty(REPOSITORIES_PROPERTY_NAME);
        if (!StringUtils.isEmpty(userDefinedRepositories)) {
            try {
                is = getRepositoriesStreamFromResource(new FileSystemResource(userDefinedRepositories));
            } catch(final RepositoryLoaderException e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
            }
        }
        if (is == null) {
            try {
                is = getRepositoriesStreamFromUrl();
            } catch(final RepositoryLoaderException e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
            }
        }
        // This last fallback is not caught, so its exception reaches load.
        if (is == null) {
            is = getRepositoriesStreamFromResource(new ClassPathResource(REPOSITORIES_CLASSPATH_FILE));
        }
        return is;
    }

    /**
     * Get the input stream associated with the repositories file.
     *
     * @param resource
     *            the repositories resource.
     * @return an InputStream related with the repositories file to be used.
     * @throws RepositoryLoaderException
     *             in case of not being able to find the repositories file.
     */
    private InputStream getRepositoriesStreamFromResource(Resource resource) throws RepositoryLoaderException {
        repositoriesFileName = resource.getFilename();
        // A path to a directory or a missing path is rejected here, with the absolute path in the
        // message.
        if (resource instanceof FileSystemResource && !((FileSystemResource) resource).getFile().isFile()) {
            throw new RepositoryLoaderException(REPOSITORY_FILE_MISSING + ((FileSystemResource) resource).getFile().getAbsolutePath());
        }
        if (!resource.exists()) {
            throw new RepositoryLoaderException(REPOSITORY_FILE_MISSING + repositoriesFileName);
        }
        try {
            // The caller owns the returned stream and must close it.
            return resource.getInputStream();
        } catch(final IOException e) {
            final String msg = REPOSITORY_FILE_MISSING + repositoriesFileName;
            LOGGER.log(Level.SEVERE, msg, e);
            throw new RepositoryLoaderException(msg);
        }
    }

    /**
     * Get the remote repositories from the URL.
     *
     * @return an InputStream related with the repositories file to be used.
     * @throws RepositoryLoaderException
     *             in case of not being able to find the repositories file.
     */
    private InputStream getRepositoriesStreamFromUrl() throws RepositoryLoaderException {

        try {
            // Only the default timeouts of the URL connection apply, so an unreachable host can
            // block startup.
            final URL url = new URL(REPOSITORIES_URL);
            return url.openStream();
        } catch(final IOException e) {
            final String msg = "Error getting the remote repositories from the URL '" + REPOSITORIES_URL + "' : " + e.getMessage();
            LOGGER.log(Level.SEVERE, msg, e);
            throw new RepositoryLoaderException(msg);
        }
    }

    /**
     * Get the remote repositories from the input stream.
     *
     * @param is
     *            the input stream from which to load the repositories.
     * @return a List of RemoteRepository.
     * @throws RepositoryLoaderException
     *             if there is not any repository defined in the repositories file.
     */
    private List<RemoteRepository> getRemoteRepositoriesFromStream(InputStream is) throws RepositoryLoaderException {
        // The manager entry is not added to this list; it only sets the model location. If several
        // entries are flagged, the last one wins.
        final List<RemoteRepository> repositoryList = new ArrayList<>();
        boolean uabRepositoryFound = false;

        try {
            final JAXBContext jc = JAXBContext.newInstance(REPOSITORIES_CONTEXT_PATH);
            final Unmarshaller unmarshaller = jc.createUnmarshaller();
            // Parse without DTDs or external entities
            final XMLInputFactory xif = XMLInputFactory.newFactory();
            // DTDs and external entities are disabled so the file cannot pull in outside content.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            final Repositories repositories = (Repositories) unmarshaller.unmarshal(xif.createXMLStreamReader(is));
            for (final Repository repository : repositories.getRepository()) {
                // A Boolean unboxing, so an entry without this flag throws NullPointerException,
                // which is not caught here.
                if (repository.getRepositoryManager()) {
                    model.setRepositoryManagerLocation(repository.getUrl());
                    uabRepositoryFound = true;
                } else {
                    repositoryList.add(buildRemoteRepository(repository));
                }
            }
            // A file without a manager entry is rejected, which makes load fall back to the
            // classpath file.
            if (!uabRepositoryFound) {
                throw new RepositoryLoaderException("There is no UAB repository manager in the repositories file: " + repositoriesFileName);
            }
            // The stream is closed only on success; on an exception it stays open.
            is.close();
        } catch(final JAXBException | IOException | XMLStreamException e) {
            final String msg = "Exception loading the remote repositories: " + e.getMessage();
            LOGGER.log(Level.SEVERE, msg, e);
            throw new RepositoryLoaderException(msg);
        }
        return repositoryList;
    }

    /**
     * Build from the JAXB model element a RemoteRepository element
     *
     * @param repository
     *            the JAXB Repository element
     * @return a RemoteRepository
     */
    private RemoteRepository buildRemoteRepository(Repository repository) {
        // Id, type and url go into the builder unchecked, as the file gives them.
        final RemoteRepository.Builder builder = new RemoteRepository.Builder(repository.getId(), repository.getType(), repository.getUrl());
        builder.setRepositoryManager(repository.getRepositoryManager());
        // Snapshots are checked for updates on every resolution, while releases are never
        // rechecked; checksum mismatches only warn.
        final RepositoryPolicy snapshotsPolicy = new RepositoryPolicy(repository.getSnapshotsRepository(), "always", "warn");
        final RepositoryPolicy releasesPolicy = new RepositoryPolicy(repository.getReleasesRepository(), "never", "warn");
        builder.setSnapshotPolicy(snapshotsPolicy);
        builder.setReleasePolicy(releasesPolicy);
        return builder.build();
    }
}
