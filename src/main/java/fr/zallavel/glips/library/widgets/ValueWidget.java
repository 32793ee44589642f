package fr.zallavel.glips.library.widgets;

/**
 * A widget choosing one value, written as a string
 */
public abstract class ValueWidget extends ActionWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * @param value the value to show
	 */
	public abstract void init(String value);

	/**
	 * @return the value chosen
	 */
	public abstract String getValue();
}
