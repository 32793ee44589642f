package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectPropertyEditionDialog;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Edits the properties of a project: the connection to its eWON and its user access
 */
public class ProjectEdit {

	/**
	 * the handle of the project
	 */
	private final ProjectHandle handle;

	/**
	 * Creates the manager
	 * 
	 * @param handle the handle of the project
	 */
	public ProjectEdit(ProjectHandle handle) {
		this.handle = handle;
	}

	/**
	 * Shows the properties of the project in the project properties dialog; once validated, they
	 * are given to the project, which is saved
	 * 
	 * @param relativeComponent the dialog is centred on this component
	 */
	public void showDialog(JComponent relativeComponent) {
		Root root = handle.getXmlProject().getRoot();
		ProjectPropertyEditionDialog dialog = new ProjectPropertyEditionDialog((Frame) Editor.getParent());
		dialog.setProjectDir(handle.getXmlProject().getProjectName());
		dialog.setIpAddress(root.getServerIPAddress());
		dialog.setHttpPort(root.getPort());
		dialog.setFtpPort(root.getFtpPort());
		dialog.setFtpMode(root.getFtpMode());
		dialog.setConnectionTimeout(root.getConnectionTimeout());
		dialog.setUserName(root.getUserName());
		dialog.setPassword(root.getPassword());
		dialog.setRefreshRate(root.getPolingRate() / 1000);
		dialog.setRefreshTimeout(root.getRefreshTimeout() / 1000);
		dialog.setEnableUserAccess(root.isUserAccessEnabled());
		dialog.showDialog(relativeComponent);
		dialog.disposeDialog();
		if (!dialog.isValidated())
			return;

		root.setServerIPAddress(dialog.getIpAddress());
		root.setPort(dialog.getHttpPort());
		root.setFtpPort(dialog.getFtpPort());
		root.setFtpMode(dialog.getFtpMode());
		root.setConnectionTimeout(dialog.getConnectionTimeout());
		root.setUserName(dialog.getUserName());
		root.setPassword(dialog.getPassword());
		root.setPolingRate(dialog.getRefreshRate() * 1000);
		root.setRefreshTimeout(dialog.getRefreshTimeout() * 1000);
		root.setUserAccessEnabled(dialog.isEnableUserAccess());
		new ProjectSave(Editor.getEditor().getIOManager()).saveHandleProject(handle, false, relativeComponent);
		Editor.getEditor().getHandlesManager().projectHandleContentChanged();
	}
}
