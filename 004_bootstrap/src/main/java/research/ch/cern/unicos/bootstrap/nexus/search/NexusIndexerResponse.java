/*
 * Empty intermediate JAXB type. @XmlSeeAlso makes JAXB bind SearchNGResponse and SearchResponse
 * whenever this class joins a context.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nexusIndexerResponse")
@XmlSeeAlso({
  SearchNGResponse.class,
  SearchResponse.class
})
public class NexusIndexerResponse
    extends NexusResponse {

  
}
