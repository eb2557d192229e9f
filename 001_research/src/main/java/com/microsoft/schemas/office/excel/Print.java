package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * {@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="ValidPrinterInfo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="PaperSizeIndex" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="HorizontalResolution" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="VerticalResolution" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "validPrinterInfo", "paperSizeIndex", "horizontalResolution", "verticalResolution" })
@XmlRootElement(name = "Print")
public class Print {

	// propOrder writes these four elements in schema order. required=true is not enforced when
	// reading, so any of them may be null after unmarshalling.
	@XmlElement(name = "ValidPrinterInfo", required = true)
	protected String validPrinterInfo;
	// xs:integer maps to BigInteger, so the paper size index and resolutions cannot overflow, and
	// no range is checked.
	@XmlElement(name = "PaperSizeIndex", required = true)
	protected BigInteger paperSizeIndex;
	@XmlElement(name = "HorizontalResolution", required = true)
	protected BigInteger horizontalResolution;
	@XmlElement(name = "VerticalResolution", required = true)
	protected BigInteger verticalResolution;

	/**
	 * Gets the value of the validPrinterInfo property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValidPrinterInfo() {
		return validPrinterInfo;
	}

	/**
	 * Sets the value of the validPrinterInfo property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setValidPrinterInfo(String value) {
		// The string is stored as given, empty text included. Null leaves the element out when
		// marshalling.
		this.validPrinterInfo = value;
	}

	/**
	 * Gets the value of the paperSizeIndex property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getPaperSizeIndex() {
		return paperSizeIndex;
	}

	/**
	 * Sets the value of the paperSizeIndex property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setPaperSizeIndex(BigInteger value) {
		// Zero or negative indices are kept unchanged; any meaning of the number is left to the
		// reader of the document.
		this.paperSizeIndex = value;
	}

	/**
	 * Gets the value of the horizontalResolution property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getHorizontalResolution() {
		return horizontalResolution;
	}

	/**
	 * Sets the value of the horizontalResolution property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setHorizontalResolution(BigInteger value) {
		this.horizontalResolution = value;
	}

	/**
	 * Gets the value of the verticalResolution property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getVerticalResolution() {
		return verticalResolution;
	}

	/**
	 * Sets the value of the verticalResolution property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setVerticalResolution(BigInteger value) {
		this.verticalResolution = value;
	}

}
