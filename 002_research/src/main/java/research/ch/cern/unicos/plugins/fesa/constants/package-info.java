/**
 * Places the constants package's JAXB elements in their own namespace, each element qualified by
 * it.
 */
@XmlSchema(namespace = "http://www.constants.fesa.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.plugins.fesa.constants;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
