package biz.belralia.viewon.rtdp.utils;

import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;

import java.util.regex.Pattern;

/**
 * The names of the tags the views use, as their animations and actions hold them: the path of the
 * tag in the project data base (<code>/project/module/tag</code>), where the last part may be
 * <ul>
 * <li><code>tag$attribute</code>: an attribute of an eWON tag, e.g. <code>$almstate</code> and
 * <code>$almtype</code> for its alarm state and type;</li>
 * <li><code>#viewOnTag#name</code>: a viewON tag of a view;</li>
 * <li><code>#const#value</code>: a constant value: an integer, a decimal number, or a string
 * between double quotes;</li>
 * </ul>
 * or a link to a script (see {@link ScriptToolkit}).
 */
public class TagToolkit {

	/**
	 * the separator of a tag and its attribute
	 */
	public static final String ATTRIBUTE_SEPARATOR = "$";

	/**
	 * the marker of a viewON tag
	 */
	public static final String VIEWON_TAG_MARKER = "#viewOnTag#";

	/**
	 * the marker of a constant value
	 */
	public static final String CONSTANT_MARKER = "#const#";

	/**
	 * integer and decimal constant values
	 */
	private static final Pattern INTEGER = Pattern.compile("-?\\d+"), DOUBLE = Pattern.compile("-?\\d*\\.\\d+([eE][-+]?\\d+)?");

	/**
	 * @param tagName a tag name
	 * @return the attribute of the tag, or "" if it has none
	 */
	public static String getAttribute(String tagName) {
		String name = getLastPart(tagName);
		// Scripts, viewON tags and constants never have an attribute, even when their text holds a
		// "$", as in the string constant #const#"a$b".
		if (ScriptToolkit.isScript(tagName) || ScriptToolkit.isJsScript(tagName) || isViewOnTag(tagName)
				|| name.startsWith(CONSTANT_MARKER))
			return "";
		// The text after the last "$" of the last part, e.g. "/p/m/tag$almstate" gives "almstate".
		int index = name.lastIndexOf(ATTRIBUTE_SEPARATOR);
		return index >= 0 ? name.substring(index + 1) : "";
	}

	/**
	 * @param tagName a tag name
	 * @return whether it names an attribute of a tag
	 */
	public static boolean hasAttribute(String tagName) {
		return !getAttribute(tagName).isEmpty();
	}

	/**
	 * @param tagName a tag name
	 * @return the name without its attribute
	 */
	public static String getTagName(String tagName) {
		// The last "$" of the whole name is the one in the last part, as the attribute was found
		// there: "/p/m/tag$almstate" gives "/p/m/tag".
		return hasAttribute(tagName) ? tagName.substring(0, tagName.lastIndexOf(ATTRIBUTE_SEPARATOR)) : tagName;
	}

	/**
	 * @param tagName a tag name
	 * @return whether it names a viewON tag
	 */
	public static boolean isViewOnTag(String tagName) {
		return tagName.contains(VIEWON_TAG_MARKER);
	}

	/**
	 * @param tagName the name of a viewON tag
	 * @return the name of the viewON tag in its view
	 */
	public static String getViewOnTagName(String tagName) {
		// The name must hold the marker; the text after its first occurrence is returned, e.g.
		// "/p/v/#viewOnTag#speed" gives "speed".
		return tagName.substring(tagName.indexOf(VIEWON_TAG_MARKER) + VIEWON_TAG_MARKER.length());
	}

	/**
	 * Builds the tag name of a node chosen in the project data base
	 * 
	 * @param info the information of the node
	 * @return the path of the node, marked as a viewON tag for the viewON tags of a view
	 */
	public static String buildTagNameWithType(DataBaseNodeInformation info) {
		String path = info.getXmlPath();
		if (info.getTagType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.VIEWON_FLOAT
				|| info.getTagType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.VIEWON_BOOLEAN) {
			// The marker goes just after the last slash, or at the start when there is none:
			// "/p/v/speed" gives "/p/v/#viewOnTag#speed".
			int index = path.lastIndexOf('/') + 1;
			return path.substring(0, index) + VIEWON_TAG_MARKER + path.substring(index);
		}
		return path;
	}

	/**
	 * @param tagName a tag name
	 * @return whether it is a constant value
	 */
	public static boolean isConstantValueTag(String tagName) {
		return getLastPart(tagName).startsWith(CONSTANT_MARKER);
	}

	/**
	 * @param tagName a tag name
	 * @return whether it is an integer constant value
	 */
	public static boolean isIntegerConstantValue(String tagName) {
		// DOUBLE needs a dot, so "12" is only an integer, "-.5" and "1.5e3" are decimals, and
		// "1e3" is neither.
		return isConstantValueTag(tagName) && INTEGER.matcher(getRawConstant(tagName)).matches();
	}

	/**
	 * @param tagName a tag name
	 * @return whether it is a decimal constant value
	 */
	public static boolean isDoubleConstantValue(String tagName) {
		return isConstantValueTag(tagName) && DOUBLE.matcher(getRawConstant(tagName)).matches();
	}

	/**
	 * @param tagName a tag name
	 * @return whether it is a string constant value
	 */
	public static boolean isStringConstantValue(String tagName) {
		String value = isConstantValueTag(tagName) ? getRawConstant(tagName) : "";
		// At least two characters, so that a lone double quote is not read as an empty string.
		return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
	}

	/**
	 * @param tagName a constant value
	 * @return the value, without the double quotes of a string
	 */
	public static String getConstantValue(String tagName) {
		// #const#"ab" gives ab, #const#12 gives 12.
		return isStringConstantValue(tagName) ? getRawConstant(tagName).substring(1, getRawConstant(tagName).length() - 1)
				: getRawConstant(tagName);
	}

	/**
	 * @return the constant value as written after its marker
	 */
	private static String getRawConstant(String tagName) {
		// Expects the last part to start with the marker.
		return getLastPart(tagName).substring(CONSTANT_MARKER.length());
	}

	/**
	 * @return the last part of the path of a tag name: for a constant value, from its marker on, as
	 *         the value may hold slashes
	 */
	private static String getLastPart(String tagName) {
		if (tagName.startsWith(CONSTANT_MARKER))
			return tagName;
		// The first "/#const#" wins, so slashes inside the value stay in the last part:
		// "/p/m/#const#"a/b"" gives #const#"a/b". Without any slash the whole name is returned, as
		// -1 + 1 is 0.
		int index = tagName.indexOf('/' + CONSTANT_MARKER);
		return tagName.substring((index >= 0 ? index : tagName.lastIndexOf('/')) + 1);
	}
}
