package cern.fesa.tools.common.core.validation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.validation.Schema;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.jaxp.validation.XMLSchemaFactory;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;

/**
 * An XML schema read with the Xerces XSModel: every element reachable from the global elements is indexed by
 * its location ("/root/child/..."). One parser per schema URI.
 */
public class SchemaParser {

    private static final Logger log = Logger.getLogger(SchemaParser.class);

    /**
     * Parsers are keyed by the URI string as given, so two spellings of one schema give two
     * parsers. Access is guarded by the getInstance lock.
     */
    private static final Map<String, SchemaParser> instances = new HashMap<String, SchemaParser>();

    private final URL schemaUrl;

    /** Elements by qualified location name */
    private final Map<String, ElementWrapper> elements = new LinkedHashMap<String, ElementWrapper>();

    private final Set<String> elementNames = new HashSet<String>();

    /**
     * This is the first global element the model lists. Every global element is also indexed as a
     * tree of its own.
     */
    private ElementLocation rootElement;

    private Schema validationSchema;

    /**
     * The constructor reads the schema, indexes every global element tree, and only then links
     * keyrefs to keys, since that last step needs the full index.
     */
    private SchemaParser(URL schemaUrl) throws FTException {
        this.schemaUrl = schemaUrl;
        XMLSchemaLoader loader = new XMLSchemaLoader();
        XSModel model = loader.loadURI(schemaUrl.toString());
        if (model == null) {
            throw new FTException("Could not read schema " + schemaUrl);
        }
        XSNamedMap globals = model.getComponents(XSConstants.ELEMENT_DECLARATION);
        for (int i = 0; i < globals.getLength(); i++) {
            XSElementDeclaration decl = (XSElementDeclaration) globals.item(i);
            ElementLocation loc = new ElementLocation("", decl.getName());
            if (rootElement == null) {
                rootElement = loc;
            }
            build(decl, loc, new HashSet<XSElementDeclaration>());
        }
        if (rootElement == null) {
            throw new FTException("Schema " + schemaUrl + " declares no global element");
        }
        resolveIdentityConstraints();
    }

    /**
     * Return the parser of a schema, reading the schema the first time.
     *
     * @param schemaUri a file path, a file: or jar: URL or a "classpath:" location
     * @param config the editor settings
     * @return the parser
     * @throws FTException when the schema cannot be found or read
     */
    public static synchronized SchemaParser getInstance(String schemaUri, Config config) throws FTException {
        // Cached parsers are never dropped, so a schema is read once per URI string for the life
        // of the process.
        SchemaParser parser = instances.get(schemaUri);
        if (parser == null) {
            parser = new SchemaParser(toURL(schemaUri));
            instances.put(schemaUri, parser);
        }
        return parser;
    }

    /**
     * Resolve a schema URI to a URL. Only files and classpath resources are read.
     *
     * @param uri a file path, a file: or jar: URL or a "classpath:" location
     * @return the URL
     * @throws FTException when the schema cannot be located
     */
    public static URL toURL(String uri) throws FTException {
        if (uri == null) {
            throw new FTException("No schema given");
        }
        if (uri.startsWith("classpath:")) {
            String path = uri.substring("classpath:".length());
            // ClassLoader resource names take no leading slash: "classpath:/a/b.xsd" looks up
            // "a/b.xsd".
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            // The context class loader is tried first, then the loader of this class.
            URL url = Thread.currentThread().getContextClassLoader().getResource(path);
            if (url == null) {
                url = SchemaParser.class.getClassLoader().getResource(path);
            }
            if (url == null) {
                throw new FTException("Schema " + uri + " not found on the classpath");
            }
            return url;
        }
        if (uri.startsWith("file:") || uri.startsWith("jar:")) {
            try {
                return new URL(uri);
            } catch (MalformedURLException e) {
                throw new FTException("Bad schema URI " + uri, e);
            }
        }
        // Anything else is taken as a file path; a relative path is resolved against the working
        // directory.
        File file = new File(uri);
        if (!file.exists()) {
            throw new FTException("Schema file " + uri + " not found");
        }
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new FTException("Bad schema file " + uri, e);
        }
    }

    /**
     * onPath holds the declarations on the path from the root. A declaration met again on its own
     * path is indexed but not expanded, which ends recursion: with "item" allowing "item",
     * /r/item/item is indexed and /r/item/item/item is not.
     */
    private void build(XSElementDeclaration decl, ElementLocation loc, Set<XSElementDeclaration> onPath) {
        ElementWrapper wrapper = new ElementWrapper(loc, decl);
        elements.put(loc.getQualifiedName(), wrapper);
        elementNames.add(decl.getName());
        if (onPath.contains(decl)) {
            return;
        }
        onPath.add(decl);
        String[] childNames = wrapper.getAllowedElements();
        for (int i = 0; i < childNames.length; i++) {
            ElementLocation childLoc = new ElementLocation(loc.getQualifiedName(), childNames[i]);
            build(wrapper.getChildDeclaration(childNames[i]), childLoc, onPath);
            // The child wrapper can only be looked up after build has put it in the map.
            elements.get(childLoc.getQualifiedName()).setChoiceSiblings(wrapper.getChildAlternatives(childNames[i]));
        }
        // The declaration is removed on the way back, so it can still be expanded on other
        // branches.
        onPath.remove(decl);
    }

    /**
     * Link the fields of each keyref to the fields of the key it refers to.
     */
    private void resolveIdentityConstraints() {
        // The first pass gathers the fields of each identity constraint over every location its
        // holder declaration is indexed at. The second pass gives each keyref field the key
        // fields, and gives each key field the keyref field location.
        Map<XSIDCDefinition, List<SchemaElementWrapper>> fieldsByIdc = new HashMap<XSIDCDefinition, List<SchemaElementWrapper>>();
        List<ElementWrapper> all = new ArrayList<ElementWrapper>(elements.values());
        for (ElementWrapper holder : all) {
            XSNamedMap idcs = holder.getDeclaration().getIdentityConstraints();
            for (int i = 0; i < idcs.getLength(); i++) {
                XSIDCDefinition idc = (XSIDCDefinition) idcs.item(i);
                List<SchemaElementWrapper> fields = new ArrayList<SchemaElementWrapper>();
                for (ElementWrapper selected : select(holder.getLocation().getQualifiedName(), idc.getSelectorStr())) {
                    StringList fieldStrs = idc.getFieldStrs();
                    for (int f = 0; f < fieldStrs.getLength(); f++) {
                        SchemaElementWrapper field = selectField(selected, fieldStrs.item(f).trim());
                        if (field != null) {
                            fields.add(field);
                        }
                    }
                }
                List<SchemaElementWrapper> known = fieldsByIdc.get(idc);
                if (known == null) {
                    fieldsByIdc.put(idc, fields);
                } else {
                    known.addAll(fields);
                }
            }
        }
        for (Map.Entry<XSIDCDefinition, List<SchemaElementWrapper>> entry : fieldsByIdc.entrySet()) {
            XSIDCDefinition idc = entry.getKey();
            // Only keyrefs are linked; keys and uniques just supply fields.
            if (idc.getCategory() != XSIDCDefinition.IC_KEYREF || idc.getRefKey() == null) {
                continue;
            }
            List<SchemaElementWrapper> keyFields = fieldsByIdc.get(idc.getRefKey());
            // The referred key has no indexed holder, so this keyref stays unlinked.
            if (keyFields == null) {
                continue;
            }
            for (SchemaElementWrapper refField : entry.getValue()) {
                // A field of several keyrefs keeps the selector of the last one handled and the
                // key fields of all of them.
                refField.setKeyReference(idc.getSelectorStr(), keyFields);
                for (SchemaElementWrapper keyField : keyFields) {
                    keyField.addDependingElement(refField.getLocation());
                }
            }
        }
    }

    /** Elements selected by an identity constraint selector ("a/b", ".//a", alternatives with "|") */
    private List<ElementWrapper> select(String holderPath, String selector) {
        List<ElementWrapper> result = new ArrayList<ElementWrapper>();
        String[] alternatives = selector.split("\\|");
        for (int i = 0; i < alternatives.length; i++) {
            String path = alternatives[i].trim();
            // ".//x" matches every indexed element below the holder whose path ends with "/x". For
            // holder /r, ".//dev" finds both /r/dev and /r/a/dev.
            if (path.startsWith(".//")) {
                String suffix = "/" + path.substring(3);
                for (Map.Entry<String, ElementWrapper> e : elements.entrySet()) {
                    if (e.getKey().startsWith(holderPath + "/") && e.getKey().endsWith(suffix)) {
                        result.add(e.getValue());
                    }
                }
            } else {
                if (path.startsWith("./")) {
                    path = path.substring(2);
                }
                // "." is the holder itself; other paths are relative to it. A path the schema
                // lacks selects nothing.
                ElementWrapper w = ".".equals(path) ? elements.get(holderPath) : elements.get(holderPath + "/" + path);
                if (w != null) {
                    result.add(w);
                }
            }
        }
        return result;
    }

    private SchemaElementWrapper selectField(ElementWrapper selected, String field) {
        while (field.startsWith("./")) {
            field = field.substring(2);
        }
        if (".".equals(field) || field.length() == 0) {
            return selected;
        }
        String path = selected.getLocation().getQualifiedName();
        int at = field.lastIndexOf('@');
        String elementPart = at < 0 ? field : field.substring(0, at);
        if (elementPart.endsWith("/")) {
            elementPart = elementPart.substring(0, elementPart.length() - 1);
        }
        ElementWrapper owner = elementPart.length() == 0 ? selected : elements.get(path + "/" + elementPart);
        if (owner == null) {
            return null;
        }
        return at < 0 ? owner : owner.getAttribute(field.substring(at + 1));
    }

    /** @return the location of the root element (the first global element) */
    public ElementLocation getRootElement() {
        return rootElement;
    }

    /** @return the element at that location, null when the schema has none there */
    public ElementWrapper getElement(ElementLocation location) {
        if (location == null) {
            return null;
        }
        return elements.get(location.getQualifiedName());
    }

    /** @return the attribute at that location, null when the schema has none there */
    public AttributeWrapper getAttribute(AttributeLocation location) {
        // location must not be null.
        ElementWrapper element = getElement(location.getElementLocation());
        return element == null ? null : element.getAttribute(location.getAttributeName());
    }

    /** @return all the elements of the schema, by location */
    public Collection<ElementWrapper> getElements() {
        // This is a live view of the index, in the depth-first order the elements were built.
        return elements.values();
    }

    /** @return the names of all the elements the schema declares */
    public Set<String> getElementNames() {
        return elementNames;
    }

    /**
     * @return the schema compiled for document validation
     * @throws FTException when the schema cannot be compiled
     */
    public synchronized Schema getValidationSchema() throws FTException {
        // The schema is compiled once, on first use. A failed compile is not remembered, so the
        // next call tries again.
        if (validationSchema == null) {
            try {
                validationSchema = new XMLSchemaFactory().newSchema(schemaUrl);
            } catch (Exception e) {
                log.error("Could not compile schema " + schemaUrl, e);
                throw new FTException("Could not compile schema " + schemaUrl + ": " + e.getMessage(), e);
            }
        }
        return validationSchema;
    }
}
