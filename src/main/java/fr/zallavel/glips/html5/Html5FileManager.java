package fr.zallavel.glips.html5;

import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.compiler.rtdb.NodeIterator;
import fr.zallavel.glips.compiler.rtdb.file.ColorsBlinkingsFile;
import fr.zallavel.glips.compiler.rtdb.file.FileManager;
import fr.zallavel.glips.compiler.rtdb.file.JwidgetIdToolkit;
import fr.zallavel.glips.compiler.rtdb.file.SVGFile;
import fr.zallavel.glips.compiler.rtdb.file.SVGWidgetFile;
import fr.zallavel.glips.compiler.rtdb.file.XMLFile;
import fr.zallavel.glips.svgeditor.SettingsManager.JSVersionInfo;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compiles a project into an HTML5 site: a page per view, holding the view's SVG and the
 * configuration of its tags, actions, animations, global actions, redirections and trends as the
 * HTML5 managers give it; the pages include the scripts and style sheets of the runtime, in the
 * <code>js/</code> and <code>css/</code> folders of the site, and the symbols the views include are
 * copied into <code>css/images/</code>
 */
public class Html5FileManager {

	private static final Logger logger = Logger.getLogger(Html5FileManager.class);

	/**
	 * the folder, in the folder the editor runs from, holding the runtime's files, copied into each
	 * site as they are (<code>js/</code>, <code>css/</code>, <code>css/images/</code>)
	 */
	public static final String RUNTIME_DIR = "html5";

	/**
	 * the folder of a site receiving the symbols of the views
	 */
	private static final String IMAGES_DIR = "css/images";

	/**
	 * the templates of a page and of the configuration of a view
	 */
	private static final String PAGE_TEMPLATE = "ViewPage", CONFIG_TEMPLATE = "ViewConfig";

	/**
	 * the pages of a site
	 */
	private static final FilenameFilter PAGE_FILTER = new SuffixFileFilter(new String[] {".shtm", ".html"});

	/**
	 * the scripts and style sheets of the runtime the pages include
	 */
	private static final JSVersionInfo RUNTIME_FILES = new JSVersionInfo();

	static {
		RUNTIME_FILES.coreJs = "viewon.js";
		RUNTIME_FILES.coreCss = "viewon.css";
		RUNTIME_FILES.plotJs = "plot.js";
		RUNTIME_FILES.plotCss = "plot.css";
		RUNTIME_FILES.tableJs = "table.js";
		RUNTIME_FILES.tableCss = "table.css";
		RUNTIME_FILES.debuggerJs = "debugger.js";
		RUNTIME_FILES.redirectjs = "redirect.js";
	}

	/**
	 * the inclusion of the debugger's script in a page
	 */
	private static final String DEBUGGER_INCLUDE = "<script type=\"text/javascript\" src=\"js/" + RUNTIME_FILES.debuggerJs
			+ "\"></script>";

	/**
	 * Compiles the saved files of a project into the folder <code>export/</code> of the project, and
	 * keeps the roles the views use in the project
	 * 
	 * @param handle the handle of the project, the current project of the editor
	 * @param isExportCompilation whether the site is for the device (pages <code>.shtm</code>, with
	 *        the device's server side includes checking the access rights) or for a test in a
	 *        browser (pages <code>.html</code>)
	 * @param firmwareVersion the firmware of the device, "major#minor#code", or null
	 * @return the folder of the site
	 * @throws Exception if a file can't be read or written, or a view holds an error (the user is
	 *         told which)
	 */
	public static File compile(ProjectHandle handle, boolean isExportCompilation, String firmwareVersion) throws Exception {
		XMLProject project = handle.getXmlProject();
		logger.info("Compiling the project " + project.getProjectName() + " for the firmware " + firmwareVersion);
		String outputDirStr = project.getProjectPath() + "export/";
		File outputDir = new File(new URI(outputDirStr));
		recursiveDelete(outputDir);
		try {
			FileManager fileManager = new FileManager(project.getWorkspacePath(), project.getProjectNameUri(),
					project.getProjectFileNameUri(), outputDirStr, "/" + project.getProjectName() + "/"
							+ project.getRoot().getDefaultView(), isExportCompilation);
			XMLFile mainFile = new XMLFile(fileManager, project.getWorkspacePath(), project.getProjectNameUri(),
					project.getProjectFileNameUri());
			mainFile.initialize();
			copyHtmlResourcesToProject(outputDirStr);
			EnumSet<ACL> usedRoles = EnumSet.noneOf(ACL.class);
			for (Map.Entry<String, SVGFile> view : mainFile.compile(outputDirStr).getSVGfiles().entrySet())
				compileView(mainFile, view.getKey(), view.getValue(), outputDir, isExportCompilation, usedRoles);
			project.setUsedRoles(usedRoles);
		} finally {
			ColorsBlinkingsFile.clearStaticElements();
			JwidgetIdToolkit.reset();
			SVGFile.clearStaticElements();
			XMLFile.clearStaticElements();
		}
		return outputDir;
	}

	/**
	 * Writes the page of a view; the managers are called in the order their shared state needs: the
	 * tags first, which map the tag names, then the widgets, whose menus map their items, then the
	 * actions
	 */
	private static void compileView(XMLFile mainFile, String viewId, SVGFile svgFile, File outputDir,
			boolean isExportCompilation, EnumSet<ACL> usedRoles) throws Exception {
		svgFile.handleIds(true);
		Document doc = svgFile.getDocument();
		Element root = doc.getDocumentElement();
		for (Map.Entry<Element, SVGWidgetFile> symbol : svgFile.getIncludedWidgetSVGFiles().entrySet()) {
			File symbolFile = symbol.getValue().getSvgFile();
			FileUtils.copyFileToDirectory(symbolFile, new File(outputDir, IMAGES_DIR));
			symbol.getKey().setAttributeNS(SVGFile.XLINK_NS, "xlink:href", IMAGES_DIR + "/" + symbolFile.getName());
		}

		HTML5MainOptionsManager mainOptions = new HTML5MainOptionsManager(mainFile, root);
		mainOptions.clearTagNamesMap();
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("tags", mainOptions.getUsedTagsAsJSON(viewId + ".svg"));
		Map<String, String> tagNamesMap = HTML5MainOptionsManager.getTagNamesMap();

		for (NodeIterator it = new NodeIterator(root); it.hasNext();) {
			Node node = it.next();
			if (!(node instanceof Element))
				continue;
			Element element = (Element) node;
			String html = Html5JWidgetEncoder.isJWidgetElement(element)
					? Html5JWidgetEncoder.jWidgetToHtml(element, isExportCompilation) : "";
			if (!html.isEmpty())
				element.getParentNode().insertBefore(doc.createComment(html), element);
			EnumSet<ACL> access = ACLManager.getElementAccess(element);
			usedRoles.addAll(access);
			if (isExportCompilation && !access.isEmpty()) {
				Element security = doc.createElementNS(root.getNamespaceURI(), ACLManager.SECURITY_AST);
				security.setAttribute(ACLManager.ACLSSI_ATTRIBUTE_NAME, Long.toString(ACLManager.getACLBitsValue(access)));
				element.appendChild(security);
			}
		}

		HTML5GlobalActionManager globalActions = new HTML5GlobalActionManager(root);
		config.put("view", StringEscapeUtils.escapeJavaScript(viewId));
		config.put("actions", new HTML5ActionManager(root).getActionsConfigAsJSON(tagNamesMap, isExportCompilation, viewId));
		config.put("animations", new HTML5AnimationManager(root).getAnimationsAsJSON(tagNamesMap));
		config.put("globalactions", globalActions.getGlobalActionsConfigAsJSON(tagNamesMap, isExportCompilation, viewId));
		config.put("redirections", globalActions.hasValidRedirectAction()
				? globalActions.getRedirectConfigAsJSON(isExportCompilation) : "[]");
		config.put("trends", new HTML5TrendsManager(root).getTrendsConfigAsJSON(tagNamesMap));
		config.put("pollingrate", mainOptions.getProjectPollingRate());
		config.put("refreshtimeout", mainOptions.getRefreshTimeout());
		config.put("securityenabled", mainOptions.isSecurityEnabled());

		String svg = toString(doc);
		writePage(new File(outputDir, viewId + (isExportCompilation ? ".shtm" : ".html")),
				Html5JWidgetEncoder.generateTemplate(Html5JWidgetEncoder.getTemplateFile(CONFIG_TEMPLATE), config),
				isExportCompilation ? ACLManager.removeACLArroundSsiTag(svg) : svg);
	}

	/**
	 * @param outputDir the folder of a compiled site
	 * @return whether it holds the pages of views
	 */
	public static boolean isCompileSuccessfull(File outputDir) {
		String[] pages = outputDir.list(PAGE_FILTER);
		return pages != null && pages.length > 0;
	}

	/**
	 * Removes the debugger of the runtime from a site before it goes to the device: its script and
	 * its inclusion in the pages
	 * 
	 * @param outputDir the folder of the site
	 * @throws IOException if a page can't be rewritten
	 */
	public static void removeDebuggerJsBeforeFtp(File outputDir) throws IOException {
		for (File page : outputDir.listFiles(PAGE_FILTER))
			FileUtils.writeStringToFile(page, FileUtils.readFileToString(page, "UTF-8").replace(DEBUGGER_INCLUDE, ""), "UTF-8");
		recursiveDelete(new File(outputDir, "js/" + RUNTIME_FILES.debuggerJs));
	}

	/**
	 * Deletes a file, or a folder and all it holds; what can't be deleted is left
	 * 
	 * @param file the file or the folder
	 */
	public static void recursiveDelete(File file) {
		FileUtils.deleteQuietly(file);
	}

	/**
	 * Writes the page of a view shown as it is, without configuration
	 * 
	 * @param name the URI encoded name of the page, without extension
	 * @param doc the document of the view
	 * @param outputDirUri the URI of the folder receiving the page, ending with '/'
	 * @return the page
	 * @throws Exception if the page can't be written
	 */
	public static File createSynopticHtmlFile(String name, Document doc, String outputDirUri) throws Exception {
		File page = new File(new URI(outputDirUri + name + ".html"));
		writePage(page, "", toString(doc));
		return page;
	}

	/**
	 * Copies the runtime's files into a site, and makes its folders
	 * 
	 * @param outputDirUri the URI of the folder of the site
	 * @throws Exception if the files can't be copied
	 */
	public static void copyHtmlResourcesToProject(String outputDirUri) throws Exception {
		File outputDir = new File(new URI(outputDirUri));
		File runtimeDir = new File(RUNTIME_DIR);
		if (runtimeDir.isDirectory())
			FileUtils.copyDirectory(runtimeDir, outputDir);
		else
			logger.warn("The runtime's files are missing: " + runtimeDir.getAbsolutePath());
		new File(outputDir, "js").mkdirs();
		new File(outputDir, IMAGES_DIR).mkdirs();
	}

	/**
	 * Writes a page
	 * 
	 * @param page the file of the page
	 * @param config the script of the configuration of the view
	 * @param svg the SVG of the view
	 */
	private static void writePage(File page, String config, String svg) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		for (Field field : JSVersionInfo.class.getFields())
			data.put(field.getName().toLowerCase(), field.get(RUNTIME_FILES));
		data.put("title", StringEscapeUtils.escapeHtml(FilenameUtils.getBaseName(page.getName())));
		data.put("config", config);
		data.put("svg", svg);
		FileUtils.writeStringToFile(page, Html5JWidgetEncoder.generateTemplate(Html5JWidgetEncoder.getTemplateFile(PAGE_TEMPLATE), data), "UTF-8");
	}

	/**
	 * @return the markup of the root of a document
	 */
	private static String toString(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(writer));
		return writer.toString();
	}
}
