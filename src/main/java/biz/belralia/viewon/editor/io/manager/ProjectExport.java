package biz.belralia.viewon.editor.io.manager;

import biz.belralia.library.ZipUtility;
import biz.belralia.viewon.editor.io.manager.dialogs.InformationDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectArchiveFileFilter;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.compiler.rtdb.InvalidInheritedNodeException;
import fr.zallavel.glips.compiler.rtdb.MissingFileException;
import fr.zallavel.glips.compiler.rtdb.file.ColorsBlinkingsFile;
import fr.zallavel.glips.compiler.rtdb.file.CompiledXMLFile;
import fr.zallavel.glips.compiler.rtdb.file.FileManager;
import fr.zallavel.glips.compiler.rtdb.file.JwidgetIdToolkit;
import fr.zallavel.glips.compiler.rtdb.file.SVGFile;
import fr.zallavel.glips.compiler.rtdb.file.SVGWidgetFile;
import fr.zallavel.glips.compiler.rtdb.file.XMLFile;
import fr.zallavel.glips.html5.Html5FileManager;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.io.managers.dialog.FileChooserDialog;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * The class for exporting a project.
 * 
 */
public class ProjectExport extends ProjectArchive {
	
	/**
	 * The logger to use for all logging in this class.
	 */
	private static final Logger logger = Logger
			.getLogger(ProjectExport.class);
	

	/**
	 * The IO manager
	 */
	private IOManager ioManager;

	/**
	 * The dialog for selecting the zip file to save the project in
	 */
	private FileChooserDialog fileChooserDialog;

	/**
	 * The constructor of the class
	 * 
	 * @param ioManager
	 *            the IO manager
	 */
	public ProjectExport(IOManager ioManager) {
		this.ioManager = ioManager;

		// we initialize the file chooser dialog
		if (Editor.getParent() instanceof Frame) {
			this.fileChooserDialog = new FileChooserDialog(
					(Frame) Editor.getParent(), FileChooserDialog.SAVE_ARCHIVE_MODE);

		} else if (Editor.getParent() instanceof JDialog) {
			this.fileChooserDialog = new FileChooserDialog(
					(JDialog) Editor.getParent(), FileChooserDialog.SAVE_ARCHIVE_MODE);
		}
		
		// Set filter for project archives only
		this.fileChooserDialog.setFileFilter(new ProjectArchiveFileFilter());

	}

    /**
     * Exports a project archive file for the given project handle.
     *
     * @param handle            the handle for the project
     * @param relativeComponent component used for positioning modal dialogs
     */
    public void handleExportProjectArchive(ProjectHandle handle, JComponent relativeComponent) {
        // The default target is the platform's default documents folder plus the project name,
        // e.g. .../Documents/Plant for project Plant.
        String myDocumentsFolder = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
        String defaultExportFileName = myDocumentsFolder + File.separator + handle.getXmlProject().getProjectName();
        this.fileChooserDialog.setDefaultFileName(defaultExportFileName);

        // We ask the user for a selected file
        this.fileChooserDialog.showDialog(relativeComponent);

        // getting the selected file
        File selectedFile = this.fileChooserDialog.getSelectedFile();

        // If the user selected a file to save the project to
        if (selectedFile != null) {
            // Create the message dialog
            InformationDialog informationDialog = Editor.getParent() instanceof JDialog
                    ? new InformationDialog((JDialog) Editor.getParent()) : new InformationDialog((Frame) Editor.getParent());

            // Any exception, from the name check, the compilation or the zipping, ends in the
            // error dialog. The success dialog shows only after the archive has been written.
            try {
                selectedFile = checkMissingFileExtension(selectedFile);
                createAndSaveArchiveFile(handle, selectedFile);

                // We display a success message
                informationDialog.setInformationMessage(ResourcesManager.getString("SuccessfulExportTitle"),
                        ResourcesManager.getString("SuccessfulExportMessage"), InformationDialog.SUCCESS);
                informationDialog.showDialog(relativeComponent);
            } catch (Exception e) {
                logger.error("Failed to export project archive.");
                logger.error(e);
                // In case of failure to export the project, we display an error message
                informationDialog.setInformationMessage(ResourcesManager.getString("FailedExportTitle"),
                        ResourcesManager.getString("FailedExportMessage"), InformationDialog.ERROR);
                informationDialog.showDialog(relativeComponent);
            }
        }
    }

	private void createAndSaveArchiveFile(ProjectHandle handle, File selectedFile) throws URISyntaxException, MissingFileException, InvalidInheritedNodeException, IOException {
		// get needed informations
		XMLProject project = handle.getXmlProject();
		String projectName = project.getProjectName();
		String projectNameUri = project.getProjectNameUri();
		String workspacePath = project.getWorkspacePath();
		String projectFileNameUri = project.getProjectFileNameUri();				// xml config file
		// This is the project-relative path of the default view, e.g. /Plant/main.svg for project
		// Plant with default view main.svg.
		String defaultView = "/" + projectName + "/" + project.getRoot().getDefaultView();				// default view name
        // Output directory of the compilation
		String outputDirStr = workspacePath + "/" + project.getProjectNameUri() + "/export/";

		// the build files and the compiler's caches are cleaned, the export done or failed
		File outputDir = new File(new URI(outputDirStr));
		// The finally block deletes the export folder and clears the compiler's static caches
		// whether the export succeeds or throws, so a later compile starts from an empty state.
		try {
			// Get all the used symbol files
			HashMap<String, File> usedSymbolFiles = getUsedSymbolFiles(projectNameUri, workspacePath, projectFileNameUri, defaultView, outputDirStr);

			// Create the archive file
			createZipFile(selectedFile, project, outputDirStr, usedSymbolFiles);
		} finally {
			performCleaning(outputDir);
		}
	}

	private HashMap<String, File> getUsedSymbolFiles(String projectNameUri, String workspacePath, String projectFileNameUri, String defaultView, String outputDirStr) throws MissingFileException, InvalidInheritedNodeException {
		HashMap<String, File> usedSymbolFiles;
		// Get the views of the project
		FileManager fileManager = new FileManager(workspacePath, projectNameUri, projectFileNameUri, outputDirStr, defaultView, false);
		XMLFile mainFile = new XMLFile(fileManager, workspacePath, projectNameUri, projectFileNameUri);
		mainFile.initialize();
		CompiledXMLFile compiledXMLFile = mainFile.compile(outputDirStr);
		HashMap<String, SVGFile> projectViewFiles = compiledXMLFile.getSVGfiles();

		// Go through each View included in the project
		usedSymbolFiles = new HashMap<String, File>();
		for (SVGFile file: projectViewFiles.values()) {
			// Null view files are skipped. handleIds(false) runs before the included widget files
			// are read.
			if (file != null) {
				// Prepare the included symbols for compilation
				file.handleIds(false);
				// Collect all the symbols included in the view
				Map<Element, SVGWidgetFile> symbolsOfTheView = file.getIncludedWidgetSVGFiles();
				for (SVGWidgetFile widgetFile: symbolsOfTheView.values()) {
					// Symbols are keyed by their current path, so a symbol used in several views
					// is copied once.
					usedSymbolFiles.put(widgetFile.getCurrentPath(), widgetFile.getSvgFile());
				}
			}
		}
		return usedSymbolFiles;
	}

	private File createZipFile(File selectedFile, XMLProject project, String outputDirStr, HashMap<String, File> usedSymbolFiles) throws URISyntaxException, IOException {
		// The compilation output directory is used to gather the archive content
		File outputDir = new File(new URI(outputDirStr));

		// Clean output dir
		Html5FileManager.recursiveDelete(outputDir);

		// Copy the project files
		File projectFolder = new File(new URI(project.getProjectPath()));	// projects local path
		// The compile output was wiped just above, so the archive holds only the project's
		// top-level files and the used symbols. Subfolders of the project folder are not copied.
		for (File projectFile: projectFolder.listFiles()) {
			if (projectFile.isFile()) {
				FileUtils.copyFileToDirectory(projectFile, outputDir);
			}
		}

		// Copy any used symbol file as well
		if (!usedSymbolFiles.isEmpty()) {
			// Symbols land in a Symbols folder at the archive root. ProjectImport uses that prefix
			// to send entries to the shared symbols folder.
			String outputSymbolDirStr = outputDirStr + "Symbols" + "/";
			File outputSymbolDir = new File(new URI(outputSymbolDirStr));
			for (File symbolFile: usedSymbolFiles.values()) {
				if (symbolFile.isFile()) {
					FileUtils.copyFileToDirectory(symbolFile, outputSymbolDir);
				}
			}
		}

		// Compress all project files
		ZipUtility.zipDir(selectedFile.getAbsolutePath(), outputDir.getAbsolutePath());
		return outputDir;
	}

	/**
	 * Cleans all the build files, cache and static elements after the compilation
	 */
	private void performCleaning(File outputDir) {
		// Clean all the build files
		Html5FileManager.recursiveDelete(outputDir);
		// Clean all the cache and static elements after the compilation
		ColorsBlinkingsFile.clearStaticElements(); 
		// Static state of the compiler classes persists between runs. It is reset here so the next
		// compile or export does not see this project's data.
		JwidgetIdToolkit.reset(); 
		SVGFile.clearStaticElements(); 
		XMLFile.clearStaticElements();
	}

}
