package fr.zallavel.glips.library;

import java.util.ResourceBundle;

/**
 * The resource bundle of the GLIPS library widgets
 */
public class Bundle {

	/**
	 * the bundle holding the strings of the library widgets
	 */
	public static ResourceBundle bundle = ResourceBundle.getBundle("fr.zallavel.glips.library.resources.properties.library");
}
