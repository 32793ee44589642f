package fr.zallavel.glips.library;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Utility methods about files
 */
public class FileLib {

	/**
	 * Copies a file, replacing the destination file if it exists
	 * 
	 * @param source the file to copy
	 * @param destination the copy
	 * @throws IOException if the file can't be copied
	 */
	public static void fileCopy(File source, File destination) throws IOException {
		FileUtils.copyFile(source, destination);
	}
}
