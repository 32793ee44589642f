package biz.belralia.viewon.editor.io.manager;

import biz.belralia.viewon.editor.io.manager.dialogs.ProjectChooserDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.HandlesManager;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.awt.Frame;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Opens a project: its project file (.gv) is read and the project becomes the current one
 */
public class ProjectOpen {

	private static final Logger logger = Logger.getLogger(ProjectOpen.class);

	/**
	 * Creates the manager
	 * 
	 * @param ioManager the IO manager
	 */
	public ProjectOpen(IOManager ioManager) {
	}

	/**
	 * Asks the user for a project of the workspace, and opens it
	 * 
	 * @param relativeComponent the dialog is centred on this component
	 */
	public void askUserForProject(JComponent relativeComponent) {
		ProjectChooserDialog dialog = new ProjectChooserDialog((Frame) Editor.getParent());
		dialog.showDialog(relativeComponent);
		File project = dialog.getSelectedProject();
		dialog.disposeDialog();
		if (project != null)
			open(project);
	}

	/**
	 * Opens a project, or makes it the current one if it is already open
	 * 
	 * @param projectFile the project file (.gv)
	 * @return whether the project is open
	 */
	public boolean open(File projectFile) {
		HandlesManager handlesManager = Editor.getEditor().getHandlesManager();
		String uri = projectFile.toURI().toASCIIString();
		for (ProjectHandle handle : handlesManager.getProjectHandles()) {
			if (uri.equals(handle.getNameUri())) {
				Editor.getEditor().getResourcesManager().addRecentFile(uri);
				handlesManager.setCurrentProjectHandle(handle);
				return true;
			}
		}

		XMLProject project = null;
		try {
			project = XMLProject.createXmlProjectFromFile(projectFile.toURI());
		} catch (Exception e) {
			logger.error("Cannot read the project file " + projectFile, e);
		}
		if (project == null || project.getRoot() == null) {
			JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("ProjectOpenErrorMessage") + " "
					+ projectFile.getName(), ResourcesManager.getString("ProjectOpenErrorTitle"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		ProjectHandle handle = handlesManager.createProjectHandle(project.getProjectName());
		handle.setXmlProject(project);
		Editor.getEditor().getResourcesManager().addRecentFile(uri);
		handlesManager.setCurrentProjectHandle(handle);
		return true;
	}
}
