/*
 * Builds the schema view of an attribute from a Xerces attribute use. The inherited wrapper gets
 * the owning element's location, the declaration's annotations and type, and its default and fixed
 * values, while the name and the required flag come from the use.
 */
package cern.fesa.tools.common.core.validation;

import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSConstants;

/**
 * What the schema says about an attribute of an element.
 */
public class AttributeWrapper extends SchemaElementWrapper {

    private final AttributeLocation attributeLocation;

    private final boolean required;

    public AttributeWrapper(AttributeLocation location, XSAttributeUse use) {
        super(location.getElementLocation(), new SchemaCustomData(use.getAttrDeclaration().getAnnotations()),
                use.getAttrDeclaration().getTypeDefinition(),
                constraint(use, XSConstants.VC_DEFAULT), constraint(use, XSConstants.VC_FIXED));
        this.attributeLocation = location;
        this.required = use.getRequired();
    }

    /**
     * The use's own value constraint wins, and the declaration's constraint of the same kind
     * applies only when the use has none. So a use with a fixed value hides a declaration default,
     * and asking for VC_DEFAULT then gives null.
     */
    private static String constraint(XSAttributeUse use, short type) {
        if (use.getConstraintType() == type) {
            return use.getValueConstraintValue().getNormalizedValue();
        }
        XSAttributeDeclaration decl = use.getAttrDeclaration();
        if (use.getConstraintType() == XSConstants.VC_NONE && decl.getConstraintType() == type) {
            return decl.getValueConstraintValue().getNormalizedValue();
        }
        return null;
    }

    @Override
    public String getName() {
        return attributeLocation.getAttributeName();
    }

    public AttributeLocation getAttributeLocation() {
        return attributeLocation;
    }

    public boolean isRequired() {
        return required;
    }
}
