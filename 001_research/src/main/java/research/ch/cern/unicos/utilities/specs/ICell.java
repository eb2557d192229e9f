package research.ch.cern.unicos.utilities.specs;

import java.util.Optional;

import research.ch.cern.unicos.utilities.specs.style.StyleDTO;

/**
 * A cell of a spec worksheet, whatever the file format.
 */
public interface ICell
{
  /**
   * @return the cell text, or null when the cell holds no data.
   */
  String getData();

  /**
   * getData gives null, not "", for a cell without data.
   */
  void setData(String data);

  /**
   * @return the number of extra columns the cell spans (0 when not merged).
   */
  int getMergeAcross();

  boolean isEmpty();

  /**
   * @return the 0-based column of the cell when known, -1 when the cell follows the previous one.
   */
  int getIndex();

  /**
   * @return the cell comment, "" when there is none.
   */
  String getComment();

  boolean isRequiredAttribute();

  boolean isCaseSensitive();

  String getPrimitiveType();

  String getDefaultValue();

  /**
   * @return the hyperlink address of the cell, or null.
   */
  String getHRef();

  String getStyleID();

  void setStyleID(String styleID);

  String getDataType();

  /**
   * An empty Optional, not null, stands for an absent style.
   */
  Optional<StyleDTO> getStyle();

  void setStyle(StyleDTO style);
}
