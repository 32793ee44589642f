package fr.zallavel.glips.svgeditor;

import fr.zallavel.glips.svgeditor.actions.popup.PopupItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * The base of the editor's modules: each module hands its menu items, tool items and popup items
 * to the editor, which places them by their identifiers
 */
public abstract class ModuleAdapter {

	/**
	 * @return the menu items of the module, mapped by their identifiers
	 */
	public HashMap<String, JMenuItem> getMenuItems() {
		return new HashMap<String, JMenuItem>();
	}

	/**
	 * @return the tool bar items of the module, mapped by their identifiers
	 */
	public HashMap<String, AbstractButton> getToolItems() {
		return new HashMap<String, AbstractButton>();
	}

	/**
	 * @return the items the module adds to the popup menu of the views
	 */
	public Collection<PopupItem> getPopupItems() {
		return new LinkedList<PopupItem>();
	}
}
