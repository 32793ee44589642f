package fr.zallavel.glips.svgeditor.io.tools;

import java.io.File;
import java.nio.file.Path;

/**
 * Computes the path of a file relatively to a folder
 */
public class RelativePath {

	/**
	 * Returns the path of a file relatively to a folder, with '/' separators
	 * 
	 * @param base the folder
	 * @param file the file
	 * @return the relative path, going up with ".." where the file is not inside the folder
	 */
	public static String getRelativePath(File base, File file) {
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		return basePath.relativize(filePath).toString().replace(File.separatorChar, '/');
	}
}
