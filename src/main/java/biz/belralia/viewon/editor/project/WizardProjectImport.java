/*
 * Runs a three-page project import wizard (login, perform, result) over one ProjectHandle, and
 * holds the state those pages share. The login credentials, the finish message and the success
 * flag live here. Pages write them through setCredential and setFinishMessage, and the result page
 * reads them back. When a step throws, onException records the failure and moves the dialog on so
 * the outcome can be shown.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.wizard.IResourceFacade;
import biz.belralia.utils.gui.wizard.WizardController;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import org.apache.log4j.Logger;

public class WizardProjectImport extends WizardController {

	private static final Logger logger = Logger.getLogger(WizardProjectImport.class);
	private ProjectHandle handle;

	private String finishMessage;

	public WizardProjectImport(ProjectHandle handle) {
		super();
		this.handle = handle;
	}

	@Override
	public void addPages() {
		// Pages are added in this order: credentials first, then the operation, then the result
		// page.
		super.addPage(new WizardProjectImportLogin(handle,this));
		super.addPage(new WizardProjectImportPerform(handle,this));
		super.addPage(new WizardProjectImportDone(handle,this));
	}

	@Override
	public String getPerfomActionName() {
		return ResourcesManager.getString("import_Btn");
	}

	@Override
	public String getTitle() {
		return ResourcesManager.getString("ImportTagsTitle");
	}

	@Override
	public void onException(Throwable e) {
		logger.error("Cannot perform wizardUserManagement:",e);
		// The message becomes the finish text and success is cleared before gotoNext, so
		// WizardProjectImportDone.onPageShow shows the error icon with this text.
		this.setFinishMessage(e.getMessage());
		success = false;
		getWizardDialog().gotoNext();
	}

	@Override
	public IResourceFacade getResourceFacade() {
		return this.resourceFacade;
	}
	
	private IResourceFacade resourceFacade = new ResourceFacade();

	/**
	 * Starts true; in the code here only onException sets it to false.
	 */
	private boolean success = true;
	private String user;
	private char[] password;

	/**
	 * @return the success
	 */
	public boolean IsSuccess() {
		return success;
	}

	public void setCredential(String user, char[] password) {
		// The array reference is stored as given, so getPassword returns the caller's own array.
		this.user = user;
		this.password = password;
	}

	public String getUserName() {
		return this.user;
	}

	public char[] getPassword() {
		return this.password;
	}

	public String getFinishMessage() {
		return finishMessage;
	}

	public void setFinishMessage(String finishMessage) {
		this.finishMessage = finishMessage;
	}
}
