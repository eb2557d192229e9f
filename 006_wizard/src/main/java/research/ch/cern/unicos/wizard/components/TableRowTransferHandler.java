package research.ch.cern.unicos.wizard.components;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
  * Component that modifies the cursor when the user is reordering the table
  * rows using the drag-and-drop method
  */
public class TableRowTransferHandler extends TransferHandler
{
  /** Serialization identifier */
  private static final long serialVersionUID = -6580585126244208944L;

  /**
   * The flavor carries the selected row indices as an int array, which importData reads back.
   */
  private final DataFlavor localObjectFlavor = new DataFlavor(int[].class, "Integer Rows Index");

  private final JTable table;
  private static final Logger LOGGER = Logger.getLogger(TableRowTransferHandler.class.getName());

  public TableRowTransferHandler(JTable table)
  {
    this.table = table;
  }

  /**
   * Gets the transferable containing the data that are being transferred
   */
  @Override protected Transferable createTransferable(JComponent c)
  {
    // Only allow reordering within this table
    if (!table.equals(c))
    {
      return null;
    }

    return new DataHandler(table.getSelectedRows(), localObjectFlavor.getMimeType());
  }

  /** This transfer handler only supports a local transfer */
  @Override public boolean canImport(TransferHandler.TransferSupport info)
  {
    // Only allow reordering within this table
    boolean b = info.getComponent().equals(table) && info.isDrop() && info.isDataFlavorSupported(localObjectFlavor);
    table.setCursor(b ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
    return b;
  }

  @Override public int getSourceActions(JComponent c)
  {
    return COPY_OR_MOVE;
  }

  /** This is where the data that are being transferred from one table row to another are imported. **/
  @Override public boolean importData(TransferHandler.TransferSupport info)
  {
    JTable.DropLocation dl = (JTable.DropLocation) info.getDropLocation();
    int toIndex = dl.getRow();
    int max = table.getModel().getRowCount();

    // An out-of-range drop row is treated as a drop at the end of the table.
    if (toIndex < 0 || toIndex > max)
    {
      toIndex = max;
    }

    int[] rows;
    try
    {
      rows = (int[]) info.getTransferable().getTransferData(localObjectFlavor);
    }
    catch (UnsupportedFlavorException | IOException e1)
    {
      LOGGER.log(Level.WARNING, "Exception getting the table transfer data:", e1);
      return false;
    }

    // Do not allow a drop on the drag source selections.
    if (toIndex >= rows[0] && toIndex <= rows[rows.length - 1] + 1)
    {
      return false;
    }
    if (toIndex > rows[rows.length - 1])
    {
      // Rows removed above the target shift it up. Example: moving rows 1 and 2 to index 5 gives a
      // target of 3.
      toIndex -= rows.length;
    }
    JTable target = (JTable) info.getComponent();
    target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Table must have a reorderable table model
    ((IReorderableTable) table.getModel()).reorder(rows, toIndex);

    table.clearSelection();
    // The moved block stays selected at its new position, from toIndex to toIndex plus the row
    // count minus one.
    table.getSelectionModel().setSelectionInterval(toIndex, toIndex + rows.length - 1);
    table.revalidate();
    table.repaint();
    table.getTableHeader().repaint();
    return true;
  }

  /** Cleanup after the export is done. Resets the cursor depending on the export action **/
  @Override protected void exportDone(JComponent c, Transferable t, int act)
  {
    // The cursor is reset only after a move or a cancelled drag; a copy keeps the cursor set by
    // canImport.
    if ((act == TransferHandler.MOVE) || (act == TransferHandler.NONE))
    {
      table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

}
