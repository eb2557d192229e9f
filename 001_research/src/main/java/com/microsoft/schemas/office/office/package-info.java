/**
 * Puts every element in this package into the office namespace, qualified.
 */
@XmlSchema(namespace = "urn:schemas-microsoft-com:office:office", elementFormDefault = XmlNsForm.QUALIFIED)
package com.microsoft.schemas.office.office;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
