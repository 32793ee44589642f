package fr.zallavel.glips.html5;

import fr.zallavel.glips.compiler.rtdb.NodeIterator;
import fr.zallavel.glips.library.Toolkit;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A class used to build and open HTML test pages for the current project view or synoptic
 *
 */
public class HTML5TestScreenManager {

	/**
	 * The logger.
	 */
	private static final Logger logger = Logger.getLogger(Html5FileManager.class);
	
	private static final String IMG_TAG_NAME = "image";
	private static final String STYLE_ATTR = "style";
	private static final String RECT_STYLE_VAL = "fill:#ffffff;stroke:none;opacity:0;";
	private static final String X_ATTR = "x";
	private static final String Y_ATTR = "y";
	private static final String W_ATTR = "width";
	private static final String H_ATTR = "height";
	
	
	
	/**
	 * The constructor
	 */
	public HTML5TestScreenManager() {
		
	}
	
	/***** Test page for project view **************/
	/**
	 * Compiles the current project and displays the page of the current synoptic in the browser
	 */
	public static void openProjectViewTestPage() throws IOException {
		//Compile current project
		ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
		File outputDir = null;
		try {
			outputDir = Html5FileManager.compile(currentHandle, false, null);
		}
		catch (Exception e ) {
			logger.error("Failed to compile project before displaying html test screen.", e);
		}
		
		//Get currently opened synoptic
		if (outputDir != null) {
			SVGHandle svgHandle = Editor.getEditor().getHandlesManager().getCurrentHandle();
			String viewName = svgHandle.getDisplayName();
			viewName += ".html";
			String htmlFilePath = outputDir.getAbsolutePath() + File.separator + viewName;
			File htmlFile = new File(htmlFilePath);
			
			//Open synoptic in browser
			launchBrowser(htmlFile);
		}
	}

	/**
	 * Give file to default web browser for display
	 */
	private static void launchBrowser(File htmlFile) throws IOException {
		if (Desktop.isDesktopSupported()) {
			Desktop.getDesktop().browse(htmlFile.toURI());
		}
	}
	
	/***** Test page for synoptic editor **********/
	
	public static void openSynopticTestPage() throws Exception {
		//Get the document of current synoptic
		SVGHandle svgHandle = Editor.getEditor().getHandlesManager().getCurrentHandle();
		Document doc = svgHandle.getCanvas().getDocument();
		String synopticName = svgHandle.getDisplayName().trim().replaceAll(" ", "%20");
		Document synopticDoc = (Document) doc.cloneNode(true);
		if (synopticDoc != null) {
			//Get the workspace synoptic folder
			String workspaceDir = new File( Editor.getEditor().getResourcesManager().getDefaultWorkspace()).getPath() + File.separator;
			//Convert the path to a URI string
			workspaceDir = new File(workspaceDir).toURI().toASCIIString();
			String outputDirStr = workspaceDir + ".temp/";
			File outputDir = new File(new URI(outputDirStr));
			/*
			 * Create synoptic html file
			 */

			if(outputDir != null) {
				Html5FileManager.recursiveDelete(outputDir);
				if (!outputDir.exists())
					outputDir.mkdirs();
			
				compileSynopticDoc(synopticDoc);
				File htmlFile = Html5FileManager.createSynopticHtmlFile(synopticName, synopticDoc, outputDirStr);
				//Create js, css, and resource folders
				Html5FileManager.copyHtmlResourcesToProject(outputDirStr);
				
				//display browser window on html file
				launchBrowser(htmlFile);
			}
		}
	}
	
	
	/**
	 * Prepare synoptic document for display
	 */
	private static void compileSynopticDoc(Document synopticDoc) {
		HashSet<Node> nodesToRemove = new HashSet<Node>();
		Node cur = null;
		String value = "";
		Element el = null;
		Element rect = null;
		
		NodeIterator it = new NodeIterator(synopticDoc.getDocumentElement());
		while (it.hasNext()) {
			cur = it.next();
			if (cur != null) {
				if (cur instanceof Element) {
					el = (Element) cur;
					Toolkit.transformFromStyleToAttribute(el);
					
					if (el.getAttribute("id") == null || el.getAttribute("id").trim().isEmpty() ) { //Generate automatic Id
						String uniqueId = Html5AttributeManager.getHtmlUniqueId(el);
						if (!uniqueId.isEmpty()) {
							el.setAttributeNS(null, "id", uniqueId);
						}
					}
					
					if (el.getAttribute("class") == null || el.getAttribute("class").trim().isEmpty() ) { //Add class attribute
						String className = Html5AttributeManager.getHtmlClass(el);
						if (!className.isEmpty()) {
							el.setAttributeNS(null, "class", className);
						}
					}
					
					if (el.getAttribute("type") == null || el.getAttribute("type").trim().isEmpty()) { //Add type attribute
						String type = Html5AttributeManager.getHtmlType(el);
						if (!type.isEmpty()) {
							el.setAttributeNS(null, "type", type);
						}
					}
					
					if (el.getNodeName().equals(IMG_TAG_NAME)) {
						//Replace image tag by rectangle
						//Change image by white filled rectangles
						rect = synopticDoc.createElementNS(synopticDoc.getDocumentElement().getNamespaceURI(), "rect");
						rect.setAttributeNS(null, X_ATTR, el.getAttribute(X_ATTR));
						rect.setAttributeNS(null, Y_ATTR, el.getAttribute(Y_ATTR));
						rect.setAttributeNS(null, W_ATTR, el.getAttribute(W_ATTR));
						rect.setAttributeNS(null, H_ATTR, el.getAttribute(H_ATTR));
						rect.setAttribute(STYLE_ATTR, RECT_STYLE_VAL);
						rect.setAttributeNS(null, "id", el.getAttribute("id"));
						rect.setAttributeNS(null, "class", el.getAttribute("class"));
						rect.setAttributeNS(null, "type", el.getAttribute("type"));
						
						el.getParentNode().replaceChild(rect, el); //Replace image by rectangle
						
						LinkedList<Element> childNodes = Toolkit.getChildrenElements(el);
						for (Element child : childNodes) {
							if (Html5JWidgetEncoder.isJWidgetElement(child)) {
								//Replace JWidget tags by comments
								rect.appendChild(synopticDoc.createComment(Html5JWidgetEncoder.jWidgetToHtml(child, false)));
								if (Html5JWidgetEncoder.isTrendsElement(child) || Html5JWidgetEncoder.isBarGraphElement(child) || Html5JWidgetEncoder.isAlarmTypeElement(child)) {
									//Add dynamic jwidgets that are translated into tags into rect element (Alarm list, Trends, ...)
									rect.appendChild(child);
								}
							}
							else { //Move rest of the image contents into rectangle
								rect.appendChild(child);
							}
						}	
						el = rect;
						it.setCurrent(rect);
					}

				}
				else if (cur instanceof Text) {
					//Collapse whitespace, drop text nodes that only contain whitespace
					value = cur.getNodeValue().replaceAll("\\s+", " ");
					if (value.equals(" ")) value = "";
					
					if (value.equals("")) {
						nodesToRemove.add(cur);
					}
					else {
						cur.setNodeValue(value);
					}	
				}
			}
		}
		
		//Remove empty text nodes
		for( Node node: nodesToRemove) {
			node.getParentNode().removeChild(node);
		}
	}

}
