/*
 * Loads a license XML document once, when the class is initialised, and exposes its UserName,
 * Company and LicenseKey elements as strings. openFile first looks for the file of an earlier
 * installation through Windows registry values and Program Files folders, then falls back to
 * license.xml in the working directory. The parsed document and its root element are shared static
 * state. Reads return an empty string when nothing was parsed. writeLicenseKey replaces the key
 * element and saves the document to license.xml in the working directory, which may not be the
 * file it was read from.
 */
package biz.belralia.library.license;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenseFile
{
    private static final String FILE_NAME = "license.xml";

    // Registry root key HKEY_LOCAL_MACHINE (0x80000002)
    private static final int HKEY_LOCAL_MACHINE = -2147483646;

    private static final Logger logger = Logger.getLogger(LicenseFile.class);

    /**
     * Null means no file was parsed. license is the root element of this document and is set
     * together with it.
     */
    private static Document fileDoc;

    private static Element license;

	//
	// Open the license file and keep the corresponding document.
    static
    {
		openFile();
    }

    //
    // Return true if the license file is present and valid, else return false.
	public static boolean isValidFile()
	{
		// Only parsing success is tested here; the contents and the key itself are not checked.
		return fileDoc != null;
	}
    
    //
    // Return the user name
    public static String getUserName()
    {
        if(!isValidFile())
        {
            return "";
        }
        
        return getUserName(license);
    }
    
    //
    // Return the user company
    public static String getCompany()
    {
        if(!isValidFile())
        {
            return "";
        }
        
        return getCompany(license);
    }
    
    //
    // Return the license key
    public static String getLicenseKey()
    {
        if(!isValidFile())
        {
            return "";
        }
        
        return getLicenseKey(license);
    }

    //
    // Return the user company
    private static String getCompany(Element element)
    {
        NodeList companies = element.getElementsByTagName("Company");
        // Zero or several Company elements both give an empty string. getElementsByTagName
        // searches all descendants, not only direct children.
        if(companies.getLength() != 1)
        {
            return "";
        }
        
        Node company = companies.item(0);
        return company.getTextContent();
    }
    
    private static String getUserName(Element element)
    {
        NodeList userNames = element.getElementsByTagName("UserName");
        if(userNames.getLength() != 1)
        {
            return "";
        }
        
        Node userName = userNames.item(0);
        return userName.getTextContent();
    }

    //
    // Return the license key
    private static String getLicenseKey(Element element)
    {
        NodeList licenseKeys = element.getElementsByTagName("LicenseKey");
        if(licenseKeys.getLength() != 1)
        {
            return "";
        }
        
        Node licenseKey = licenseKeys.item(0);
        return licenseKey.getTextContent();
    }
    
    //
    // Write the license key in file.
    public static void writeLicenseKey(String licenseKey) throws URISyntaxException, IOException
    {
    	// Needs a parsed document, since license is null when openFile failed. removeChild accepts
    	// only direct children of the root, so a LicenseKey nested deeper makes it throw a
    	// DOMException.
    	NodeList licenseKeys = license.getElementsByTagName("LicenseKey");
    	// The node list is live, so remove from the end
    	for(int i=licenseKeys.getLength()-1 ; i>=0 ; i--)
    	{
    		license.removeChild(licenseKeys.item(i));
    	}

    	Element newNode = fileDoc.createElement("LicenseKey");
    	// The key is stored as CDATA so characters such as < or & are kept without escaping.
    	CDATASection cdata = fileDoc.createCDATASection(licenseKey);
    	newNode.appendChild(cdata);
    	license.appendChild(newNode);

    	saveFile();
    }
    
    //
    // Save license to file.
    private static void saveFile() throws URISyntaxException, IOException
    {
		URI currentDirectory = new File(System.getProperty("user.dir")).toURI();
		// Builds the target as a URI from user.dir. The file found through the registry or Program
		// Files is not the one written here.
		File file = new File(new URI(currentDirectory.toASCIIString() + '/' + FILE_NAME));
		
    	FileOutputStream fos = new FileOutputStream(file);
        // Output uses ISO-8859-1 with indentation of one space.
        OutputFormat of = new OutputFormat("XML", "ISO-8859-1", true);
        of.setIndent(1);
        of.setIndenting(true);

        XMLSerializer serializer = new XMLSerializer(fos, of);
        serializer.asDOMSerializer();
        serializer.serialize(fileDoc.getDocumentElement());
        
        fos.close();
    }

    private static void openFile()
    {
		// The earlier installation is searched first. Null means none was found, so license.xml in
		// the working directory is parsed instead.
		File file = getViewOn2LicenseFile();
		if (file == null)
		{
			URI currentDirectory = new File(System.getProperty("user.dir")).toURI();
			try
			{
				file = new File(new URI(currentDirectory.toASCIIString() + '/' + FILE_NAME));
			}
			catch (URISyntaxException e)
			{
				logger.error("Cannot find license setting :", e);
				fileDoc = null;
				license = null;
				return;
			}
		}
    	
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();   
		try
    	{
			// Turns off external general and parameter entities, so the parser does not resolve
			// entities declared outside the document.
			docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
			fileDoc = docBuild.parse(file);
        	license = fileDoc.getDocumentElement();
		}
    	catch (Exception e)
    	{
    		logger.error("Cannot find license setting :", e);
    	}
    }

	/**
	 * Tries five locations in order and returns the first that exists as a regular file. These are
	 * InstallLocation under the 64-bit uninstall key, InstallLocation under Wow6432Node, the Inno
	 * Setup App Path value under Wow6432Node, the ProgramFiles folder, and finally
	 * ProgramFiles(X86). Each step catches its own exceptions, so a failing registry read just
	 * moves on to the next step.
	 */
	private static File getViewOn2LicenseFile()
	{
		try
		{
			String location = WinRegistry.readString(HKEY_LOCAL_MACHINE,
													"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\viewON 2_is1",
													"InstallLocation");
			if (location == null || location.trim().isEmpty())
			{
			}
			else
			{
				// For a folder that exists, toURI ends with a slash. For example, C:\viewON 2
				// becomes file:/C:/viewON%202/ and then file:/C:/viewON%202/license.xml.
				location = new File(location).toURI().toASCIIString();
				if (location.endsWith("/"))
					location += FILE_NAME;
				else
					location += File.separator + FILE_NAME;

				File f = new File(new URI(location));
				if (f.exists() && f.isFile())
				{
					logger.info("ViewOn 2 license file is found via InstallLocation registry.");
					logger.info("ViewOn 2 license file location: " + location);
					return f;
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to read InstallLocation of ViewOn 2 from registry.", e);
		}

		try
		{
			String location = WinRegistry.readString(HKEY_LOCAL_MACHINE,
													"SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\viewON 2_is1",
													"InstallLocation");
			if (location == null || location.trim().isEmpty())
			{
			}
			else
			{
				location = new File(location).toURI().toASCIIString();
				if (location.endsWith("/"))
					location += FILE_NAME;
				else
					location += File.separator + FILE_NAME;

				File f = new File(new URI(location));
				if (f.exists() && f.isFile())
				{
					logger.info("ViewOn 2 license file is found via Wow6432Node InstallLocation registry.");
					logger.info("ViewOn 2 license file location: " + location);
					return f;
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to read InstallLocation of ViewOn 2 from registry.", e);
		}

		try
		{
			String location = WinRegistry.readString(HKEY_LOCAL_MACHINE,
													"SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\viewON 2_is1",
													"Inno Setup: App Path");
			if (location == null || location.trim().isEmpty())
			{
			}
			else
			{
				location = new File(location).toURI().toASCIIString();
				if (location.endsWith("/"))
					location += FILE_NAME;
				else
					location += File.separator + FILE_NAME;

				File f = new File(new URI(location));
				if (f.exists() && f.isFile())
				{
					logger.info("ViewOn 2 license file is found via 'Inno Setup: App Path' registry.");
					logger.info("ViewOn 2 license file location: " + location);
					return f;
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to read 'Inno Setup: App Path' of ViewOn 2 from registry.", e);
		}

		try
		{
			String location = System.getenv("ProgramFiles");
			if (location == null || location.trim().isEmpty())
			{
			}
			else
			{
				// A 32-bit process sees ProgramFiles pointing to the x86 folder. Removing "(x86)"
				// and trimming turns C:\Program Files (x86) into C:\Program Files, so the 64-bit
				// folder is searched.
				if (location.contains("(x86)"))
				{
					location = location.replace("(x86)", "");
					location = location.trim();
				}
				
				location += File.separator + "viewON 2" + File.separator + FILE_NAME;

				File f = new File(location);
				if (f.exists() && f.isFile())
				{
					logger.info("ViewOn 2 license file is found via 'ProgramFiles' variable.");
					logger.info("ViewOn 2 license file location: " + location);
					return f;
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to get ViewOn 2 license file from 'ProgramFiles'.", e);
		}

		try
		{
			// Last fallback, the 32-bit Program Files folder, used as given.
			String location = System.getenv("ProgramFiles(X86)");
			if (location == null || location.trim().isEmpty())
			{
			}
			else
			{
				location += File.separator + "viewON 2" + File.separator + FILE_NAME;

				File f = new File(location);
				if (f.exists() && f.isFile())
				{
					logger.warn("ViewOn 2 license file is found via 'ProgramFiles(X86)' variable.");
					logger.warn("ViewOn 2 license file location: " + location);
					return f;
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to get ViewOn 2 license file from 'ProgramFiles(X86)'.", e);
		}
		
		logger.warn("Failed to find ViewOn2 license file. It will be searched in ViewOn 3 installation location.");
		return null;
	}
}
