package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The response of the repository manager's search service: the counts of the query, the details of
 * the repositories the hits come from and the found artifacts in data. It has no root element
 * annotation; the ObjectFactory maps the root element "searchNGResponse" to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchNGResponse", propOrder = { "totalCount", "from", "count", "tooManyResults", "collapsed",
    "repoDetails", "data" })
public class SearchNGResponse
    extends NexusIndexerResponse {

  // A missing count element leaves the field at 0, or at false for the flags, so an absent element
  // cannot be told apart from zero.
  protected int totalCount;
  protected int from;
  protected int count;
  // True when the server left results out; the query is then repeated page by page.
  protected boolean tooManyResults;
  protected boolean collapsed;
  // Both wrappers are null when their element is absent, so getData may return null even though
  // Data.getArtifact never does.
  protected SearchNGResponse.RepoDetails repoDetails;
  protected SearchNGResponse.Data data;

  public int getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(int value) {
    this.totalCount = value;
  }

  public int getFrom() {
    return from;
  }

  public void setFrom(int value) {
    this.from = value;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int value) {
    this.count = value;
  }

  public boolean getTooManyResults() {
    return tooManyResults;
  }

  public void setTooManyResults(boolean value) {
    this.tooManyResults = value;
  }

  public boolean getCollapsed() {
    return collapsed;
  }

  public void setCollapsed(boolean value) {
    this.collapsed = value;
  }

  public SearchNGResponse.RepoDetails getRepoDetails() {
    return repoDetails;
  }

  public void setRepoDetails(SearchNGResponse.RepoDetails value) {
    this.repoDetails = value;
  }

  public SearchNGResponse.Data getData() {
    return data;
  }

  public void setData(SearchNGResponse.Data value) {
    this.data = value;
  }

  // Wrapper element whose children are the details of the repositories holding the hits; the
  // service names each child after its own model class.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "repositoryDetail" })
  public static class RepoDetails {

    // The name must match the element exactly. Under any other name, JAXB skips the children by
    // default and the list stays empty.
    @XmlElement(name = "org.sonatype.nexus.rest.model.NexusNGRepositoryDetail")
    protected List<RepositoryDetail> repositoryDetail;

    public List<RepositoryDetail> getRepositoryDetail() {
      // The list is created on first access, so callers never get null and may add to it directly.
      if (repositoryDetail == null) {
        repositoryDetail = new ArrayList<RepositoryDetail>();
      }
      return this.repositoryDetail;
    }

  }

  // Wrapper element whose children are the found artifacts.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "artifact" })
  public static class Data {

    // The child elements are named artifact after this field.
    protected List<NexusNGArtifact> artifact;

    public List<NexusNGArtifact> getArtifact() {
      // The list is created on first access, so a response without artifacts gives an empty list.
      if (artifact == null) {
        artifact = new ArrayList<NexusNGArtifact>();
      }
      return this.artifact;
    }

  }

}
