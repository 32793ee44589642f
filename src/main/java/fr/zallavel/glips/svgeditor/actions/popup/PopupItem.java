package fr.zallavel.glips.svgeditor.actions.popup;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.util.LinkedList;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

/**
 * An item of the popup menu of the views. Each popup menu gets its own menu item: the item handed
 * out by {@link #getPopupItem(LinkedList)} is replaced by a new one for the next popup menu.
 */
public class PopupItem {

	/**
	 * the editor
	 */
	protected Editor editor;

	/**
	 * the identifier, the label and the icon name of the item
	 */
	protected String id, label, iconName;

	/**
	 * the menu item the next popup menu gets
	 */
	protected JMenuItem menuItem;

	/**
	 * Creates the popup item
	 * 
	 * @param editor the editor
	 * @param id the identifier of the item
	 * @param label the label of the item
	 * @param iconName the name of the icon of the item
	 */
	public PopupItem(Editor editor, String id, String label, String iconName) {
		this.editor = editor;
		this.id = id;
		this.label = label;
		this.iconName = iconName;
		menuItem = createMenuItem();
	}

	/**
	 * @return a new menu item with the label and icon of this item
	 */
	private JMenuItem createMenuItem() {
		JMenuItem item = new JMenuItem(label, ResourcesManager.getIcon(iconName, false));
		item.setDisabledIcon(ResourcesManager.getIcon(iconName, true));
		return item;
	}

	/**
	 * Returns the menu item to put in a popup menu
	 * 
	 * @param nodes the selected elements of the view the popup menu is shown on
	 * @return the menu item
	 */
	public JMenuItem getPopupItem(LinkedList<Element> nodes) {
		JMenuItem item = menuItem;
		menuItem = createMenuItem();
		return item;
	}
}
