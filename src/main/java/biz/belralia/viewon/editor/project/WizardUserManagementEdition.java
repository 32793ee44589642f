/*
 * Drives the user-management wizard and holds the state its pages share: the credentials entered
 * at login, the list of edited users, the finished message and a success flag. Each page is built
 * with the project handle and this controller. Any exception that reaches onException is logged,
 * becomes the finished message and sends the dialog to the done page.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.wizard.IResourceFacade;
import biz.belralia.utils.gui.wizard.WizardController;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.util.List;

import org.apache.log4j.Logger;

public class WizardUserManagementEdition extends WizardController
{

	/**
	 * The logger
	 */
	private static final Logger logger = Logger.getLogger(WizardUserManagementEdition.class);


	/**
	 * @see WizardController#WizardController()
	 */
	public WizardUserManagementEdition(ProjectHandle handle)
	{
		this.handle = handle;
	}

	/**
	 * Adds the pages of the wizard
	 */
	@Override
	public void addPages()
	{
		// Pages are added in this sequence, ending with the done page that onException jumps to by
		// its PAGE_NAME.
		super.addPage(new WizardUserManagementLogin(handle, this));
		super.addPage(new WizardUserManagementPerformLogin(handle, this));
		super.addPage(new WizardUserManagementRoles(handle, this));
		super.addPage(new WizardUserManagementPerform(handle, this));
		super.addPage(new WizardUserManagementDone(handle, this));
	}

	/**
	 * @see WizardController#getTitle()
	 */
	@Override
	public String getTitle()
	{
		return ResourcesManager.getString("UserManagementTitle");
	}

	/**
	 * @see WizardController#onException(Throwable)
	 */
	@Override
	public void onException(Throwable e)
	{
		logger.error("Cannot perform wizardUserManagement:", e);
		// Throwable.getMessage may return null, in which case the finished message becomes null.
		setFinishedMessage(e.getMessage());
		// success starts true and, being private, is cleared only here, so IsSuccess reports
		// whether any exception reached this handler.
		success = false;
		getWizardDialog().gotoPage(getPage(WizardUserManagementDone.PAGE_NAME));
	}

	private IResourceFacade resourceFacade = new ResourceFacade();

	@Override
	public IResourceFacade getResourceFacade()
	{
		return resourceFacade;
	}

	private String user;
	private char[] password;
	private String finishedMessage;
	private List<User> modifiedUserList;

	public void setCredential(String user, char[] password)
	{
		// The array is kept by reference, not copied, so later changes to the caller's array show
		// through getPassword.
		this.user = user;
		this.password = password;
	}

	public String getUserName()
	{
		return user;
	}

	public char[] getPassword()
	{
		return password;
	}

	public String getFinishedMessage()
	{
		return finishedMessage;
	}

	public void setFinishedMessage(String finishedMessage)
	{
		this.finishedMessage = finishedMessage;
	}

	private boolean success = true;

	public List<User> getModifiedUserList()
	{
		return modifiedUserList;
	}

	public void setModifiedUserList(List<User> modifiedUserList)
	{
		this.modifiedUserList = modifiedUserList;
	}

	/**
	 * The handle of the project
	 */
	private ProjectHandle handle;

	public boolean IsSuccess()
	{
		return success;
	}
}
