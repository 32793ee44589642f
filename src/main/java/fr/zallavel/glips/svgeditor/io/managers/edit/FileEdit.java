package fr.zallavel.glips.svgeditor.io.managers.edit;

import biz.belralia.viewon.editor.project.management.editor.ProjectModel;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.managers.creation.NewDialog;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Edits the name and the screen properties of a view
 */
public class FileEdit {

	/**
	 * Asks the user for the new name and screen properties of a view through the edit dialog, which
	 * applies them
	 * 
	 * @param relativeComponent the dialog is centred on this component
	 * @param handle the handle of the view
	 * @param model the model of the project tree
	 * @param view the view in the project
	 */
	public void askForNewParameters(JComponent relativeComponent, SVGHandle handle, ProjectModel model, View view) {
		FileEditDialog dialog = new FileEditDialog((Frame) Editor.getParent());
		dialog.setDisplayType(NewDialog.VIEW_TYPE);
		dialog.showDialog(relativeComponent, handle, model, view);
		dialog.disposeDialog();
	}
}
