package fr.zallavel.glips.rtdaeditor;

/**
 * Utility methods of the editor of the animations and actions
 */
public class EditorAnimationsToolkit {

	/**
	 * @param path a path or an id in a data base, possibly null
	 * @return the path without its surrounding blanks, or "" for null
	 */
	public static String normalizePath(String path) {
		return path == null ? "" : path.trim();
	}
}
