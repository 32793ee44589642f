/*
 * Reads application settings from two XML files through Apache Commons Configuration: a default
 * file named by a relative path and a per-user copy kept in a hidden folder under the home
 * directory. Each URL and firmware getter reopens the default file on every call. It falls back to
 * a built-in constant when the file can't be read or the key is missing or empty, and otherwise
 * returns the trimmed value. getUserSettings seeds the user file from the default file when it is
 * absent and then loads it; addHiddenVersion reads, extends and saves the hiddenVersions.version
 * list of that user file.
 */
package fr.zallavel.glips.svgeditor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class SettingsManager {
	
	/**
	 * Every field starts as an empty string rather than null.
	 */
	public static class JSVersionInfo{
		public String coreJs = "";
		public String coreCss = "";
		public String plotJs = "";
		public String plotCss = "";
		public String tableJs = "";
		public String tableCss = "";
		public String debuggerJs = "";
		public String redirectjs = "";
	}

	private static final Logger logger = Logger.getLogger(SettingsManager.class);
	/**
	 * Built once when the class loads, e.g. with a home of /home/a this is
	 * /home/a/.viewOn/viewOnConfig.xml.
	 */
	public static final String SETTING_FILENAME = System.getProperty("user.home")+File.separator+".viewOn"+File.separator+"viewOnConfig.xml";
	public static final String DEFAULT_SETTING_FILENAME = "viewOnConfig.xml";
	public static final String DEFAULT_VERSION_URL = "https://www.vendor.example/softwareversions/viewon.txt";
	public static final String DEFAULT_REGISTRATION_URL = "https://resources.vendor.example/en/app/viewON/registration-form";
	public static final String DEFAULT_SUPPORT_PAGES_URL = "https://help.vendor.example/viewon/VERSION";
	public static final String DEFAULT_FIXED_FIRMWARE = "10#1#0";
	public static final String DEFAULT_FIXED_FIRMWARE_STR = "10.1s0";

	
	/**
	 * Gets the application's default config.
	 */
	public static XMLConfiguration getDefaultSettings() throws Exception {
		XMLConfiguration defConfig = null;
		try {
			defConfig = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
		} catch (Exception e) {
			logger.error("Failed to read default settings file. File: " + DEFAULT_SETTING_FILENAME,e);
			// The cause is logged here and then rethrown wrapped, so callers get a checked
			// Exception and no partial configuration.
			throw new Exception(e);
		}
		return defConfig;
	}
	
	/**
	 * Gets the version control URL for checking the latest version on the website. 
	 */
	public static String getVersionControlUrl(){
		XMLConfiguration defConfig = null;
		// Preset to the constant so that both a read failure and a missing key return it.
		String result = DEFAULT_VERSION_URL;
		try {
			defConfig = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
		} catch (ConfigurationException e) {
			logger.warn("Failed to read default config file.",e);		
		}
		if(defConfig != null){
			String url = defConfig.getString("updateUrl");
			// A value of only spaces passes this check and trims to an empty string.
			if(url != null && !url.isEmpty()){
				result = url.trim();
			}
		}
		return result;
	}
		
	/**
	 * Gets the settings from users profile.
	 * If no config exists the default config will copied to users profile.
	 * But if something went wrong here this method returns null. 
	 */
	public static XMLConfiguration getUserSettings(){
		// Copying first means the first run loads the default content; if neither file exists, the
		// constructor below fails and null is returned.
		checkUserConfigFile();
		XMLConfiguration config = null;
		try {
			config = new XMLConfiguration(SETTING_FILENAME);
		} catch (Exception e) {
			logger.warn("Failed to read users settings file. File: " + SETTING_FILENAME,e);
		}
		return config;
	}
	
	
	/**
	 * Checks the existence of the user config files.
	 * If not and the default config exists its copied to the users home.
	 */
	private static void checkUserConfigFile(){
		File userConfigFile = new File(SETTING_FILENAME);
		File defaultConfigFile = new File(DEFAULT_SETTING_FILENAME);
		// An existing user file is never overwritten, and nothing is copied when the default file
		// is absent from the working directory.
		if(!userConfigFile.exists() && defaultConfigFile.exists()){
			try{
				FileUtils.copyFile(defaultConfigFile, userConfigFile);
			}catch(IOException e){
				logger.error("Failed to copy default config file to users home.",e);
			}
		}
	}
	
	/**
	 * Adds the given version in the config to hidden, so you not anymore in this version up to the latest.
	 */
	public static void addHiddenVersion(String version){
		XMLConfiguration userSettings = getUserSettings();
		if(userSettings != null){
			// A version already in the list is appended again, so duplicates can build up.
			List<Object> versions = userSettings.getList("hiddenVersions.version");
			versions.add(version);
			// addProperty appends, so the old entries are cleared first; without this step every
			// existing version would be written twice.
			userSettings.clearProperty("hiddenVersions.version");
			userSettings.addProperty("hiddenVersions.version", versions);
			try {
				// Writes back to the user file it was loaded from; a failure is only logged and
				// the new entry is lost.
				userSettings.save();
			} catch (ConfigurationException e) {
				logger.error("Failed to save user config.",e);
			}
		}
	}

	public static String getRegistrationUrl() {
		XMLConfiguration defConfig = null;
		String result = DEFAULT_REGISTRATION_URL;
		try {
			defConfig = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
		} catch (ConfigurationException e) {
			logger.warn("Failed to read default config file.",e);		
		}
		if(defConfig != null){
			String url = defConfig.getString("registrationUrl");
			if(url != null && !url.isEmpty()){
				result = url.trim();
			}
		}
		return result;
	}
	
	public static String getSupportPagesUrl() {
		XMLConfiguration defConfig = null;
		// The first "VERSION" token becomes the major.minor version, e.g. with version 4.0.1.0000
		// it is replaced by 4.0.
		String result = DEFAULT_SUPPORT_PAGES_URL.replaceFirst("VERSION", Version.getMajorMinorVersion());
		try {
			defConfig = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
		} catch (ConfigurationException e) {
			logger.warn("Failed to read default config file.",e);		
		}
		if(defConfig != null){
			String url = defConfig.getString("supportPagesUrl");
			if(url != null && !url.isEmpty()){
				// A configured URL gets the same substitution, and it is skipped when the URL has
				// no such token.
				result = url.trim().replaceFirst("VERSION", Version.getMajorMinorVersion());
			}
		}
		return result;
	}

	public static String getViewOnAdmUserFirmware() {
		XMLConfiguration defConfig = null;
		// Used as-is when the default file or its key is unavailable.
		String result = DEFAULT_FIXED_FIRMWARE;
		try {
			defConfig = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
		} catch (ConfigurationException e) {
			logger.warn("Failed to read default config file.",e);		
		}
		if(defConfig != null){
			String f = defConfig.getString("viewONAdmUserFirmware");
			if(f != null && !f.isEmpty()){
				result = f.trim();
			}
		}
		return result;
	}

	public static String getViewOnAdmUserFirmwareString() {
		XMLConfiguration defConfig = null;
		String result = DEFAULT_FIXED_FIRMWARE_STR;
		try {
			defConfig = new XMLConfiguration(DEFAULT_SETTING_FILENAME);
		} catch (ConfigurationException e) {
			logger.warn("Failed to read default config file.",e);		
		}
		if(defConfig != null){
			String f = defConfig.getString("viewONAdmUserFirmwareStr");
			if(f != null && !f.isEmpty()){
				result = f.trim();
			}
		}
		return result;
	}

}
