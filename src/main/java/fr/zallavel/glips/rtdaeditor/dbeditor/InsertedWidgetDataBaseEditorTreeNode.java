package fr.zallavel.glips.rtdaeditor.dbeditor;

import fr.zallavel.glips.rtda.toolkit.TagToolkit;

import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of the data base of an inserted widget: a folder, a tag mapped to a project tag, or a value
 * of an enumerated tag mapped to a value of that project tag. The mapping is kept in the
 * {@link #CORRESPONDING_VALUE} attribute of the node's element.
 */
public class InsertedWidgetDataBaseEditorTreeNode extends DefaultMutableTreeNode {

	/**
	 * the attribute holding the project tag, or the project value, the node is mapped to
	 */
	public static final String CORRESPONDING_VALUE = "correspondingValue";

	/**
	 * the model of the tree
	 */
	private final InsertedWidgetDataBaseModel model;

	/**
	 * the element of the node in the data base of the widget
	 */
	private final Element element;

	/**
	 * Creates the node and the nodes of the data base elements its element holds
	 * 
	 * @param model the model of the tree
	 * @param element the element of the node
	 */
	public InsertedWidgetDataBaseEditorTreeNode(InsertedWidgetDataBaseModel model, Element element) {
		this.model = model;
		this.element = element;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && TagToolkit.getNodeType(child.getNodeName()) >= 0)
				add(new InsertedWidgetDataBaseEditorTreeNode(model, (Element) child));
	}

	/**
	 * @return the path of the node in the tree
	 */
	public TreePath getTreePath() {
		return new TreePath(getPath());
	}

	/**
	 * @return the type of the node (-1 for the root)
	 */
	public int getType() {
		return TagToolkit.getNodeType(element.getNodeName());
	}

	/**
	 * @return the name of the project tag the node is mapped to, which a tag chooser starts from and
	 *         whose values the values of the node's tag are mapped to
	 */
	public String getTagName() {
		return getCorrespondingValue();
	}

	/**
	 * @return the project tag, or the project value, the node is mapped to, or ""
	 */
	public String getCorrespondingValue() {
		return element.getAttribute(CORRESPONDING_VALUE);
	}

	/**
	 * Maps the node to a project tag or value
	 * 
	 * @param value the project tag or value, or "" for none
	 * @param values the values of the project tag the values of an enumerated tag are mapped to, in
	 *            their order, or null to keep their mapping
	 */
	public void setCorrespondingValue(String value, LinkedList<String> values) {
		element.setAttribute(CORRESPONDING_VALUE, value);
		for (int i = 0; values != null && i < getChildCount(); i++)
			((InsertedWidgetDataBaseEditorTreeNode) getChildAt(i)).element.setAttribute(CORRESPONDING_VALUE,
					i < values.size() ? values.get(i) : "");
		model.valueChanged(this);
	}

	/**
	 * @return the id of the element, or the id of the widget for the root
	 */
	@Override
	public String toString() {
		String id = element.getAttribute("id");
		return id.isEmpty() && element.getParentNode() instanceof Element ? ((Element) element.getParentNode()).getAttribute("id") : id;
	}
}
