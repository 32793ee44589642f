package fr.zallavel.glips.rtdaeditor.dbchooser;

import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of the tree of a data base node chooser, standing for an element of the data base
 */
public class DataBaseTreeNode extends DefaultMutableTreeNode {

	/**
	 * the root element of the data base, and the element of the node (null for a node that stands
	 * for a value rather than an element)
	 */
	protected Element rootDataBase, element;

	/**
	 * the filter of the chooser
	 */
	protected DataBaseNodeFilter filter;

	/**
	 * the id of the element, shown by the node, the name of its icon and its tool tip
	 */
	protected String id = "", iconName, toolTipText;

	/**
	 * the type of the node
	 */
	protected int nodeType;

	/**
	 * whether the node can be chosen, and whether it is shown
	 */
	protected boolean canBeSelected, canBeDisplayed;

	/**
	 * the values of an enumerated tag
	 */
	protected LinkedList<String> enumeratedValues = new LinkedList<String>();

	/**
	 * @return the number of elements from the root of the data base to the element, both included
	 */
	public int getElementLevel() {
		int level = 1;
		for (Node node = element; node != null && node != rootDataBase; node = node.getParentNode())
			level++;
		return level;
	}

	/**
	 * @return the path of the element in the data base
	 */
	public String getTagName() {
		return DataBaseNodeToolkit.getPath(rootDataBase, element);
	}

	/**
	 * @return whether the node is shown
	 */
	public boolean canBeDisplayed() {
		return canBeDisplayed;
	}

	/**
	 * @return whether the node can be chosen
	 */
	public boolean canBeSelected() {
		return canBeSelected;
	}

	/**
	 * @return the name of the icon of the node
	 */
	public String getIconName() {
		return iconName;
	}

	/**
	 * @return the tool tip of the node
	 */
	public String getToolTipText() {
		return toolTipText;
	}

	/**
	 * @return the information of the node, as the chooser gives it once chosen
	 */
	public DataBaseNodeInformation getInformation() {
		return new DataBaseNodeInformation(nodeType, getTagName(), enumeratedValues,
				element != null ? element.getAttribute("location") : "");
	}

	@Override
	public String toString() {
		return id;
	}
}
