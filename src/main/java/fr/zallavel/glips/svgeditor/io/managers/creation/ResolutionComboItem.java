package fr.zallavel.glips.svgeditor.io.managers.creation;

/**
 * A screen resolution a view can be made for
 */
public class ResolutionComboItem {

	/**
	 * the label of the resolution
	 */
	private final String text;

	/**
	 * the size of the screen
	 */
	private final int width, height;

	/**
	 * whether the resolution is one of the generic kinds of screen, shown without its size
	 */
	private final boolean generic;

	/**
	 * whether the screen is a mobile device's
	 */
	private final boolean mobile;

	/**
	 * Creates the resolution
	 * 
	 * @param text the label of the resolution
	 * @param width the width of the screen
	 * @param height the height of the screen
	 * @param generic whether the resolution is one of the generic kinds of screen
	 * @param defaultResolution whether it is the default resolution
	 * @param mobile whether the screen is a mobile device's
	 * @param kind the kind of screen: computer, tablet, smartphone or custom
	 */
	public ResolutionComboItem(String text, int width, int height, boolean generic, boolean defaultResolution,
			boolean mobile, String kind) {
		this.text = text;
		this.width = width;
		this.height = height;
		this.generic = generic;
		this.mobile = mobile;
	}

	/**
	 * @return the label of the resolution
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the width of the screen
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height of the screen
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return whether the screen is a mobile device's
	 */
	public boolean isMobile() {
		return mobile;
	}

	@Override
	public String toString() {
		return generic ? text : text + " (" + width + "x" + height + ")";
	}
}
