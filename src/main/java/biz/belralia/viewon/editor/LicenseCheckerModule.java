/*
 * Adds a license entry to the editor's menu and popup menu; both entries share one listener. The
 * listener opens a dialog that asks for a company name and activation key. If the user validates
 * the dialog, it writes the license through ViewOn3LicenseFile and then shows a success or an
 * error message.
 */
package biz.belralia.viewon.editor;

import biz.belralia.library.license.ViewOn3LicenseFile;
import biz.belralia.viewon.editor.io.manager.dialogs.LicenseCheckerDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.actions.popup.PopupItem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class LicenseCheckerModule extends ModuleAdapter {
	
	private static final Logger logger = Logger.getLogger(LicenseCheckerModule.class);
	
	//id and label of the menu item
	private String idLicense = "LicenseChecker";
	private String labelLicense = "";
	
	/**
	 * This single item is the one returned by getMenuItems, so the menu entry and the listener
	 * wiring happen only once, here in the constructor.
	 */
	private final JMenuItem license = new JMenuItem();
	
	private Editor editor;
	private ActionListener licenseListener;
	
	/**
	 * the constructor of the class
	 * @param editor the svg editor
	 */
	public LicenseCheckerModule(Editor editor){
		this.editor = editor;
		labelLicense = ResourcesManager.getString("labelLicense");
		
		ImageIcon aboutIcon  = ResourcesManager.getIcon("License", false);
		ImageIcon daboutIcon = ResourcesManager.getIcon("License", true);
		
		license.setText(labelLicense);
		license.setIcon(aboutIcon);
		license.setDisabledIcon(daboutIcon);

		// show license dialog
		final LicenseCheckerDialog licenseDialog = new LicenseCheckerDialog((Frame) Editor.getParent());
		licenseListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				licenseDialog.showDialog(null);
				
				// The validation state is read right after showDialog returns; if the dialog was
				// not validated, nothing is written.
				if(licenseDialog.isValidated()) {
					try {
						// This throws when the executable cannot start or when the re-read file
						// does not match the entered values, and either case goes to the error
						// branch.
						ViewOn3LicenseFile.writeLicenseKey(licenseDialog.getCompanyName(), licenseDialog.getActivationKey());

						JOptionPane.showMessageDialog(Editor.getParent(),
								ResourcesManager.getString("SuccessfullRegisterMessage"),
								ResourcesManager.getString("SuccessfullRegisterTitle"),
								JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						logger.error("Cannot save License file", e);
						JOptionPane.showMessageDialog(Editor.getParent(),
								ResourcesManager.getString("cannotWriteLicenseFile"),
								ResourcesManager.getString("licenseFileError"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		
		license.addActionListener(licenseListener);
	}
	
	/**
	 * @see fr.zallavel.glips.svgeditor.ModuleAdapter#getMenuItems()
	 */
	@Override
	public HashMap<String, JMenuItem> getMenuItems() {
		HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		menuItems.put(idLicense, license);

		return menuItems;
	}
	
	/**
	 * @see fr.zallavel.glips.svgeditor.ModuleAdapter#getPopupItems()
	 */
	@Override
	public Collection<PopupItem> getPopupItems() {
		LinkedList<PopupItem> popupItems = new LinkedList<PopupItem>();

		// the standard popup items
		PopupItem item = new PopupItem(getSVGEditor(), idLicense, labelLicense,
				"License") {

			@Override
			public JMenuItem getPopupItem(LinkedList<Element> nodes) {
				// The popup entry gets the same listener, so it does exactly what the menu entry
				// does.
				menuItem.addActionListener(licenseListener);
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
