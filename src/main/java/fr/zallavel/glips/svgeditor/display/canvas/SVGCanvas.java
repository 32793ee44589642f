package fr.zallavel.glips.svgeditor.display.canvas;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.anim.dom.SVGOMDocument;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * The document of a view and its view properties (screen resolution and orientation, size,
 * background colour, fit to screen, keep aspect ratio, centre view), kept as attributes of the
 * SVG root so that they are saved with the view. The document is shown by a Batik canvas.
 */
public class SVGCanvas {

	private static final Logger logger = Logger.getLogger(SVGCanvas.class);

	/**
	 * the attributes of the SVG root holding the view properties
	 */
	public static final String RESOLUTION_ATTR = "viewResolution", ORIENTATION_ATTR = "viewOrientation",
			BACKGROUND_COLOR_ATTR = "backgroundColor", FIT_TO_SCREEN_ATTR = "fitToScreen",
			KEEP_ASPECT_RATIO_ATTR = "keepAspectRatio", CENTER_VIEW_ATTR = "centerView";

	/**
	 * the number at the start of a length
	 */
	private static final Pattern LENGTH_PATTERN = Pattern.compile("^\\s*([0-9]*\\.?[0-9]+)");

	/**
	 * the handle of the view
	 */
	private final SVGHandle handle;

	/**
	 * the document of the view
	 */
	private final SVGDocument document;

	/**
	 * the Batik canvas showing the document
	 */
	private final ViewComponent svgComponent = new ViewComponent();

	/**
	 * Creates the canvas of a view
	 * 
	 * @param handle the handle of the view
	 * @param document the document of the view
	 */
	public SVGCanvas(SVGHandle handle, SVGDocument document) {
		this.handle = handle;
		this.document = document;
		svgComponent.setBackground(getCurrentBackground());
		svgComponent.setDocument(document);
	}

	/**
	 * @return the document of the view
	 */
	public SVGDocument getDocument() {
		return document;
	}

	/**
	 * @return the URI of the file of the view
	 */
	public String getURI() {
		return document.getURL();
	}

	/**
	 * @param uri the URI of the file of the view
	 */
	public void setURI(String uri) {
		((SVGOMDocument) document).setDocumentURI(uri);
	}

	/**
	 * @return the Batik canvas showing the document
	 */
	public JSVGCanvas getSVGComponent() {
		return svgComponent;
	}

	/**
	 * @return the width of the document
	 */
	public int getWidth() {
		return (int) Math.round(parseLength(document.getRootElement().getAttribute("width")));
	}

	/**
	 * @return the height of the document
	 */
	public int getHeight() {
		return (int) Math.round(parseLength(document.getRootElement().getAttribute("height")));
	}

	/**
	 * Sets the size of the document and its view box
	 * 
	 * @param size the width and the height
	 */
	public void setCanvasSize(Point2D.Double size) {
		Element root = document.getRootElement();
		String width = format(size.x), height = format(size.y);
		root.setAttribute("width", width);
		root.setAttribute("height", height);
		root.setAttribute("viewBox", "0 0 " + width + " " + height);
		modified(true);
		// the canvas does not follow the changes of the document: it is built again
		svgComponent.setDocument(document);
	}

	/**
	 * @return the background colour of the view, as written in the document, or "" if it has none
	 */
	public String getBackgroundColor() {
		return document.getRootElement().getAttribute(BACKGROUND_COLOR_ATTR);
	}

	/**
	 * Sets the background colour of the view
	 * 
	 * @param color the colour
	 * @param value the colour as written in the document
	 */
	public void setBackgroundColor(Color color, String value) {
		setProperty(BACKGROUND_COLOR_ATTR, value);
		svgComponent.setBackground(color);
		svgComponent.repaint();
	}

	/**
	 * @return the index of the screen resolution of the view in the new view dialog's resolutions
	 */
	public int getResIndex() {
		return getIntProperty(RESOLUTION_ATTR, 0);
	}

	/**
	 * @param index the index of the screen resolution of the view in the new view dialog's resolutions
	 */
	public void setResIndex(int index) {
		setProperty(RESOLUTION_ATTR, String.valueOf(index));
	}

	/**
	 * @return the index of the orientation of the view in the new view dialog's orientations
	 */
	public int getOrIndex() {
		return getIntProperty(ORIENTATION_ATTR, 0);
	}

	/**
	 * @param index the index of the orientation of the view in the new view dialog's orientations
	 */
	public void setOrIndex(int index) {
		setProperty(ORIENTATION_ATTR, String.valueOf(index));
	}

	/**
	 * @return whether the view fits the screen
	 */
	public boolean isFitToScreen() {
		return getBooleanProperty(FIT_TO_SCREEN_ATTR, false);
	}

	/**
	 * @param fitToScreen whether the view fits the screen
	 */
	public void setFitToScreen(boolean fitToScreen) {
		setProperty(FIT_TO_SCREEN_ATTR, String.valueOf(fitToScreen));
	}

	/**
	 * @return whether the view keeps its aspect ratio when it fits the screen
	 */
	public boolean isKeepAspectRatio() {
		return getBooleanProperty(KEEP_ASPECT_RATIO_ATTR, true);
	}

	/**
	 * @param keepAspectRatio whether the view keeps its aspect ratio when it fits the screen
	 */
	public void setKeepAspectRatio(boolean keepAspectRatio) {
		setProperty(KEEP_ASPECT_RATIO_ATTR, String.valueOf(keepAspectRatio));
	}

	/**
	 * @return whether the view is centred on the screen
	 */
	public boolean isCenterView() {
		return getBooleanProperty(CENTER_VIEW_ATTR, false);
	}

	/**
	 * @param centerView whether the view is centred on the screen
	 */
	public void setCenterView(boolean centerView) {
		setProperty(CENTER_VIEW_ATTR, String.valueOf(centerView));
	}

	/**
	 * Returns the element shown at a point of the canvas: the child of the SVG root holding the
	 * graphics node found there
	 * 
	 * @param point a point of the canvas component
	 * @return the element, or null if there is none at this point
	 */
	public Element getElementAt(Point2D point) {
		BridgeContext context = svgComponent.getBridgeContext();
		GraphicsNode root = svgComponent.getGraphicsNode();
		if (context == null || root == null)
			return null;
		try {
			Point2D documentPoint = svgComponent.getRenderingTransform().inverseTransform(point, null);
			GraphicsNode node = root.nodeHitAt(documentPoint);
			Element element = null;
			for (; node != null && element == null; node = node.getParent())
				element = context.getElement(node);
			Node top = element;
			while (top != null && top.getParentNode() != document.getRootElement())
				top = top.getParentNode();
			return (Element) top;
		} catch (NoninvertibleTransformException e) {
			logger.warn("Cannot pick an element of the view", e);
			return null;
		}
	}

	/**
	 * @param element an element of the document
	 * @return the bounds of the element in the canvas component, or null if it is not shown
	 */
	public Rectangle2D getScreenBounds(Element element) {
		BridgeContext context = svgComponent.getBridgeContext();
		GraphicsNode node = context != null ? context.getGraphicsNode(element) : null;
		if (node == null || node.getBounds() == null)
			return null;
		AffineTransform transform = new AffineTransform(svgComponent.getRenderingTransform());
		if (node.getGlobalTransform() != null)
			transform.concatenate(node.getGlobalTransform());
		return transform.createTransformedShape(node.getBounds()).getBounds2D();
	}

	/**
	 * Disposes the Batik canvas
	 */
	public void dispose() {
		svgComponent.dispose();
	}

	/**
	 * @return the background colour of the view as a colour, white when it has none
	 */
	private Color getCurrentBackground() {
		try {
			return Color.decode(getBackgroundColor());
		} catch (Exception e) {
			return Color.WHITE;
		}
	}

	/**
	 * Sets an attribute of the SVG root holding a view property, and marks the view modified
	 */
	private void setProperty(String name, String value) {
		document.getRootElement().setAttribute(name, value);
		modified(true);
	}

	/**
	 * @return the value of a view property, or the default value when it is absent or not a number
	 */
	private int getIntProperty(String name, int defaultValue) {
		try {
			return Integer.parseInt(document.getRootElement().getAttribute(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return the value of a view property, or the default value when it is absent
	 */
	private boolean getBooleanProperty(String name, boolean defaultValue) {
		String value = document.getRootElement().getAttribute(name).trim();
		return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
	}

	/**
	 * Marks the view modified
	 */
	private void modified(boolean modified) {
		if (handle != null)
			handle.setModified(modified);
	}

	/**
	 * @return the number at the start of a length, or 0 if there is none
	 */
	private static double parseLength(String length) {
		Matcher matcher = LENGTH_PATTERN.matcher(length);
		return matcher.find() ? Double.parseDouble(matcher.group(1)) : 0;
	}

	/**
	 * @return a size written without a fractional part when it has none
	 */
	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/**
	 * The Batik canvas of a view: interactive, so that its elements are bound to their graphics
	 * nodes, without a thread updating the rendering
	 */
	private static class ViewComponent extends JSVGCanvas {

		private static final long serialVersionUID = 1L;

		ViewComponent() {
			setDocumentState(ALWAYS_INTERACTIVE);
		}

		/**
		 * @return the bridge context binding the elements to the graphics nodes
		 */
		BridgeContext getBridgeContext() {
			return bridgeContext;
		}
	}
}
