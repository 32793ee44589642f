package fr.zallavel.glips.rtdaeditor.anim.widgets;

import fr.zallavel.glips.rtdaeditor.anim.EditableItem;

import javax.swing.JPanel;

/**
 * A widget editing an item of an animation or an action
 */
public abstract class Widget extends JPanel {

	/**
	 * whether the widget is used in an item editor, where it can change the item, or in a table
	 */
	protected boolean isEditor;

	/**
	 * the runnable run once the widget has changed the item
	 */
	protected Runnable validateRunnable;

	/**
	 * the item
	 */
	private EditableItem item;

	/**
	 * Creates the widget
	 * 
	 * @param isEditor whether the widget is used in an item editor or in a table
	 */
	public Widget(boolean isEditor) {
		this.isEditor = isEditor;
	}

	/**
	 * @return the item
	 */
	public EditableItem getItem() {
		return item;
	}

	/**
	 * Shows an item in the widget
	 * 
	 * @param item the item
	 * @param validateRunnable the runnable run once the widget has changed the item
	 */
	protected void setItem(EditableItem item, Runnable validateRunnable) {
		this.item = item;
		this.validateRunnable = validateRunnable;
	}

	/**
	 * Makes the widget edit an item
	 * 
	 * @param item the item
	 * @param validateRunnable the runnable run once the widget has changed the item
	 */
	public void edit(EditableItem item, Runnable validateRunnable) {
		setItem(item, validateRunnable);
	}
}
