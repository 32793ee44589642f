package biz.belralia.viewon.editor.io.manager;

import biz.belralia.viewon.editor.io.manager.dialogs.ProjectSaveAsDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.awt.Frame;
import java.io.File;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Saves a project under a new name: a new project folder, beside the project's one, gets the
 * project's views and project file, and the new project replaces the project in the editor
 */
public class ProjectSaveAs {

	private static final Logger logger = Logger.getLogger(ProjectSaveAs.class);

	/**
	 * the handle of the project
	 */
	private final ProjectHandle handle;

	/**
	 * Creates the manager
	 * 
	 * @param handle the handle of the project, saved beforehand
	 */
	public ProjectSaveAs(ProjectHandle handle) {
		this.handle = handle;
	}

	/**
	 * Asks the user for the name of the new project, which must not be the name of a file of the
	 * workspace, closes the project, copies it into the new project and opens the new project
	 * 
	 * @param relativeComponent the dialogs are centred on this component
	 */
	public void handleProjectSaveAs(JComponent relativeComponent) {
		XMLProject project = handle.getXmlProject();
		IOManager ioManager = Editor.getEditor().getIOManager();
		String name = null;
		try {
			File workspace = new File(new URI(project.getWorkspacePath()));
			List<String> existingNames = new LinkedList<String>();
			for (String fileName : workspace.list())
				existingNames.add(fileName.toLowerCase());

			ProjectSaveAsDialog dialog = new ProjectSaveAsDialog((Frame) Editor.getParent(), existingNames);
			dialog.showDialog(relativeComponent);
			name = dialog.getProjectName();
			dialog.disposeDialog();
			if (name == null || !new ProjectClose(ioManager).closeProjectHandle(handle, relativeComponent))
				return;

			String oldProjectPath = project.getProjectPath();
			File projectFile = new File(new File(workspace, name), name + ".gv");
			projectFile.getParentFile().mkdir();
			project.save(projectFile, null);

			// the views are copied, referring to the new project
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
			for (View view : Module.getViews(project.getRoot())) {
				Document document = factory.createDocument(oldProjectPath + view.location);
				ProjectSave.updateSvgReference(document.getDocumentElement(), Module.findParent(project.getRoot(), view), project);
				ViewFileSave.writeDocument(document, new File(new URI(project.getProjectPath() + view.location)));
			}
			XMLProject.createDotProjectFile(project.getProjectPath(), name);
		} catch (Exception e) {
			logger.error("Cannot save the project " + project.getProjectName() + " as " + name, e);
			JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("ProjectSaveErrorMessage") + " " + name,
					ResourcesManager.getString("ProjectSaveAsDialogTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		new ProjectOpen(ioManager).open(new File(URI.create(project.getProjectPath() + project.getProjectFileNameUri())));
	}
}
