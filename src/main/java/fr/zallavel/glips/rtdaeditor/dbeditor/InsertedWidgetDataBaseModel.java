package fr.zallavel.glips.rtdaeditor.dbeditor;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;

/**
 * The model of the tree of the data base of an inserted widget: its tags, and the values of its
 * enumerated tags
 */
public class InsertedWidgetDataBaseModel extends DefaultTreeModel {

	/**
	 * the data base editor
	 */
	private final DataBaseEditorModule dbEditor;

	/**
	 * Creates the model; the tree shows it expanded
	 * 
	 * @param dbEditor the data base editor
	 * @param tree the tree showing the model
	 * @param widgetDataBaseRoot the element holding the data base of the widget
	 */
	public InsertedWidgetDataBaseModel(DataBaseEditorModule dbEditor, final JTree tree, Element widgetDataBaseRoot) {
		super(null);
		this.dbEditor = dbEditor;
		setRoot(new InsertedWidgetDataBaseEditorTreeNode(this, widgetDataBaseRoot));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < tree.getRowCount(); i++)
					tree.expandRow(i);
			}
		});
	}

	/**
	 * Tells the tree that the values of a node and of its children have changed, which modifies the
	 * view
	 * 
	 * @param node the node
	 */
	void valueChanged(InsertedWidgetDataBaseEditorTreeNode node) {
		nodeChanged(node);
		int[] children = new int[node.getChildCount()];
		for (int i = 0; i < children.length; i++)
			children[i] = i;
		nodesChanged(node, children);
		dbEditor.getHandle().setModified(true);
	}

	/**
	 * Disposes of the model: it no longer tells its listeners
	 */
	public void dispose() {
		for (TreeModelListener listener : getTreeModelListeners())
			removeTreeModelListener(listener);
	}
}
