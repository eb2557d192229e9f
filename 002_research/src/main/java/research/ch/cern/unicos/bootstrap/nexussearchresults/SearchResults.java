package research.ch.cern.unicos.bootstrap.nexussearchresults;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * The result of an artifact search in the repository: the counts of the query and the found
 * artifacts in data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "totalCount", "from", "count",
		"tooManyResults", "data" })
@XmlRootElement(name = "search-results")
public class SearchResults {

	// The counts are BigInteger, as the schema types them, so they have no upper bound. The
	// required flag only marks the element in the schema; unmarshalling a document without it
	// leaves the field null.
	@XmlElement(required = true)
	protected BigInteger totalCount;
	@XmlElement(required = true)
	protected BigInteger from;
	@XmlElement(required = true)
	protected BigInteger count;
	// This is a primitive, so a document without this element reads as false. Under FIELD access
	// it is still mapped, even without an annotation.
	protected boolean tooManyResults;
	// This holds the found artifacts. It is null when the document has no data element.
	@XmlElement(required = true)
	protected Data data;

	/**
	 * Gets the value of the totalCount property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getTotalCount() {
		return totalCount;
	}

	/**
	 * Sets the value of the totalCount property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setTotalCount(BigInteger value) {
		this.totalCount = value;
	}

	/**
	 * Gets the value of the from property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFrom() {
		return from;
	}

	/**
	 * Sets the value of the from property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setFrom(BigInteger value) {
		this.from = value;
	}

	/**
	 * Gets the value of the count property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getCount() {
		return count;
	}

	/**
	 * Sets the value of the count property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setCount(BigInteger value) {
		this.count = value;
	}

	/**
	 * Gets the value of the tooManyResults property.
	 * 
	 */
	public boolean isTooManyResults() {
		return tooManyResults;
	}

	/**
	 * Sets the value of the tooManyResults property.
	 * 
	 */
	public void setTooManyResults(boolean value) {
		this.tooManyResults = value;
	}

	/**
	 * Gets the value of the data property.
	 * 
	 * @return possible object is {@link Data }
	 * 
	 */
	public Data getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 * 
	 * @param value
	 *            allowed object is {@link Data }
	 * 
	 */
	public void setData(Data value) {
		this.data = value;
	}

}
