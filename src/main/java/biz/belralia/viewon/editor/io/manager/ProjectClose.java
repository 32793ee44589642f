package biz.belralia.viewon.editor.io.manager;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.rtdaeditor.anim.components.RtdaAnimationsAndActionsModule;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The class handles closing a project handle or all the opened projects
 * 
 */
public class ProjectClose {
	/**
	 * The title for the dialog
	 */
	private String warningTitle = "";

	/**
	 * The message for the dialog
	 */
	private String warningMessage = "";

	/**
	 * The constructor of the class
	 * 
	 * @param ioManager
	 *            the IO manager
	 */
	public ProjectClose(IOManager ioManager) {
		warningTitle = ResourcesManager.getString("ProjectCloseWarningTitle");
		warningMessage = ResourcesManager
				.getString("ProjectCloseWarningMessage");
	}

	/**
	 * Closes the current opened handle
	 * 
	 * @param handle
	 *            the handle to close
	 * @param relativeComponent
	 *            component used for positioning modal dialogs
	 * @return whether the project has been closed
	 */
	public boolean closeProjectHandle(ProjectHandle handle, JComponent relativeComponent) {
		// only if the handle is not null
		if (handle == null) {
			return false;
		}

		// the flag telling if the project is closed
		boolean isClosed = false;

		// the flag indicating if the project has unsaved modifications
		boolean isModified = false;

		// Any modified SVG handle open in the editor, not only the views of this project, makes
		// the save prompt appear. The handles are copied into a new list so the scan runs on a
		// snapshot.
		Collection<SVGHandle> handles = new LinkedList<SVGHandle>(Editor.getEditor().getHandlesManager().getHandles());

		if(handles.size() > 0) {
			for (IHandle hnd : handles) {
				if(hnd != null && hnd.isModified()) {
					isModified = true;
					break;
				}
			}
		}


		// if an opened handle is modified, the user can opt for save the project
		// or not
		if (isModified) {
			// The button order fixes the return values: 0 is Yes, 1 is No, 2 is Cancel, which is
			// the default. Cancel or closing the dialog (-1) matches neither branch, so the
			// project stays open and false is returned.
			Object[] options = { ResourcesManager.getString("YesButton"),
					ResourcesManager.getString("NoButton"),
					ResourcesManager.getString("CancelButton") };

			// asking the user for a confirmation
			int returnValue = JOptionPane.showOptionDialog(Editor.getParent(),
					warningMessage, warningTitle, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[2]);

			// if the user wants to save the handle
			if (returnValue == 0) {
                ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
                // The project is closed only when the save was launched. Otherwise it stays open
                // and false is returned, so callers can stop.
                boolean saveActionLaunched = projectSave.saveHandleProject(handle, false, relativeComponent);
				if(saveActionLaunched) {
					close(handle);
				}
				isClosed = saveActionLaunched;
			}
			// if the user does not want the save
			else if (returnValue == 1) {
				close(handle);
				isClosed = true;
			}
		}
		// if nothing is modified, the project is simply closed
		else {
			close(handle);
			isClosed = true;
		}

		// The module is reset only after an actual close, so a cancelled close keeps its displayed
		// nodes.
		if(isClosed) {
			// resetting the animations and actions module, if some animated nodes have been
			// selected with that project handle

			// getting the animations and actions module
			RtdaAnimationsAndActionsModule module = (RtdaAnimationsAndActionsModule) Editor
					.getEditor().getModule(
							RtdaAnimationsAndActionsModule.moduleName);

			// if the module exists, we reset the displayed nodes in its GUI
			if (module != null) {
				module.reset();
			}
		}

		return isClosed;
	}

	/**
	 * Closes all project handles
	 */
	public void closeAll() {
		Collection<ProjectHandle> handles = Editor.getEditor()
				.getHandlesManager().getProjectHandles();

		// Each project is closed through closeProjectHandle, so the save prompt can appear once
		// per project. Null is passed as the dialog anchor.
		for (ProjectHandle handle : handles) {
			if (handle != null) {
				// we close the handle
				closeProjectHandle(handle, null);
			}
		}
	}

	/**
	 * Closes the given handle
	 * 
	 * @param handle
	 *            the handle
	 */
	public void close(ProjectHandle handle) {
		// getting the root node of the project xml file
		Root root = handle.getXmlProject().getRoot();
		closeAllView(Module.getViews(root), handle.getXmlProject().getProjectPath());

        // we delete the handle from the manager
        Editor.getEditor().getHandlesManager().removeProjectHandle(handle.getNameUri());
    }

	/**
	 * Close all the view included in the given table
	 * 
	 * @param views
	 *            the views to close [view]
	 * @param workspacePath
	 *            path of the workspace which containing the given view
	 */
	public static void closeAllView(View[] views, String workspacePath) {
		for (View view : views) {
			try {
				// view.location is appended straight to the workspace URI and then rebuilt as an
				// ASCII file URI, which is the form passed to getSVGHandle. A location that gives
				// an invalid URI skips that view without notice.
				File file = new File(new URI(workspacePath + view.location));
				String path = file.toURI().toASCIIString();

				SVGHandle handle = Editor.getEditor().getHandlesManager().getSVGHandle(path);
				if (handle != null) {
					handle.close();
				}
			} catch (URISyntaxException e) {
			}
		}
	}

}
