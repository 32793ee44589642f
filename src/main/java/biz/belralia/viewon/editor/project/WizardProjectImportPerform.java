/*
 * Runs the import step of a project wizard. It puts the credentials held by the owning
 * WizardProjectImport into the shared LoginManager and opens an HTTP connection to the device
 * named in the project root. After checking that the device supports viewON, it reads the device's
 * name, serial number, tag list and user list into that root. Alarm tags derived from the read
 * tags are appended, the root's users and tags are replaced, and the project is saved through
 * ProjectSave. Failures are logged and rethrown unless the monitor was cancelled, in which case
 * the operation returns false.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.editor.IViewONWizardPage;
import biz.belralia.viewon.editor.PerformingWizardPage;
import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.resources.ResourcesManager;
import biz.belralia.viewon.rtdp.EwonHttpConnection;

import fr.zallavel.glips.library.monitor.IMonitor;
import fr.zallavel.glips.rtda.config.LoginManager;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.Tag;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class, displayed at the deployment perform step of the wizard displayed when tag list need to be retrieved from
 * e-WON.
 */
public class WizardProjectImportPerform extends PerformingWizardPage implements IViewONWizardPage
{
	/**
	 * Page name handed to the superclass constructor; pages are looked up by such names, as
	 * WizardUserManagementEdition does with getPage.
	 */
	public static final String PAGE_NAME = "PROJECT_IMPORT_PERFORM";

	/**
	 * The logger
	 */
	private static final Logger logger = Logger.getLogger(WizardProjectImportPerform.class);

	/**
	 * The handle of the project
	 */
	private final ProjectHandle handle;

	/**
	 * The project import wizard
	 */
	private WizardProjectImport wizardProjectImport;

	/**
	 * Project root read from the handle once in the constructor; performOperation writes the
	 * device name, serial number, users and tags into it before the handle is saved.
	 */
	final Root root;

	/**
	 * The constructor of the class
	 *
	 * @param handle the handle of the project
	 */
	public WizardProjectImportPerform(ProjectHandle handle, WizardProjectImport wizardProjectImport)
	{
		super(wizardProjectImport, PAGE_NAME, "displayName");
		this.handle = handle;
		this.wizardProjectImport = wizardProjectImport;
		root = handle.getXmlProject().getRoot();
	}

	public String getHelpId()
	{
		return null;
	}

	/**
	 * @see PerformingWizardPage#performOperation(IMonitor)
	 */
	@Override
	protected boolean performOperation(IMonitor monitor) throws Exception
	{
		LoginManager instance = LoginManager.getInstance();
		// The wizard's credentials are stored in the shared LoginManager before the connection is
		// built and before any request is made.
		instance.setNewUserPassword(wizardProjectImport.getUserName(), new String(wizardProjectImport.getPassword()));
		instance.setFirstTime(false);

		// The address is host and port joined by a colon, so server address A with port 80 gives
		// "A:80".
		EwonHttpConnection httpconnection = new EwonHttpConnection(root.getServerIPAddress() + ":" + root.getPort(), null);
		monitor.setProgressMessage(ResourcesManager.getString("connecting") + root.getServerIPAddress());

		// A false result here only means the monitor was cancelled; an unsupported or unreachable
		// device throws instead.
		if (!checkIfviewONSupported(root, httpconnection, monitor)) return false;

		monitor.setProgressValue(25);
		List<Tag> tagList = null;
		List<User> userList = null;
		try
		{
			monitor.setProgressMessage(ResourcesManager.getString("getConfig"));
			root.setName(httpconnection.getEWONName());
			root.setSn(httpconnection.getSerialnumber());

			monitor.setProgressValue(35);
			monitor.setProgressMessage(ResourcesManager.getString("getTags"));
			tagList = httpconnection.getTagList();

			monitor.setProgressValue(50);
			userList = httpconnection.getUserList(false);
			addUsersToRoot(root, userList);

			monitor.setProgressMessage(ResourcesManager.getString("fileTransfered"));


			// The alarm tags are built from the tags read so far before addAll appends them, so
			// the list returned by getTagList must accept additions.
			tagList.addAll(TagList.buildAlarmTagList(tagList));
			addTagsToRoot(root, tagList);
			monitor.setProgressValue(100);

			logger.info("Tag list is successfully read. Saving the project.");

			// we save the project
			ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
			projectSave.saveHandleProject(handle, false, null);


			wizardProjectImport.setFinishMessage(ResourcesManager.getString("tagImported"));
			return true;
		}
		catch (Exception e)
		{
			logger.error("Failed to get tag list of [" + root.getServerIPAddress() + "]", e);

			// After cancellation a failure is reported as a plain false; otherwise the exception
			// propagates out of performOperation.
			if (!monitor.isCancelled())
				throw e;
			else
				return false;
		}
	}

	/**
	 * Replaces the project's users with the device's list rather than merging, so a repeated
	 * import leaves no leftovers or duplicates.
	 */
	private void addUsersToRoot(Root root, List<User> userList)
	{
		root.users.clear();
		root.users.addAll(userList);
	}

	/**
	 * Check whether the ewon supports viewON
	 *
	 * @param root
	 * 		The root of the project
	 * @param httpconnection
	 * 		The use to get the features of the ewon
	 * @param monitor
	 * 		The monitor
	 *
	 * @return whether the ewon supports viewON
	 */
	private boolean checkIfviewONSupported(final Root root, EwonHttpConnection httpconnection, IMonitor monitor)
			throws Exception
	{
		// The unsupported-feature Exception thrown inside this try is not an IOException, so it
		// passes the catch below unchanged; only connection errors are logged and rewrapped with
		// the cannotConnectDevice text.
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

	/**
	 * Add the tag list to the project
	 * @param root
	 * @param tagList
	 */
	private void addTagsToRoot(Root root, List<Tag> tagList)
	{
		// As with users, the tags are replaced wholesale, including the appended alarm tags.
		root.tags.clear();
		root.tags.addAll(tagList);
	}


	@Override
	public String getTitleMessage()
	{
		return ResourcesManager.getString("importing");
	}
	@Override
	public String getMessageText()
	{
		return ResourcesManager.getString("FtpImportTagMonitorMessage");
	}

	@Override
	public int getMessageType()
	{
		return 0;
	}

	@Override
	public String getActionName()
	{
		return ResourcesManager.getString("import_Btn");
	}
}
