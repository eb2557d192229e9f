package cern.fesa.tools.common.core.validation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * What the schema says about an element: its value type, its attributes and the child elements its content
 * model allows, with how many of each.
 */
public class ElementWrapper extends SchemaElementWrapper {

    /** Unbounded maximum number of occurrences */
    public static final int UNBOUNDED = -1;

    private final XSElementDeclaration declaration;

    /** Allowed children, in content model order */
    private final Map<String, Child> children = new LinkedHashMap<String, Child>();

    private final Map<String, AttributeWrapper> attributes = new LinkedHashMap<String, AttributeWrapper>();

    /** Alternatives of the choice holding this element in its parent's content model */
    private String[] choiceSiblings = new String[0];

    public ElementWrapper(ElementLocation location, XSElementDeclaration declaration) {
        super(location, new SchemaCustomData(declaration.getAnnotations()), simpleType(declaration),
                constraint(declaration, XSConstants.VC_DEFAULT), constraint(declaration, XSConstants.VC_FIXED));
        this.declaration = declaration;
        XSTypeDefinition type = declaration.getTypeDefinition();
        // Only complex types carry attributes and children; a simple-typed element has neither.
        if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
            XSComplexTypeDefinition ctype = (XSComplexTypeDefinition) type;
            XSObjectList uses = ctype.getAttributeUses();
            for (int i = 0; i < uses.getLength(); i++) {
                XSAttributeUse use = (XSAttributeUse) uses.item(i);
                String name = use.getAttrDeclaration().getName();
                attributes.put(name, new AttributeWrapper(
                        new AttributeLocation(location.getRootPath(), location.getElementName(), name), use));
            }
            if (ctype.getParticle() != null) {
                // The top particle starts from bounds 1..1 outside any choice.
                walk(ctype.getParticle(), 1, 1, null, false);
            }
        }
    }

    /**
     * Returns the value type for a simple type or for complex simple content; element-only, mixed
     * and empty content give null.
     */
    private static XSSimpleTypeDefinition simpleType(XSElementDeclaration declaration) {
        XSTypeDefinition type = declaration.getTypeDefinition();
        if (type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
            return (XSSimpleTypeDefinition) type;
        }
        XSComplexTypeDefinition ctype = (XSComplexTypeDefinition) type;
        if (ctype.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
            return ctype.getSimpleType();
        }
        return null;
    }

    /**
     * Only the element declaration's own constraint of that type counts; otherwise null.
     */
    private static String constraint(XSElementDeclaration declaration, short type) {
        return declaration.getConstraintType() == type ? declaration.getValueConstraintValue().getNormalizedValue() : null;
    }

    /**
     * Record the elements of a particle with their occurrence bounds, multiplied along the enclosing groups.
     * The alternatives of a choice are optional.
     */
    private void walk(XSParticle particle, int min, int max, String[] alternatives, boolean choiceRequired) {
        int pmin = particle.getMinOccurs();
        int pmax = particle.getMaxOccursUnbounded() ? UNBOUNDED : particle.getMaxOccurs();
        // Bounds multiply along nesting. An optional group makes its elements optional, and a
        // group with maxOccurs 3 around an element with maxOccurs 2 gives 6. Unbounded on either
        // side stays UNBOUNDED.
        int emin = min * pmin;
        int emax = (max == UNBOUNDED || pmax == UNBOUNDED) ? UNBOUNDED : max * pmax;
        if (particle.getTerm() instanceof XSElementDeclaration) {
            XSElementDeclaration decl = (XSElementDeclaration) particle.getTerm();
            Child known = children.get(decl.getName());
            if (known == null) {
                children.put(decl.getName(), new Child(decl, emin, emax, alternatives, choiceRequired));
            } else {
                // A name that occurs twice in the model takes the smaller minimum and the summed
                // maximum: 1..1 and 0..2 give 0..3. The alternatives and choice flag of the first
                // occurrence are kept.
                known.min = Math.min(known.min, emin);
                known.max = (known.max == UNBOUNDED || emax == UNBOUNDED) ? UNBOUNDED : known.max + emax;
            }
        } else if (particle.getTerm() instanceof XSModelGroup) {
            XSModelGroup group = (XSModelGroup) particle.getTerm();
            XSObjectList particles = group.getParticles();
            if (group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
                List<String> names = new ArrayList<String>();
                collectNames(group, names);
                String[] alts = names.toArray(new String[names.size()]);
                // With several alternatives, each may be absent, so each gets minimum 0; a
                // one-particle choice keeps the group's minimum. The choice counts as required
                // when its own minimum is above 0.
                int cmin = particles.getLength() > 1 ? 0 : emin;
                for (int i = 0; i < particles.getLength(); i++) {
                    // Every element inside the choice, nested groups included, carries the full
                    // list of its names; a nested choice replaces it with its own.
                    walk((XSParticle) particles.item(i), cmin, emax, alts, emin > 0);
                }
            } else {
                // Sequence and all groups pass the enclosing choice's alternatives down unchanged.
                for (int i = 0; i < particles.getLength(); i++) {
                    walk((XSParticle) particles.item(i), emin, emax, alternatives, choiceRequired);
                }
            }
        }
    }

    /**
     * Recurses into nested groups, keeps first-seen order, drops duplicates and skips wildcards.
     */
    private static void collectNames(XSModelGroup group, List<String> names) {
        XSObjectList particles = group.getParticles();
        for (int i = 0; i < particles.getLength(); i++) {
            Object term = ((XSParticle) particles.item(i)).getTerm();
            if (term instanceof XSElementDeclaration) {
                String name = ((XSElementDeclaration) term).getName();
                if (!names.contains(name)) {
                    names.add(name);
                }
            } else if (term instanceof XSModelGroup) {
                collectNames((XSModelGroup) term, names);
            }
        }
    }

    @Override
    public String getName() {
        return declaration.getName();
    }

    public XSElementDeclaration getDeclaration() {
        return declaration;
    }

    /** @return the names of the child elements the content model allows, in schema order */
    public String[] getAllowedElements() {
        // In content model order, as the map keeps insertion order.
        return children.keySet().toArray(new String[children.size()]);
    }

    /** @return the elements that may stand in place of this one (the alternatives of its choice) */
    public String[] getAllowedChoiceSibllingElements() {
        // Empty until setChoiceSiblings is called.
        return choiceSiblings;
    }

    void setChoiceSiblings(String[] siblings) {
        choiceSiblings = siblings == null ? new String[0] : siblings;
    }

    XSElementDeclaration getChildDeclaration(String name) {
        Child c = children.get(name);
        return c == null ? null : c.declaration;
    }

    String[] getChildAlternatives(String name) {
        Child c = children.get(name);
        // Null for an unknown name or a child outside any choice.
        return c == null ? null : c.alternatives;
    }

    /** @return true when the child is an alternative of a choice the content model needs one of */
    public boolean isRequiredChoiceAlternative(String name) {
        Child c = children.get(name);
        return c != null && c.alternatives != null && c.choiceRequired;
    }

    public boolean isAllowedChild(String name) {
        return children.containsKey(name);
    }

    /** @return the least number of children with this name the content model needs */
    public int getChildMinOccurs(String name) {
        Child c = children.get(name);
        // Gives 0 for a name the content model does not allow.
        return c == null ? 0 : c.min;
    }

    /** @return the largest number of children with this name the content model accepts, UNBOUNDED if no limit */
    public int getChildMaxOccurs(String name) {
        Child c = children.get(name);
        // Gives 0 for a name not allowed, which differs from UNBOUNDED (-1); callers comparing
        // counts must test for UNBOUNDED first.
        return c == null ? 0 : c.max;
    }

    public AttributeWrapper getAttribute(String name) {
        return attributes.get(name);
    }

    /** @return the attributes declared for the element, in schema order */
    public List<AttributeWrapper> getAttributes() {
        // A new list on each call; changing it leaves the wrapper unchanged.
        return new ArrayList<AttributeWrapper>(attributes.values());
    }

    private static class Child {
        final XSElementDeclaration declaration;
        int min;
        int max;
        final String[] alternatives;
        final boolean choiceRequired;

        Child(XSElementDeclaration declaration, int min, int max, String[] alternatives, boolean choiceRequired) {
            this.choiceRequired = choiceRequired;
            this.declaration = declaration;
            this.min = min;
            this.max = max;
            this.alternatives = alternatives;
        }
    }
}
