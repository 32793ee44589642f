package fr.zallavel.glips.rtda.database;

import fr.zallavel.glips.library.Toolkit;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility methods about the data bases of the views: the project's tags and the libraries of symbols
 */
public class DataBaseToolkit {

	private static final Logger logger = Logger.getLogger(DataBaseToolkit.class);

	/**
	 * the name of the element holding the data base of a widget
	 */
	public static final String WIDGET_DATABASE = "rtda:widgetDatabase";

	/**
	 * Returns the libraries of symbols of a workspace: its folders that are not projects
	 * 
	 * @param workspacePath the URI of the workspace
	 * @param projectName the name of the project being opened
	 * @return the URIs of the libraries mapped to the names of their SVG files, or null if the
	 *         workspace can't be read
	 */
	public static LinkedHashMap<String, LinkedList<String>> getLibPathFileNamesMap(String workspacePath, String projectName) {
		File[] folders;
		try {
			folders = new File(new URI(workspacePath)).listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isDirectory() && !new File(file, ".project").exists();
				}
			});
		} catch (Exception e) {
			logger.error("Cannot read the workspace of the project " + projectName + ": " + workspacePath, e);
			return null;
		}
		if (folders == null)
			return null;

		Arrays.sort(folders);
		LinkedHashMap<String, LinkedList<String>> libraries = new LinkedHashMap<String, LinkedList<String>>();
		for (File folder : folders) {
			LinkedList<String> fileNames = new LinkedList<String>();
			String[] names = folder.list();
			if (names != null) {
				Arrays.sort(names);
				for (String name : names)
					if (name.toLowerCase().endsWith(".svg"))
						fileNames.add(name);
			}
			libraries.put(folder.toURI().toASCIIString(), fileNames);
		}
		return libraries;
	}

	/**
	 * Returns the data base a view refers to: the root element of its project file, which holds the
	 * tags, the modules and the views of the project
	 * 
	 * @param canvasPath the URI of the view
	 * @param referenceFile the project file, relative to the folder of the view, or "" for a view
	 *            that refers to none: the file of the current project is then used
	 * @param referenceNode the id path of the module holding the view; the whole data base is
	 *            returned, the tags being at its root
	 * @return the root element of the project file, or null if it can't be read
	 * @throws UnsupportedEncodingException if UTF-8 is not supported
	 */
	public static Element getRootDataBaseElement(String canvasPath, String referenceFile, String referenceNode)
			throws UnsupportedEncodingException {
		String reference = referenceFile == null || referenceFile.isEmpty() ? null
				: Toolkit.uriEncode(URLDecoder.decode(referenceFile, "UTF-8"));
		try {
			URI file;
			if (reference != null) {
				file = new URI(canvasPath).resolve(reference);
			} else {
				XMLProject project = Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject();
				file = new URI(project.getProjectPath() + project.getProjectFileNameUri());
			}
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
		} catch (Exception e) {
			logger.error("Cannot read the data base of the view " + canvasPath, e);
			return null;
		}
	}

	/**
	 * @param document the document of a widget of a library
	 * @return the data base of the widget: the element holding its own tags, or null if the document
	 *         has none
	 */
	public static Element getRtdaWidgetDataBase(Document document) {
		for (Node child = document.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && child.getNodeName().equals(WIDGET_DATABASE))
				return (Element) child;
		return null;
	}

	/**
	 * @param location the location of a view, relative to the folder of the project's views
	 * @param reference the URI of a view of that folder
	 * @return the URI of the view, as an ASCII string
	 */
	public static String getAbsoluteLocation(URI location, URI reference) {
		return reference.resolve(location).toASCIIString();
	}
}
