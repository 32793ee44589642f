package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The filter of the file choosers of project archives: the folders and the zip files
 */
public class ProjectArchiveFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".zip");
	}

	@Override
	public String getDescription() {
		return ResourcesManager.getString("ProjectArchiveFilterDescription");
	}
}
