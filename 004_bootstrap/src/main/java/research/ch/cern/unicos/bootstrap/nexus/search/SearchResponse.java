package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The response of the older search service, whose root element "search-results" the ObjectFactory
 * maps to this class: the counts of the query and the found artifacts in data, each a flat
 * {@link NexusArtifact}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchResponse", propOrder = { "totalCount", "from", "count", "tooManyResults", "data" })
public class SearchResponse
    extends NexusIndexerResponse {

  // A missing count element leaves the field at 0, which cannot be told apart from a real zero.
  protected int totalCount;
  protected int from;
  protected int count;
  protected boolean tooManyResults;
  // This is null when the response has no data element, so it must be checked before calling
  // getArtifact.
  protected SearchResponse.Data data;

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

  public SearchResponse.Data getData() {
    return data;
  }

  public void setData(SearchResponse.Data value) {
    this.data = value;
  }

  // Wrapper element whose children are the found artifacts.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "artifact" })
  public static class Data {

    // The child elements are named artifact after this field, and propOrder refers to them by that
    // name.
    protected List<NexusArtifact> artifact;

    public List<NexusArtifact> getArtifact() {
      // The list is created on first access, so a response without artifacts gives an empty list.
      if (artifact == null) {
        artifact = new ArrayList<NexusArtifact>();
      }
      return this.artifact;
    }

  }

}
