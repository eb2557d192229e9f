package research.ch.cern.unicos.utilities;

import java.awt.Color;

/**
 * Base of the specification attributes: gives the background colour of an attribute from the
 * index of its attribute family, so neighbouring families are told apart in the spec.
 */
public abstract class ASpecificationAttribute implements ISpecificationAttribute
{
  /** Background colours of the families, used in turn. */
  private static final Color[] FAMILY_COLORS = {new Color(204, 255, 204), new Color(255, 255, 153),
      new Color(204, 236, 255), new Color(255, 204, 153), new Color(230, 204, 255), new Color(204, 255, 255)};

  /**
   * @param familyIndex the 0-based index of the attribute family.
   * @return the background colour of the attributes of that family.
   */
  protected Color getBgColor(int familyIndex)
  {
    // floorMod keeps any int in range, negatives included. With 6 colours, family 7 uses colour 1
    // and family -1 uses colour 5.
    return FAMILY_COLORS[Math.floorMod(familyIndex, FAMILY_COLORS.length)];
  }
}
