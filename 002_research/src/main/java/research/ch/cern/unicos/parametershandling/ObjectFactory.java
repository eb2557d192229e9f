package research.ch.cern.unicos.parametershandling;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the research.ch.cern.unicos.parametershandling
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

   /**
    * Create a new ObjectFactory that can be used to create new instances of
    * schema derived classes for package:
    * research.ch.cern.unicos.parametershandling
    * 
    */
   public ObjectFactory() {
   }

   /**
    * Create an instance of {@link SiemensPLC }
    * 
    */
   public SiemensPLC createSiemensPLC() {
      // Each factory method returns a fresh, empty instance with all fields null and lists created
      // lazily.
      return new SiemensPLC();
   }

   /**
    * Create an instance of {@link TiaPLC }
    * 
    */
   public TiaPLC createTiaPLC() {
      return new TiaPLC();
   }

   /**
    * Create an instance of {@link SchneiderPLC }
    * 
    */
   public SchneiderPLC createSchneiderPLC() {
      return new SchneiderPLC();
   }

   /**
    * Create an instance of {@link IPAddress }
    * 
    */
   public IPAddress createIPAddress() {
      return new IPAddress();
   }

   /**
    * Create an instance of {@link PLCName }
    * 
    */
   public PLCName createPLCName() {
      return new PLCName();
   }

   /**
    * Create an instance of {@link PLCNumber }
    * 
    */
   public PLCNumber createPLCNumber() {
      return new PLCNumber();
   }

   /**
    * Create an instance of {@link SiemensPLC.PLCType }
    * 
    */
   public SiemensPLC.PLCType createSiemensPLCPLCType() {
      // Nested PLCType classes get prefixed method names so the three vendor variants do not
      // clash.
      return new SiemensPLC.PLCType();
   }

   /**
    * Create an instance of {@link ParameterList }
    * 
    */
   public ParameterList createParameterList() {
      return new ParameterList();
   }

   /**
    * Create an instance of {@link ApplicationNameParameter }
    * 
    */
   public ApplicationNameParameter createApplicationNameParameter() {
      return new ApplicationNameParameter();
   }

   /**
    * Create an instance of {@link BooleanParameter }
    * 
    */
   public BooleanParameter createBooleanParameter() {
      return new BooleanParameter();
   }

   /**
    * Create an instance of {@link ClassParameter }
    * 
    */
   public ClassParameter createClassParameter() {
      return new ClassParameter();
   }

   /**
    * Create an instance of {@link DateTimeParameter }
    * 
    */
   public DateTimeParameter createDateTimeParameter() {
      return new DateTimeParameter();
   }

   /**
    * Create an instance of {@link HexParameter }
    * 
    */
   public HexParameter createHexParameter() {
      return new HexParameter();
   }

   /**
    * Create an instance of {@link IntegerParameter }
    * 
    */
   public IntegerParameter createIntegerParameter() {
      return new IntegerParameter();
   }

   /**
    * Create an instance of {@link OptionalPathParameter }
    * 
    */
   public OptionalPathParameter createOptionalPathParameter() {
      return new OptionalPathParameter();
   }

   /**
    * Create an instance of {@link PathParameter }
    * 
    */
   public PathParameter createPathParameter() {
      return new PathParameter();
   }

   /**
    * Create an instance of {@link PositiveIntegerParameter }
    * 
    */
   public PositiveIntegerParameter createPositiveIntegerParameter() {
      return new PositiveIntegerParameter();
   }

   /**
    * Create an instance of {@link StringParameter }
    * 
    */
   public StringParameter createStringParameter() {
      return new StringParameter();
   }

   /**
    * Create an instance of {@link TiaPLC.PLCType }
    * 
    */
   public TiaPLC.PLCType createTiaPLCPLCType() {
      // Same-named nested type, but under TiaPLC; distinct from the SiemensPLC and SchneiderPLC
      // PLCType classes.
      return new TiaPLC.PLCType();
   }

   /**
    * Create an instance of {@link SchneiderPLC.PLCType }
    * 
    */
   public SchneiderPLC.PLCType createSchneiderPLCPLCType() {
      // Same-named nested type, but under SchneiderPLC; distinct from the other two PLCType
      // classes.
      return new SchneiderPLC.PLCType();
   }

   /**
    * Create an instance of {@link PLCDeclarations }
    * 
    */
   public PLCDeclarations createPLCDeclarations() {
      return new PLCDeclarations();
   }

   /**
    * Create an instance of {@link ConfigInfo }
    * 
    */
   public ConfigInfo createConfigInfo() {
      // ConfigInfo comes back with all seven required children null; they must be set before a
      // marshal whose output has to be valid.
      return new ConfigInfo();
   }

   /**
    * Create an instance of {@link Name }
    * 
    */
   public Name createName() {
      return new Name();
   }

   /**
    * Create an instance of {@link Description }
    * 
    */
   public Description createDescription() {
      return new Description();
   }

   /**
    * Create an instance of {@link UniqueID }
    * 
    */
   public UniqueID createUniqueID() {
      return new UniqueID();
   }

   /**
    * Create an instance of {@link Version }
    * 
    */
   public Version createVersion() {
      return new Version();
   }

   /**
    * Create an instance of {@link Contact }
    * 
    */
   public Contact createContact() {
      return new Contact();
   }

   /**
    * Create an instance of {@link Date }
    * 
    */
   public Date createDate() {
      // Returns the package Date element class, not java.util.Date.
      return new Date();
   }

   /**
    * Create an instance of {@link Comment }
    * 
    */
   public Comment createComment() {
      return new Comment();
   }

   /**
    * Create an instance of {@link Parameters }
    * 
    */
   public Parameters createParameters() {
      return new Parameters();
   }

   /**
    * Create an instance of {@link ApplicationDataType }
    * 
    */
   public ApplicationDataType createApplicationDataType() {
      // ApplicationDataType has no XmlRootElement, so it is only marshalled as a child of another
      // element.
      return new ApplicationDataType();
   }

   /**
    * Create an instance of {@link ConfigurationRoot }
    * 
    */
   public ConfigurationRoot createConfigurationRoot() {
      // ConfigurationRoot is a root element; an empty instance needs ConfigInfo and Parameters set
      // before a marshal whose output has to be valid.
      return new ConfigurationRoot();
   }

   /**
    * Create an instance of {@link Parameter }
    * 
    */
   public Parameter createParameter() {
      return new Parameter();
   }

}
