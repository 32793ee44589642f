package fr.zallavel.glips.svgeditor.display.handle;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.actions.popup.PopupItem;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.selection.SelectionChangedListener;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.gvt.Overlay;
import org.w3c.dom.Element;

/**
 * The panel of the tab of a view: it shows the view's canvas, selects the element clicked on
 * (shift-click adds it to the selection), outlines the selected elements and shows the popup menu
 */
public class SVGFrame extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * the stroke outlining the selected elements
	 */
	private static final BasicStroke SELECTION_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 1, new float[] {4, 3}, 0);

	/**
	 * the handle of the view
	 */
	private final SVGHandle handle;

	/**
	 * Creates the panel of a view
	 * 
	 * @param handle the handle of the view
	 */
	SVGFrame(final SVGHandle handle) {
		super(new BorderLayout());
		this.handle = handle;
		final SVGCanvas canvas = handle.getCanvas();
		add(canvas.getSVGComponent(), BorderLayout.CENTER);

		canvas.getSVGComponent().getOverlays().add(new Overlay() {
			@Override
			public void paint(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(Color.BLUE);
				g2.setStroke(SELECTION_STROKE);
				for (Element element : handle.getSelection().getSelectedElements()) {
					Rectangle2D bounds = canvas.getScreenBounds(element);
					if (bounds != null)
						g2.draw(bounds);
				}
			}
		});
		handle.getSelection().addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(Set<Element> selectedElements) {
				canvas.getSVGComponent().repaint();
			}
		});

		canvas.getSVGComponent().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Element element = canvas.getElementAt(e.getPoint());
				if (SwingUtilities.isRightMouseButton(e)) {
					if (element != null && !handle.getSelection().getSelectedElements().contains(element))
						handle.getSelection().select(element, false);
					showPopupMenu(e);
				} else {
					handle.getSelection().select(element, e.isShiftDown());
				}
			}
		});
	}

	/**
	 * @return the canvas of the view
	 */
	public SVGCanvas getCanvas() {
		return handle.getCanvas();
	}

	/**
	 * Shows the popup menu made of the items of the editor's modules
	 * 
	 * @param e the mouse event asking for the popup menu
	 */
	private void showPopupMenu(MouseEvent e) {
		LinkedList<Element> nodes = new LinkedList<Element>(handle.getSelection().getSelectedElements());
		JPopupMenu popupMenu = new JPopupMenu();
		for (PopupItem item : Editor.getEditor().getPopupItems())
			popupMenu.add(item.getPopupItem(nodes));
		if (popupMenu.getComponentCount() > 0)
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
