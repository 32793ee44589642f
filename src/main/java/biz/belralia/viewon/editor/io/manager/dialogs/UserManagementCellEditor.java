package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * The editor of the role cells of the {@link UserManagementTableModel}'s table: editing a cell
 * selects the role of its column for the user of its row.
 */
public class UserManagementCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * the component shown while a cell is edited
	 */
	private final EditorComponent editorComponent = new EditorComponent();

	@Override
	public Object getCellEditorValue() {
		return Boolean.TRUE;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table.getModel() instanceof UserManagementTableModel) {
			editorComponent.setOriginalValue(((UserManagementTableModel) table.getModel()).isOriginalSelection(row, column));
		}
		editorComponent.setSelected(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				stopCellEditing();
			}
		});
		return editorComponent;
	}

	/**
	 * A radio button in a cell, on a tinted background in the cell of the role the user had at
	 * first
	 */
	public static class EditorComponent extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * the background of the cell of the role the user had at first
		 */
		private static final Color ORIGINAL_BACKGROUND = new Color(225, 235, 250);

		/**
		 * the radio button
		 */
		private final JRadioButton radioButton = new JRadioButton();

		/**
		 * Creates the component
		 */
		public EditorComponent() {
			super(new GridBagLayout());
			radioButton.setOpaque(false);
			add(radioButton);
			setBackground(Color.white);
		}

		/**
		 * @param originalValue whether the cell is the one of the role the user had at first
		 */
		public void setOriginalValue(boolean originalValue) {
			setBackground(originalValue ? ORIGINAL_BACKGROUND : Color.white);
		}

		/**
		 * @param selected whether the radio button is selected
		 */
		public void setSelected(boolean selected) {
			radioButton.setSelected(selected);
		}
	}
}
