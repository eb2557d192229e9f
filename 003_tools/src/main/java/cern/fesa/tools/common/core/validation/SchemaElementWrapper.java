package cern.fesa.tools.common.core.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.ValidatedInfo;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.validation.ValidationState;
import org.apache.xerces.util.NamespaceSupport;
import org.apache.xerces.xs.XSSimpleTypeDefinition;

/**
 * What the schema says about an element or an attribute: its location, its annotation data, the simple type of
 * its value (null when it holds no value) and the identity constraints (key / keyref) it takes part in.
 */
public abstract class SchemaElementWrapper {

    private final ElementLocation location;

    private final SchemaCustomData customData;

    private final XSSimpleTypeDefinition simpleType;

    private final String defaultValue;

    private final String fixedValue;

    /** Selector of the keyref this node is a field of, null when it refers to no key */
    private String keySelector = null;

    /** Fields of the key referred to by this node */
    private final Collection<SchemaElementWrapper> keyLocations = new ArrayList<SchemaElementWrapper>();

    /** Locations of the keyref fields referring to this node */
    private final List<ElementLocation> dependingElements = new ArrayList<ElementLocation>();

    /**
     * customData must not be null, because getToolTipText calls it directly. simpleType is null
     * for a node that holds no value.
     */
    protected SchemaElementWrapper(ElementLocation location, SchemaCustomData customData,
            XSSimpleTypeDefinition simpleType, String defaultValue, String fixedValue) {
        this.location = location;
        this.customData = customData;
        this.simpleType = simpleType;
        this.defaultValue = defaultValue;
        this.fixedValue = fixedValue;
    }

    /** @return the element or attribute name */
    public abstract String getName();

    /** @return the location of the element (of the owner element for an attribute) */
    public ElementLocation getLocation() {
        return location;
    }

    public SchemaCustomData getCustomData() {
        return customData;
    }

    /** @return the schema documentation of the node, used as tool tip */
    public String getToolTipText() {
        return customData.getDocumentation();
    }

    /** @return the simple type of the value, null when the node cannot hold a value */
    public XSSimpleTypeDefinition getSimpleType() {
        return simpleType;
    }

    /** @return the default (or fixed) value declared by the schema, null when none */
    public String getDefaultValue() {
        // A fixed value takes precedence over a default value.
        return fixedValue != null ? fixedValue : defaultValue;
    }

    /** @return the enumerated values allowed, empty when the type has no enumeration */
    public List<String> getEnumeration() {
        // A new list is built on each call, so callers may change it.
        List<String> values = new ArrayList<String>();
        if (simpleType != null && simpleType.getLexicalEnumeration() != null) {
            for (int i = 0; i < simpleType.getLexicalEnumeration().getLength(); i++) {
                values.add(simpleType.getLexicalEnumeration().item(i));
            }
        }
        return values;
    }

    /**
     * Check a value against the type and the fixed value of the node.
     *
     * @param value the value
     * @return "" when the value is valid, the reason otherwise
     */
    public String validateValue(String value) {
        // Without a simple type, only a blank value (null, empty or whitespace only) is valid.
        if (simpleType == null) {
            if (value == null || value.trim().length() == 0) {
                return "";
            }
            return "'" + getName() + "' cannot hold a value";
        }
        try {
            // A fresh state is used per call, with extra checking off, so no ID, IDREF or entity
            // bookkeeping carries across calls. The cast below relies on the type coming from the
            // Xerces schema loader.
            ValidationState state = new ValidationState();
            state.setExtraChecking(false);
            // This is an empty namespace context, so QName values can only use the prefixes it
            // binds by default.
            state.setNamespaceSupport(new NamespaceSupport());
            ValidatedInfo info = new ValidatedInfo();
            ((XSSimpleType) simpleType).validate(value, state, info);
            // The fixed value is compared with the whitespace-normalized text, not with the typed
            // value.
            if (fixedValue != null && !fixedValue.equals(info.normalizedValue)) {
                return "'" + getName() + "' must have the fixed value '" + fixedValue + "'";
            }
            return "";
        } catch (InvalidDatatypeValueException e) {
            return "'" + getName() + "': " + e.getMessage();
        }
    }

    public boolean hasKeySelector() {
        return keySelector != null;
    }

    /** @return the selector of the keyref this node is a field of, null when none */
    public String getKeySelector() {
        return keySelector;
    }

    /** @return the fields (wrappers) of the key this node refers to */
    public Collection<SchemaElementWrapper> getKeyLocations() {
        return keyLocations;
    }

    /** @return the locations of the keyref fields referring to this node */
    public List<ElementLocation> getDependingElements() {
        return dependingElements;
    }

    /**
     * The selector is replaced but key fields are appended, so a second call adds to the fields of
     * the first.
     */
    void setKeyReference(String selector, Collection<SchemaElementWrapper> keyFields) {
        keySelector = selector;
        keyLocations.addAll(keyFields);
    }

    void addDependingElement(ElementLocation location) {
        // Duplicates, as judged by ElementLocation.equals, are kept out.
        if (!dependingElements.contains(location)) {
            dependingElements.add(location);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
