package fr.zallavel.glips.rtda.database;

import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Utility methods about the data bases of the views: the project's tags and the libraries of symbols
 */
public class DataBaseToolkit {

	private static final Logger logger = Logger.getLogger(DataBaseToolkit.class);

	/**
	 * Returns the libraries of symbols of a workspace: its folders that are not projects
	 * 
	 * @param workspacePath the URI of the workspace
	 * @param projectName the name of the project being opened
	 * @return the URIs of the libraries mapped to the names of their SVG files, or null if the
	 *         workspace can't be read
	 */
	public static LinkedHashMap<String, LinkedList<String>> getLibPathFileNamesMap(String workspacePath, String projectName) {
		File[] folders;
		try {
			folders = new File(new URI(workspacePath)).listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isDirectory() && !new File(file, ".project").exists();
				}
			});
		} catch (Exception e) {
			logger.error("Cannot read the workspace of the project " + projectName + ": " + workspacePath, e);
			return null;
		}
		if (folders == null)
			return null;

		Arrays.sort(folders);
		LinkedHashMap<String, LinkedList<String>> libraries = new LinkedHashMap<String, LinkedList<String>>();
		for (File folder : folders) {
			LinkedList<String> fileNames = new LinkedList<String>();
			String[] names = folder.list();
			if (names != null) {
				Arrays.sort(names);
				for (String name : names)
					if (name.toLowerCase().endsWith(".svg"))
						fileNames.add(name);
			}
			libraries.put(folder.toURI().toASCIIString(), fileNames);
		}
		return libraries;
	}
}
