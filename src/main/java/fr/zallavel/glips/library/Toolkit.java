package fr.zallavel.glips.library;

import fr.zallavel.glips.rtda.database.DataBaseToolkit;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * Utility methods of the GLIPS library
 */
public class Toolkit {

	/**
	 * Encodes a name or a relative path so that it can be put in a URI: the characters that are not
	 * allowed in a URI path are escaped, the '/' separators are kept
	 * 
	 * @param text the name or the relative path
	 * @return the encoded text
	 * @throws UnsupportedEncodingException if UTF-8 is not supported
	 */
	public static String uriEncode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("%2F", "/");
	}

	/**
	 * @param filePath the path of a file
	 * @return the URI of the file, as an ASCII string
	 */
	public static String fileStringToUriString(String filePath) {
		return new File(filePath).toURI().toASCIIString();
	}

	/**
	 * @param uri the URI of a file
	 * @return the path of the file
	 * @throws URISyntaxException if the URI is not valid
	 */
	public static String uriStringToFileString(String uri) throws URISyntaxException {
		return new File(new URI(uri)).getPath();
	}

	/**
	 * @param uri the URI of a file or of a folder (ending with '/')
	 * @return the URI of the folder holding it, ending with '/'
	 */
	public static URI getParent(URI uri) {
		return uri.getPath().endsWith("/") ? uri.resolve("..") : uri.resolve(".");
	}

	/**
	 * @param uri the URI of a file
	 * @return the name of the file
	 */
	public static String getFileName(URI uri) {
		return new File(uri).getName();
	}

	/**
	 * Moves the properties of the style attribute of an element to the presentation attributes of
	 * the same names, and removes the style attribute
	 * 
	 * @param element an element
	 */
	public static void transformFromStyleToAttribute(Element element) {
		for (String property : element.getAttribute("style").split(";")) {
			int index = property.indexOf(':');
			if (index > 0)
				element.setAttribute(property.substring(0, index).trim(), property.substring(index + 1).trim());
		}
		element.removeAttribute("style");
	}

	/**
	 * @param element an element
	 * @return the child elements of the element
	 */
	public static LinkedList<Element> getChildrenElements(Element element) {
		LinkedList<Element> children = new LinkedList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children.add((Element) child);
		return children;
	}

	/**
	 * @param document a document
	 * @return whether it is a view, whose data base is its project's, rather than a widget of a
	 *         library, which holds its own data base
	 */
	public static boolean isDocumentAView(Document document) {
		return document instanceof SVGDocument && DataBaseToolkit.getRtdaWidgetDataBase(document) == null;
	}

	/**
	 * @param path a path in a data base, e.g. "/module/tag"
	 * @return its parts, e.g. {"module", "tag"}
	 */
	public static String[] getSplitPath(String path) {
		return StringUtils.split(path, '/');
	}
}
