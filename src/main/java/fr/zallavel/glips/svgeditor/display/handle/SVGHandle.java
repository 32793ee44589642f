package fr.zallavel.glips.svgeditor.display.handle;

import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.manager.SVGAccessManager;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.handle.IHandle;

import java.net.URI;

import org.w3c.dom.svg.SVGDocument;

/**
 * A view opened in the editor: its document, shown in a tab of the main window, and its selection
 */
public class SVGHandle implements IHandle {

	/**
	 * the manager of the handles
	 */
	private final HandlesManager handlesManager;

	/**
	 * the URI of the file of the view
	 */
	private String nameUri;

	/**
	 * the canvas holding the document
	 */
	private final SVGCanvas canvas;

	/**
	 * the panel showing the canvas in the tab of the view
	 */
	private final SVGFrame svgFrame;

	/**
	 * the selected elements
	 */
	private final Selection selection = new Selection();

	/**
	 * the manager of the access rights of the view
	 */
	private final SVGAccessManager svgAccessManager = new SVGAccessManager(this);

	/**
	 * whether the document holds modifications that are not saved
	 */
	private boolean modified;

	/**
	 * Creates the handle of a view
	 * 
	 * @param handlesManager the manager of the handles
	 * @param nameUri the URI of the file of the view
	 * @param document the document of the view
	 */
	SVGHandle(HandlesManager handlesManager, String nameUri, SVGDocument document) {
		this.handlesManager = handlesManager;
		this.nameUri = nameUri;
		this.canvas = new SVGCanvas(this, document);
		this.svgFrame = new SVGFrame(this);
	}

	/**
	 * @return the name of the view: the name of its file without the ".svg" extension
	 */
	public String getDisplayName() {
		String path = URI.create(nameUri).getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.toLowerCase().endsWith(".svg") ? name.substring(0, name.length() - 4) : name;
	}

	@Override
	public String getNameUri() {
		return nameUri;
	}

	/**
	 * Gives the view the file it is saved in
	 * 
	 * @param nameUri the URI of the file
	 */
	public void setNameUri(String nameUri) {
		this.nameUri = nameUri;
		canvas.setURI(nameUri);
		handlesManager.updateTitle(this);
	}

	/**
	 * @return the canvas holding the document
	 */
	public SVGCanvas getCanvas() {
		return canvas;
	}

	/**
	 * @return the panel showing the canvas in the tab of the view
	 */
	public SVGFrame getSVGFrame() {
		return svgFrame;
	}

	/**
	 * @return the selected elements
	 */
	public Selection getSelection() {
		return selection;
	}

	/**
	 * @return the manager of the access rights of the view
	 */
	public SVGAccessManager getSvgAccessManager() {
		return svgAccessManager;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	/**
	 * @param modified whether the document holds modifications that are not saved
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		handlesManager.updateTitle(this);
	}

	@Override
	public void close() {
		handlesManager.removeHandle(this);
		canvas.dispose();
	}
}
