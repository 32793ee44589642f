/*
 * Adds a support-pages entry to the editor's menu and popup menu, and both entries use one
 * listener. When clicked, it opens the support URL from SettingsManager in the system browser. If
 * the platform cannot browse, a click does nothing; if opening fails, the error is only logged.
 */
package biz.belralia.viewon.editor;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.SettingsManager;
import fr.zallavel.glips.svgeditor.actions.popup.PopupItem;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class SupportPagesModule extends ModuleAdapter {
	
	private static final Logger logger = Logger.getLogger(SupportPagesModule.class);
	
	//id and label of the menu item
	private String idSupportPages = "SupportPages";
	private String labelSupportPages = "";
	/**
	 * The constructor sets the text, icons and listener on this item, and getMenuItems returns it
	 * as it is.
	 */
	private final JMenuItem supportPages = new JMenuItem();
	
	private Editor editor;
	private ActionListener supportPagesListener;
	
	/**
	 * the constructor of the class
	 * @param editor the svg editor
	 */
	public SupportPagesModule(Editor editor){
		this.editor = editor;
		labelSupportPages = ResourcesManager.getString("labelSupportPages");
		
		ImageIcon supportPageIcon  = ResourcesManager.getIcon("SupportPages", false);
		ImageIcon dsupportPageIcon = ResourcesManager.getIcon("SupportPages", true);
		
		supportPages.setText(labelSupportPages);
		supportPages.setIcon(supportPageIcon);
		supportPages.setDisabledIcon(dsupportPageIcon);

		// open support web pages in the browser
		supportPagesListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Desktop.getDesktop is called only after isDesktopSupported, because on platforms
				// without a desktop it would throw.
				Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
				if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
					try {
						// A malformed URL string throws URISyntaxException here, and the catch
						// below logs it.
						URI uri = new URI(SettingsManager.getSupportPagesUrl());
						desktop.browse(uri);
					} catch (Exception e) {
						logger.error("Failed to open support page.", e);
					}
				}
			}
		};
		supportPages.addActionListener(supportPagesListener);
	}
	
	/**
	 * @see fr.zallavel.glips.svgeditor.ModuleAdapter#getMenuItems()
	 */
	@Override
	public HashMap<String, JMenuItem> getMenuItems() {
		HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		menuItems.put(idSupportPages, supportPages);

		return menuItems;
	}
	
	/**
	 * @see fr.zallavel.glips.svgeditor.ModuleAdapter#getPopupItems()
	 */
	@Override
	public Collection<PopupItem> getPopupItems() {
		LinkedList<PopupItem> popupItems = new LinkedList<PopupItem>();

		// the standard popup items
		PopupItem item = new PopupItem(getSVGEditor(), idSupportPages, labelSupportPages,
				"SupportPages") {

			@Override
			public JMenuItem getPopupItem(LinkedList<Element> nodes) {
				// Attaching the shared listener makes the popup entry open the same page as the
				// menu entry.
				menuItem.addActionListener(supportPagesListener);
				return super.getPopupItem(nodes);
			}

		};

		popupItems.add(item);

		return popupItems;
	}
	
	/**
	 * @return the svg editor
	 */
	public Editor getSVGEditor() {
		return editor;
	}

}
