/*
 * Offers two menu items that open the editor's current view in a browser: one saves the current
 * project and opens its test page, the other opens the view alone. A single action listener tells
 * the items apart by event source. A handles listener, registered for both current-handle and
 * current-project changes, enables the view item only while a view is current, and the project
 * item only when a project is current too.
 */
package fr.zallavel.glips.html5;

import biz.belralia.viewon.editor.io.manager.ProjectSave;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.HandlesManager;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * The menu items opening the current view in the browser: compiled with its project (the project is
 * saved first), or alone as it is shown
 */
public class HTML5TestScreenModule extends ModuleAdapter {

	private static final Logger logger = Logger.getLogger(HTML5TestScreenModule.class);

	/**
	 * the ids of the menu items
	 */
	private static final String PROJECT_VIEW_ID = "ProjectViewTestPage", SYNOPTIC_ID = "SynopticTestPage";

	/**
	 * the menu items
	 */
	private final JMenuItem projectViewItem = createItem(PROJECT_VIEW_ID), synopticItem = createItem(SYNOPTIC_ID);

	/**
	 * Creates the module
	 * 
	 * @param editor the editor
	 */
	public HTML5TestScreenModule(final Editor editor) {
		final HandlesManager handlesManager = editor.getHandlesManager();
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getSource() == projectViewItem) {
						// If saving throws, the page is not opened and the error goes to the log
						// below.
						new ProjectSave(editor.getIOManager()).saveHandleProject(handlesManager.getCurrentProjectHandle(), false, null);
						HTML5TestScreenManager.openProjectViewTestPage();
					} else {
						HTML5TestScreenManager.openSynopticTestPage();
					}
				} catch (Exception ex) {
					// Failures are only logged, so the user sees nothing happen.
					logger.error("Cannot open the test page of the current view", ex);
				}
			}
		};
		projectViewItem.addActionListener(listener);
		synopticItem.addActionListener(listener);

		HandlesListener handlesListener = new HandlesListener() {
			@Override
			public void handleChanged(IHandle currentHandle, Set<IHandle> handles) {
				// This must run before the next line, which reads this item's new enabled state.
				synopticItem.setEnabled(handlesManager.getCurrentHandle() != null);
				projectViewItem.setEnabled(synopticItem.isEnabled() && handlesManager.getCurrentProjectHandle() != null);
			}
		};
		handlesManager.addHandlesListener(handlesListener);
		handlesManager.addProjectHandlesListener(handlesListener);
		// Sets the initial enabled state; the listener ignores both arguments, so nulls are fine.
		handlesListener.handleChanged(null, null);
	}

	/**
	 * @return a menu item, its label and icons named by its id
	 */
	private static JMenuItem createItem(String id) {
		// The label key is the id plus "ItemLabel", e.g. "SynopticTestPageItemLabel".
		JMenuItem item = new JMenuItem(ResourcesManager.bundle.getString(id + "ItemLabel"), ResourcesManager.getIcon(id, false));
		item.setDisabledIcon(ResourcesManager.getIcon(id, true));
		return item;
	}

	@Override
	public HashMap<String, JMenuItem> getMenuItems() {
		// Each call builds a new map keyed by the item ids.
		HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		menuItems.put(PROJECT_VIEW_ID, projectViewItem);
		menuItems.put(SYNOPTIC_ID, synopticItem);
		return menuItems;
	}
}
