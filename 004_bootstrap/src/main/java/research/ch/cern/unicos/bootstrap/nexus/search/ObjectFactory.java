/*
 * Registry that JAXB uses to create an empty instance of each bound type, including the nested
 * wrappers. Each plain factory method just returns a new object. The two @XmlElementDecl methods
 * map root element names to classes: "searchNGResponse" to SearchNGResponse and "search-results"
 * to SearchResponse. This lets an unmarshaller accept documents whose root element has either
 * name.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
  /**
   * Both names use the empty namespace, so they match only unqualified root elements.
   */
  private static final QName _SearchNGResponse_QNAME = new QName("", "searchNGResponse");
  private static final QName _SearchResults_QNAME = new QName("", "search-results");
  
  public ArtifactHit createArtifactHit() {
    return new ArtifactHit();
  }
  
  public NexusNGArtifact createNexusNGArtifact() {
    return new NexusNGArtifact();
  }
  
  public SearchResponse createSearchResponse() {
    return new SearchResponse();
  }
  
  public SearchNGResponse createSearchNGResponse() {
    return new SearchNGResponse();
  }
  
  public NexusArtifact createNexusArtifact() {
    return new NexusArtifact();
  }
  
  public NexusIndexerResponse createNexusIndexerResponse() {
    return new NexusIndexerResponse();
  }
  
  public ArtifactLink createArtifactLink() {
    return new ArtifactLink();
  }
  
  public RepositoryDetail createRepositoryDetail() {
    return new RepositoryDetail();
  }
  
  public NexusResponse createNexusResponse() {
    return new NexusResponse();
  }
  
  public ArtifactHit.ArtifactLinks createArtifactHitArtifactLinks() {
    return new ArtifactHit.ArtifactLinks();
  }
  
  public NexusNGArtifact.ArtifactHits createNexusNGArtifactArtifactHits() {
    return new NexusNGArtifact.ArtifactHits();
  }
  
  public SearchResponse.Data createSearchResponseData() {
    return new SearchResponse.Data();
  }
  
  public SearchNGResponse.Data createSearchNGResponseData() {
    return new SearchNGResponse.Data();
  }
  
  public SearchNGResponse.RepoDetails createSearchNGResponseRepoDetails() {
    return new SearchNGResponse.RepoDetails();
  }
  
  /**
   * A null scope in the JAXBElement below marks a global element, so it can be the document root.
   */
  @XmlElementDecl(namespace = "", name = "searchNGResponse")
  public JAXBElement<SearchNGResponse> createSearchNGResponse(SearchNGResponse value) {
    return new JAXBElement<SearchNGResponse>(_SearchNGResponse_QNAME, SearchNGResponse.class, null, value);
  }
  
  /**
   * The hyphenated element name cannot be a Java identifier, so this method is named
   * createSearchResults while the element stays "search-results".
   */
  @XmlElementDecl(namespace = "", name = "search-results")
  public JAXBElement<SearchResponse> createSearchResults(SearchResponse value) {
    return new JAXBElement<SearchResponse>(_SearchResults_QNAME, SearchResponse.class, null, value);
  }
  
}
