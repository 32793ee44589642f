package biz.belralia.viewon.editor.io.manager;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;


public abstract class ProjectArchive {
	
    /**
	 * The logger to use for all logging in this class.
	 */
    private static final Logger logger = Logger.getLogger(ProjectImport.class);

	/**
	 * The name of the project manifest file 
	 * contained in a project.
	 */
	public static final String projectFileName = ".project";
	
	/**
	 * The extension of the main view configuration file 
	 * contained in a project.
	 */
	public static final String projectConfigFileExtension = ".gv";
	
	/**
	 * The name of the viewON projects folder in the default documents directory.
	 */
	public static final String viewOnFolderName = "viewON Projects";
	
	/**
	 * The default documents directory path.
	 */
	public static final String myDocumentsFolder = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
	
	/**
	 * The path of projects folder.
	 */
	public static final String viewOnProjectsFolder = myDocumentsFolder + File.separator + viewOnFolderName + File.separator;

	/**
	 * Add missing ZIP extension if necessary.
	 * 
	 * @param file
	 * @return
	 */
	protected File checkMissingFileExtension(File file) {
		File newFile = file;
		String filePath = file.toURI().toASCIIString();
		// Check for missing file extension
		if(file.getName().indexOf(".") == -1) {
			// We supply the additional ".zip" and try again
			filePath += ".zip";
			try {
				newFile = new File(new URI(filePath));
			} catch (URISyntaxException e) {
				logger.error("Failed to add missing archive file extension.");
				logger.error(e);
			}
		}
		return newFile;
	}
}
