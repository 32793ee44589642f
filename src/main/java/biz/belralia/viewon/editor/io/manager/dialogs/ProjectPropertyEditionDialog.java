/*
 * Fills in the title and information message of the project property dialog from resource strings.
 * It then returns the property panel built by the inherited builder with the flag set to true, for
 * editing an existing project's properties.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ProjectPropertyEditionDialog extends ProjectPropertyDialog{

	public ProjectPropertyEditionDialog(Frame parent){
		super(parent);
	}
	
    public ProjectPropertyEditionDialog(JDialog parent) {
        super(parent);
    }

	protected JPanel buildContentPanel() {
		String titleDialogLabel = ResourcesManager.getString("ProjectPropertyTitle");
		setTitleMessage(titleDialogLabel);
		
		String titleDialogMessageLabel = ResourcesManager.getString("ProjectPropertyMessage");
		setMessage(titleDialogMessageLabel, INFORMATION);
		
		return buildProperyPanel(true);
	}

}
