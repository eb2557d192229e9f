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
 *         <element name="Number" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="ActiveRow" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="ActiveCol" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "number", "activeRow", "activeCol" })
@XmlRootElement(name = "Pane")
public class Pane {

	// required=true is recorded for schema generation only. Unmarshalling without schema
	// validation still leaves this field null when the element is missing, so the getters can
	// return null.
	@XmlElement(name = "Number", required = true)
	protected BigInteger number;
	// propOrder fixes the written order as Number, ActiveRow, ActiveCol regardless of the order in
	// which the setters are called.
	@XmlElement(name = "ActiveRow", required = true)
	protected BigInteger activeRow;
	@XmlElement(name = "ActiveCol", required = true)
	protected BigInteger activeCol;

	/**
	 * Gets the value of the number property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getNumber() {
		return number;
	}

	/**
	 * Sets the value of the number property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setNumber(BigInteger value) {
		// No range check is made. Negative or very large values are stored as given. Null leaves
		// the element out of the marshalled output despite required=true.
		this.number = value;
	}

	/**
	 * Gets the value of the activeRow property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getActiveRow() {
		return activeRow;
	}

	/**
	 * Sets the value of the activeRow property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setActiveRow(BigInteger value) {
		this.activeRow = value;
	}

	/**
	 * Gets the value of the activeCol property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getActiveCol() {
		return activeCol;
	}

	/**
	 * Sets the value of the activeCol property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setActiveCol(BigInteger value) {
		this.activeCol = value;
	}

}
