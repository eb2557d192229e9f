package research.ch.cern.unicos.utilities.specs.style;

/**
 * Describes the style of border.
 */
class Border
{
  /** Style of line in the border. **/
  private final LineStyle lineStyle;
  /** Color of the border line. **/
  private final Color     color;

  /**
   * Constructor.
   *
   * @param theLineStyle Style of line in the border.
   * @param theColor Color of the border line.
   */
  Border(final LineStyle theLineStyle, final Color theColor)
  {
    // Both values are stored as given, without checks. Either may be null, which toString prints
    // as "null".
    this.lineStyle = theLineStyle;
    this.color = theColor;
  }

  public LineStyle getLineStyle()
  {
    return lineStyle;
  }

  public Color getColor()
  {
    return color;
  }

  @Override
  public String toString()
  {
    return "Border{" + "lineStyle=" + lineStyle + ", color=" + color + '}';
  }
}
