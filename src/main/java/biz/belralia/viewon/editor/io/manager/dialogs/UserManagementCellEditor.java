package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * The editor of the role cells of the users table: clicking the radio button of a role gives the
 * user this role
 */
public class UserManagementCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * The radio button of a role cell, its background marking the role the user had at first
	 */
	public static class EditorComponent extends JRadioButton {

		private static final long serialVersionUID = 1L;

		/**
		 * the background of the cell of the role the user had at first
		 */
		private static final Color ORIGINAL_BACKGROUND = new Color(220, 235, 250);

		/**
		 * Creates the radio button
		 */
		public EditorComponent() {
			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
		}

		/**
		 * @param originalValue whether the cell is the role the user had at first
		 */
		public void setOriginalValue(boolean originalValue) {
			setBackground(originalValue ? ORIGINAL_BACKGROUND : Color.white);
		}
	}

	/**
	 * the radio button of the edited cell
	 */
	private final EditorComponent component = new EditorComponent();

	/**
	 * Creates the editor
	 */
	public UserManagementCellEditor() {
		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return component.isSelected();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table.getModel() instanceof UserManagementTableModel)
			component.setOriginalValue(((UserManagementTableModel) table.getModel()).isOriginalSelection(row, column));
		component.setSelected(Boolean.TRUE.equals(value));
		return component;
	}
}
