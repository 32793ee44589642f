/*
 * Draws each table cell by reusing one editor component. It is set to the cell's current value
 * and, when the table's model supports it, to the value the cell held originally.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer used by the {@link UserManagementTable}, which contains radio buttons.
 */
public final class RadioButtonCellRenderer implements TableCellRenderer 
{
	/**
	 * This single instance serves every cell and is reset on each call.
	 */
	private UserManagementCellEditor.EditorComponent renderComponent 
				= new UserManagementCellEditor.EditorComponent();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) 
	{
		if (table.getModel() instanceof UserManagementTableModel)
		{
			boolean originalValue = ((UserManagementTableModel)table.getModel()).isOriginalSelection(row, column);
			renderComponent.setOriginalValue(originalValue);
		}
		if (value instanceof Boolean)
		{
			renderComponent.setSelected((Boolean) value);
		}
		return renderComponent;
	}
}
