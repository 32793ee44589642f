package fr.zallavel.glips.svgeditor.handle;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

/**
 * A project opened in the editor
 */
public class ProjectHandle implements IHandle {

	/**
	 * the project
	 */
	private XMLProject xmlProject;

	/**
	 * Creates the handle of a project, whose project is created or read afterwards
	 * 
	 * @param projectName the name of the project, which its project file holds once it is created
	 *            or read
	 */
	public ProjectHandle(String projectName) {
	}

	/**
	 * Creates a new project in a new folder; nothing is written until it is saved
	 * 
	 * @see XMLProject#createNewXmlProject
	 */
	public void createNewXmlProject(String projectDirUri, String projectName, String ipAddress, String userName,
			String password, String viewerUserName, String viewerPassword, int connectionTimeout, int httpPort,
			int ftpPort, int refreshRate, int ftpMode, int refreshTimeout) throws UnsupportedEncodingException, URISyntaxException {
		xmlProject = XMLProject.createNewXmlProject(projectDirUri, projectName, ipAddress, userName, password,
				viewerUserName, viewerPassword, connectionTimeout, httpPort, ftpPort, refreshRate, ftpMode, refreshTimeout);
	}

	/**
	 * @return the project
	 */
	public XMLProject getXmlProject() {
		return xmlProject;
	}

	/**
	 * @param xmlProject the project read from its file
	 */
	public void setXmlProject(XMLProject xmlProject) {
		this.xmlProject = xmlProject;
	}

	/**
	 * @return the URI of the project file (.gv), or null before the project is created or read
	 */
	@Override
	public String getNameUri() {
		return xmlProject == null ? null : xmlProject.getProjectPath() + xmlProject.getProjectFileNameUri();
	}

	/**
	 * @return whether an open view of the project holds modifications that are not saved
	 */
	@Override
	public boolean isModified() {
		if (xmlProject != null) {
			for (SVGHandle handle : Editor.getEditor().getHandlesManager().getHandles())
				if (handle.isModified() && handle.getNameUri().startsWith(xmlProject.getProjectPath()))
					return true;
		}
		return false;
	}

	/**
	 * Closes the project and removes its handle from the handles manager
	 */
	@Override
	public void close() {
		if (xmlProject != null) {
			xmlProject.close();
			xmlProject.dispose();
		}
		Editor.getEditor().getHandlesManager().removeProjectHandle(getNameUri());
	}
}
