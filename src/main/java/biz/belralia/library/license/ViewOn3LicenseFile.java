/*
 * Reads a company name and activation key from a license XML file in the working directory,
 * registers new values through an external executable, and turns a key into a decimal license
 * number. The file is parsed once when the class loads, and the result is cached in the shared
 * static document and root element. The getters read from that cache. writeLicenseKey runs the
 * executable and then parses the file again, so the getters reflect what was written. It then
 * checks the result against the values the caller passed in.
 */
package biz.belralia.library.license;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class for parse ViewOn 3 license file to get information about licensed company and license key
 *
 */
public class ViewOn3LicenseFile {
	
	private static final String FILE_NAME = "ViewOnLicense.xml";
	private static final Logger logger = Logger.getLogger(ViewOn3LicenseFile.class);

	// Windows registry root key handle
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Both stay null until a parse succeeds, and while they are null the getters return an empty
	 * string instead of reading XML.
	 */
	private static Document doc = null;
	private static Element rootNode = null;
	
	static {
		// Parsing at class load lets the getters be called with no setup step.
		openFile();
	}

	private static void openFile() {
		File file;
		try {
			// If the path cannot become a URI, the method logs a warning and returns without
			// touching doc or rootNode.
			file = new File(new URI(getViewOn3LicenseFilePath()));
		} catch (Exception e) {
			logger.warn("Cannot find ViewOn 3 license file :", e);
			return;
		}
		
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
			// A missing file or malformed XML ends in the catch below, which logs at info level
			// only.
			doc = docBuild.parse(file);
			rootNode = doc.getDocumentElement();
		} catch (Exception e) {
			logger.info("Cannot parse ViewOn 3 license file: " + e.getMessage());
		}
	}

	private static String getViewOn3LicenseFilePath() {
		// File.toURI ends with a slash when the path is an existing directory, so appending the
		// file name gives, for example, file:/home/u/ViewOnLicense.xml.
		URI directory = (new File(System.getProperty("user.dir"))).toURI();
		return directory.toASCIIString() + FILE_NAME;
	}
	
	public static String getRegisteredViewOn3LicenseKey() {
		String result = "";
		if (doc != null && rootNode != null) {
			NodeList keys = rootNode.getElementsByTagName("ActivationKey");
			// If the file has no ActivationKey element, or more than one, the result stays an
			// empty string.
			if (keys.getLength() == 1)
			{
				Node key = keys.item(0);
				if (key != null && key.getTextContent() != null) {
					result = key.getTextContent();
				}
			}
		}

		return result;
	}

	public static String getViewOn3Company() {
		String result = "";
		if (doc != null && rootNode != null) {
			NodeList companies = rootNode.getElementsByTagName("Company");
			if (companies.getLength() == 1)
			{
				Node company = companies.item(0);
				if (company != null && company.getTextContent() != null) {
					result = company.getTextContent();
				}
			}
		}
	
		// An empty or blank company in the file, including one with no Company element or several,
		// falls back to WinRegistry.readString for the RegisteredOrganization value under this
		// key.
		if(result == null || result.trim().isEmpty()) {
			try {
				result = WinRegistry.readString (
							    HKEY_LOCAL_MACHINE,
							    "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
							    "RegisteredOrganization");
			} catch (Exception e) {
				logger.error("Failed to read default organization from registry.", e);
			}
		}

		return result;
	}

	public static void writeLicenseKey(String companyName,
			String activationKey) throws Exception
	{
		String filePath = getViewOn3LicenseFilePath();
		// The executable gets the company, the key and the license file path as a URI string, in
		// that order.
		ProcessBuilder processBuilder = new ProcessBuilder("viewONRegistration.exe", companyName, activationKey, filePath);
		processBuilder.redirectErrorStream(true);
		processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		Process process = processBuilder.start();
		// This blocks until the process exits. The exit code is not checked; success is judged by
		// reading the file back.
		process.waitFor(); 
		logger.info("viewONRegistration.exe execution is completed.");
		
		// Without parsing again, the getters below would still return the values cached at class
		// load.
		openFile();
		
		String registeredCompany = getViewOn3Company();
		String registeredKey = getRegisteredViewOn3LicenseKey();
		// Both values are trimmed before comparing, so extra whitespace around the entered values
		// does not cause a failure.
		if( registeredCompany != null && registeredKey != null &&
		    registeredCompany.trim().equals(companyName.trim()) &&
		    registeredKey.trim().equals(activationKey.trim()) ) {
			logger.info("License file is successfully updated.");
			return;
		}
		// The caller sees this exception when the file still does not hold the submitted company
		// and key.
		throw new Exception("License file couldn't be updated correctly.");
	}
	
	public static String getRegisteredLicenseNumber(String activationKey)
	{
		String result = "";
		if(activationKey != null && !activationKey.isEmpty()) {
			try {
				// Only the first eight characters count; for example "0000001FABCD" gives
				// "0000001F", which becomes 31. A trimmed key shorter than eight characters, or
				// one that is not hex, throws and is caught, so the result stays "".
				String hexLicense = activationKey.trim().substring(0,8);
				// BigInteger holds eight hex digits up to FFFFFFFF (4294967295), which is beyond
				// the int range.
				BigInteger decLicense = new BigInteger(hexLicense, 16);
				result = String.valueOf(decLicense);
			} catch (Exception e) {
				logger.error("Failed to format registered license number.", e);
			}
		}
		
		return result;
	}
}
