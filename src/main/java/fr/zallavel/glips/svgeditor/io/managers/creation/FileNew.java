package fr.zallavel.glips.svgeditor.io.managers.creation;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.Color;
import java.awt.Frame;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.w3c.dom.svg.SVGDocument;

/**
 * Creates new views
 */
public class FileNew {

	/**
	 * The parameters of a new view
	 */
	public static class NewFileParams {

		/**
		 * the name of the new view, empty when the user cancelled
		 */
		public String fileName;

		/**
		 * the handle of the new view, null when the user cancelled
		 */
		public SVGHandle handle;
	}

	/**
	 * the number of new views created, naming them until they are saved
	 */
	private int newDocumentsCount;

	/**
	 * Asks the user for the name and the screen of a new view through the new view dialog, which
	 * creates it
	 * 
	 * @param relativeComponent the dialog is centred on this component
	 * @param displayType {@link NewDialog#VIEW_TYPE} or {@link NewDialog#SYNOPTIC_TYPE}
	 * @return the name and the handle of the new view
	 */
	public NewFileParams askForNewFileParameters(JComponent relativeComponent, int displayType) {
		NewDialog dialog = new NewDialog(this, (Frame) Editor.getParent());
		dialog.setDisplayType(displayType);
		dialog.showDialog(relativeComponent);

		NewFileParams params = new NewFileParams();
		params.fileName = dialog.getFileName();
		params.handle = dialog.getNewHandle();
		dialog.disposeDialog();
		return params;
	}

	/**
	 * Creates a new view, shown in a new tab, not saved yet
	 * 
	 * @param width the width of the view
	 * @param height the height of the view
	 * @param backgroundValue the background colour, as "#RRGGBB"
	 * @param fitToScreen whether the view fits the screen
	 * @param keepAspectRatio whether the view keeps its aspect ratio when it fits the screen
	 * @param resIndex the index of the screen resolution in {@link NewDialog#resolutions}
	 * @param orIndex the index of the orientation in {@link NewDialog#orientations}
	 * @param centerView whether the view is centred on the screen
	 * @return the handle of the new view
	 */
	public SVGHandle createNewDocument(String width, String height, String backgroundValue, boolean fitToScreen,
			boolean keepAspectRatio, int resIndex, int orIndex, boolean centerView) {
		SVGDocument document = (SVGDocument) SVGDOMImplementation.getDOMImplementation()
				.createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
		SVGHandle handle = Editor.getEditor().getHandlesManager().createSVGHandle("untitled" + (++newDocumentsCount) + ".svg", document);

		SVGCanvas canvas = handle.getCanvas();
		canvas.setBackgroundColor(Color.decode(backgroundValue), backgroundValue);
		canvas.setFitToScreen(fitToScreen);
		canvas.setKeepAspectRatio(keepAspectRatio);
		canvas.setResIndex(resIndex);
		canvas.setOrIndex(orIndex);
		canvas.setCenterView(centerView);
		canvas.setCanvasSize(new Point2D.Double(Double.parseDouble(width), Double.parseDouble(height)));
		return handle;
	}
}
