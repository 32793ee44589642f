package fr.zallavel.glips.rtda.toolkit;

import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

/**
 * The types of the nodes of the project data base (the project file's elements, as the tag and view
 * choosers show them), with their icons and labels
 */
public class TagToolkit {

	/**
	 * the types of the nodes: a folder (the project or a module), an enumerated tag (a boolean tag has
	 * two values), a float tag, an integer tag, a string tag, a value of an enumerated tag, a view, a
	 * tag of any numeric type, and the viewON tags of a view (analog and boolean)
	 */
	public static final int FOLDER = 0, ENUMERATED = 1, FLOAT = 2, INTEGER = 3, STRING = 4, ENUMERATED_VALUE = 5,
			VIEW = 6, NUMERIC = 7, VIEWON_FLOAT = 13, VIEWON_BOOLEAN = 14;

	/**
	 * the types that only filters use: any tag with a numeric or boolean value, and any tag
	 */
	public static final int ANY_NUMERIC_OR_BOOLEAN = 9, ANY_TAG = 11;

	/**
	 * the label of an empty choice
	 */
	public static String noneLabel = ResourcesManager.bundle.getString("rtdaanim_none");

	/**
	 * @param nodeName the name of an element of the project file
	 * @return the type of its node, or -1 for an element that is not a node of the data base
	 */
	public static int getNodeType(String nodeName) {
		switch (nodeName) {
			case "root":
			case "module":
				return FOLDER;
			case "tag.enumerated":
				return ENUMERATED;
			case "tag.float":
				return FLOAT;
			case "tag.string":
				return STRING;
			case "item":
				return ENUMERATED_VALUE;
			case "view":
				return VIEW;
			case "tag":
				return NUMERIC;
			case "viewontag":
			case "viewontag.float":
				return VIEWON_FLOAT;
			case "viewontag.boolean":
				return VIEWON_BOOLEAN;
			default:
				return -1;
		}
	}

	/**
	 * @param nodeType the type of a node
	 * @return the name of the icon of the node
	 */
	public static String getIconName(int nodeType) {
		return "DataBaseNode" + nodeType;
	}

	/**
	 * @param nodeType the type of a node
	 * @return the label of the type of the node
	 */
	public static String getTagLabel(int nodeType) {
		return ResourcesManager.bundle.containsKey("rtdadb_nodetype_" + nodeType)
				? ResourcesManager.bundle.getString("rtdadb_nodetype_" + nodeType) : "";
	}
}
