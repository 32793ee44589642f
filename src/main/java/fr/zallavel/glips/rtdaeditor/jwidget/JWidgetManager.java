package fr.zallavel.glips.rtdaeditor.jwidget;

import biz.belralia.viewon.extension.jwidget.alarmhistory.edition.AlarmHistoryEdition;
import biz.belralia.viewon.extension.jwidget.trends.edition.TrendsEdition;

import fr.zallavel.glips.rtdaeditor.SelectedElementModule;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The module configuring the widgets of the views: when the element selected in the current view
 * is, or holds, an rtda:jwidget element, its tools frame shows the configuration panel of the
 * edition of the widget
 */
public class JWidgetManager extends SelectedElementModule {

	private static final Logger logger = Logger.getLogger(JWidgetManager.class);

	/**
	 * the name of the elements of the widgets
	 */
	public static final String JWIDGET_NODE_NAME = "rtda:jwidget";

	/**
	 * the namespace of the xlink:href attribute of the images
	 */
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	/**
	 * the editions of the widgets, mapped by the names of the widgets
	 */
	private final Map<String, JWidgetEdition> editions = new HashMap<String, JWidgetEdition>();

	/**
	 * Creates the module
	 * 
	 * @param editor the editor
	 */
	public JWidgetManager(final Editor editor) {
		super(editor, "JWidgetEditor");
		Frame mainFrame = (Frame) Editor.getParent();
		for (JWidgetEdition edition : new JWidgetEdition[] {new AlarmHistoryEdition(this, mainFrame),
				new TrendsEdition(this, mainFrame)})
			editions.put(edition.getJWidgetName(), edition);
	}

	/**
	 * Shows the configuration panel of the widget the selected element is or holds, or a message if
	 * there is none
	 */
	@Override
	protected JComponent display(SVGHandle handle, Element element) {
		Element jwidgetElement = getJWidgetElement(element);
		JWidgetEdition edition = jwidgetElement != null ? editions.get(jwidgetElement.getAttribute("jwidget-name")) : null;
		if (edition == null)
			return createMessage("jwidget_empty_dialog_nojwidget");
		edition.configurationPanel.setElement(jwidgetElement);
		edition.configurationPanel.initializePanel();
		return edition.configurationPanel;
	}

	/**
	 * @param element the selected element of a view
	 * @return the rtda:jwidget element that the element is or holds, or null if there is none
	 */
	private static Element getJWidgetElement(Element element) {
		if (element.getNodeName().equals(JWIDGET_NODE_NAME))
			return element;
		NodeList jwidgets = element.getElementsByTagName(JWIDGET_NODE_NAME);
		return jwidgets.getLength() > 0 ? (Element) jwidgets.item(0) : null;
	}

	/**
	 * Marks the view of a widget modified after one of its properties changed, and draws the
	 * image of the widget again if asked
	 * 
	 * @param edition the edition of the widget
	 * @param jwidgetElement the rtda:jwidget element
	 * @param refreshImage whether the image of the widget is drawn again
	 */
	void propertyChanged(JWidgetEdition edition, Element jwidgetElement, boolean refreshImage) {
		getHandle().setModified(true);
		if (refreshImage)
			refreshImage(edition, jwidgetElement);
	}

	/**
	 * Draws the image of a widget again, when the widget is held by an SVG image element (its
	 * container, whose size is the image's)
	 * 
	 * @param edition the edition of the widget
	 * @param jwidgetElement the rtda:jwidget element
	 */
	private void refreshImage(JWidgetEdition edition, Element jwidgetElement) {
		Element container = (Element) jwidgetElement.getParentNode();
		if (!"image".equals(container.getLocalName()))
			return;
		try {
			Dimension size = new Dimension((int) Math.round(Double.parseDouble(container.getAttribute("width"))),
					(int) Math.round(Double.parseDouble(container.getAttribute("height"))));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(edition.createImage(jwidgetElement, size), "png", out);
			container.setAttributeNS(XLINK_NS, "xlink:href", "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
			// the canvas does not follow the changes of the document: it is built again
			getHandle().getCanvas().getSVGComponent().setDocument(getHandle().getCanvas().getDocument());
		} catch (Exception e) {
			logger.error("Cannot draw the image of the widget " + edition.getJWidgetName(), e);
		}
	}
}
