package fr.zallavel.glips.svgeditor.io.module;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The base of the managers of the "open recent" menus: the menu items are made again from the
 * recent files of the resources manager each time they change
 */
public abstract class OpenRecentMenuManager {

	/**
	 * the menu
	 */
	protected JMenu menu = new JMenu();

	/**
	 * the items of the menu
	 */
	protected List<JMenuItem> menuItems = new LinkedList<JMenuItem>();

	/**
	 * Creates the menu from the recent files
	 */
	public OpenRecentMenuManager() {
		Editor.getEditor().getResourcesManager().addRecentFilesListener(new Runnable() {
			@Override
			public void run() {
				updateMenuItems();
			}
		});
		updateMenuItems();
	}

	/**
	 * @return the menu
	 */
	public JMenu getMenu() {
		return menu;
	}

	/**
	 * Makes the items of the menu from the recent files
	 */
	protected abstract void updateMenuItems();

	/**
	 * Removes the action listeners of a menu item
	 * 
	 * @param item the menu item
	 */
	protected void removeListeners(JMenuItem item) {
		for (ActionListener listener : item.getActionListeners())
			item.removeActionListener(listener);
	}
}
