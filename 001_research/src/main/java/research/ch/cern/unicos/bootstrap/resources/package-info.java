/**
 * Places this package's elements in its resources namespace, with local elements
 * namespace-qualified as well.
 */
@XmlSchema(namespace = "http://www.resources.bootstrap.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.bootstrap.resources;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
