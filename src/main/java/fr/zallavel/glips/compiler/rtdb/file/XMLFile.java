package fr.zallavel.glips.compiler.rtdb.file;

import biz.belralia.viewon.rtdp.utils.ScriptToolkit;

import fr.zallavel.glips.compiler.rtdb.MissingFileException;
import fr.zallavel.glips.compiler.rtdb.NodeIterator;
import fr.zallavel.glips.rtda.action.AbstractSendCommand;
import fr.zallavel.glips.rtda.action.AbstractSimpleSendCommand;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The project file being compiled, read as a document: its compilation reads the views it lists
 * and adds to each view a <code>linkItem</code> element for each tag name the view's rtda elements
 * use (the attribute <code>tag</code> holds the name as the view holds it, <code>isActionScript</code>
 * marks a BASIC script that an action runs instead of a tag it writes)
 */
public class XMLFile {

	/**
	 * the attributes of the rtda elements holding tag names, besides the trigger of a global action
	 */
	private static final List<String> TAG_ATTRIBUTES = Arrays.asList("tag", "tagMin", "tagMax", "min", "max",
			AbstractSimpleSendCommand.tagToWriteName, AbstractSendCommand.referenceTagName, "jsCode");

	/**
	 * the attribute of a global action holding its trigger, "condition|tag|..."
	 */
	private static final String TAG_EVENT_ATTRIBUTE = "tagEvent";

	/**
	 * the parser of the files of the compilation, made when the first file is read
	 */
	private static DocumentBuilder builder;

	/**
	 * the finder of the project's files
	 */
	private final FileManager fileManager;

	/**
	 * the URI encoded name of the project file
	 */
	private final String projectFileNameUri;

	/**
	 * the project file's document
	 */
	private Document doc;

	/**
	 * Creates the project file
	 * 
	 * @param fileManager the finder of the project's files
	 * @param workspacePath the URI of the workspace
	 * @param projectNameUri the URI encoded name of the project
	 * @param projectFileNameUri the URI encoded name of the project file
	 */
	public XMLFile(FileManager fileManager, String workspacePath, String projectNameUri, String projectFileNameUri) {
		this.fileManager = fileManager;
		this.projectFileNameUri = projectFileNameUri;
	}

	/**
	 * Reads the project file
	 * 
	 * @throws MissingFileException if it can't be read
	 */
	public void initialize() throws MissingFileException {
		doc = parse(fileManager.getFile(projectFileNameUri));
	}

	/**
	 * Reads the views of the project and links each to the tag names it uses
	 * 
	 * @param outputDir the URI of the folder receiving the compilation
	 * @return the compiled project, holding its views
	 * @throws MissingFileException if a view can't be read
	 */
	public CompiledXMLFile compile(String outputDir) throws MissingFileException {
		LinkedHashMap<String, SVGFile> svgFiles = new LinkedHashMap<String, SVGFile>();
		NodeList views = doc.getElementsByTagName("view");
		for (int i = 0; i < views.getLength(); i++) {
			Element view = (Element) views.item(i);
			SVGFile svgFile = new SVGFile(fileManager.getFile(view.getAttribute("location")));
			addLinkItems(view, svgFile.getDocument().getDocumentElement());
			svgFiles.put(view.getAttribute("id"), svgFile);
		}
		return new CompiledXMLFile(svgFiles);
	}

	/**
	 * Adds to a view of the project file the links to the tag names its rtda elements use
	 */
	private void addLinkItems(Element view, Element svgRoot) {
		Set<String> linked = new HashSet<String>();
		for (NodeIterator it = new NodeIterator(svgRoot); it.hasNext();) {
			Node node = it.next();
			if (!(node instanceof Element) || !node.getNodeName().startsWith("rtda:"))
				continue;
			Element element = (Element) node;
			for (String attribute : TAG_ATTRIBUTES)
				addLinkItem(view, linked, element.getAttribute(attribute).trim(),
						attribute.equals(AbstractSimpleSendCommand.tagToWriteName));
			String[] trigger = element.getAttribute(TAG_EVENT_ATTRIBUTE).split("[|]");
			if (trigger.length > 1)
				addLinkItem(view, linked, trigger[1].trim(), false);
		}
	}

	/**
	 * Adds to a view of the project file the link to a tag name, unless the value is no tag name or
	 * is already linked
	 */
	private void addLinkItem(Element view, Set<String> linked, String tag, boolean isWritten) {
		if (!isTagName(tag) || !linked.add(tag))
			return;
		Element link = doc.createElement("linkItem");
		link.setAttribute("tag", tag);
		if (isWritten && ScriptToolkit.isScript(tag))
			link.setAttribute("isActionScript", "true");
		view.appendChild(link);
	}

	/**
	 * @return whether a value of a tag attribute is a tag name, not a number, a percentage or the
	 *         infinity of a range's limit
	 */
	private static boolean isTagName(String value) {
		if (value.isEmpty() || value.equals("infinity") || value.endsWith("%"))
			return false;
		try {
			Float.parseFloat(value);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * @return the project file's document
	 */
	public Document getDoc() {
		return doc;
	}

	/**
	 * @return the root element of the project file
	 */
	public Element getRootElement() {
		return doc == null ? null : doc.getDocumentElement();
	}

	/**
	 * Reads an XML file of the compilation; the DTDs the file names are not loaded
	 * 
	 * @param file the file
	 * @return its document
	 * @throws MissingFileException if it can't be read
	 */
	static Document parse(File file) throws MissingFileException {
		try {
			if (builder == null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builder = factory.newDocumentBuilder();
			}
			return builder.parse(file);
		} catch (Exception e) {
			throw new MissingFileException(file.getPath(), e);
		}
	}

	/**
	 * Releases the parser of the compilation
	 */
	public static void clearStaticElements() {
		builder = null;
	}
}
