package cern.fesa.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Settings of an editor session: the element and attribute names to hide, the names used to label the tree
 * nodes, the expert mode and the appinfo tag naming the documentation root.
 */
public class Config {

    /** Appinfo tag of the schema root element holding the root URI of the documentation resources */
    public String root_tag = "root";

    /** Attribute marking an element as editable by experts only */
    public String expertAttributeName = "expert";

    /** Child element telling whether the user may add attributes to its parent ("false" forbids it) */
    public String UserExpandableIndicator = "UserExpandable";

    /** Element names not displayed by the editor */
    public String[] IgnoredElementNames = new String[0];

    /** Attribute names not displayed by the editor */
    public String[] IgnoredAttributeNames = new String[0];

    /** Element names that cannot be edited */
    public Vector<String> UneditableElements = new Vector<String>();

    /** Element names not offered in the popup menu unless the model is unlocked */
    public Vector<String> RestrictedPopupElements = new Vector<String>();

    /** Element name -> name of the child element whose value labels the element in the tree */
    public Map<String, String> NamedElements = new HashMap<String, String>();

    /** Element name -> name of the attribute whose value labels the element in the tree */
    public Map<String, String> AttributeNamedElements = new HashMap<String, String>();

    /** Element name -> classpath location of the tree icon of the element */
    public Map<String, String> treeIcons = new HashMap<String, String>();

    /**
     * False until setUnlocked(true). RestrictedPopupElements apply only while the model is locked.
     */
    private boolean unlocked = false;

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * Exact, case-sensitive match on the name.
     */
    public boolean isIgnoredElement(String name) {
        return contains(IgnoredElementNames, name);
    }

    public boolean isIgnoredAttribute(String name) {
        return contains(IgnoredAttributeNames, name);
    }

    /**
     * A null array ignores nothing. A null name matches no entry, since equals(null) is false.
     */
    private static boolean contains(String[] names, String name) {
        if (names == null) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }
}
