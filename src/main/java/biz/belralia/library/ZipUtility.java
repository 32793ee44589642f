package biz.belralia.library;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes zip archives
 */
public class ZipUtility {

	/**
	 * Puts the files of a folder, and of its sub-folders, in a zip archive; the entries are named by
	 * their paths relatively to the folder, with '/' separators, and hidden files are included
	 * 
	 * @param zipFilePath the path of the archive
	 * @param dirPath the path of the folder
	 * @throws IOException if a file can't be read or the archive can't be written
	 */
	public static void zipDir(String zipFilePath, String dirPath) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
			addFiles(out, new File(dirPath), "");
		}
	}

	/**
	 * Adds the files of a folder to an archive
	 */
	private static void addFiles(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(out, file, prefix + file.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}
}
