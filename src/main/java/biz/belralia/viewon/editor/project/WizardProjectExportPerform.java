package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.editor.IViewONWizardPage;
import biz.belralia.viewon.editor.PerformingWizardPage;
import biz.belralia.viewon.editor.resources.ResourcesManager;
import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;
import biz.belralia.viewon.rtdp.EwonHttpConnection;

import fr.zallavel.glips.html5.Html5FileManager;
import fr.zallavel.glips.library.monitor.IMonitor;
import fr.zallavel.glips.rtda.config.LoginManager;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.SettingsManager;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.EnumSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * Perform Step of wizard Export to Device.
 */
public class WizardProjectExportPerform extends PerformingWizardPage implements IViewONWizardPage {

	/**
	 * Each FTP phase replaces client with a new instance, so abortFtp always acts on the
	 * connection of the phase currently running.
	 */
	public static final String PAGE_NAME = "PROJECT_IMPORT_PERFORM";

	private static final Logger logger = Logger.getLogger(WizardProjectExportPerform.class);
	private final ProjectHandle handle;
	private WizardProjectExport wizardProjectExport;
	/**
	 * Null until the first FTP phase starts; abortFtp does nothing while it is null.
	 */
	private FTPClient client = null;
	final Root root;

	public WizardProjectExportPerform(final ProjectHandle handle, WizardProjectExport wizardProjectExport) {
		super(wizardProjectExport, PAGE_NAME, "displayName");
		this.handle = handle;
		this.wizardProjectExport = wizardProjectExport;
		this.root = handle.getXmlProject().getRoot();
	}

	public String getHelpId() {
		return null;
	}

	@SuppressWarnings("resource")
	@Override
	protected boolean performOperation(IMonitor monitor) throws Exception {		
		LoginManager instance = LoginManager.getInstance();

		// at this point the username & password should only come from the wizardPage
		instance.setNewUserPassword(wizardProjectExport.getUserName(), new String(wizardProjectExport.getPassword()));

		instance.setFirstTime(false);		
		EwonHttpConnection httpconnection = new EwonHttpConnection(root.getServerIPAddress()+":"+root.getPort(),null);	

		try{	
			monitor.setProgressMessage(ResourcesManager.getString("connecting")+root.getServerIPAddress());

			boolean supported = checkIfviewONSupported(httpconnection,root,monitor);

			if(!supported){
				// in case of error and monitor not canceled, exception will be thrown
				return false;//early return
			}

			// Yields "" when the device cannot be read; compile and hasAdmUserAccessRights then
			// receive the empty string.
			String firmwareVerison = getFirmWareVersion(httpconnection, root);

			String messageProgress = ResourcesManager.getString("ExportCompilingMessage");
			monitor.setProgressMessage(messageProgress);
			monitor.setIndeterminate();

			File outputDir = Html5FileManager.compile(handle,true,firmwareVerison);
			if(outputDir == null || !Html5FileManager.isCompileSuccessfull(outputDir)){
				throw new Exception("Failed to compile project.");
			}

			// Check if all used roles are available on target device
			boolean ok = checkifAllRoleArePresent(httpconnection, handle, monitor);
			if(!ok){
				return false; // early return
			}

			// Check if access rights are validated
			boolean hasAdmUserAccessRights = hasAdmUserAccessRights(handle,firmwareVerison);
			if(!hasAdmUserAccessRights){
				// Warn folder ADM may not be accessible for non adm user
				JOptionPane.showMessageDialog(Editor.getParent(),
						ResourcesManager.getString("AdmHasAccessProblemMessage"),
						ResourcesManager.getString("AdmHasAccessProblemTitle"),
						JOptionPane.WARNING_MESSAGE);
			}

			// remove debugger js
			Html5FileManager.removeDebuggerJsBeforeFtp(outputDir);

			// establishing connection
			monitor.setProgressMessage(ResourcesManager.getString("connecting")+root.getServerIPAddress());

			// The && short-circuit runs the upload only if the clear returns true.
			// clearRemoteDirectory either returns true or throws, so every clear that does not
			// throw is followed by an upload.
			boolean success = clearRemoteDirectory(handle,monitor) && putFtpProject(outputDir,handle,monitor);		
			if (success){
				wizardProjectExport.setFinishMessage(ResourcesManager.getString("exportDone"));
			}		
		} catch (Exception e) { 
			logger.error("Export Fail",e);
			if(!monitor.isCancelled()){
				// the monitor should be cancelable when we try to perform some download/upload
				throw e;
			}else { 
				//otherwise we assume the controller has been cancelled by user
				return false;
			}
		}		
		return true;
	}

	@Override
	public String getTitleMessage() {
		return ResourcesManager.getString("Exporting");
	}


	@Override
	public String getMessageText() {
		return ResourcesManager.getString("FtpExportTagMonitorMessage");
	}

	@Override
	public int getMessageType() {
		return 0;
	}

	@Override
	public String getActionName() {
		return ResourcesManager.getString("ProjectExportItemLabel");
	}

	/**
	 * Check if the device supports ViewON.
	 * @param httpconnection 
	 * @return true if viewon is supported
	 * @throws Exception 
	 */
	private boolean checkIfviewONSupported(EwonHttpConnection httpconnection, Root root, IMonitor monitor) throws Exception {
		// Returns false only when the monitor is cancelled; otherwise an unsupported device or an
		// IOException surfaces as an exception carrying the device address.
		try{
			//check if ViewON is supported
			if(!httpconnection.isViewONSupported()){
				//not supported, throw exception
				if(!monitor.isCancelled()){
					throw new Exception(ResourcesManager.getString("unsuportedFeature")+" ["+root.getServerIPAddress()+"]");
				}

				// return false if controller is cancelled
				return false;				

			}else {
				//supported, notifying
				return true;			
			}

		} catch (IOException e) {
			logger.error("Cannot connect device [" + root.getServerIPAddress() + "]", e);
			if(!monitor.isCancelled()){
				throw new Exception(ResourcesManager.getString("cannotConnectDevice")+
						" [" + root.getServerIPAddress() + "]");
			}
		}

		return false;
	}

	/**
	 * Get device firmware version
	 */
	private String getFirmWareVersion(EwonHttpConnection httpconnection, Root root){
		// Never throws; a read failure is logged and "" is returned.
		String version = "";
		try {
			version = httpconnection.getFirmWareVersion();
			logger.info("Firmware version is successfully read. Version: "+version);
		} catch (IOException e) { 
			logger.warn("Failed to read firmware version of ["+root.getServerIPAddress()+"]",e);
		}
		return version;
	}

	/**
	 * Passes when user access is disabled, when the project reports no roles (null), or when every
	 * used role exists in the device user list. A missing role throws MissingUserRoleException
	 * unless the monitor is cancelled.
	 */
	protected boolean checkifAllRoleArePresent(EwonHttpConnection httpconnection, ProjectHandle currentHandle,
			IMonitor monitor) throws Exception {
		try {		
			boolean allRoleExisting = false; 
			EnumSet<ACL> rolesUsedInProject = currentHandle.getXmlProject().getUsedRoles();
			if(!currentHandle.getXmlProject().getRoot().isUserAccessEnabled() 
					|| rolesUsedInProject == null
					|| ACLManager.isAllRoleExisting(rolesUsedInProject,httpconnection.getUserList(true))){
				allRoleExisting = true;
			}

			if(!allRoleExisting){
				//not supported, throw exception
				if(!monitor.isCancelled()){
					throw new MissingUserRoleException(ResourcesManager.getString("MissingUserRole"));
				}else {
					return false;
				}
			}else {
				//supported, notifying
				return true;			
			}

		} catch (IOException e) {
			logger.error("Cannot connect device [" + httpconnection.getServerAddress() + "]", e);
			if(!monitor.isCancelled()){
				throw new Exception(ResourcesManager.getString("cannotConnectDevice")+
						" [" + httpconnection.getServerAddress() + "]");
			}
			else{
				return false;
			}
		}

	}	

	/**
	 * Always true when user access is disabled. Otherwise the result depends on the firmware
	 * comparison, which is false for an empty or unreadable version.
	 */
	private boolean hasAdmUserAccessRights(ProjectHandle currentHandle,String firmwareVerison) {
		boolean hasRight = true;
		Root root = currentHandle.getXmlProject().getRoot();
		boolean usermanagementEnabled = root.isUserAccessEnabled();
		String fixedversion = SettingsManager.getViewOnAdmUserFirmware();
		if(usermanagementEnabled){
			hasRight = isFirmwareFixed(firmwareVerison, fixedversion);
		}
		return hasRight;
	}

	/*
	 * Versions are "major#minor#code"; returns true if the current version
	 * is equal to or above the fixed version.
	 */
	public static boolean isFirmwareFixed(String currentVerison, String fixedVersion){
		// Example: "11#2#0" against "11#1#9" is true because of the minor version; "11#1#8"
		// against "11#1#9" is false. Anything other than exactly three parts, or any non-numeric
		// part, gives false. split drops trailing empties, so "11#2#" has only two parts.
		boolean result = false;
		//split according to # char
		String[] currentVersions = currentVerison.split("#");
		String[] fixedVersions = fixedVersion.split("#");

		if(currentVersions.length == 3 && fixedVersions.length == 3){
			Integer currentMajor = null;
			Integer currentMinor = null;
			Integer currentCode = null;

			Integer fixedMajor = null;
			Integer fixedMinor = null;
			Integer fixedCode = null;

			try {
				currentMajor = Integer.parseInt(currentVersions[0]);
				currentMinor = Integer.parseInt(currentVersions[1]);
				currentCode = Integer.parseInt(currentVersions[2]);

				fixedMajor = Integer.parseInt(fixedVersions[0]);
				fixedMinor = Integer.parseInt(fixedVersions[1]);
				fixedCode = Integer.parseInt(fixedVersions[2]);
			} catch (Exception e) {
				logger.error("Failed to parse firmware version info.",e);
			}

			if (currentMajor != null && currentMinor != null && currentCode != null &&
					fixedMajor != null && fixedMinor != null && fixedCode != null) {
				if (currentMajor > fixedMajor) {
					//my version is 12.0 and the fixedversion 11.9 return true
					result =  true;
				} else if (currentMajor == fixedMajor) {
					if (currentMinor > fixedMinor) {
						//my version is 11.16 and the fixedversion 11.9 return true
						result = true;
					} else if (currentMinor == fixedMinor) {
						if (currentCode >=fixedCode) {
							result =  true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Upload files to the device
	 */
	private boolean putFtpProject(File dir,ProjectHandle currentHandle,IMonitor monitor) throws Exception {
		boolean result = true;
		Root root = currentHandle.getXmlProject().getRoot();
		client = new FTPClient();
		// The root timeout is in seconds and FTPClient expects milliseconds. Unlike the clear
		// phase, this phase sets no default read timeout.
		client.setConnectTimeout(root.getConnectionTimeout() * 1000);

		try {		
			// connecting to the ftp server
			client.connect(root.getServerIPAddress(),root.getFtpPort());
			// 1 is the active ftp mode
			if (root.getFtpMode() != 1) {
				client.enterLocalPassiveMode();
				logger.info("Exporting project in passive ftp mode.");
			} else {
				client.enterLocalActiveMode();
				logger.info("Exporting project in active ftp mode.");
			}
			monitor.setProgressValue(5);
			client.login(LoginManager.getInstance().getCurrentUser(), LoginManager.getInstance().getCurrentPassword());
			int reply = client.getReplyCode();
			// A refused login throws a plain Exception, so the IOException handler below does not
			// disconnect a second time.
			if(!FTPReply.isPositiveCompletion(reply)) {
				client.disconnect();
				logger.error("FTP server refused connection. code:" + reply);
				throw new Exception(ResourcesManager.getString("connectionRefused"));
			}

			monitor.setProgressValue(10);
			monitor.setProgressMessage(ResourcesManager.getString("updloadingFile"));
		} catch (IOException e) {
			logger.error("Cannot connect device [" + root.getServerIPAddress() + "]", e);
			client.disconnect();
			throw new Exception(ResourcesManager.getString("cannotConnectDevice")+
					" [" + root.getServerIPAddress() + "]");
		}

		//upload files
		try {	
			// Upload target is usr/<ViewonEmbeddedDir>. The makeDirectory result is ignored, so a
			// folder that already exists is reused.
			ResourceBundle bundle = ResourceBundle.getBundle("biz.belralia.viewon.editor.resources.properties.editor");
			String viewonEbdDir  = bundle.getString("ViewonEmbeddedDir");			
			//create folder on device			
			client.changeWorkingDirectory("usr");
			client.makeDirectory(viewonEbdDir);						
			client.changeWorkingDirectory(viewonEbdDir);

			// Login leaves the bar at 10, and the remaining 90 is spread across the bytes.
			// Example: with 2,000,000 bytes in total, a 500,000-byte file adds (int)22.5 = 22.
			// Truncation can leave the bar short of 100. An empty tree makes this Infinity, but
			// every increment is then (int)NaN = 0.
			double percentPerByte = 90./getTotalSize(dir);

			//set file type
			client.setFileType(FTP.BINARY_FILE_TYPE);

			//deleting and storing all files
			deleteAndStoreAllFile(dir,monitor,percentPerByte);

		} catch (Exception e) {
			// Any upload failure, including a refused store, is reported as the generic
			// cannotUploadFile message; the finally block still logs out.
			logger.error("cannot upload files...",e);
			throw new Exception(ResourcesManager.getString("cannotUploadFile"));
		} finally {
			//logout
			try {
				client.logout();
				client.disconnect();
			} catch (IOException e) {
				logger.error("Cannot complet commande/logout/disconnect", e);
			}
		}

		return result;
	}


	/**
	 * Best effort: a refused login or most errors are only logged and true is returned. A
	 * SocketTimeoutException aborts the export so a hung device does not lead into the upload.
	 */
	private boolean clearRemoteDirectory(ProjectHandle currentHandle,IMonitor monitor) throws Exception {
		Root root = currentHandle.getXmlProject().getRoot();

		client = new FTPClient();
		client.setConnectTimeout(root.getConnectionTimeout() * 1000);
		//Setting the default timeout in milliseconds of method calls made.
		client.setDefaultTimeout(60000);

		try {		
			// connecting to the ftp server
			client.connect(root.getServerIPAddress(),root.getFtpPort());

		} catch (Exception e) {
			logger.error("Cannot connect device [" + root.getServerIPAddress() + "]", e);
			throw new Exception(ResourcesManager.getString("cannotConnectDevice")+
					" [" + root.getServerIPAddress() + "]");
		}
		try {
			// 1 is the active ftp mode
			if (root.getFtpMode() != 1) {
				client.enterLocalPassiveMode();
				logger.info("Cleaning remote directory in passive ftp mode.");
			} else {
				client.enterLocalActiveMode();
				logger.info("Cleaning remote directory in active ftp mode.");
			}
			client.login(LoginManager.getInstance().getCurrentUser(), LoginManager.getInstance().getCurrentPassword());
			int reply = client.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				client.disconnect();
				logger.warn("FTP server refused connection before clearing the remote directory. code:" + reply);
			} else if (client.changeWorkingDirectory("usr/viewon")) {
				// only the folders the device holds are cleared, not the folder the login opens on
				deleteRemoteFiles();
				if (client.changeWorkingDirectory("js")) {
					deleteRemoteFiles();
					client.changeToParentDirectory();
				}
				if (client.changeWorkingDirectory("css")) {
					deleteRemoteFiles();
					if (client.changeWorkingDirectory("images")) {
						deleteRemoteFiles();
						client.changeToParentDirectory();
					}
					client.changeToParentDirectory();
				}
			}
		} catch (SocketTimeoutException e) {
			logger.error("Export Fail",e);
			throw new Exception(ResourcesManager.getString("cannotUploadFile"));
		} catch (Exception e) {
			// this should not block the process
			logger.warn("Cannot clear remote directory. ", e);	
		} finally {
			try {
				client.logout();
				client.disconnect();
			} catch (Exception e) {
				// this should not block the process
				logger.warn("Cannot complete commande/logout/disconnect.", e);
			}
		}



		return true;
	}

	/**
	 * Deletes every name the server lists in the working directory; deleteFile results are
	 * ignored, so undeletable entries remain.
	 */
	private void deleteRemoteFiles() throws IOException {
		String[] remoteFiles = client.listNames();
		for (String rfName : remoteFiles) {
			client.deleteFile(rfName);
		}
	}


	/**
	 *
	 * @param dir
	 * @return the cumulate size of all files contains in the folder dir
	 */
	private static long getTotalSize(File dir){
		// Recursive byte count of regular files; directories add only their contents.
		long localSize = 0;
		File[] files = dir.listFiles();
		for(File file : files){

			if(file.isDirectory()){
				localSize += getTotalSize(file);
			}else {
				localSize += file.length();
			}
		}
		return localSize;
	}

	/**
	 * recursively deletes and stores all files from the given dir
	 * @param dir
	 * @throws IOException
	 */
	private void deleteAndStoreAllFile(File dir,IMonitor monitor,double percentPerByte) throws IOException{

		File[] files = dir.listFiles();
		for(File file : files){
			if(file.isDirectory()){
				//creating a directory 
				client.makeDirectory(file.getName());
				//changing working directory
				client.changeWorkingDirectory(file.getName());

				deleteAndStoreAllFile(file, monitor,percentPerByte);

			}else{
				//deleting the content of the existing file
				client.deleteFile(file.getName());
				//storing the file
				try (InputStream input = new FileInputStream(file)) {
					if (!client.storeFile(file.getName(), input)) {
						throw new IOException("The device refused " + file.getName() + ": " + client.getReplyString().trim());
					}
				}

				monitor.incrementProgressValue((int)(percentPerByte*file.length()));
			}
		}
		//moving to the parent directory
		client.cdup();	
	}


	/**
	 * Sends ABOR and then calls abort on the current client; failures are only logged.
	 */
	public void abortFtp(){
		logger.info("Aborting FTP connection.");
		if(client != null){
			try {
				int aborReply = client.abor();
				boolean abortSuccess = client.abort();
				logger.info("FTP abor result code: "+aborReply+" Abort result: "+abortSuccess);
			} catch (Exception e) {
				logger.error("Failed to abort FTP.",e);
			}
		}
	}

}
