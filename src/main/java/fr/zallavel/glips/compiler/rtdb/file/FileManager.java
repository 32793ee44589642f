package fr.zallavel.glips.compiler.rtdb.file;

import fr.zallavel.glips.compiler.rtdb.MissingFileException;

import java.io.File;
import java.net.URI;

/**
 * Finds the files of a project being compiled: its project file and its views, given by their
 * locations relative to the project folder
 */
public class FileManager {

	/**
	 * the URI of the project folder
	 */
	private final String projectPath;

	/**
	 * Creates the manager
	 * 
	 * @param workspacePath the URI of the workspace
	 * @param projectNameUri the URI encoded name of the project, the name of its folder
	 * @param projectFileNameUri the URI encoded name of the project file
	 * @param outputDir the URI of the folder receiving the compilation
	 * @param defaultView the path of the default view of the project
	 * @param isExportCompilation whether the compilation is for the device
	 */
	public FileManager(String workspacePath, String projectNameUri, String projectFileNameUri, String outputDir,
			String defaultView, boolean isExportCompilation) {
		this.projectPath = workspacePath + "/" + projectNameUri + "/";
	}

	/**
	 * @param location the URI encoded location of a file relative to the project folder
	 * @return the file
	 * @throws MissingFileException if the file does not exist
	 */
	public File getFile(String location) throws MissingFileException {
		File file;
		try {
			file = new File(new URI(projectPath + location));
		} catch (Exception e) {
			throw new MissingFileException(location, e);
		}
		if (!file.isFile())
			throw new MissingFileException(file.getPath(), null);
		return file;
	}
}
