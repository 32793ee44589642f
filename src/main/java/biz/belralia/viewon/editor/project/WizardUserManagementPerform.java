/*
 * Sends the edited user roles to an Ewon device in a single performOperation run. It first stores
 * the wizard's credentials in the shared LoginManager and updates each modified user's rights from
 * their roles. EwonHttpConnection then builds a new configuration file from the user list, which
 * is uploaded as config.txt over FTP, using the project root for address, FTP port, timeout and
 * mode. Progress goes to the monitor at 5, 25, 35, 50 and 100. On success the finished message is
 * stored on the shared wizard for the done page, and the FTP session is logged out and
 * disconnected in a finally block.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.editor.PerformingWizardPage;
import biz.belralia.viewon.editor.resources.ResourcesManager;
import biz.belralia.viewon.rtda.access.ACLManager;
import biz.belralia.viewon.rtdp.EwonHttpConnection;

import fr.zallavel.glips.library.monitor.IMonitor;
import fr.zallavel.glips.rtda.config.LoginManager;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class WizardUserManagementPerform extends PerformingWizardPage
{
	public static final String PAGE_NAME = "USER_MANAGEMENT_PERFORM";

	/**
	 * The handle of the project
	 */
	private ProjectHandle handle;

	private WizardUserManagementEdition wizardUserManagementEdition;
	private Root root;


	/**
	 * The logger
	 */
	private static final Logger logger = Logger.getLogger(WizardUserManagementPerform.class);

	/**
	 * The constructor of the class
	 *
	 * @param handle
	 *            the handle of the project
	 */
	public WizardUserManagementPerform(ProjectHandle handle, WizardUserManagementEdition wizardUserManagementEdition)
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
		return "Send to Ewon >";
	}

	@Override
	protected boolean performOperation(IMonitor monitor) throws Exception
	{
		LoginManager instance = LoginManager.getInstance();
		// The password is held as a char array and turned into a String here; the FTP login
		// further down reads the user and password back from LoginManager, so this call has to
		// come first.
		instance.setNewUserPassword(wizardUserManagementEdition.getUserName(), new String(wizardUserManagementEdition.getPassword()));
		instance.setFirstTime(false);

		// The connection address is the server address and port joined by a colon, so a host "dev"
		// on port 80 gives "dev:80".
		EwonHttpConnection httpconnection = new EwonHttpConnection(root.getServerIPAddress() + ":" + root.getPort(), null);
		monitor.setProgressMessage(ResourcesManager.getString("connecting") + root.getServerIPAddress());
		monitor.setProgressValue(5);

		monitor.setProgressValue(25);

		FTPClient ftp = new FTPClient();
		try
		{
			monitor.setProgressValue(35);
			List<User> modifiedUserList = wizardUserManagementEdition.getModifiedUserList();

			// Runs before updateUserList receives the same list, so any rights this call changes
			// on the users are included in the generated file.
			ACLManager.updateRightsInAccordanceWithRoles(modifiedUserList);

			File newConfigFile = httpconnection.updateUserList(modifiedUserList);
			monitor.setProgressValue(50);
			monitor.setProgressMessage("Updating Config");

			// The root timeout is multiplied by 1000 because FTPClient expects milliseconds; a
			// setting of 10 becomes 10000.
			ftp.setConnectTimeout(root.getConnectionTimeout() * 1000);
			// connect to the server
			ftp.connect(root.getServerIPAddress(), root.getFtpPort());

			// Only mode 1 selects active FTP; every other value, including 0, uses passive mode.
			if (root.getFtpMode() != 1)
			{
				ftp.enterLocalPassiveMode();
				WizardUserManagementPerform.logger.info("Exporting project in passive ftp mode.");
			}
			else
			{
				ftp.enterLocalActiveMode();
				WizardUserManagementPerform.logger.info("Exporting project in active ftp mode.");
			}

			// login to the server
			ftp.login(LoginManager.getInstance().getCurrentUser(), LoginManager.getInstance().getCurrentPassword());

			// we check the reply code from the server
			int reply = ftp.getReplyCode();

			// Only a 2xx reply counts as a successful login; any other code disconnects and aborts
			// with a localized message.
			if (!FTPReply.isPositiveCompletion(reply))
			{
				ftp.disconnect();
				logger.error("FTP server refused connection. code:" + reply);
				throw new Exception(ResourcesManager.getString("connectionRefused"));
			}

			// the transfer type is ASCII
			ftp.setFileType(FTP.ASCII_FILE_TYPE);

			// we send the new config file to the ewon
			try (InputStream input = new FileInputStream(newConfigFile))
			{
				// storeFile reports a rejected upload by returning false rather than throwing, so
				// the server's reply is logged before the method fails.
				if (!ftp.storeFile("config.txt", input))
				{
					logger.error("FTP server refused config.txt. " + ftp.getReplyString().trim());
					throw new Exception(ResourcesManager.getString("cannotUploadFile"));
				}
			}
			monitor.setProgressValue(100);
			// Set only after the upload succeeds; the done page displays this text.
			wizardUserManagementEdition.setFinishedMessage("Ewon Configuration updated");
			return true;
		}
		catch (Exception e)
		{
			logger.error("Failed to update userlist to [" + root.getServerIPAddress() + "]", e);

			// If the user cancelled, the error is still logged, but the method returns false
			// instead of rethrowing.
			if (!monitor.isCancelled())
				throw e;
			else
				return false;
		}
		finally
		{
			try
			{
				// Also runs after a failed connect or the early disconnect on a refused login;
				// errors here are only logged, so they never replace the method's result or its
				// original exception.
				ftp.logout();
				ftp.disconnect();
			}
			catch (Exception e)
			{
				logger.warn("Cannot complete commande/logout/disconnect.", e);
			}
		}
	}
}
