package fr.zallavel.glips.svgeditor.project.xmlfile;

import fr.zallavel.glips.svgeditor.Editor;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class is the root of a project
 */
public class Root extends Module implements IUnmarshallable, IMarshallable {

	private String defaultView;
	private String serverIPAddress;
	private String userName;
	private String password;
	private String viewerloginname;
	private String viewerpassword;
	private String name;
	private String sn;
	private int polingRate = 5000;
	private int port = 80;
	private int ftpPort = 21;
	private int connectionTimeout;
	private int ftpMode = 0;
	private int refreshTimeout = 60000;
	private boolean userAccessEnabled = false;

	private String historymanagerName = "eWONHistoryManager";
	private String historicalLoggingTableName = "HisoricalLogging";

	@Override
	public String toString() {
		return "Root : " + super.toString();
	}

	/**
	 * @return the name of the project
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return the SN of the project
	 */
	public String getSN() {
		return this.sn;
	}

	/**
	 * @return the polingRate of the project.
	 */
	public int getPolingRate() {
		return polingRate;
	}

	/**
	 * Sets the polingRate of the project.
	 *
	 * @param polingRate
	 *            the polingRate.
	 */
	public void setPolingRate(int polingRate) {
		this.polingRate = polingRate;
	}

	/**
	 * @return the name of the default view
	 */
	public String getDefaultView() {
		return this.defaultView;
	}

	/**
	 * @param defaultView
	 *            the name of the default view of the project
	 */
	public void setDefaultView(String defaultView) {
		this.defaultView = defaultView;
	}

	/**
	 * @return ip address of hte server
	 */
	public String getServerIPAddress() {
		return serverIPAddress;
	}

	/**
	 * @param serverIPAddress
	 *            the IP of hte server storing the project
	 */
	public void setServerIPAddress(String serverIPAddress) {
		this.serverIPAddress = serverIPAddress;
	}

	/**
	 * @return login of the server
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the server login
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return password of the server
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            of the server
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return viewer login of the server
	 */
	public String getViewerloginname() {
		return viewerloginname;
	}

	/**
	 * @param viewerloginname
	 *            of the server
	 */
	public void setViewerloginname(String viewerloginname) {
		this.viewerloginname = viewerloginname;
	}

	/**
	 * @return viewer password of the server
	 */
	public String getViewerpassword() {
		return viewerpassword;
	}

	/**
	 * @param viewerpassword
	 *            of the server
	 */
	public void setViewerpassword(String viewerpassword) {
		this.viewerpassword = viewerpassword;
	}

	/**
	 * @return the name of the server storing the project
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * @param sn
	 *            the name of the server
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @return http port of the server
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the http of the server
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return ftp Port of the server
	 */
	public int getFtpPort() {
		return ftpPort;
	}

	/**
	 * @param ftpPort
	 *            the ftp port of the server
	 */
	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}

	/**
	 * @return connection timeout
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * @param connectionTimeout
	 *            the connection timeout
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * @return ftp mode of the server
	 */
	public int getFtpMode() {
		return ftpMode;
	}

	/**
	 * @param ftpMode
	 *            of the server
	 */
	public void setFtpMode(int ftpMode) {
		this.ftpMode = ftpMode;
	}

	/**
	 * @return the refresh timeout of the project
	 */
	public int getRefreshTimeout() {
		return refreshTimeout;
	}

	/**
	 * @param refreshTimeout
	 *            of the project
	 */
	public void setRefreshTimeout(int refreshTimeout) {
		this.refreshTimeout = refreshTimeout;
	}

	/**
	 * @return true is user access enabled
	 */
	public boolean isUserAccessEnabled() {
		return userAccessEnabled;
	}

	/**
	 * Set user access enabled to enabled or not
	 *
	 * @param userAccessEnabled
	 *            whether user access is enabled
	 */
	public void setUserAccessEnabled(boolean userAccessEnabled) {
		this.userAccessEnabled = userAccessEnabled;
	}

	public String getHistorymanagerName() {
		return historymanagerName;
	}

	public void setHistorymanagerName(String historymanagerName) {
		this.historymanagerName = historymanagerName;
	}

	public String getHistoricalLoggingTableName() {
		return historicalLoggingTableName;
	}

	public void setHistoricalLoggingTableName(String historicalLoggingTableName) {
		this.historicalLoggingTableName = historicalLoggingTableName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public View getCurrentView() {

		try {
			final String viewName = Editor.getEditor().getHandlesManager().getCurrentHandle().getDisplayName().trim();
			for (final View view : views) {
				if (view.id.trim().equalsIgnoreCase(viewName)) {
					return view;
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public void JiBX_access_store_defaultView_2_0(String s) {
		this.defaultView = s;
	}

	public void JiBX_access_store_serverIPAddress_2_0(String s) {
		this.serverIPAddress = s;
	}

	public void JiBX_access_store_userName_2_0(String s) {
		this.userName = s;
	}

	public void JiBX_access_store_password_2_0(String s) {
		this.password = s;
	}

	public void JiBX_access_store_viewerloginname_2_0(String s) {
		this.viewerloginname = s;
	}

	public void JiBX_access_store_viewerpassword_2_0(String s) {
		this.viewerpassword = s;
	}

	public void JiBX_access_store_polingRate_2_0(int i) {
		this.polingRate = i;
	}

	public void JiBX_access_store_port_2_0(int i) {
		this.port = i;
	}

	public void JiBX_access_store_ftpPort_2_0(int i) {
		this.ftpPort = i;
	}

	public void JiBX_access_store_ftpMode_2_0(int i) {
		this.ftpMode = i;
	}

	public void JiBX_access_store_connectionTimeout_2_0(int i) {
		this.connectionTimeout = i;
	}

	public void JiBX_access_store_refreshTimeout_2_0(int i) {
		this.refreshTimeout = i;
	}

	public void JiBX_access_store_userAccessEnabled_2_0(boolean b) {
		this.userAccessEnabled = b;
	}

	public void JiBX_access_store_historymanagerName_2_0(String s) {
		this.historymanagerName = s;
	}

	public void JiBX_access_store_historicalLoggingTableName_2_0(String s) {
		this.historicalLoggingTableName = s;
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Root").unmarshal(this, ctx);
	}

	public String JiBX_getName() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.Root";
	}

	public String JiBX_className() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.Root";
	}

	public String JiBX_access_load_defaultView_2_0() {
		return defaultView;
	}

	public String JiBX_access_load_serverIPAddress_2_0() {
		return serverIPAddress;
	}

	public String JiBX_access_load_userName_2_0() {
		return userName;
	}

	public String JiBX_access_load_password_2_0() {
		return password;
	}

	public String JiBX_access_load_viewerloginname_2_0() {
		return viewerloginname;
	}

	public String JiBX_access_load_viewerpassword_2_0() {
		return viewerpassword;
	}

	public int JiBX_access_load_polingRate_2_0() {
		return polingRate;
	}

	public int JiBX_access_load_port_2_0() {
		return port;
	}

	public int JiBX_access_load_ftpPort_2_0() {
		return ftpPort;
	}

	public int JiBX_access_load_ftpMode_2_0() {
		return ftpMode;
	}

	public int JiBX_access_load_connectionTimeout_2_0() {
		return connectionTimeout;
	}

	public int JiBX_access_load_refreshTimeout_2_0() {
		return refreshTimeout;
	}

	public boolean JiBX_access_load_userAccessEnabled_2_0() {
		return userAccessEnabled;
	}

	public String JiBX_access_load_historymanagerName_2_0() {
		return historymanagerName;
	}

	public String JiBX_access_load_historicalLoggingTableName_2_0() {
		return historicalLoggingTableName;
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Root").marshal(this, ctx);
	}

	/**
	 * static {@link String} that indicates the class JiBX mapping file for
	 * reading
	 */
	public static final String JiBX_bindingList = "|fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory|";
}
