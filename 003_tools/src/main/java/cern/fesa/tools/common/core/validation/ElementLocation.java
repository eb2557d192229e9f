package cern.fesa.tools.common.core.validation;

/**
 * Location of an element in a schema: the path of its parent ("/a/b") and its name.
 */
public class ElementLocation {

    private final String rootPath;

    private final String elementName;

    public ElementLocation(String rootPath, String elementName) {
        // Null becomes "", one trailing slash is dropped and a leading slash is added. For example
        // "a/b/" gives "/a/b", and "/" gives "".
        String path = rootPath == null ? "" : rootPath;
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // a root path is absolute, whether or not it is written with its leading slash
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        this.rootPath = path;
        // A null name is kept as "".
        this.elementName = elementName == null ? "" : elementName;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getElementName() {
        return elementName;
    }

    /**
     * @return the full path of the element, "/" for the location above the root element.
     */
    public String getQualifiedName() {
        // Example: ("/a", "b") gives "/a/b"; ("", "") gives "/".
        return rootPath + "/" + elementName;
    }

    /**
     * @return the location of the parent element, the location "/" for the root element.
     */
    public ElementLocation getParentLocation() {
        // The root element's parent is ("", ""), whose qualified name is "/"; that location also
        // returns itself.
        if (rootPath.length() == 0) {
            return new ElementLocation("", "");
        }
        // "/a/b" splits into ("/a", "b"); "/a" into ("", "a").
        int idx = rootPath.lastIndexOf('/');
        return new ElementLocation(rootPath.substring(0, idx), rootPath.substring(idx + 1));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ElementLocation)) {
            return false;
        }
        // Compared by qualified name, so paths written differently but normalised alike are equal.
        return getQualifiedName().equals(((ElementLocation) obj).getQualifiedName());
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
