package research.ch.cern.unicos.utilities;

import java.awt.Color;
import java.util.List;

/**
 * A leaf attribute of a device type, as shown in the spec.
 */
public interface ISpecificationAttribute
{
  boolean isValueRequired();

  boolean isCaseSensitive();

  String getPrimitiveType();

  /**
   * Tells whether getDefaultValue holds a value defined for the attribute.
   */
  boolean isDefaultValueDefined();

  String getDefaultValue();

  void setDefaultValue(String value);

  /**
   * @return the "Family:Attribute" path of the attribute.
   */
  String getSpecsPath();

  String getTooltipText();

  /**
   * @return 1 for a free-text attribute, 2 for an attribute with a list of allowed values.
   */
  int getType();

  /**
   * @return the allowed values, or null for a text attribute.
   */
  List<String> getEnumValues();

  /**
   * The colours of the attribute's cell as shown in the spec.
   */
  Color getBackgroundColor();

  Color getForegroundColor();

  Color getBaseForegroundColor();
}
