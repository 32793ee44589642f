package biz.belralia.viewon.editor.resources;

import fr.zallavel.glips.library.Icons;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Gives the strings and the icons of the viewON editor
 */
public class ResourcesManager {

	private static final Logger logger = Logger.getLogger(ResourcesManager.class);

	/**
	 * the base name of the viewON editor bundle
	 */
	public static final String BUNDLE_NAME = "biz.belralia.viewon.editor.resources.properties.editor";

	/**
	 * the folder of the viewON editor icons
	 */
	private static final String ICONS_DIR = "/biz/belralia/viewon/editor/resources/icons/";

	/**
	 * the viewON editor bundle
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Returns a string of the viewON editor bundle
	 * 
	 * @param key the key of the string
	 * @return the string, or the key itself when the bundle has no such key
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			logger.warn("Missing resource string: " + key);
			return key;
		}
	}

	/**
	 * Returns an icon of the viewON editor
	 * 
	 * @param name the name of the icon
	 * @param disabled whether the disabled version of the icon is asked for
	 * @return the icon, or a blank placeholder icon if there is none with this name
	 */
	public static ImageIcon getIcon(String name, boolean disabled) {
		return Icons.getIcon(ICONS_DIR, name, disabled);
	}
}
