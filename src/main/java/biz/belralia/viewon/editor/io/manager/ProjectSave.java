package biz.belralia.viewon.editor.io.manager;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;

import java.io.File;
import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Saves a project: its modified views, its project file (.gv) and the .project file by which the
 * project chooser recognises the project's folder
 */
public class ProjectSave {

	private static final Logger logger = Logger.getLogger(ProjectSave.class);

	/**
	 * the attributes of a view's SVG root telling where the view takes its data base from: the
	 * project file, relatively to the view, and the path of the module holding the view
	 */
	public static final String REFERENCE_FILE_ATTR = "referenceFile", REFERENCE_NODE_ATTR = "referenceNode";

	/**
	 * the IO manager
	 */
	private final IOManager ioManager;

	/**
	 * Creates the manager
	 * 
	 * @param ioManager the IO manager
	 */
	public ProjectSave(IOManager ioManager) {
		this.ioManager = ioManager;
	}

	/**
	 * Saves a project in its folder
	 * 
	 * @param handle the handle of the project
	 * @param askForName whether the user is asked for the names of its views that have no file yet
	 * @param relativeComponent the dialogs are centred on this component
	 * @return whether the project has been saved
	 */
	public boolean saveHandleProject(ProjectHandle handle, boolean askForName, JComponent relativeComponent) {
		if (handle == null || handle.getXmlProject() == null)
			return false;
		XMLProject project = handle.getXmlProject();
		boolean saved = true;

		ViewFileSave viewFileSave = new ViewFileSave(ioManager, project.getProjectPath());
		for (SVGHandle view : Editor.getEditor().getHandlesManager().getHandles()) {
			if (view.isModified() && view.getNameUri().startsWith(project.getProjectPath()))
				saved &= viewFileSave.saveHandleDocument(view, askForName, relativeComponent, "");
		}

		try {
			project.save(new File(new URI(project.getProjectPath() + project.getProjectFileNameUri())), null);
			XMLProject.createDotProjectFile(project.getProjectPath(), project.getProjectName());
		} catch (Exception e) {
			logger.error("Cannot save the project " + project.getProjectName(), e);
			JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("ProjectSaveErrorMessage") + " "
					+ project.getProjectName(), ResourcesManager.getString("ProjectSaveErrorTitle"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return saved;
	}

	/**
	 * Makes a view refer to the project it belongs to: its SVG root gets the project file, relatively
	 * to the project's folder where the view is saved, and the path of the module holding the view
	 * 
	 * @param handle the handle of the view
	 * @param module the module holding the view
	 * @param project the project
	 */
	public static void updateSvgReference(SVGHandle handle, Module module, XMLProject project) {
		updateSvgReference(handle.getCanvas().getDocument().getDocumentElement(), module, project);
		handle.setModified(true);
	}

	/**
	 * Makes the SVG root of a view refer to the project it belongs to
	 * 
	 * @param root the SVG root of the view
	 * @param module the module holding the view
	 * @param project the project
	 * @see #updateSvgReference(SVGHandle, Module, XMLProject)
	 */
	public static void updateSvgReference(Element root, Module module, XMLProject project) {
		root.setAttribute(REFERENCE_FILE_ATTR, project.getProjectFileNameUri());
		root.setAttribute(REFERENCE_NODE_ATTR, getModulePath(project.getRoot(), module, ""));
	}

	/**
	 * @return the path of a module from the root of the project, e.g. "/project/module", or null if
	 *         it is not under the given module
	 */
	private static String getModulePath(Module current, Module module, String parentPath) {
		String path = parentPath + "/" + current.id;
		if (current == module)
			return path;
		for (Module child : current.modules) {
			String found = getModulePath(child, module, path);
			if (found != null)
				return found;
		}
		return current instanceof Root ? path : null;
	}
}
