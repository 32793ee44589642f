package biz.belralia.viewon.editor.io.manager;

import biz.belralia.viewon.editor.io.manager.dialogs.InformationDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectArchiveFileFilter;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.io.managers.dialog.FileChooserDialog;

import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The class for importing a project.
 * 
 */
public class ProjectImport extends ProjectArchive {
	
	/**
	 * The logger to use for all logging in this class.
	 */
    private static final Logger logger = Logger.getLogger(ProjectImport.class);

	/**
	 * The dialog for selecting the zip file to acquire the content from
	 */
	private FileChooserDialog fileChooserDialog;

	/**
	 * The constructor of the class
	 */
	public ProjectImport() {
		// we initialize the file chooser dialog
		if (Editor.getParent() instanceof Frame) {
			this.fileChooserDialog = new FileChooserDialog(
					(Frame) Editor.getParent(), FileChooserDialog.OPEN_ARCHIVE_MODE);

		} else if (Editor.getParent() instanceof JDialog) {
			this.fileChooserDialog = new FileChooserDialog(
					(JDialog) Editor.getParent(), FileChooserDialog.OPEN_ARCHIVE_MODE);
		}
		
		// Set filter for project archives only
		this.fileChooserDialog.setFileFilter(new ProjectArchiveFileFilter());

	}

	/**
	 * Imports a project archive file.
	 *
	 * @param relativeComponent component used for positioning modal dialogs
	 */
	public void handleImportProjectArchive(JComponent relativeComponent) {
		// We ask the user for a selected file
		this.fileChooserDialog.showDialog(relativeComponent);

		// Getting the selected file
		File selectedFile = this.fileChooserDialog.getSelectedFile();

		// If the user selected a file to import the project from
		if (selectedFile != null) {
			// Create the message dialog
			InformationDialog informationDialog = Editor.getParent() instanceof JDialog
					? new InformationDialog((JDialog) Editor.getParent()) : new InformationDialog((Frame) Editor.getParent());

			try {
				selectedFile = checkMissingFileExtension(selectedFile);
				boolean success = importArchiveFile(selectedFile);

				if(success) {
					// We display a success message
					informationDialog.setInformationMessage(
							ResourcesManager.getString("SuccessfulImportTitle"),
							ResourcesManager.getString("SuccessfulImportMessage"),
							InformationDialog.SUCCESS);
					informationDialog.showDialog(relativeComponent);
					// Let the user open a project
					ProjectOpen projectOpen = new ProjectOpen(Editor.getEditor().getIOManager());
					projectOpen.askUserForProject(relativeComponent);
				}
			} catch (Exception e) {
				logger.error("Failed to import project archive.");
				logger.error(e);

				// In case of failure to import the project, we display an error message
				String errorMessage = ResourcesManager.getString("FailedImportMessage");
				if(e instanceof InvalidPropertiesFormatException) {
					errorMessage = ResourcesManager.getString("InvalidImportMessage");
				}
				informationDialog.setInformationMessage(
						ResourcesManager.getString("FailedImportTitle"),
						errorMessage,
						InformationDialog.ERROR);
				informationDialog.showDialog(relativeComponent);
			}
		}
	}

    /**
     * Returns false only when the user declines overwriting. An archive missing the required
     * files, or whose project name resolves outside the projects folder, throws
     * InvalidPropertiesFormatException, which the caller reports with the invalid-archive message.
     * Other I/O errors propagate too.
     */
    protected boolean importArchiveFile(File selectedFile) throws IOException {
        List<String> archiveFileNames = getFileNamesOfArchive(selectedFile);
        if(isArchiveValid(archiveFileNames)) {
            boolean[] confirmation = confirmFilesToOverWrite(archiveFileNames);
			if (confirmation[0]) {
				// isArchiveValid guarantees a config entry, so the name is not null. Paths are
				// built by plain concatenation, so viewOnProjectsFolder is expected to end with a
				// separator.
				String projectName = getProjectName(archiveFileNames);
				// Prepare the project folder path
				String projectFolderStr = viewOnProjectsFolder + projectName + File.separator;
				File projectFolder = new File(projectFolderStr);
				// Rejects names such as ../Other that would create or fill a folder outside the
				// projects folder.
				if(!isInsideFolder(new File(viewOnProjectsFolder), projectFolder)) {
					throw new InvalidPropertiesFormatException("Invalid archive file.");
				}
				if(!projectFolder.exists()) {
					projectFolder.mkdirs();
				}
				// Prepare the symbols folder path
				File symbolsFolder = new File(viewOnProjectsFolder + "Symbols" + File.separator);
				if(!symbolsFolder.exists()) {
					symbolsFolder.mkdirs();
				}

				// Prepare for extraction
				ZipFile archiveToExtract = new ZipFile(selectedFile);
				Enumeration<? extends ZipEntry> entriesToExtract = archiveToExtract.entries();
				while (entriesToExtract.hasMoreElements()) {
					ZipEntry entry = entriesToExtract.nextElement();
					String fileName = entry.getName();
					File fileToWrite = null;
					// Entries under Symbols/ go to the shared symbols folder, not the project
					// folder. An existing symbol is overwritten only if the user ticked the
					// checkbox; new symbols are always written.
					if(fileName.startsWith("Symbols" + File.separator)) {
						// Treat symbols separately
						File symbolFile = new File(symbolsFolder, entry.getName().replace("Symbols" + File.separator, ""));
						if(symbolFile.exists()) {
							if(confirmation[1]) {
								// We allow overwriting existing symbols
								fileToWrite = symbolFile;
							}
						} else {
							fileToWrite = symbolFile;
						}
					} else {
						fileToWrite = new File(projectFolder, entry.getName());
					}
					
					// Extract the file, skipping entries that point outside the target folders
					if(fileToWrite != null
							&& (isInsideFolder(projectFolder, fileToWrite) || isInsideFolder(symbolsFolder, fileToWrite))) {
						// try-with-resources closes both streams for each entry, even when a copy
						// fails.
						try (InputStream in = archiveToExtract.getInputStream(entry);
								BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileToWrite))) {
							byte[] buffer = new byte[8192];
							int read;
							while( -1 != (read = in.read(buffer))) {
								out.write(buffer, 0, read);
							}
						}
					}
				}
				archiveToExtract.close();
				return true;
			}
        } else {
            throw new InvalidPropertiesFormatException("Invalid archive file.");
        }
        return false;
    }

    /**
     * Tests whether the given file lies inside the given folder.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve ".." and links. The appended separator keeps /projects/Plant2
        // from counting as inside /projects/Plant, and the folder itself counts as outside.
        return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    }

    /**
     * Returns the names of all the files contained in the archive.
     */
    private List<String> getFileNamesOfArchive(File selectedFile) throws IOException {
        // Only the names are read here. The archive is reopened for extraction.
        ZipFile archive = new ZipFile(selectedFile);
        Enumeration<? extends ZipEntry> entries = archive.entries();
        List<String> archiveFileNames = new ArrayList<String>();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            archiveFileNames.add(entry.getName());
        }
        archive.close();
        return archiveFileNames;
    }

    /**
     * Tests whether the archive file contains the minimum required files.
     */
    private boolean isArchiveValid(List<String> archiveFileNames) {
        boolean hasProjectFile = false;
        boolean hasGVFile = false;
        for(String fileName : archiveFileNames) {
            // The project file must be an entry named exactly projectFileName, so it must sit at
            // the archive root. Any entry ending with the config extension satisfies the second
            // check.
            if(!hasProjectFile && fileName.equals(projectFileName)) {
                hasProjectFile = true;
            }
            if(!hasGVFile && fileName.endsWith(projectConfigFileExtension)) {
                hasGVFile = true;
            }
        }
        return hasProjectFile && hasGVFile;
    }

    /**
     * In case there may be overwritten files, ask the user for confirmation.
     *
     * @return An boolean array with first value being success of project confirmation
     * and second value being the confirmation of symbol files.
     */
    private boolean[] confirmFilesToOverWrite(List<String> archiveFileNames) {
        String archiveProjectName = null;
        List<String> conflictingSymbolNames = new ArrayList<String>();
        boolean projectExists = false;
        for(String fileName : archiveFileNames) {
            // With several config entries, the last one decides projectExists and the name, the
            // same as in getProjectName.
            if(fileName.endsWith(projectConfigFileExtension)) {
                archiveProjectName = fileName.replace(projectConfigFileExtension, "");
                String projectFolder = viewOnProjectsFolder + archiveProjectName;
                File outputDir = new File(projectFolder);
                projectExists = outputDir.exists();
            }
            if(fileName.startsWith("Symbols" + File.separator)) {
                File symbolFile = new File(viewOnProjectsFolder + fileName);
                if(symbolFile.exists()) {
                    conflictingSymbolNames.add(fileName);
                }
            }
        }
        if(projectExists || !conflictingSymbolNames.isEmpty()) {
            String message = constructConfirmationMessage(projectExists, archiveProjectName, conflictingSymbolNames);
            
            // The checkbox is created every time but shown only when symbols conflict. When hidden
            // it stays unticked, so existing symbols are kept.
            JCheckBox symbolsCheckbox = new JCheckBox(ResourcesManager.getString("ProjectImportConfirmationIncludeSymbols")); 

            Object[] dialogParams = {message,  null};
            if(!conflictingSymbolNames.isEmpty()) {
            	dialogParams[1] = symbolsCheckbox;
            }
            int result = JOptionPane.showConfirmDialog(Editor.getParent(),
            		dialogParams,
            		ResourcesManager.getString("ProjectImportConfirmationTitle"), JOptionPane.YES_NO_OPTION);
            // OK_OPTION and YES_OPTION are both 0 in Swing, so Yes accepts. No, or closing the
            // dialog, declines.
            boolean overWriteAccepted = result == JOptionPane.OK_OPTION;
            boolean overWriteSymbolsAlso = symbolsCheckbox.isSelected();
            return new boolean[]{overWriteAccepted, overWriteSymbolsAlso};
        }
        // Nothing would be overwritten, so the import proceeds without a dialog and without symbol
        // overwrite.
        return new boolean[]{true, false};
    }

    /**
     * Returns a formatted string that lists the files that would be overwritten.
     */
    private String constructConfirmationMessage(boolean projectExists, String projectName,
                                               List<String> conflictingSymbolNames) {
        StringBuilder sb = new StringBuilder();
        sb.append(ResourcesManager.getString("ProjectImportConfirmationMessage"));
        sb.append(System.getProperty("line.separator"));
        sb.append(System.getProperty("line.separator"));

        if(projectExists) {
            sb.append(ResourcesManager.getString("ProjectImportConfirmationProject"));
            sb.append(projectName);
            sb.append(System.getProperty("line.separator"));
            sb.append(System.getProperty("line.separator"));
        }

        if(!conflictingSymbolNames.isEmpty()) {
            sb.append(ResourcesManager.getString("ProjectImportConfirmationSymbolFiles"));
            sb.append(System.getProperty("line.separator"));
            sb.append(System.getProperty("line.separator"));
            for(String fileName : conflictingSymbolNames) {
                sb.append("- ");
                sb.append(fileName);
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(System.getProperty("line.separator"));
        }

        return sb.toString();
    }

    /**
     * Returns the project name inside the archive file.
     */
    private String getProjectName(List<String> archiveFileNames) {
        String projectName = null;
        for(String fileName : archiveFileNames) {
            if(fileName.endsWith(projectConfigFileExtension)) {
                // Strips the extension, e.g. Plant plus the config extension gives Plant. replace
                // removes every occurrence, and the last matching entry wins.
                projectName = fileName.replace(projectConfigFileExtension, "");
            }
        }
        return projectName;
    }

}
