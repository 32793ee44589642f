package biz.belralia.viewon.editor.io.manager.dialogs;

/**
 * An item of a combo box: the label it shows and the value it stands for
 */
public class ComboItem {

	/**
	 * the label shown in the combo box
	 */
	private final String label;

	/**
	 * the value of the item
	 */
	private final String value;

	/**
	 * Creates an item
	 * 
	 * @param label the label shown in the combo box
	 * @param value the value of the item
	 */
	public ComboItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		return label;
	}
}
