/*
 * Builds the HTML help page of a schema element and turns the links on those pages back into
 * element locations. The constructor resolves the images location against the schema URL once, so
 * every page can name it as its base. getPage fetches the element through SchemaParser and writes
 * its name, documentation, value type, attributes, children with their occurrence ranges, and a
 * parent link. Links carry LINK_PREFIX followed by a qualified name, and getElementLocation parses
 * that same form back.
 */
package cern.fesa.tools.common.core;

import java.net.URL;

import org.apache.log4j.Logger;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

/**
 * Builds the HTML help page of an element from its schema: documentation, value type, attributes and links to
 * the parent and child elements. Images of the documentation resolve against the images URI.
 */
public class HTMLDocumentationFactory {

    private static final Logger log = Logger.getLogger(HTMLDocumentationFactory.class);

    /** Path prefix of the links to other elements */
    private static final String LINK_PREFIX = "file:/schema-element";

    private final String schemaUri;

    private final String imagesUri;

    private final Config config;

    public HTMLDocumentationFactory(String schemaUri, String imagesUri, Config config) {
        this.schemaUri = schemaUri;
        String base = imagesUri;
        try {
            // A relative imagesUri is resolved against the schema's own URL. If that fails, the
            // raw imagesUri is kept and only a warning is logged.
            base = new URL(SchemaParser.toURL(schemaUri), imagesUri).toString();
        } catch (Exception e) {
            log.warn("Images location " + imagesUri + " not resolved: " + e.getMessage());
        }
        // The trailing slash makes the base href a directory. Without it, an image path such as
        // "x.png" would replace the last path segment instead of resolving inside it.
        this.imagesUri = base.endsWith("/") ? base : base + "/";
        this.config = config;
    }

    /**
     * @param url a link of a help page
     * @return the location of the element the link points to
     */
    public static ElementLocation getElementLocation(URL url) {
        String path = url.getPath();
        // Everything up to and including the marker is cut off, so the host or scheme part of the
        // link does not matter. A path without the marker is parsed whole.
        int idx = path.indexOf("/schema-element");
        if (idx >= 0) {
            path = path.substring(idx + "/schema-element".length());
        }
        int last = path.lastIndexOf('/');
        // The path is split at its last slash. For example, "/schema-element/a/b/c" becomes
        // "/a/b/c", and last is 4, giving the parent path "/a/b" and the name "c". With no slash,
        // last is -1, the parent part becomes "" and the name is the whole path.
        return new ElementLocation(path.substring(0, Math.max(0, last)), path.substring(last + 1));
    }

    /**
     * @return the help page of the element at that location
     */
    public String getPage(ElementLocation location) {
        ElementWrapper element;
        try {
            element = SchemaParser.getInstance(schemaUri, config).getElement(location);
        } catch (FTException e) {
            log.warn("No documentation for " + location + ": " + e.getMessage());
            element = null;
        }
        // This happens when the schema cannot be parsed or the location matches no element.
        if (element == null) {
            return "<h3>No documentation found</h3>";
        }
        StringBuilder page = new StringBuilder();
        // The base href lets image references inside the documentation resolve against the images
        // location.
        page.append("<html><head><base href=\"").append(imagesUri).append("\"></head><body>");
        page.append("<h3>").append(escape(element.getName())).append("</h3>");
        if (element.getToolTipText().length() > 0) {
            page.append("<p>").append(escape(element.getToolTipText())).append("</p>");
        }
        if (element.getSimpleType() != null) {
            page.append("<p><b>Value:</b> ").append(escape(typeName(element))).append("</p>");
        }
        if (!element.getAttributes().isEmpty()) {
            page.append("<p><b>Attributes:</b></p><ul>");
            for (AttributeWrapper a : element.getAttributes()) {
                page.append("<li><b>").append(escape(a.getName())).append("</b>").append(a.isRequired() ? " (required)" : "");
                if (a.getToolTipText().length() > 0) {
                    page.append(": ").append(escape(a.getToolTipText()));
                }
                page.append("</li>");
            }
            page.append("</ul>");
        }
        String[] children = element.getAllowedElements();
        if (children.length > 0) {
            page.append("<p><b>Children:</b></p><ul>");
            for (int i = 0; i < children.length; i++) {
                // Each child location is built under this element's qualified name, so following
                // its link opens the page of that child in this context. The range prints
                // min..max, with "*" for UNBOUNDED; for example, min 0 and no upper bound print
                // "(0..*)".
                page.append("<li>").append(link(new ElementLocation(location.getQualifiedName(), children[i])))
                        .append(" (").append(element.getChildMinOccurs(children[i])).append("..")
                        .append(element.getChildMaxOccurs(children[i]) == ElementWrapper.UNBOUNDED ? "*"
                                : String.valueOf(element.getChildMaxOccurs(children[i]))).append(")</li>");
            }
            page.append("</ul>");
        }
        ElementLocation parent = location.getParentLocation();
        // An empty parent name means the element is at the top, so no parent link is written.
        if (parent.getElementName().length() > 0) {
            page.append("<p><b>Parent:</b> ").append(link(parent)).append("</p>");
        }
        page.append("</body></html>");
        return page.toString();
    }

    private static String typeName(ElementWrapper element) {
        String name = element.getSimpleType().getName();
        // A type with no name of its own is described through its base type. Any enumerated values
        // are then appended to the name.
        if (name == null && element.getSimpleType().getBaseType() != null) {
            name = "restriction of " + element.getSimpleType().getBaseType().getName();
        }
        if (!element.getEnumeration().isEmpty()) {
            name = name + " " + element.getEnumeration();
        }
        return name;
    }

    private static String link(ElementLocation location) {
        return "<a href=\"" + LINK_PREFIX + location.getQualifiedName() + "\">" + escape(location.getElementName()) + "</a>";
    }

    private static String escape(String s) {
        // The ampersand is replaced first. Otherwise the "&" of the entities added for "<" and ">"
        // would be escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
