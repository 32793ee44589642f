package fr.zallavel.glips.svgeditor.io.managers.creation;

/**
 * An orientation of the screen a view is made for
 */
public class OrientationComboItem {

	/**
	 * the label of the orientation
	 */
	private final String text;

	/**
	 * whether the screen is vertical
	 */
	private final boolean vertical;

	/**
	 * Creates the orientation
	 * 
	 * @param text the label of the orientation
	 * @param vertical whether the screen is vertical
	 */
	public OrientationComboItem(String text, boolean vertical) {
		this.text = text;
		this.vertical = vertical;
	}

	/**
	 * @return the label of the orientation
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return whether the screen is vertical
	 */
	public boolean isVertical() {
		return vertical;
	}

	@Override
	public String toString() {
		return text;
	}
}
