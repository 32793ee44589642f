package fr.zallavel.glips.compiler.rtdb.file;

import fr.zallavel.glips.compiler.rtdb.MissingFileException;
import fr.zallavel.glips.compiler.rtdb.NodeIterator;
import fr.zallavel.glips.html5.Html5AttributeManager;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A view of a project being compiled; the images of the view that show the SVG file of a symbol
 * include that symbol
 */
public class SVGFile {

	private static final Logger logger = Logger.getLogger(SVGFile.class);

	/**
	 * the namespace of the links of the images
	 */
	public static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	/**
	 * the symbols included by the views compiled since the last clearing, mapped by their URIs
	 */
	private static final Map<String, SVGWidgetFile> widgetFiles = new HashMap<String, SVGWidgetFile>();

	/**
	 * the file of the view
	 */
	private final File file;

	/**
	 * the view's document
	 */
	private final Document document;

	/**
	 * the symbols the view includes, mapped by the images showing them
	 */
	private final Map<Element, SVGWidgetFile> includedWidgetSVGFiles = new LinkedHashMap<Element, SVGWidgetFile>();

	/**
	 * Reads a view
	 * 
	 * @param file the file of the view
	 * @throws MissingFileException if the file can't be read
	 */
	SVGFile(File file) throws MissingFileException {
		this.file = file;
		this.document = XMLFile.parse(file);
	}

	/**
	 * Finds the symbols the view includes and, for the HTML5 compilation, gives the elements of the
	 * view that have none the id, class and type the runtime uses
	 * 
	 * @param isHtmlCompilation whether the view is compiled into an HTML5 page
	 */
	public void handleIds(boolean isHtmlCompilation) {
		includedWidgetSVGFiles.clear();
		for (NodeIterator it = new NodeIterator(document.getDocumentElement()); it.hasNext();) {
			Node node = it.next();
			if (!(node instanceof Element))
				continue;
			Element element = (Element) node;
			if (element.getLocalName().equals("image"))
				findWidgetFile(element);
			if (isHtmlCompilation) {
				if (element.getAttribute("id").trim().isEmpty())
					setAttribute(element, "id", Html5AttributeManager.getHtmlUniqueId(element));
				if (element.getAttribute("class").trim().isEmpty())
					setAttribute(element, "class", Html5AttributeManager.getHtmlClass(element));
				if (element.getAttribute("type").trim().isEmpty())
					setAttribute(element, "type", Html5AttributeManager.getHtmlType(element));
			}
		}
	}

	/**
	 * Sets an attribute of an element, unless the value is empty
	 */
	private static void setAttribute(Element element, String name, String value) {
		if (!value.isEmpty())
			element.setAttribute(name, value);
	}

	/**
	 * Keeps the symbol an image shows, if its link names an SVG file
	 */
	private void findWidgetFile(Element image) {
		String href = image.getAttributeNS(XLINK_NS, "href");
		try {
			URI uri = file.toURI().resolve(new URI(href));
			if ("file".equals(uri.getScheme()) && uri.getPath().toLowerCase().endsWith(".svg") && new File(uri).isFile()) {
				String path = uri.toASCIIString();
				if (!widgetFiles.containsKey(path))
					widgetFiles.put(path, new SVGWidgetFile(new File(uri)));
				includedWidgetSVGFiles.put(image, widgetFiles.get(path));
			}
		} catch (Exception e) {
			logger.warn("Invalid link of an image: " + href, e);
		}
	}

	/**
	 * @return the view's document
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * @return the symbols the view includes, mapped by the images showing them
	 */
	public Map<Element, SVGWidgetFile> getIncludedWidgetSVGFiles() {
		return includedWidgetSVGFiles;
	}

	/**
	 * Forgets the symbols included by the views compiled
	 */
	public static void clearStaticElements() {
		widgetFiles.clear();
	}
}
