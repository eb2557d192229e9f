/*
 * Builds the JTable for a FileSelectionTable. It uses a FileSelectionModel configured from the
 * component's flags and makes the table sortable, with each cell's text as its tooltip. The
 * component is registered for both selection and mouse events.
 */
package research.ch.cern.unicos.wizard.components.renderers;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import research.ch.cern.unicos.wizard.components.FileSelectionModel;
import research.ch.cern.unicos.wizard.components.FileSelectionTable;

/**
 * Abstract class that provide methods to render GUI components extending
 * {@link FileSelectionTable}.
 */
public abstract class AFileSelectionTableRenderer extends ATableRenderer {

	/**
	 * Renders a file selection table.
	 * 
	 * @param component The component to be rendered.
	 * @return the rendered table.
	 */
	protected JTable renderFileSelectionTable(final FileSelectionTable component) {
		TableModel model = new FileSelectionModel(component.isIncludeLastModified(),
				!component.isCheckFileExistence());
		JTable jTable = new JTableWithTooltipText(model);
		// Clicking a header sorts rows, so view and model row order can differ.
		jTable.setAutoCreateRowSorter(true);
		jTable.setFillsViewportHeight(false);
		jTable.getColumnModel().setColumnMargin(3);

		jTable.getSelectionModel().addListSelectionListener(component);
		jTable.addMouseListener(component);

		return jTable;
	}

	static class JTableWithTooltipText extends JTable {

		private static final long serialVersionUID = -3907073077249087879L;

		JTableWithTooltipText(TableModel model) {
			super(model);
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			String tip = "";
			Point p = e.getPoint();
			int rowIndex = rowAtPoint(p);
			int colIndex = columnAtPoint(p);
			// JTable.getValueAt takes view indices, so the tooltip matches the sorted row under
			// the pointer; a null value gives an empty tooltip.
			Object textObj = getValueAt(rowIndex, colIndex);

			if (textObj != null) {
				tip = textObj.toString();
			}
			return tip;
		}
	}
}
