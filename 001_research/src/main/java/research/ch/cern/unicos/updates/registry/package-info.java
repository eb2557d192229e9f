/**
 * Places this package's elements in the registry namespace, with child elements qualified.
 */
@XmlSchema(namespace = "http://www.registry.bootstrap.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.updates.registry;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
