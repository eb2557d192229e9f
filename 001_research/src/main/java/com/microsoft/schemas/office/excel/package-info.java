/**
 * Puts every element in this package into the excel namespace, qualified.
 */
@XmlSchema(namespace = "urn:schemas-microsoft-com:office:excel", elementFormDefault = XmlNsForm.QUALIFIED)
package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
