/*
 * Root of the response hierarchy, with no fields. @XmlSeeAlso pulls NexusIndexerResponse, and
 * through it both search responses, into the JAXB context.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nexusResponse")
@XmlSeeAlso({
  NexusIndexerResponse.class
})
public class NexusResponse {

}
