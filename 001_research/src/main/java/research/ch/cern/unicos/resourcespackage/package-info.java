/**
 * Places this package's elements in its namespace, with child elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.resourcespackage.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.resourcespackage;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
