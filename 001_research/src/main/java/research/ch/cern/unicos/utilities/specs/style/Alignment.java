package research.ch.cern.unicos.utilities.specs.style;

/**
 * Describes the alignment of a cell.
 */
class Alignment
{
  /** Horizontal alignment. **/
  private final HAlignment horizontalAlignment;

  /** Vertical alignment. **/
  private final VAlignment verticalAlignment;

  /**
   * Constructor.
   *
   * @param hAlign Horizontal alignment.
   * @param vAlign Vertical alignment.
   */
  Alignment(final HAlignment hAlign, final VAlignment vAlign)
  {
    // Both values are stored as given, without checks. Either may be null, which toString prints
    // as "null".
    horizontalAlignment = hAlign;
    verticalAlignment = vAlign;
  }

  public HAlignment getHorizontalAlignment()
  {
    return horizontalAlignment;
  }

  public VAlignment getVerticalAlignment()
  {
    return verticalAlignment;
  }

  @Override
  public String toString()
  {
    return "Alignment{" + "horizontalAlignment=" + horizontalAlignment + ", verticalAlignment=" + verticalAlignment + '}';
  }
}
