package fr.zallavel.glips.library.widgets;

/**
 * The choice of a comparison between a value and a limit
 */
public class EqualityChooserWidget {

	/**
	 * the comparisons, in their order: less, less or equal, equal, greater or equal, greater
	 */
	public static final String[] equalityTypes = {"<", "<=", "=", ">=", ">"};
}
