package fr.zallavel.glips.rtdaeditor.dbeditor;

import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer of the tree of the data base of an inserted widget: each tag or value with the
 * project tag or value it is mapped to
 */
public class InsertedWidgetDataBaseCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Creates the renderer
	 * 
	 * @param tree the tree, whose background the renderer takes
	 */
	public InsertedWidgetDataBaseCellRenderer(JTree tree) {
		setBackgroundNonSelectionColor(tree.getBackground());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		InsertedWidgetDataBaseEditorTreeNode node = (InsertedWidgetDataBaseEditorTreeNode) value;
		int type = node.getType();
		if (type > TagToolkit.FOLDER) {
			String correspondingValue = node.getCorrespondingValue();
			setText(node + " \u2192 " + (correspondingValue.isEmpty() ? "<" + TagToolkit.noneLabel + ">" : correspondingValue));
		}
		setIcon(ResourcesManager.getIcon(TagToolkit.getIconName(Math.max(type, TagToolkit.FOLDER)), false));
		setToolTipText(TagToolkit.getTagLabel(type));
		return this;
	}
}
