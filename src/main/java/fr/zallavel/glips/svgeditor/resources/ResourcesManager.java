package fr.zallavel.glips.svgeditor.resources;

import fr.zallavel.glips.library.Icons;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

/**
 * Gives the strings and the icons of the GLIPS editor, and keeps the editor's workspace,
 * current directory and recent files
 */
public class ResourcesManager {

	/**
	 * the GLIPS editor bundle
	 */
	public static ResourceBundle bundle = ResourceBundle.getBundle("fr.zallavel.glips.svgeditor.resources.properties.GLIPS", getCurrentLocale());

	/**
	 * the folder of the GLIPS editor icons
	 */
	private static final String ICONS_DIR = "/fr/zallavel/glips/svgeditor/resources/icons/";

	/**
	 * the number of recent files that are kept
	 */
	private static final int MAX_RECENT_FILES = 10;

	/**
	 * the key of the recent files in the user's preferences
	 */
	private static final String RECENT_FILES_KEY = "recentFile";

	/**
	 * the user's preferences holding the recent files
	 */
	private final Preferences preferences = Preferences.userNodeForPackage(ResourcesManager.class);

	/**
	 * the listeners told when the recent files change
	 */
	private final List<Runnable> recentFilesListeners = new LinkedList<Runnable>();

	/**
	 * the default workspace and the current directory
	 */
	private URI defaultWorkspace, currentDirectory;

	/**
	 * @return the locale of the editor
	 */
	public static Locale getCurrentLocale() {
		return Locale.getDefault();
	}

	/**
	 * Returns an icon of the GLIPS editor
	 * 
	 * @param name the name of the icon
	 * @param disabled whether the disabled version of the icon is asked for
	 * @return the icon, or a blank placeholder icon if there is none with this name
	 */
	public static ImageIcon getIcon(String name, boolean disabled) {
		return Icons.getIcon(ICONS_DIR, name, disabled);
	}

	/**
	 * @return the default workspace, the folder holding the projects
	 */
	public URI getDefaultWorkspace() {
		return defaultWorkspace;
	}

	/**
	 * @param defaultWorkspace the default workspace, the folder holding the projects
	 */
	public void setDefaultWorkspace(URI defaultWorkspace) {
		this.defaultWorkspace = defaultWorkspace;
	}

	/**
	 * @return the directory the file choosers open in
	 */
	public URI getCurrentDirectory() {
		return currentDirectory != null ? currentDirectory : defaultWorkspace;
	}

	/**
	 * @param currentDirectory the directory the file choosers open in
	 */
	public void setCurrentDirectory(URI currentDirectory) {
		this.currentDirectory = currentDirectory;
	}

	/**
	 * @return the URIs of the recently opened files, the most recent first
	 */
	public List<String> getRecentFiles() {
		List<String> recentFiles = new LinkedList<String>();
		for (int i = 0; i < MAX_RECENT_FILES; i++) {
			String uri = preferences.get(RECENT_FILES_KEY + i, null);
			if (uri != null)
				recentFiles.add(uri);
		}
		return recentFiles;
	}

	/**
	 * Puts a file at the head of the recent files
	 * 
	 * @param uri the URI of the file
	 */
	public void addRecentFile(String uri) {
		List<String> recentFiles = getRecentFiles();
		recentFiles.remove(uri);
		recentFiles.add(0, uri);
		storeRecentFiles(recentFiles);
	}

	/**
	 * Removes a file from the recent files
	 * 
	 * @param uri the URI of the file
	 */
	public void removeRecentFile(String uri) {
		List<String> recentFiles = getRecentFiles();
		if (recentFiles.remove(uri))
			storeRecentFiles(recentFiles);
	}

	/**
	 * @param listener a listener run each time the recent files change
	 */
	public void addRecentFilesListener(Runnable listener) {
		recentFilesListeners.add(listener);
	}

	/**
	 * Stores the recent files in the user's preferences and tells the listeners
	 * 
	 * @param recentFiles the recent files, the most recent first
	 */
	private void storeRecentFiles(List<String> recentFiles) {
		for (int i = 0; i < MAX_RECENT_FILES; i++) {
			if (i < recentFiles.size())
				preferences.put(RECENT_FILES_KEY + i, recentFiles.get(i));
			else
				preferences.remove(RECENT_FILES_KEY + i);
		}
		for (Runnable listener : recentFilesListeners)
			listener.run();
	}
}
