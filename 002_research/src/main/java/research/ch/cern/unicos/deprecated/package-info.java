/**
 * Puts this package's JAXB elements in its own namespace, with nested child elements qualified
 * too, not only roots.
 */
@XmlSchema(namespace = "http://www.deprecated-artifacts.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.deprecated;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
