/*
 * Identifies an attribute by its owner element's schema location plus the attribute name, reusing
 * ElementLocation's path normalisation. Equality and hashing both go through the qualified name
 * string, so two instances built from differently written but equivalent root paths compare equal.
 */
package cern.fesa.tools.common.core.validation;

/**
 * Location of an attribute in a schema: the path of its element's parent, the element name and the attribute name.
 */
public class AttributeLocation {

    private final ElementLocation elementLocation;

    private final String attributeName;

    public AttributeLocation(String rootPath, String elementName, String attributeName) {
        this.elementLocation = new ElementLocation(rootPath, elementName);
        this.attributeName = attributeName;
    }

    public String getRootPath() {
        return elementLocation.getRootPath();
    }

    public String getElementName() {
        return elementLocation.getElementName();
    }

    public String getAttributeName() {
        return attributeName;
    }

    public ElementLocation getElementLocation() {
        return elementLocation;
    }

    public String getQualifiedName() {
        return elementLocation.getQualifiedName() + "/@" + attributeName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttributeLocation)) {
            return false;
        }
        return getQualifiedName().equals(((AttributeLocation) obj).getQualifiedName());
    }

    @Override
    public int hashCode() {
        return getQualifiedName().hashCode();
    }

    @Override
    public String toString() {
        return getQualifiedName();
    }
}
