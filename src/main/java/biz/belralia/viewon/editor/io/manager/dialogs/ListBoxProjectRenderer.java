package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the folders of the projects of the workspace by their names
 */
public class ListBoxProjectRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return super.getListCellRendererComponent(list, ((File) value).getName(), index, isSelected, cellHasFocus);
	}
}
