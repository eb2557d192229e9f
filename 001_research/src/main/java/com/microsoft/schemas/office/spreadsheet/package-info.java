/**
 * Qualifies elements with the spreadsheet namespace unless they name another; attributes must name
 * their own.
 */
@XmlSchema(namespace = "urn:schemas-microsoft-com:office:spreadsheet", elementFormDefault = XmlNsForm.QUALIFIED)
package com.microsoft.schemas.office.spreadsheet;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
