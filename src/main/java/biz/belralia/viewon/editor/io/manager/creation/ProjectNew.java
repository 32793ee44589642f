package biz.belralia.viewon.editor.io.manager.creation;

import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectPropertyDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A class used to get the properties of new project
 */
public class ProjectNew {
    /**
     * Used only to log the exceptions caught in askForNewProjectParameters.
     */
    private static final Logger logger = Logger.getLogger(ProjectNew.class);
    /**
     * the properties dialog
     */
    private ProjectPropertyDialog newDialog;

    /**
     * Constructor of the class
     * 
     * @param ioManager io manager where project will be created
     */
    public ProjectNew(IOManager ioManager) {
        // creating the new property dialog
        if (Editor.getParent() instanceof Frame) {
            // ProjectNewDialog has one constructor per owner type, so the editor's parent is cast
            // to whichever one it is.
            newDialog = new ProjectNewDialog((Frame) Editor.getParent());
        } else if (Editor.getParent() instanceof JDialog) {
            newDialog = new ProjectNewDialog((JDialog) Editor.getParent());
        }

    }

    /**
     * Request the new project properties to the user
     * 
     * @param relativeComponent the component where the dialog should appear (onto which it depends)
     * @return URI to project file or null if creation was cancelled or failed
     */
    public URI askForNewProjectParameters(JComponent relativeComponent) {
        // we update the dialog
        newDialog.setIpAddress("10.0.0.53");
        // These defaults are set each time the dialog opens, replacing what was entered the
        // previous time. The refresh rate and refresh timeout are entered in seconds here.
        newDialog.setFtpPort(21);
        newDialog.setFtpMode(0);
        newDialog.setHttpPort(80);
        newDialog.setRefreshRate(5);
        newDialog.setUserName("");
        newDialog.setConnectionTimeout(30);
        newDialog.setRefreshTimeout(60);

        // isValidated is read right after this call returns, so the dialog has to be closed by
        // then.
        newDialog.showDialog(relativeComponent);

        // we check if everything is ok
        if (!newDialog.isValidated())
            return null;

        try {
            // Seconds from the dialog become milliseconds, so a refresh rate of 5 is passed as
            // 5000. Both viewer credentials start empty.
            return createNewProject(
                newDialog.getProjectDir(),
                newDialog.getIpAddress(),
                newDialog.getUserName(),
                newDialog.getPassword(), "", "",
                newDialog.getConnectionTimeout(),
                newDialog.getHttpPort(),
                newDialog.getFtpPort(),
                newDialog.getRefreshRate() * 1000,
                newDialog.getFtpMode(),
                newDialog.getRefreshTimeout() * 1000
            );
        } catch (URISyntaxException e) {
            logger.error("cannot create project", e);
        } catch (FileNotFoundException e) {
            logger.error("cannot create project", e);
        } catch (UnsupportedEncodingException e) {
            logger.error("cannot create project", e);
        } catch (IOException e) {
            logger.error("cannot create project", e);
        }
        // Reached only after one of the exceptions above. A null returned by createNewProject goes
        // back to the caller without this message.
        JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("ProjectSaveErrorMessage") + " "
            + newDialog.getProjectDir(), ResourcesManager.getString("NewProjectDialogTitle"), JOptionPane.ERROR_MESSAGE);

        return null;
    }

    /***
     * Create a new project with given properties
     * 
     * @param projectName name of the project
     * @param ipAddress ewon IP address
     * @param userName ewon user name
     * @param password ewon user password
     * @param viewerUserName viewer user name
     * @param viewerPassword viewer user password
     * @param connectionTimeout time out for the ewon connection
     * @param httpPort HTTP Port of Ewon
     * @param ftpPort FTP Port of Ewon
     * @param refreshRate cache refresh rate
     * @param ftpMode FTP mode
     * @param refreshTimeout refresh timeout in milliseconds
     * @return URI to project file or null if cannot be created
     * @throws URISyntaxException 
     * @throws IOException 
     */
    public URI createNewProject(String projectName,
            String ipAddress, String userName, String password, String viewerUserName,
            String viewerPassword, int connectionTimeout,
            int httpPort, int ftpPort, int refreshRate, int ftpMode, int refreshTimeout)
                throws URISyntaxException, IOException {

        // creation of handle project
        ProjectHandle handle = Editor.getEditor().getHandlesManager()
            .createProjectHandle(projectName);

        // Nothing has been written yet when the handle cannot be created, so returning null is
        // enough.
        if (handle == null)
            return null;

        // This is the same workspace-plus-name path that ProjectNewDialog checks is still free. It
        // is then turned into an ASCII file URI, so a space in the name becomes %20.
        String projectDir = new File(Editor.getEditor().getResourcesManager().getDefaultWorkspace())
            .getPath() + File.separator + projectName;
        projectDir = new File(projectDir).toURI().toASCIIString();

        // we create the XML project document
        handle.createNewXmlProject(
            projectDir, projectName, ipAddress, userName,
            password, viewerUserName, viewerPassword,
            connectionTimeout, httpPort, ftpPort,
            refreshRate, ftpMode, refreshTimeout);
        // User access comes from the dialog rather than from the arguments, so this method reads
        // newDialog even when called directly.
        handle.getXmlProject().getRoot().setUserAccessEnabled(newDialog.isEnableUserAccess());

        // we set the current directory to the default workspace
        Editor.getEditor().getResourcesManager().setCurrentDirectory(
            Editor.getEditor().getResourcesManager().getDefaultWorkspace());

        // The save runs after the current directory is set to the workspace. On failure the handle
        // is closed, so the unsaved project does not stay open.
        ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
        final boolean saved = projectSave.saveHandleProject(handle, false, null);
        
        if(!saved) {
            handle.close();
            return null;
        }
         
        // The URI returned is the handle's own name URI, not projectDir.
        return new URI(handle.getNameUri());
    }

}
