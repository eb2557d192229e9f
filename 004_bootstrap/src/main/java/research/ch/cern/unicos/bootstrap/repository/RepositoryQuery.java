package research.ch.cern.unicos.bootstrap.repository;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.model.ComponentResource;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactHit;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactLink;
import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.bootstrap.nexus.search.SearchNGResponse;
import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.bootstrap.utilities.ResourcesCompatibility;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * This service is responsible of consulting UAB related artifacts in a Nexus repository.
 *
 */
@Service
public class RepositoryQuery implements IRepositoryQuery {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(RepositoryQuery.class.getName());

    /**
     * Return end point for the query.
     *
     */
    private static final String END_POINT = "/service/local/lucene/search?";

    /**
     * UAB Components group.
     *
     */
    private static final String UAB_COMPONENTS_GROUP = "cern.uab.components";

    /**
     * UAB Resources group.
     */
    private static final String UAB_RESOURCES_GROUP = "cern.uab.resources";

    /**
     * UAB Bootstrap group.
     *
     */
    private static final String UAB_BOOTSTRAP_GROUP = "cern.uab";

    /**
     * UAB Bootstrap artifact.
     *
     */
    private static final String UAB_BOOTSTRAP_ARTIFACT = "uab-bootstrap";

    /**
     * The connection request timeout.
     */
    private static final int REQUEST_TIMEOUT = 1 * 60 * 1000;
    /**
     * The too many results step.
     */
    private static final int TOO_MANY_RESULTS_STEP = 100;
    /**
     * The repository manager where the queries are sent.
     */
    private String repositoryManager = "";

    /**
     * Called with a base URL without a trailing slash, because END_POINT starts with a slash.
     */
    public void setRepositoryManager(String repository) {
        repositoryManager = repository;
    }

    @Override
    public List<IComponent> getUabComponents() throws IOException {

        final List<IComponent> uabTools = new ArrayList<>();
        // The wildcard matches subgroups; groupElements then counts "*" as one element, so only
        // direct subgroups are kept. For example "cern.uab.components.*" gives 4.
        uabTools.addAll(queryUabComponents(UAB_COMPONENTS_GROUP + ".*"));

        return uabTools;
    }

    protected List<IComponent> queryUabComponents(String group) throws IOException {

        final String theUrl = repositoryManager + END_POINT + "g=" + group;
        // The regex split on literal dots counts the segments of the group.
        final int groupElements = group.split("\\.").length;

        final List<NexusNGArtifact> searchResults = performQuery(theUrl);
        return createUabComponents(searchResults, groupElements);
    }

    /**
     * Perform the REST query to the Nexus Repository and return the artifacts.
     *
     * @param url
     *            the query.
     * @return a List of the NexusNGArtifact that match the query.
     */
    private List<NexusNGArtifact> performQuery(String url) {
        final SearchNGResponse searchResults = getSearchResults(url);
        // A failed request yields an empty list, so a connection error looks like no results.
        if (searchResults == null) {
            return new ArrayList<>();
        }

        // The server truncates large result sets, so the query is repeated in pages of 100.
        if (searchResults.getTooManyResults()) {
            return performQueryWithTooManyResults(url, searchResults.getTotalCount());
        } else {
            return searchResults.getData().getArtifact();
        }
    }

    /**
     * Perform the query page by page when the repository reports too many results.
     *
     * @param url
     *            the query.
     * @param totalCount
     *            the total number of results reported by the repository.
     * @return a List of the merged NexusNGArtifact of all the pages.
     */
    private List<NexusNGArtifact> performQueryWithTooManyResults(String url, int totalCount) {
        final Map<String, NexusNGArtifact> artifacts = new LinkedHashMap<>();

        // For example, totalCount 250 queries from 0, 100 and 200. Pages that fail are skipped.
        for (int from = 0; from < totalCount; from += TOO_MANY_RESULTS_STEP) {
            final SearchNGResponse searchResults = getSearchResults(url + "&from=" + from + "&count=" + TOO_MANY_RESULTS_STEP);
            if (searchResults != null) {
                mergeResponseArtifacts(artifacts, searchResults);
            }
        }

        return new ArrayList<>(artifacts.values());
    }

    /**
     * Merge the artifacts of a response page into the artifacts collected so far.
     *
     * @param artifacts
     *            the collected artifacts by key.
     * @param searchResults
     *            the response page.
     */
    private void mergeResponseArtifacts(final Map<String, NexusNGArtifact> artifacts, final SearchNGResponse searchResults) {
        for (final NexusNGArtifact ngArtifact : searchResults.getData().getArtifact()) {
            // The key has no separator before the version, so it is only a grouping key, not a
            // coordinate.
            final String key = ngArtifact.getGroupId() + ":" + ngArtifact.getArtifactId() + ngArtifact.getVersion();
            if (artifacts.containsKey(key)) {
                // The same artifact on several pages has its hits merged instead of being
                // duplicated; insertion order is kept.
                mergeArtifactHits(artifacts.get(key), ngArtifact);
            } else {
                artifacts.put(key, ngArtifact);
            }
        }
    }

    /**
     * Add the non-pom links of the response artifact to the first hit of the artifact when both come from the same repository.
     *
     * @param artifact
     *            the collected artifact.
     * @param responseArtifact
     *            the same artifact from another response page.
     */
    private void mergeArtifactHits(final NexusNGArtifact artifact, final NexusNGArtifact responseArtifact) {
        // Only the first hit of the collected artifact receives links, and only from hits in the
        // same repository.
        final ArtifactHit artifactHit = artifact.getArtifactHits().getArtifactHit().get(0);
        for (final ArtifactHit responseHit : responseArtifact.getArtifactHits().getArtifactHit()) {
            if (artifactHit.getRepositoryId().equals(responseHit.getRepositoryId())) {
                for (final ArtifactLink link : responseHit.getArtifactLinks().getArtifactLink()) {
                    // Pom links are left out because they already come with the first page.
                    if (!"pom".equals(link.getExtension())) {
                        artifactHit.getArtifactLinks().getArtifactLink().add(link);
                    }
                }
            }
        }
    }

    /**
     * Create the UAB components from the results of the search.
     *
     * @param ngArtifacts
     *            the artifacts resulting from the search.
     * @param groupElements
     *            the number of group elements in the artifacts to be returned.
     * @return a List of IComponent.
     */
    private List<IComponent> createUabComponents(List<NexusNGArtifact> ngArtifacts, int groupElements) {

        final List<IComponent> uabComponents = new ArrayList<>();
        final boolean showSnapshots = Bootstrap.showSnapshots();
        for (final NexusNGArtifact artifact : ngArtifacts) {
            try {
                // Keep only artifacts at the queried group depth, skipping snapshots unless they are shown
                if ((artifact.getGroupId().split("\\.").length == groupElements) && (showSnapshots || !artifact.getVersion().contains("SNAPSHOT"))) {
                    uabComponents.add(new Component(artifact));
                }
            } catch(final NullPointerException e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
        }

        return uabComponents;
    }

    /**
     * Get the resources available from the Nexus repository for the specified UAB component.
     *
     * @param component
     *            the UAB component whose resources are fetched.
     * @return a List of IInstallable associated with the specified UAB component.
     */
    public List<IInstallable> getUabComponentResources(IComponent component) {
        // A null component gives an empty list rather than an exception.
        if (component == null) {
            return new ArrayList<>();
        } else {
            return getUabComponentResources(component.getGroupId(), component.getVersion(), component.getExternalResources());
        }
    }

    @Override
    public List<IInstallable> getUabComponentResources(String groupId, String version, ExternalResources externalResources) {

        // Check if component has external resources associated.
        if ((externalResources != null) && (externalResources.getExternalResource() != null) && !externalResources.getExternalResource().isEmpty()) {
            // External resources replace the group-derived lookup entirely.
            return getExternalResources(externalResources, version);
        } else {
            return getComponentResourcesByGroupId(groupId, version);
        }
    }

    /**
     * Get the external resources related with the component.
     *
     * @param externalResources
     *            the external resources of the component.
     * @param version
     *            the version of the component.
     * @return a List of IInstallable specific about this component.
     */
    private List<IInstallable> getExternalResources(ExternalResources externalResources, String version) {
        // The LinkedHashSet drops duplicates found by both the exact and wildcard queries,
        // depending on the equals of the resources, and keeps order.
        final Set<IInstallable> resources = new LinkedHashSet<>();
        final List<ExternalResource> eResources = externalResources.getExternalResource();
        for (final ExternalResource res : eResources) {
            resources.addAll(getComponentResources(res.getGroupId(), version, res.getCheckCompatibility()));
            // Wildcard to support classifiers.
            resources.addAll(getComponentResources(res.getGroupId() + ".*", version, res.getCheckCompatibility()));
        }
        // The array store assumes every element is a ComponentResource.
        return Arrays.asList(resources.toArray(new ComponentResource[resources.size()]));
    }

    /**
     * Get the UAB component resources by concatenating to the UAB generic resources group the subgroup that follows the components group in the groupId.
     *
     * @param groupId
     *            the component groupId.
     * @param version
     *            the component version.
     * @return a List of IInstallable for this component.
     */
    private List<IInstallable> getComponentResourcesByGroupId(String groupId, String version) {
        try {
            // This takes the suffix after "cern.uab.components", for example ".foo" from
            // "cern.uab.components.foo". A shorter groupId throws and gives an empty list. The
            // prefix itself is not checked.
            final String componentSubGroup = groupId.substring(UAB_COMPONENTS_GROUP.length(), groupId.length());

            // Get the resources for this group id
            final List<IInstallable> resources = getComponentResources(UAB_RESOURCES_GROUP + componentSubGroup, version, true);
            // & also for the classified ones
            resources.addAll(getComponentResources(UAB_RESOURCES_GROUP + componentSubGroup + ".*", version, true));

            return resources;
        } catch(final IndexOutOfBoundsException e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Get a List of IInstallable that fulfill the specified search criteria.
     *
     * @param groupId
     *            the groupId to search.
     * @param version
     *            the version to filter the artifacts.
     * @param checkCompatibility
     *            if the resource compatibility is checked.
     * @return a List of IInstallable filtered by the search criteria.
     */
    private List<IInstallable> getComponentResources(String groupId, String version, boolean checkCompatibility) {
        try {
            final String theUrl = repositoryManager + END_POINT + "g=" + groupId;
            final List<NexusNGArtifact> searchResults = performQuery(theUrl);
            return createComponentResources(searchResults, version, checkCompatibility);
        } catch(final IndexOutOfBoundsException e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Get the List of UAB component resources from the specified artifacts.
     *
     * @param artifacts
     *            the artifacts to be parsed.
     * @param componentVersion
     *            the version of the component, and therefore, to be used for retrieving the compatible resources.
     * @param checkCompatibility
     *            if the compatibility of the resource shall be checked.
     * @return a List of UAB component resources.
     */
    private List<IInstallable> createComponentResources(final List<NexusNGArtifact> artifacts, final String componentVersion,
            final boolean checkCompatibility) {

        final List<IInstallable> resources = new ArrayList<>();
        for (final NexusNGArtifact artifact : artifacts) {
            try {
                //@formatter:off
                if ((Bootstrap.showSnapshots() || !artifact.getVersion().contains("SNAPSHOT")) &&
                        (!checkCompatibility || ResourcesCompatibility.check(componentVersion, artifact.getVersion()))) {
                    //@formatter:on
                    resources.add(new ComponentResource(artifact));
                }
            } catch(final NullPointerException e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
        }
        return resources;
    }

    @Override
    public List<IComponent> getBootstrapArtifacts() {
        // Only the bin-classified jar of uab-bootstrap is queried; depth 2 keeps only the cern.uab
        // group itself.
        final String theUrl = repositoryManager + END_POINT + "g=" + UAB_BOOTSTRAP_GROUP + "&a=" + UAB_BOOTSTRAP_ARTIFACT + "&c=bin&e=jar";
        final List<NexusNGArtifact> searchResults = performQuery(theUrl);

        return createUabComponents(searchResults, UAB_BOOTSTRAP_GROUP.split("\\.").length);
    }

    /**
     * This method invokes the REST search service of the Nexus repository and return the results.
     *
     * @param queryUrl
     *            the url for the query.
     * @return the search results, or null in case of an error.
     */
    private SearchNGResponse getSearchResults(String queryUrl) {

        try {
            final JAXBContext jc = JAXBContext.newInstance("research.ch.cern.unicos.bootstrap.nexus.search");
            final Unmarshaller unmarshaller = jc.createUnmarshaller();

            final URL url = new URL(queryUrl);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Both connect and read wait up to one minute (60000 ms).
            connection.setConnectTimeout(REQUEST_TIMEOUT);
            connection.setReadTimeout(REQUEST_TIMEOUT);
            // Connect to server.
            connection.connect();

            // Parse without DTDs or external entities
            final XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            @SuppressWarnings("unchecked")
            final JAXBElement<SearchNGResponse> element = (JAXBElement<SearchNGResponse>) unmarshaller.unmarshal(xif.createXMLStreamReader(connection.getInputStream()));
            return element.getValue();
        } catch(final JAXBException | IOException | XMLStreamException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
        return null;
    }

}
