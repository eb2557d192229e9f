/**
 * Puts this package's JAXB classes in the repositories namespace; QUALIFIED means nested elements
 * such as repository must carry that namespace too.
 */
@XmlSchema(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.bootstrap.repositories;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
