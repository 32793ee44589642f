package fr.zallavel.glips.library;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * The icons of the GLIPS library, and the loader the resources managers use for theirs
 */
public class Icons {

	/**
	 * the folder of the library's own icons
	 */
	private static final String ICONS_DIR = "/fr/zallavel/glips/library/resources/icons/";

	/**
	 * the size of the placeholder icon given for an icon that can't be found
	 */
	private static final int PLACEHOLDER_SIZE = 16;

	/**
	 * the icons already loaded, mapped by their path and state
	 */
	private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

	/**
	 * Returns an icon of the library
	 * 
	 * @param name the name of the icon
	 * @param disabled whether the disabled version of the icon is asked for
	 * @return the icon, or a blank placeholder icon if there is none with this name
	 */
	public static ImageIcon getIcon(String name, boolean disabled) {
		return getIcon(ICONS_DIR, name, disabled);
	}

	/**
	 * Returns the icon named <code>name</code>.png found in a resource folder
	 * 
	 * @param iconsDir the absolute resource path of the folder, ending with '/'
	 * @param name the name of the icon
	 * @param disabled whether the disabled version of the icon is asked for
	 * @return the icon, or a blank placeholder icon if there is none with this name
	 */
	public static synchronized ImageIcon getIcon(String iconsDir, String name, boolean disabled) {
		String key = iconsDir + name + (disabled ? "#disabled" : "");
		ImageIcon icon = cache.get(key);
		if (icon == null) {
			URL url = Icons.class.getResource(iconsDir + name + ".png");
			if (url == null) {
				icon = new ImageIcon(new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_ARGB));
			} else if (disabled) {
				icon = new ImageIcon(GrayFilter.createDisabledImage(new ImageIcon(url).getImage()));
			} else {
				icon = new ImageIcon(url);
			}
			cache.put(key, icon);
		}
		return icon;
	}
}
