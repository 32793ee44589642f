package fr.zallavel.glips.svgeditor.io.managers.dialog;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The dialog choosing the files the editor opens or saves
 */
public class FileChooserDialog {

	/**
	 * the modes of the dialog: open views, save a project archive, open a project archive
	 */
	public static final int OPEN_VIEWS_MODE = 0, SAVE_ARCHIVE_MODE = 3, OPEN_ARCHIVE_MODE = 4;

	/**
	 * the owner of the dialog
	 */
	private final Component parent;

	/**
	 * the mode of the dialog
	 */
	private final int mode;

	/**
	 * the file chooser
	 */
	private final JFileChooser fileChooser = new JFileChooser();

	/**
	 * the chosen files, none when the dialog was cancelled
	 */
	private File[] selectedFiles = new File[0];

	/**
	 * Creates the dialog owned by a frame
	 * 
	 * @param parent the owner of the dialog
	 * @param mode the mode of the dialog
	 */
	public FileChooserDialog(Frame parent, int mode) {
		this((Component) parent, mode);
	}

	/**
	 * Creates the dialog owned by a dialog
	 * 
	 * @param parent the owner of the dialog
	 * @param mode the mode of the dialog
	 */
	public FileChooserDialog(JDialog parent, int mode) {
		this((Component) parent, mode);
	}

	/**
	 * Creates the dialog
	 */
	private FileChooserDialog(Component parent, int mode) {
		this.parent = parent;
		this.mode = mode;
		if (mode == OPEN_VIEWS_MODE) {
			fileChooser.setMultiSelectionEnabled(true);
			fileChooser.setFileFilter(new FileNameExtensionFilter("SVG", "svg"));
			URI currentDirectory = Editor.getEditor().getResourcesManager().getCurrentDirectory();
			if (currentDirectory != null)
				fileChooser.setCurrentDirectory(new File(currentDirectory));
		}
	}

	/**
	 * @param filter the filter of the files the dialog lists
	 */
	public void setFileFilter(FileFilter filter) {
		fileChooser.setFileFilter(filter);
	}

	/**
	 * @param fileName the path of the file the dialog proposes
	 */
	public void setDefaultFileName(String fileName) {
		fileChooser.setSelectedFile(new File(fileName));
	}

	/**
	 * Shows the dialog until the user chooses or cancels
	 * 
	 * @param relativeComponent the dialog is centred on this component, or on its owner when null
	 */
	public void showDialog(JComponent relativeComponent) {
		Component relative = relativeComponent != null ? relativeComponent : parent;
		int result = mode == SAVE_ARCHIVE_MODE ? fileChooser.showSaveDialog(relative) : fileChooser.showOpenDialog(relative);
		if (result != JFileChooser.APPROVE_OPTION)
			selectedFiles = new File[0];
		else if (fileChooser.isMultiSelectionEnabled())
			selectedFiles = fileChooser.getSelectedFiles();
		else
			selectedFiles = new File[] {fileChooser.getSelectedFile()};
	}

	/**
	 * @return the chosen file, or null when the dialog was cancelled
	 */
	public File getSelectedFile() {
		return selectedFiles.length > 0 ? selectedFiles[0] : null;
	}

	/**
	 * @return the chosen files, none when the dialog was cancelled
	 */
	public File[] getSelectedFiles() {
		return selectedFiles;
	}
}
