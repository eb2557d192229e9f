package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.parametershandling.ConfigInfo;
import research.ch.cern.unicos.parametershandling.ConfigurationRoot;
import research.ch.cern.unicos.parametershandling.PLCDeclarations;
import research.ch.cern.unicos.parametershandling.ParameterList;

/**
 * The application file (UnicosApplication.xml) read through JAXB into a {@link ConfigurationRoot}
 * and queried with JXPath.
 * <p>
 * Application parameters are named "Section:Param" (a ParameterList of the ApplicationData
 * section, then the items below it); technical parameters are named "PluginId:A:B" (the plug-in
 * ParameterList under TechnicalData/PluginsList, then the items below it). Any other node is
 * reached by a JXPath expression over the bound objects, for example
 * <code>/parameters/applicationData/parameterList[name='GeneralData']/*[name='GuiRequired']</code>.
 * The value of a node is its <code>value</code> property.
 */
public class XMLConfigMapper {

    /** The XPath of the application parameters */
    private static final String APPLICATION_DATA_XPATH = "/parameters/applicationData/parameterList";
    /** The XPath of the technical parameters of the plug-ins */
    private static final String PLUGINS_LIST_XPATH = "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']";
    /** The separator of the parameter names in a parameter location */
    private static final String LOCATION_SEPARATOR = ":";

    /** The mappers already loaded, by resource */
    private static final Map<String, XMLConfigMapper> LOADED_CONFIGS = new ConcurrentHashMap<>();

    /** The JAXB context of the application file binding */
    private static JAXBContext jaxbContext;

    private static final Logger LOGGER = Logger.getLogger(XMLConfigMapper.class.getName());

    /** The resource the application file was read from */
    private final Resource configResource;
    /** The root of the application file */
    private final ConfigurationRoot configurationRoot;
    /** The JXPath context over the root */
    private final JXPathContext context;

    /**
     * Reads the application file.
     * 
     * @param configResource the application file
     * @throws IOException if it cannot be read or does not match the binding
     */
    protected XMLConfigMapper(Resource configResource) throws IOException {
        // This exception is unchecked, unlike read errors, so callers that handle only IOException
        // don't catch it.
        if (!configResource.isReadable()) {
            // No application file there (yet), as the application folder a wizard is started on
            throw new IllegalArgumentException("There is no application file at " + configResource.getDescription());
        }
        this.configResource = configResource;
        // The stream is closed even when unmarshalling fails.
        try (InputStream input = configResource.getInputStream()) {
            Unmarshaller unmarshaller = getJAXBContext().createUnmarshaller();
            this.configurationRoot = (ConfigurationRoot) unmarshaller.unmarshal(input);
        } catch (JAXBException e) {
            throw new IOException("The application file " + configResource.getDescription() + " cannot be read: " + getMessage(e), e);
        }
        // Paths are evaluated over the bound objects, so they use property names such as
        // applicationData rather than XML element names.
        this.context = JXPathContext.newContext(configurationRoot);
        // A lookup of a node that does not exist gives null instead of an exception
        this.context.setLenient(true);
    }

    /**
     * Returns the mapper of an application file, reading the file only the first time it is asked
     * for.
     * 
     * @param configResource the application file
     * @return its mapper
     * @throws IOException if it cannot be read
     */
    public static XMLConfigMapper getXMLConfig(Resource configResource) throws IOException {
        // Two first calls at the same time can each read the file. The mapper put last is the one
        // kept.
        XMLConfigMapper mapper = LOADED_CONFIGS.get(getKey(configResource));
        if (mapper == null) {
            mapper = getFreshXMLConfig(configResource);
        }
        return mapper;
    }

    /**
     * Reads an application file again, and keeps the new mapper as the one
     * {@link #getXMLConfig(Resource)} returns for it.
     * 
     * @param configResource the application file
     * @return its mapper
     * @throws IOException if it cannot be read
     */
    public static XMLConfigMapper getFreshXMLConfig(Resource configResource) throws IOException {
        XMLConfigMapper mapper = new XMLConfigMapper(configResource);
        // This replaces the cached mapper. Holders of the old mapper keep its tree, and changes
        // made there are not seen through the new one.
        LOADED_CONFIGS.put(getKey(configResource), mapper);
        return mapper;
    }

    private static String getKey(Resource configResource) {
        // The description names the file or the URL, so two resources of one file share a key
        try {
            // normalize removes "." and "x/.." segments. For example, file:/app/./X.xml and
            // file:/app/X.xml share a key.
            return configResource.getURI().normalize().toString();
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "The resource has no URI: " + configResource.getDescription(), e);
            // Without a URI, the description serves as the key.
            return configResource.getDescription();
        }
    }

    /**
     * One context serves all mappers. JAXB contexts are costly to create and may be shared between
     * threads.
     */
    private static synchronized JAXBContext getJAXBContext() throws JAXBException {
        if (jaxbContext == null) {
            // The class loader of the binding is used so the package is found wherever
            // ConfigurationRoot was loaded.
            jaxbContext = JAXBContext.newInstance(ConfigurationRoot.class.getPackage().getName(), ConfigurationRoot.class.getClassLoader());
        }
        return jaxbContext;
    }

    private static String getMessage(JAXBException e) {
        // The JAXB message is often empty and the parser's message is in the linked exception
        if (e.getMessage() == null && e.getLinkedException() != null) {
            return e.getLinkedException().getMessage();
        }
        return e.getMessage();
    }

    /**
     * @return the resource the application file was read from
     */
    public Resource getConfigResource() {
        return configResource;
    }

    /**
     * @return the ConfigInfo section of the application file
     */
    public ConfigInfo getConfigInfo() {
        return configurationRoot.getConfigInfo();
    }

    /**
     * Returns a value of the ConfigInfo section.
     * 
     * @param param the name of the ConfigInfo element, as its property: "name", "version", "uniqueID"...
     * @return its value, null if there is none
     */
    public String getConfigInfoParameter(String param) {
        // Example: "name" reads "/configInfo/name/value".
        return toText(context.getValue("/configInfo/" + param + "/value"));
    }

    /**
     * @return the PLCs of the PLCDeclarations section: the Siemens, the Schneider, then the TIA PLCs
     */
    public List<Object> getPLCDeclarations() {
        List<Object> plcs = new ArrayList<>();
        PLCDeclarations declarations = configurationRoot.getParameters().getApplicationData().getPLCDeclarations();
        if (declarations != null) {
            // The PLCs are listed by kind, in this order, not in the order of the file.
            plcs.addAll(declarations.getSiemensPLC());
            plcs.addAll(declarations.getSchneiderPLC());
            plcs.addAll(declarations.getTiaPLC());
        }
        return plcs;
    }

    /**
     * @param paramLocation an application parameter, as "Section:Param"
     * @return its value, null if it does not exist or has none
     */
    public String getApplicationParameter(String paramLocation) {
        return getNodeValue(getApplicationXPath(paramLocation));
    }

    /**
     * @param paramLocation an application parameter, as "Section:Param"
     * @return true if the parameter exists
     */
    public boolean doesApplicationParameterExist(String paramLocation) {
        return getNode(getApplicationXPath(paramLocation)) != null;
    }

    /**
     * @param paramLocation an application parameter list, as "Section" or "Section:List"
     * @return the values of its items by name, in the order of the file
     */
    public Map<String, Object> getApplicationParametersMap(String paramLocation) {
        return getParametersMap(getApplicationXPath(paramLocation));
    }

    /**
     * @param paramLocation a technical parameter, as "PluginId:A:B"
     * @return its value, null if it does not exist or has none
     */
    public String getTechnicalParameter(String paramLocation) {
        return getNodeValue(getTechnicalXPath(paramLocation));
    }

    /**
     * @param paramLocation a technical parameter, as "PluginId:A:B"
     * @return true if the parameter exists
     */
    public boolean doesTechnicalParameterExist(String paramLocation) {
        return getNode(getTechnicalXPath(paramLocation)) != null;
    }

    /**
     * @param paramLocation a technical parameter list, as "PluginId:A"
     * @return the values of its items by name, in the order of the file
     */
    public Map<String, Object> getTechnicalParametersMap(String paramLocation) {
        return getParametersMap(getTechnicalXPath(paramLocation));
    }

    /**
     * @param xpath a JXPath expression
     * @return the first node it selects, null if it selects none
     */
    public Object getNode(String xpath) {
        // The context is lenient, so a path that selects nothing gives null instead of throwing.
        return context.getValue(xpath);
    }

    /**
     * @param xpath the JXPath expression of a parameter
     * @return the value of the parameter, null if it does not exist or has none
     */
    public String getNodeValue(String xpath) {
        if (getNode(xpath) == null) {
            return null;
        }
        return toText(context.getValue(xpath + "/value"));
    }

    /**
     * @param xpath the JXPath expression of a parameter
     * @return the description of the parameter, null if it does not exist or has none
     */
    public String getNodeDescription(String xpath) {
        if (getNode(xpath) == null) {
            return null;
        }
        return toText(context.getValue(xpath + "/description"));
    }

    /**
     * Sets the value of a parameter. The value is converted to the type of the parameter value.
     * 
     * @param xpath the JXPath expression of the parameter
     * @param value the new value
     */
    public void setNodeValue(String xpath, Object value) {
        context.setValue(xpath + "/value", value);
    }

    /**
     * @param xpath a JXPath expression
     * @return the pointers to the nodes it selects
     */
    @SuppressWarnings("unchecked")
    public Iterator<Pointer> iteratePointers(String xpath) {
        return context.iteratePointers(xpath);
    }

    /**
     * Writes the application file back to the file it was read from.
     */
    public void saveXML() {
        try {
            // Only a resource in the file system can be saved. For any other resource getFile
            // fails, and the error is only logged.
            File file = configResource.getFile();
            Marshaller marshaller = getJAXBContext().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The file is always written in UTF-8, whatever its encoding when it was read.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.marshal(configurationRoot, file);
        } catch (IOException | JAXBException e) {
            LOGGER.log(Level.SEVERE, "Exception saving the application file " + configResource.getDescription(), e);
        }
    }

    /**
     * @return the XPath of an application parameter location
     */
    private static String getApplicationXPath(String paramLocation) {
        String[] names = paramLocation.split(LOCATION_SEPARATOR);
        // The first name filters the parameter lists themselves. Each later name selects a child
        // of any type.
        StringBuilder xpath = new StringBuilder(APPLICATION_DATA_XPATH).append(namePredicate(names[0]));
        for (int i = 1; i < names.length; i++) {
            xpath.append("/*").append(namePredicate(names[i]));
        }
        return xpath.toString();
    }

    /**
     * @return the XPath of a technical parameter location
     */
    private static String getTechnicalXPath(String paramLocation) {
        StringBuilder xpath = new StringBuilder(PLUGINS_LIST_XPATH);
        for (String name : paramLocation.split(LOCATION_SEPARATOR)) {
            xpath.append("/*").append(namePredicate(name));
        }
        return xpath.toString();
    }

    private static String namePredicate(String name) {
        // The name is put between single quotes exactly as given.
        return "[name='" + name + "']";
    }

    /**
     * @return the values of the items of the parameter list an XPath selects, by name; a list item
     *         is given as the list itself
     */
    private Map<String, Object> getParametersMap(String xpath) {
        Map<String, Object> parameters = new LinkedHashMap<>();
        Object node = getNode(xpath);
        // A missing node, or one that is not a parameter list, gives an empty map.
        if (!(node instanceof ParameterList)) {
            return parameters;
        }
        for (Object item : ((ParameterList) node).getItems()) {
            JXPathContext itemContext = JXPathContext.newContext(item);
            // With a lenient context, items without a name or a value give null instead of
            // throwing.
            itemContext.setLenient(true);
            String name = toText(itemContext.getValue("name"));
            // A nested list is returned whole so callers can walk into it.
            Object value = item instanceof ParameterList ? item : itemContext.getValue("value");
            // With duplicate names, the later value replaces the earlier one but keeps the earlier
            // one's position.
            parameters.put(name, value);
        }
        return parameters;
    }

    private static String toText(Object value) {
        return value == null ? null : value.toString();
    }
}
