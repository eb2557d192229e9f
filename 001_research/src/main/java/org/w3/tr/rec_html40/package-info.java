/**
 * Binds this package's elements to the REC-html40 namespace, with local elements qualified.
 */
@XmlSchema(namespace = "http://www.w3.org/TR/REC-html40", elementFormDefault = XmlNsForm.QUALIFIED)
package org.w3.tr.rec_html40;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
