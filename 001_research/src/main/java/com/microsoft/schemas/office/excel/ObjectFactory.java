package com.microsoft.schemas.office.excel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import java.math.BigInteger;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.microsoft.schemas.office.excel package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist
 * of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each of
 * these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {
	private static final QName _Range_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "Range");
	private static final QName _InputMessage_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "InputMessage");
	private static final QName _Type_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "Type");
	private static final QName _Value_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "Value");
	/**
	 * The declarations are split over two lines only for length; namespace and local part follow
	 * the same rule as above.
	 */
	private static final QName _ValidPrinterInfo_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"ValidPrinterInfo");
	private static final QName _PaperSizeIndex_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"PaperSizeIndex");
	private static final QName _HorizontalResolution_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"HorizontalResolution");
	private static final QName _VerticalResolution_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"VerticalResolution");
	/**
	 * Number, ActiveRow and ActiveCol are also the child element names Pane declares. Pane writes
	 * its fields directly, so these constants are used only when such an element is built through
	 * this factory.
	 */
	private static final QName _Number_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "Number");
	private static final QName _ActiveRow_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "ActiveRow");
	private static final QName _ActiveCol_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "ActiveCol");
	/**
	 * Zoom is one of the declarations wrapped as BigInteger further down; the QName itself carries
	 * no type.
	 */
	private static final QName _Zoom_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "Zoom");
	private static final QName _Selected_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "Selected");
	private static final QName _FreezePanes_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "FreezePanes");
	private static final QName _FrozenNoSplit_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"FrozenNoSplit");
	private static final QName _SplitHorizontal_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"SplitHorizontal");
	private static final QName _TopRowBottomPane_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"TopRowBottomPane");
	private static final QName _SplitVertical_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"SplitVertical");
	private static final QName _LeftColumnRightPane_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"LeftColumnRightPane");
	private static final QName _ActivePane_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "ActivePane");
	private static final QName _ProtectObjects_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"ProtectObjects");
	private static final QName _ProtectScenarios_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"ProtectScenarios");
	private static final QName _AllowSizeCols_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"AllowSizeCols");
	private static final QName _AllowSizeRows_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"AllowSizeRows");
	private static final QName _AllowInsertRows_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"AllowInsertRows");
	private static final QName _AllowInsertHyperlinks_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"AllowInsertHyperlinks");
	private static final QName _AllowDeleteRows_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"AllowDeleteRows");
	private static final QName _AllowSort_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "AllowSort");
	private static final QName _AllowFilter_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "AllowFilter");
	private static final QName _AllowFormatCells_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"AllowFormatCells");
	/**
	 * WindowHeight, WindowWidth, WindowTopX and WindowTopY are wrapped as String by their factory
	 * methods, not as numbers.
	 */
	private static final QName _WindowHeight_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "WindowHeight");
	private static final QName _WindowWidth_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "WindowWidth");
	private static final QName _WindowTopX_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "WindowTopX");
	private static final QName _WindowTopY_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "WindowTopY");
	private static final QName _TabRatio_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "TabRatio");
	private static final QName _ActiveSheet_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "ActiveSheet");
	private static final QName _RefModeR1C1_QNAME = new QName("urn:schemas-microsoft-com:office:excel", "RefModeR1C1");
	private static final QName _ProtectStructure_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"ProtectStructure");
	private static final QName _ProtectWindows_QNAME = new QName("urn:schemas-microsoft-com:office:excel",
			"ProtectWindows");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema
	 * derived classes for package: com.microsoft.schemas.office.excel
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DataValidation }
	 * 
	 */
	public DataValidation createDataValidation() {
		// Each class factory method returns a fresh instance with every field unset. List
		// properties such as Panes.pane stay null until their getter is first called.
		return new DataValidation();
	}

	/**
	 * Create an instance of {@link WorksheetOptions }
	 * 
	 */
	public WorksheetOptions createWorksheetOptions() {
		return new WorksheetOptions();
	}

	/**
	 * Create an instance of {@link Print }
	 * 
	 */
	public Print createPrint() {
		return new Print();
	}

	/**
	 * Create an instance of {@link Panes }
	 * 
	 */
	public Panes createPanes() {
		return new Panes();
	}

	/**
	 * Create an instance of {@link Pane }
	 * 
	 */
	public Pane createPane() {
		return new Pane();
	}

	/**
	 * Create an instance of {@link AutoFilter }
	 * 
	 */
	public AutoFilter createAutoFilter() {
		return new AutoFilter();
	}

	/**
	 * Create an instance of {@link AutoFilterColumn }
	 * 
	 */
	public AutoFilterColumn createAutoFilterColumn() {
		return new AutoFilterColumn();
	}

	/**
	 * Create an instance of {@link AutoFilterAnd }
	 * 
	 */
	public AutoFilterAnd createAutoFilterAnd() {
		return new AutoFilterAnd();
	}

	/**
	 * Create an instance of {@link AutoFilterCondition }
	 * 
	 */
	public AutoFilterCondition createAutoFilterCondition() {
		return new AutoFilterCondition();
	}

	/**
	 * Create an instance of {@link AutoFilterOr }
	 * 
	 */
	public AutoFilterOr createAutoFilterOr() {
		return new AutoFilterOr();
	}

	/**
	 * Create an instance of {@link ExcelWorkbook }
	 * 
	 */
	public ExcelWorkbook createExcelWorkbook() {
		// There is no shared or cached instance; every call yields a separate object.
		return new ExcelWorkbook();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "Range")
	public JAXBElement<String> createRange(String value) {
		// A null scope makes JAXBElement treat this as a global element declaration. A null value
		// is allowed and makes the element report itself as nil. The name and declared type passed
		// here are never null.
		return new JAXBElement<>(_Range_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "InputMessage")
	public JAXBElement<String> createInputMessage(String value) {
		// The text is stored unchanged. Escaping of characters such as < and & happens only when
		// the marshaller writes the element.
		return new JAXBElement<>(_InputMessage_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "Type")
	public JAXBElement<String> createType(String value) {
		return new JAXBElement<>(_Type_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "Value")
	public JAXBElement<String> createValue(String value) {
		// The wrapped type is String, so a numeric or a formula-like value is not parsed or
		// checked here.
		return new JAXBElement<>(_Value_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ValidPrinterInfo")
	public JAXBElement<String> createValidPrinterInfo(String value) {
		// ValidPrinterInfo is wrapped as String, matching the xs:string type in the Print schema
		// fragment.
		return new JAXBElement<>(_ValidPrinterInfo_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "PaperSizeIndex")
	public JAXBElement<BigInteger> createPaperSizeIndex(BigInteger value) {
		// xs:integer maps to BigInteger, which has no fixed width, so very large values cannot
		// overflow. Negative values and zero are not rejected here.
		return new JAXBElement<>(_PaperSizeIndex_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "HorizontalResolution")
	public JAXBElement<BigInteger> createHorizontalResolution(BigInteger value) {
		// The resolution value is kept as given; no unit or range is applied, so 0 and -600 both
		// pass through unchanged.
		return new JAXBElement<>(_HorizontalResolution_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "VerticalResolution")
	public JAXBElement<BigInteger> createVerticalResolution(BigInteger value) {
		return new JAXBElement<>(_VerticalResolution_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "Number")
	public JAXBElement<BigInteger> createNumber(BigInteger value) {
		// The schema fragment in Pane types this as xs:integer, hence BigInteger rather than int
		// or long.
		return new JAXBElement<>(_Number_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ActiveRow")
	public JAXBElement<BigInteger> createActiveRow(BigInteger value) {
		// Row indices are not checked against any bound; any BigInteger, including a negative one,
		// is wrapped as is.
		return new JAXBElement<>(_ActiveRow_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ActiveCol")
	public JAXBElement<BigInteger> createActiveCol(BigInteger value) {
		return new JAXBElement<>(_ActiveCol_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "Zoom")
	public JAXBElement<BigInteger> createZoom(BigInteger value) {
		// Zoom is wrapped as BigInteger with no range check; 0 and 10000 are accepted alike.
		return new JAXBElement<>(_Zoom_QNAME, BigInteger.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "Selected")
	public JAXBElement<String> createSelected(String value) {
		// Selected is wrapped as String, not Boolean. Empty text or text other than a flag word is
		// accepted and written verbatim.
		return new JAXBElement<>(_Selected_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "FreezePanes")
	public JAXBElement<String> createFreezePanes(String value) {
		// FreezePanes, like the other flag-named elements below, is carried as String, so no
		// conversion to or from a boolean takes place here.
		return new JAXBElement<>(_FreezePanes_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "FrozenNoSplit")
	public JAXBElement<String> createFrozenNoSplit(String value) {
		return new JAXBElement<>(_FrozenNoSplit_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "SplitHorizontal")
	public JAXBElement<String> createSplitHorizontal(String value) {
		return new JAXBElement<>(_SplitHorizontal_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "TopRowBottomPane")
	public JAXBElement<String> createTopRowBottomPane(String value) {
		return new JAXBElement<>(_TopRowBottomPane_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "SplitVertical")
	public JAXBElement<String> createSplitVertical(String value) {
		return new JAXBElement<>(_SplitVertical_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "LeftColumnRightPane")
	public JAXBElement<String> createLeftColumnRightPane(String value) {
		return new JAXBElement<>(_LeftColumnRightPane_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ActivePane")
	public JAXBElement<String> createActivePane(String value) {
		return new JAXBElement<>(_ActivePane_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ProtectObjects")
	public JAXBElement<String> createProtectObjects(String value) {
		// ProtectObjects is typed String. Whatever text is given is what the marshaller writes,
		// and null marks the element nil.
		return new JAXBElement<>(_ProtectObjects_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ProtectScenarios")
	public JAXBElement<String> createProtectScenarios(String value) {
		return new JAXBElement<>(_ProtectScenarios_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowSizeCols")
	public JAXBElement<String> createAllowSizeCols(String value) {
		return new JAXBElement<>(_AllowSizeCols_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowSizeRows")
	public JAXBElement<String> createAllowSizeRows(String value) {
		return new JAXBElement<>(_AllowSizeRows_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowInsertRows")
	public JAXBElement<String> createAllowInsertRows(String value) {
		return new JAXBElement<>(_AllowInsertRows_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowInsertHyperlinks")
	public JAXBElement<String> createAllowInsertHyperlinks(String value) {
		return new JAXBElement<>(_AllowInsertHyperlinks_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowDeleteRows")
	public JAXBElement<String> createAllowDeleteRows(String value) {
		return new JAXBElement<>(_AllowDeleteRows_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowSort")
	public JAXBElement<String> createAllowSort(String value) {
		return new JAXBElement<>(_AllowSort_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowFilter")
	public JAXBElement<String> createAllowFilter(String value) {
		return new JAXBElement<>(_AllowFilter_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "AllowFormatCells")
	public JAXBElement<String> createAllowFormatCells(String value) {
		return new JAXBElement<>(_AllowFormatCells_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "WindowHeight")
	public JAXBElement<String> createWindowHeight(String value) {
		// The window geometry values are Strings even though they name sizes. "12000" and "abc"
		// are both accepted, so any numeric check belongs to the caller.
		return new JAXBElement<>(_WindowHeight_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "WindowWidth")
	public JAXBElement<String> createWindowWidth(String value) {
		return new JAXBElement<>(_WindowWidth_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "WindowTopX")
	public JAXBElement<String> createWindowTopX(String value) {
		return new JAXBElement<>(_WindowTopX_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "WindowTopY")
	public JAXBElement<String> createWindowTopY(String value) {
		return new JAXBElement<>(_WindowTopY_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "TabRatio")
	public JAXBElement<String> createTabRatio(String value) {
		// TabRatio is a String, so a fractional or out-of-range value is passed through without
		// parsing.
		return new JAXBElement<>(_TabRatio_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ActiveSheet")
	public JAXBElement<String> createActiveSheet(String value) {
		return new JAXBElement<>(_ActiveSheet_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "RefModeR1C1")
	public JAXBElement<String> createRefModeR1C1(String value) {
		// The element name keeps the digits in RefModeR1C1 exactly. Changing them would break the
		// match with the declaration above.
		return new JAXBElement<>(_RefModeR1C1_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ProtectStructure")
	public JAXBElement<String> createProtectStructure(String value) {
		return new JAXBElement<>(_ProtectStructure_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:schemas-microsoft-com:office:excel", name = "ProtectWindows")
	public JAXBElement<String> createProtectWindows(String value) {
		return new JAXBElement<>(_ProtectWindows_QNAME, String.class, null, value);
	}

}
