package biz.belralia.viewon.editor.project.module;

import biz.belralia.library.license.LicenseFile;
import biz.belralia.library.license.LicenseManager;
import biz.belralia.library.license.ViewOn3LicenseFile;
import biz.belralia.utils.gui.wizard.IWizardDialog;
import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectExport;
import biz.belralia.viewon.editor.io.manager.ProjectImport;
import biz.belralia.viewon.editor.io.manager.ProjectOpen;
import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.io.manager.ProjectSaveAs;
import biz.belralia.viewon.editor.io.manager.creation.ProjectNew;
import biz.belralia.viewon.editor.io.manager.dialogs.LicenseDialog;
import biz.belralia.viewon.editor.project.ProjectEdit;
import biz.belralia.viewon.editor.project.TitledWizardDialog;
import biz.belralia.viewon.editor.project.WizardProjectExport;
import biz.belralia.viewon.editor.project.WizardProjectImport;
import biz.belralia.viewon.editor.project.WizardUserManagementEdition;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.HandlesManager;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * 
 * The project module inside of the editor
 * 
 * 
 */
public class ProjectModule extends ModuleAdapter {
	
	/**
	 * The id of the project adapter
	 */
	protected final static String id = "ProjectModule";
	
	/**
	 * the logger
	 */
	private static final Logger logger = Logger.getLogger(ProjectModule.class);
	
	/**
	 * The ids of the open menuItems handled by the module
	 */
	protected String ids[] = new String[] {"ProjectNew", "ProjectOpen", "ProjectOpenRecent", "ProjectImportFromArchive", "ProjectExportToArchive", "ProjectEdit", "ProjectImport", "UserManagement", "ProjectExport",
			"ProjectSave", "ProjectSaveAs", "ProjectClose"};
	
	/**
	 * The accelerators of the menuItems
	 */
	protected String accelerators[] = new String[] {"ctrl N", "ctrl O", null, "ctrl alt I", "ctrl alt E", "ctrl M", "ctrl I", "ctrl U", "ctrl E", "ctrl S", "ctrl shift S", "ctrl W"};

	/**
	 * the image icons for the menuItems
	 */
	protected Icon[] icons;
	
	/**
	 * the disabled image icons for the menuItems
	 */
	protected Icon[] disabledIcons;
	
	/**
	 * the labels of the menu items
	 */
	protected String[] labels;
	
	/**
	 * the JMenuItems of the module
	 */
	protected JMenuItem[] menuItems;
	
	/**
	 * The open recent menu item manager
	 */
	private OpenRecentProjectMenuManager openRecentMenuManager = new OpenRecentProjectMenuManager();
	
	/**
	 * Constuctor.
	 * 
	 * @param editor the editor of the application
	 * @throws URISyntaxException 
	 */
	public ProjectModule(Editor editor) throws URISyntaxException{

		// The default workspace is set before the menu items are built; getUserWorkspace may
		// create the folder and show an error dialog.
		Editor.getEditor().getResourcesManager().setDefaultWorkspace(getUserWorkspace());
		
		//creating the menu items
		createMenuItems();
	}

	/**
	 * Returns the user's workspace folder, creating it and copying the
	 * default workspace into it when it does not exist yet
	 */
	private URI getUserWorkspace() {
		
		// On Windows the file system view's default directory is the user's Documents folder.
		String myDocumentsFolder = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
		String viewOnProjectsFolder = myDocumentsFolder + File.separator + "viewON Projects" + File.separator;
		File viewOnProjects = new File(viewOnProjectsFolder);
		
		//Check existence of directory and create one if necessary
		if (!viewOnProjects.exists() || !viewOnProjects.isDirectory()) {

			// A plain file with the workspace name is deleted so the folder can take its place; if
			// deletion fails, mkdirs below fails too and nothing is copied.
			if(viewOnProjects.exists() && !viewOnProjects.delete())
				logger.warn("Cannot delete file " + viewOnProjects);

			// The default workspace is copied only when the folder is newly created, so an
			// existing workspace is never overwritten.
			if(viewOnProjects.mkdirs()) {
				
				logger.info("ViewOn workspace of the windows user is created at " + viewOnProjectsFolder);
				
				//Copy default workspace
				File srcFolder = new File(System.getProperty("user.dir") + File.separator + "workspace");
		        try {
					// The source is the workspace folder under the working directory given by
					// user.dir.
					FileUtils.copyDirectory(srcFolder, viewOnProjects);
					logger.info("Example projects and symbols are copied to user workspace.");
				} catch (Exception e) {
					// A failed copy is reported but not fatal: the new, possibly empty folder is
					// still used as workspace.
					logger.error("Failed to copy default workspace to users workspace.", e);
					String title =	ResourcesManager.getString("CopyWorkspaceErrorTitle");
					String msg = ResourcesManager.getString("CopyWorkspaceErrorMessage");
					JOptionPane.showMessageDialog(Editor.getParent(), msg, title,  JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		// The URI is returned even when the folder could not be created.
		return viewOnProjects.toURI();
	}
	
	/**
	 * Creates and initializes the menu items
	 */
	protected void createMenuItems() {
		
		// All per-item arrays are parallel to ids and share its indexes; doAction and
		// handleItemsState rely on these positions, for example 2 for open recent and 3 for import
		// from archive.
		labels = new String[ids.length];
		icons = new Icon[ids.length];
		disabledIcons = new Icon[ids.length];
		menuItems = new JMenuItem[ids.length];
		
		ActionListener listener = null;
		
		// The open recent item is the menu supplied by its manager, so the loop skips creating it
		// and adds no listener to it, but still sets its label and icons.
		menuItems[2] = openRecentMenuManager.getMenu();
		
		for(int i = 0; i < ids.length; i++){
			
			// The anonymous listener needs a final copy of the loop index.
			final int index = i;
			
			//creating the labels
			labels[i] = ResourcesManager.getString(ids[i] + "ItemLabel");
			
			//creating the icons
			icons[i] = ResourcesManager.getIcon(ids[i], false);
			disabledIcons[i] = ResourcesManager.getIcon(ids[i], true);
			
			if(i != 2){
				menuItems[i] = new JMenuItem();
				
				//creating the shortcut
				if(accelerators[i] != null){
					menuItems[i].setAccelerator(KeyStroke.getKeyStroke(accelerators[i]));
				}
				
				//adding listener
				listener = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doAction(index);
					}
				};
				
				menuItems[i].addActionListener(listener);
			}
			
			//setting the label and the icon
			menuItems[i].setText(labels[i]);
			menuItems[i].setIcon(icons[i]);
			menuItems[i].setDisabledIcon(disabledIcons[i]);
		}
		
		
		//adding a handle listener
		HandlesManager svgHandleManager = Editor.getEditor().getHandlesManager();

		// Re-evaluates the enabled state each time the current project handle changes.
		svgHandleManager.addProjectHandlesListener(new HandlesListener(){
			public void handleChanged(IHandle currentHandle,
					Set<IHandle> handles) {
				handleItemsState();
			}
		});
		
		// Sets the initial state before any handle event arrives.
		handleItemsState();
	}

	
	/**
	 * Manages the activation of the menu items according to 
	 * whether a project handle is currently opened
	 * 
	 */
	protected void handleItemsState() {
		
		ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
		
		// import from archive only without an opened project
		menuItems[3].setEnabled(currentHandle == null);
	
		// Items 4 to 11 need an open project and items 0 to 2 are never disabled here, so the menu
		// only triggers actions 4 to 11 while a project handle is current.
		for (int i = 4; i < ids.length; i ++){
		
			menuItems[i].setEnabled(currentHandle != null);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public HashMap<String, JMenuItem> getMenuItems() {
		HashMap<String, JMenuItem> map = new HashMap<String, JMenuItem>();
		
		for(int i = 0; i < ids.length; i++) {
			
			// Null entries are left out of the map.
			if(menuItems[i] != null) {
				map.put(ids[i], menuItems[i]);
			}
		}
		
		return map;
	}
	
	/**
	 * executes an action corresponding to the clicked menuItem
	 * 
	 * @param index the index of the menuItem
	 */
	protected void doAction(int index) {
		
		// Read once per action; cases 4 to 11 pass it on as the target project.
		ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
		
		// Case numbers are positions in ids; an index outside 0 to 11 does nothing.
		switch(index){
			case 0 : // NEW
				
				checkLicense();
				
				//we close the current project or cancel new project if the project in suspended
				ProjectClose projectclose = new ProjectClose(Editor.getEditor().getIOManager());
				
				// try to close any currently active handle (ask for close if there is unsaved changes)
				boolean isClosed = projectclose.closeProjectHandle(currentHandle, menuItems[index]);

				//if no project was opened, or it could be closed
				if((currentHandle == null) || isClosed) {
					
					ProjectNew projectNew = new ProjectNew(Editor.getEditor().getIOManager());
					
					// Nothing is opened when no project file is returned.
					URI projectFile = projectNew.askForNewProjectParameters(menuItems[index]);
					
					if (projectFile != null) {
						
						ProjectOpen projectOpen = new ProjectOpen(Editor.getEditor().getIOManager());
						projectOpen.open(new File(projectFile));
					}
				}
				
				break;
	
			case 1 : // OPEN
				
				checkLicense();
				
				//we close the current project or cancel open project if the project in suspended
				projectclose = new ProjectClose(Editor.getEditor().getIOManager());
				
				// try to close any currently active handle (ask for close if there is unsaved changes)
				isClosed = projectclose.closeProjectHandle(currentHandle, menuItems[index]);

				//if no project was opened, or it could be closed
				if((currentHandle == null) || isClosed) {
					
					ProjectOpen projectOpen = new ProjectOpen(Editor.getEditor().getIOManager());
					projectOpen.askUserForProject(menuItems[index]);
				}
				
				break;
			
			case 2 : // OPEN RECENT
				checkLicense();
				break;
				
			case 3 : // Import from archive
				ProjectImport projectImport = new ProjectImport();
				projectImport.handleImportProjectArchive(menuItems[index]);
				
				break;
			case 4 : // Export to archive
				
				//We save the project to make sure views are in sync
				ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
				projectSave.saveHandleProject(currentHandle, false, menuItems[index]);

				ProjectExport projectExport = new ProjectExport(Editor.getEditor().getIOManager());
				projectExport.handleExportProjectArchive(currentHandle, menuItems[index]);
				
				break;
				
			case 5 : // EDIT
				ProjectEdit projectEdit = new ProjectEdit(currentHandle);
				projectEdit.showDialog(menuItems[index]);
				break;
			case 6 : // IMPORT
				WizardProjectImport projectImportWizard = new WizardProjectImport(currentHandle);
				IWizardDialog importDialog = new TitledWizardDialog((Frame) Editor.getParent(), projectImportWizard);
				importDialog.setVisible(true);
				
				break;
			case 7 : // USER MANAGEMENT
				WizardUserManagementEdition userManagementWizard = new WizardUserManagementEdition(currentHandle);
				IWizardDialog userManagementDialog = new TitledWizardDialog((Frame) Editor.getParent(), userManagementWizard);
				userManagementDialog.setVisible(true);
				
				break;
			case 8 : // EXPORT
				//We save the project to make sure views are in sync
				projectSave = new ProjectSave(Editor.getEditor().getIOManager());
				projectSave.saveHandleProject(currentHandle, false, menuItems[index]);
				
				WizardProjectExport projectExportWizard = new WizardProjectExport(currentHandle);
				IWizardDialog exportDialog = new TitledWizardDialog((Frame) Editor.getParent(), projectExportWizard);
				exportDialog.setVisible(true);
				break;
			case 9 : // SAVE
				projectSave = new ProjectSave(Editor.getEditor().getIOManager());
				projectSave.saveHandleProject(currentHandle, false, menuItems[index]);
				break;
				
			case 10 : // SAVE AS
				projectSave = new ProjectSave(Editor.getEditor().getIOManager());
				// The current project is saved before the save-as step runs.
				projectSave.saveHandleProject(currentHandle, false, menuItems[index]);
				
				ProjectSaveAs projectSaveAs = new ProjectSaveAs(currentHandle);
				projectSaveAs.handleProjectSaveAs(menuItems[index]);
				break;
				
			case 11 : // CLOSE
				
				projectclose = new ProjectClose(Editor.getEditor().getIOManager());
				// The close result is not used here, since no further step depends on it.
				projectclose.closeProjectHandle(currentHandle, menuItems[index]);
				
				break;
		}
	}

	/**
	 * Check for a viewON3 or ViewOn2 license.<br>
	 * Ask for a license in case of missing viewon 3 or viewon 2 license.
	 */
	private void checkLicense() {
		// Name and company are read up front but only used to build the ViewOn 2 host id.
		String userName = LicenseFile.getUserName();
		String company = LicenseFile.getCompany();
		
		// check ViewOn 3 license
		if (LicenseManager.checkViewOn3License(
									ViewOn3LicenseFile.getViewOn3Company(),
									ViewOn3LicenseFile.getRegisteredViewOn3LicenseKey())) {
			// A valid ViewOn 3 license ends the check before the ViewOn 2 key is tested.
			logger.info("User has a valid ViewOn 3 license. No need to display registration panel.");
			
			return;
		}
		// if no viewon3 license, check viewon 2 license
		else if (LicenseManager.check(LicenseManager.generateHostId(userName, company), LicenseFile.getLicenseKey())) {
			logger.info("User has a valid ViewOn 2 license. No need to display registration panel.");
			
			return;
		}
		// no valid license key
		else {
			LicenseDialog licenseDialog = new LicenseDialog((Frame)Editor.getParent());
			licenseDialog.showDialog(null);
			
			// When the dialog is not validated nothing is written and the method returns silently.
			if (licenseDialog.isValidated()) {
				try {
					// A key entered in the dialog is always written with ViewOn3LicenseFile,
					// together with the company name typed there.
					ViewOn3LicenseFile.writeLicenseKey(licenseDialog.getCompanyName(), licenseDialog.getActivationKey());
					JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("SuccessfullRegisterMessage"),
													ResourcesManager.getString("SuccessfullRegisterTitle"), JOptionPane.INFORMATION_MESSAGE);
					
				} catch (Exception e) {
					// A write failure is logged and shown to the user.
					logger.error("Cannot save License file", e);
					JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("cannotWriteLicenseFile"),
											ResourcesManager.getString("licenseFileError"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
