package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of the table of a view's viewON tags: the name with its type (HTML given by the
 * model) and the description, a little away from the cell's edges
 */
public class ViewOnTagsTableRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setBorder(new EmptyBorder(0, 5, 0, 5));
		return label;
	}
}
