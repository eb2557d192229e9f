package research.ch.cern.unicos.wizard.components;

/**
 * A table model whose rows the user can reorder by dragging them (see {@link TableRowTransferHandler}).
 */
public interface IReorderableTable {

  /**
   * Moves a contiguous block of rows in front of a row.
   *
   * @param fromIndex the ascending indices of the moved rows
   * @param toIndex the index of the row the block is moved in front of (the row count to move it last)
   */
  void reorder(int[] fromIndex, int toIndex);
}
