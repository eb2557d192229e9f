/**
 * Binds every JAXB class in this package to one namespace, with elements written
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.channel.fesa.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.plugins.fesa.channel;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
