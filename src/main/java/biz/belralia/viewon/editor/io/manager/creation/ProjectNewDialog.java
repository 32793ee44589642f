package biz.belralia.viewon.editor.io.manager.creation;

import biz.belralia.viewon.editor.io.manager.dialogs.ProjectPropertyDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The ProjectNew-dialog used when creating an new project
 */
public class ProjectNewDialog extends ProjectPropertyDialog {

    /**
     * Constructor of the class using a Frame, creating base GUI
     * 
     * @param parent owner of the dialog
     */
    public ProjectNewDialog(Frame parent) {
        super(parent);
        setTitle(ResourcesManager.getString("NewProjectDialogTitle"));
    }

    /**
     * Constructor of the class using a Dialog, creating base GUI
     * 
     * @param parent owner of the dialog
     */
    public ProjectNewDialog(JDialog parent) {
        super(parent);
        setTitle(ResourcesManager.getString("NewProjectDialogTitle"));
    }

    /**
     * @return the panel of widgets the user can click on for specifying the content
     */
    @Override
    protected JPanel buildContentPanel() {
        // we set the title and message of the dialog
        String titleDialogLabel = ResourcesManager.getString("ProjectNewTitle");
        setTitleMessage(titleDialogLabel);
        String titleDialogMessageLabel = ResourcesManager.getString("ProjectNewMessage");
        setMessage(titleDialogMessageLabel, INFORMATION);

        // we build the property panel
        return buildProperyPanel(false);
    }

    /**
     * Validates the entry of the widgets, and refuses the name of a project, or of another file,
     * that the workspace already holds: the new project would replace it
     * 
     * @return true if the entry is valid
     */
    @Override
    public boolean validateEntry() {
        // The base dialog's checks come first, so the existence test runs only on otherwise valid
        // input.
        if (!super.validateEntry())
            return false;
        // The name is resolved against the default workspace, which is where createNewProject
        // writes. exists() is true for files and folders alike, so either one blocks the name.
        if (!new File(new File(Editor.getEditor().getResourcesManager().getDefaultWorkspace()), getProjectDir()).exists())
            return true;
        JOptionPane.showMessageDialog(this, ResourcesManager.getString("invalidprojectname"),
                ResourcesManager.getString("errortitle"), JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
