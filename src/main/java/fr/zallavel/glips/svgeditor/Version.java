/*
 * Derives the application version from the jar manifest and checks a remote text file for a newer
 * release. getApplicationVersion reads Implementation-Version, or falls back to
 * DEFAULT_DEV_VERSION, and the getters split it into four dot-separated parts. checkDisplayUpdate
 * starts a thread that compares the local and remote three-part versions as integers and consults
 * the user's hidden versions before filling the panel. The server URL comes from SettingsManager,
 * and each getLatest call downloads the file again, so a check that finds a newer release fetches
 * it three times.
 */
package fr.zallavel.glips.svgeditor;

import fr.zallavel.glips.svgeditor.actions.updatenotifier.UpdateNotificationPanel;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class Version {
	
	private static final Logger logger = Logger.getLogger(Version.class);
	
	/**
	 * Default version
	 */
	public static final String DEFAULT_DEV_VERSION =  "4.0.1.0000";
	
	/**
	 * Returns the full application version text, or an empty string if the version has no four parts.
	 */
	public static String getFullVersionText(){
		String version = getApplicationVersion();
		String[] parts = version.split("\\.");
		String versionText = "";
		if(parts.length == 4){
			// E.g. 4.0.1.0000 gives "(4.0.1 build 0000)".
			versionText = "("+parts[0]+"."+parts[1]+"."+parts[2]+" build "+parts[3]+")";
		}
		return versionText;
	}
	
	/**
	 * Returns the major version of viewON.
	 */
	public static String getMajorVersion(){
		String version = getApplicationVersion();
		String[] parts = version.split("\\.");
		// This fallback applies whenever the version does not have exactly four parts.
		String majorVersion = "4.0.1";
		if(parts.length == 4){
			majorVersion = parts[0]+"."+parts[1]+"."+parts[2];
		}
		return majorVersion;
	}
	
	/**
	 * Returns the major.minor version of viewON.
	 */
	public static String getMajorMinorVersion(){
		String version = getApplicationVersion();
		String[] parts = version.split("\\.");
		String majorMinorVersion = "4.0";
		if(parts.length == 4){
			majorMinorVersion = parts[0]+"."+parts[1];
		}
		return majorMinorVersion;
	}
	
	/**
	 * Checks if there is a new version available on webserver. 
	 * If yes its displayed on the UpdateNotificationPanel.
	 */
	public static void checkDisplayUpdate(final UpdateNotificationPanel updateInfoPanel){
		// The network requests run on this new thread, so the caller is not blocked.
		Thread updateInfoControlThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String currentVersion = getMajorVersion();
				String latestVersion = getLatestVersion();
				
				int cVersion = majorVersionToInt(currentVersion);
				int lVersion = majorVersionToInt(latestVersion);
				
				// An unreachable server gives an empty latest version, which maps to 0 and never
				// counts as newer; e.g. current 4.0.1 gives 401 and server 4.1.0 gives 410, so the
				// panel is shown.
				if(lVersion > cVersion && !isVersionSkipped(latestVersion)){
					String newVersion = getLatestVersion();
					String downloadUrl = getLatestDownloadUrl();
					
					String isAvailableString = ResourcesManager.bundle.getString("is_available");
					String hideString = ResourcesManager.bundle.getString("hide_update");
					
					updateInfoPanel.setLabelText(newVersion,isAvailableString,hideString);
					updateInfoPanel.setClickEvent(newVersion, downloadUrl);
					updateInfoPanel.setVisible(true);
				}
			}
		});		
		updateInfoControlThread.start();
	}

	
	/**
	 * Gets the applications version information from manifest.
	 */
	public static String getApplicationVersion(){
		try{
			Class<Version> clazz = Version.class;
			String className = clazz.getSimpleName() + ".class";
			// The class's own resource URL begins with "jar" only when it is loaded from a jar
			// archive.
			String classPath = clazz.getResource(className).toString();
			// not running from a jar file, so there is no manifest to read
			if (!classPath.startsWith("jar")) {
				return DEFAULT_DEV_VERSION;
			}else{
				// Keeps everything up to and including the "!" separator, e.g.
				// jar:file:/app.jar!/fr/... becomes jar:file:/app.jar!/META-INF/MANIFEST.MF.
				String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
				Manifest manifest = new Manifest(new URL(manifestPath).openStream());
				Attributes attr = manifest.getMainAttributes();
		
				String version = attr.getValue("Implementation-Version");
				if(version == null){
					return DEFAULT_DEV_VERSION;
				}else{
					return version;
				}
			}	
		}catch(Exception e){
			// Any failure to locate or read the manifest yields the development version, so this
			// method does not throw.
			return DEFAULT_DEV_VERSION;
		}
	}
	
	private static boolean isVersionSkipped(String lVersion) {
		boolean skipped = false;
		XMLConfiguration userConfig = SettingsManager.getUserSettings();
		if(userConfig != null){
			List<Object> skippedVersions = userConfig.getList("hiddenVersions.version");
			if(!skippedVersions.isEmpty()){
				for (Object v : skippedVersions) {
					String version = (String) v;
					// Stored entries are trimmed but the server version is not; the match must be
					// exact.
					if(version.trim().equals(lVersion)){
						skipped = true;
						break;
					}
				}
			}
		}
		return skipped;
	}

	private static int majorVersionToInt(String mVersion){
		int result = 0;
		if(mVersion != null && !mVersion.isEmpty()){
			// Expects at least five characters, e.g. "4.0.1" stays "4.0.1" and becomes 401 after
			// the dots are removed.
			mVersion = mVersion.substring(0, 5);
			mVersion = mVersion.replaceAll("\\.", "");
			try{
				result = Integer.parseInt(mVersion);
			}catch(Exception e){
				logger.trace("Major version can't be parsed to integer.");
			}
		}
		return result;
	}
	
	public static String getLatestVersion(){
		String versionInfo = getVersioInfoFromServer();
		String latestVersion = "";
		if(!versionInfo.isEmpty()){
			// MULTILINE lets ^ and $ anchor each line; only single-digit parts match, e.g.
			// "version = 4.1.0" yields 4.1.0 in group 2.
			Pattern p = Pattern.compile("^\\s*(version)\\s*=\\s*(\\d{1}\\.\\d{1}\\.\\d{1})$",Pattern.MULTILINE);
			Matcher m = p.matcher(versionInfo);
			if(m.find()){
				latestVersion = m.group(2);
			}
		}
		return latestVersion;
	}
	
	public static String getLatestDownloadUrl(){
		String versionInfo = getVersioInfoFromServer();
		String latestUrl = "";
		if(!versionInfo.isEmpty()){
		// Takes the remainder of the first "url =" line; it is trimmed on return.
		Pattern p = Pattern.compile("^\\s*(url)\\s*=\\s*(.*)$",Pattern.MULTILINE);
		Matcher m = p.matcher(versionInfo);
		if(m.find()){
				latestUrl = m.group(2);
			}
		}
		return latestUrl.trim();
	}
	
	private static String getVersioInfoFromServer(){
		String urlString = SettingsManager.getVersionControlUrl();		
		String versionInfo = "";
		
		try{
			int iteration = 0;
			URL url = new URL(urlString);
			HttpURLConnection connection = null;
			// 301 and 302 responses are followed here by hand, for at most ten requests.
			while(iteration++ < 10){
				logger.debug("Get latest version info from "+url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(true);
				connection.setConnectTimeout(60000);
				connection.setInstanceFollowRedirects(true);
				if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
						connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
					String location = connection.getHeaderField("Location");
					// Each Location is resolved against the starting URL, not against the previous
					// hop.
					URL base = new URL(urlString);
					url = new URL(base,location);
					connection.disconnect();
					logger.debug("Get latest version info : redirected to "+url);
				} else {
					break;
				}
			}
			
			// Reads the body of the last connection, using the platform's default charset.
			try (InputStream content = connection.getInputStream()) {
				versionInfo = IOUtils.toString(content);
			}
			
		}catch(Exception e){
			// Any failure leaves the empty string, which the callers treat as no update
			// information.
			logger.warn("Failed to get latest version info." + e.getMessage());
		}
		
		return versionInfo;
	}
	
	public static void hideVersion(String version){
		SettingsManager.addHiddenVersion(version);
	}

}
