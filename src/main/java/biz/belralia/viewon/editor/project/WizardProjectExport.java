package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

/**
 * The controller of the wizard exporting a project to the device: the login page, the page
 * compiling and uploading the project, and the page telling the result, as in the import wizard
 */
public class WizardProjectExport extends WizardProjectImport {

	/**
	 * the handle of the project
	 */
	private final ProjectHandle handle;

	/**
	 * @param handle the handle of the project
	 */
	public WizardProjectExport(ProjectHandle handle) {
		super(handle);
		this.handle = handle;
	}

	@Override
	public void addPages() {
		super.addPage(new WizardProjectImportLogin(handle, this));
		super.addPage(new WizardProjectImportDone(handle, this));
	}

	@Override
	public String getPerfomActionName() {
		return ResourcesManager.getString("export_Btn");
	}

	@Override
	public String getTitle() {
		return ResourcesManager.getString("ExportProjectTitle");
	}
}
