package research.ch.cern.unicos.bootstrap.nexussearchresults;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The artifact field has no XmlElement annotation, so its element name defaults to artifact in the
 * package namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "artifact" })
@XmlRootElement(name = "data")
public class Data {

	protected List<Artifact> artifact;

	/**
	 * Gets the value of the artifact property.
	 * 
	 *         <p>
	 *         This accessor method returns a reference to the live list, not a
	 *         snapshot. Therefore any modification you make to the returned
	 *         list will be present inside the JAXB object. This is why there is
	 *         not a <CODE>set</CODE> method for the artifact property.
	 * 
	 *         <p>
	 *         For example, to add a new item, do as follows:
	 * 
	 *         <pre>
	 * getArtifact().add(newItem);
	 * </pre>
	 * 
	 *         <p>
	 *         Objects of the following type(s) are allowed in the list
	 *         {@link Artifact }
	 * 
	 * 
	 */
	public List<Artifact> getArtifact() {
		// Lazy creation means callers never see null, even for a document with no artifact
		// elements; edits to the returned list change this object.
		if (artifact == null) {
			artifact = new ArrayList<Artifact>();
		}
		return this.artifact;
	}

}
