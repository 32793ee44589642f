/*
 * Runs the login step of the user-management wizard. It stores the credentials from
 * WizardUserManagementEdition in the shared LoginManager, connects to the device given by the
 * project root, checks viewON support, and reads the device name, serial number and user list into
 * that root. It then copies the credentials LoginManager currently holds back into the wizard,
 * saves the project through ProjectSave and sets the finished message. As in the import step,
 * failures are logged and rethrown, but a cancelled monitor yields false instead.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.editor.PerformingWizardPage;
import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.resources.ResourcesManager;
import biz.belralia.viewon.rtdp.EwonHttpConnection;

import fr.zallavel.glips.library.monitor.IMonitor;
import fr.zallavel.glips.rtda.config.LoginManager;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class WizardUserManagementPerformLogin extends PerformingWizardPage
{
	public static final String PAGE_NAME = "USER_MANAGEMENT_PERFORM_LOGIN";

	/**
	 * The handle of the project
	 */
	private ProjectHandle handle;

	/**
	 * Fetched from the handle in the constructor and filled with device data before the handle is
	 * saved.
	 */
	private Root root;
	/**
	 * The logger
	 */
	private static final Logger logger = Logger.getLogger(WizardUserManagementPerformLogin.class);
	private WizardUserManagementEdition wizardUserManagementEdition;

	/**
	 * The constructor of the class
	 *
	 * @param handle
	 *            the handle of the project
	 */
	public WizardUserManagementPerformLogin(ProjectHandle handle, WizardUserManagementEdition wizardUserManagementEdition)
	{
		super(wizardUserManagementEdition, PAGE_NAME, "Saving user's roles in Ewon's config");
		this.handle = handle;
		this.wizardUserManagementEdition = wizardUserManagementEdition;
		root = handle.getXmlProject().getRoot();
	}

	public String getHelpId()
	{
		return null;
	}

	@Override
	public String getActionName()
	{
		return "Next >";
	}

	@Override
	protected boolean performOperation(IMonitor monitor) throws Exception
	{
		LoginManager instance = LoginManager.getInstance();
		// Credentials are placed in the LoginManager singleton ahead of building the connection
		// and making any request.
		instance.setNewUserPassword(wizardUserManagementEdition.getUserName(), new String(wizardUserManagementEdition.getPassword()));
		instance.setFirstTime(false);

		// The device address is host:port, so server address A with port 80 gives "A:80".
		EwonHttpConnection httpconnection = new EwonHttpConnection(root.getServerIPAddress() + ":" + root.getPort(), null);
		monitor.setProgressMessage(ResourcesManager.getString("connecting") + root.getServerIPAddress());
		monitor.setProgressValue(5);

		// Returns false only on cancellation; otherwise an unsupported or unreachable device
		// raises an exception.
		if (!checkIfviewONSupported(root, httpconnection, monitor)) return false;

		monitor.setProgressValue(25);
		List<User> userList = null;
		try
		{
			monitor.setProgressMessage(ResourcesManager.getString("getConfig"));
			root.setName(httpconnection.getEWONName());
			root.setSn(httpconnection.getSerialnumber());

			monitor.setProgressValue(35);

			userList = httpconnection.getUserList(false);
			// The project's users are replaced with the device's list before the credentials are
			// read back from LoginManager.
			addUsersToRoot(root, userList);
			// the upload uses the credentials the device accepted, asked again if it refused the first ones
			wizardUserManagementEdition.setCredential(instance.getCurrentUser(), instance.getCurrentPassword().toCharArray());

			monitor.setProgressMessage(ResourcesManager.getString("fileTransfered"));

			// we save the project
			ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
			projectSave.saveHandleProject(handle, false, null);
			monitor.setProgressValue(100);
			wizardUserManagementEdition.setFinishedMessage(ResourcesManager.getString("tagImported"));
			return true;
		}
		catch (Exception e)
		{
			logger.error("Failed to get tag list of [" + root.getServerIPAddress() + "]", e);

			// Cancellation turns any failure into false; otherwise the exception propagates out of
			// performOperation.
			if (!monitor.isCancelled())
				throw e;
			else
				return false;
		}
	}

	/**
	 * Check whether the ewon supports viewON
	 *
	 * @param root
	 *            The root of the project
	 * @param httpconnection
	 *            The use to get the features of the ewon
	 * @param monitor
	 *            The monitor
	 *
	 * @return whether the ewon supports viewON
	 */
	private boolean checkIfviewONSupported(final Root root, EwonHttpConnection httpconnection, IMonitor monitor) throws Exception
	{
		// Only an IOException is caught here; the unsupported-feature Exception thrown inside the
		// try passes through unchanged.
		try
		{
			if (httpconnection.isViewONSupported())
			{
				return true;
			}
			else
			{
				if (!monitor.isCancelled())
				{
					throw new Exception(ResourcesManager.getString("unsuportedFeature") + " [" + root.getServerIPAddress() + "]");
				}
				else
				{
					return false;
				}
			}
		}
		catch (IOException e)
		{
			logger.error("Cannot connect device [" + root.getServerIPAddress() + "]", e);

			if (!monitor.isCancelled())
				throw new Exception(ResourcesManager.getString("cannotConnectDevice") + " [" + root.getServerIPAddress() + "]");
			else
				return false;
		}
	}

	private void addUsersToRoot(Root root, List<User> userList)
	{
		// Replaces rather than merges, so users absent from the device's list disappear from the
		// project too.
		root.users.clear();
		root.users.addAll(userList);
	}
}
