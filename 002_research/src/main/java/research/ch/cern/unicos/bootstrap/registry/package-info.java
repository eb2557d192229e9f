/**
 * Gives this package's JAXB elements this XML namespace, and QUALIFIED makes nested child elements
 * carry it as well.
 */
@XmlSchema(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.bootstrap.registry;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
