package fr.zallavel.glips.rtdaeditor.jwidget;

import biz.belralia.viewon.extension.jwidget.alarmhistory.edition.AlarmHistoryEdition;
import biz.belralia.viewon.extension.jwidget.trends.edition.TrendsEdition;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.actions.toolbar.ToolsFrame;
import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.SelectionChangedListener;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The module configuring the widgets of the views: when the element selected in the current view
 * is, or holds, an rtda:jwidget element, its tools frame shows the configuration panel of the
 * edition of the widget
 */
public class JWidgetManager extends ModuleAdapter {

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
	 * the identifier of the tools frame
	 */
	private final String idJWidget = "JWidgetEditor";

	/**
	 * the editions of the widgets, mapped by the names of the widgets
	 */
	private final Map<String, JWidgetEdition> editions = new HashMap<String, JWidgetEdition>();

	/**
	 * the content of the tools frame
	 */
	private final JPanel panel = new JPanel(new BorderLayout());

	/**
	 * the label shown when no widget is selected
	 */
	private final JLabel messageLabel = new JLabel();

	/**
	 * the tools frame
	 */
	private final ToolsFrame toolsFrame;

	/**
	 * the view whose selection is shown
	 */
	private SVGHandle handle;

	/**
	 * the listener of the selection of the view
	 */
	private final SelectionChangedListener selectionListener = new SelectionChangedListener() {
		@Override
		public void selectionChanged(Set<Element> selectedElements) {
			display();
		}
	};

	/**
	 * Creates the module
	 * 
	 * @param editor the editor
	 */
	public JWidgetManager(final Editor editor) {
		Frame mainFrame = (Frame) Editor.getParent();
		for (JWidgetEdition edition : new JWidgetEdition[] {new AlarmHistoryEdition(this, mainFrame),
				new TrendsEdition(this, mainFrame)})
			editions.put(edition.getJWidgetName(), edition);

		editor.getHandlesManager().addHandlesListener(new HandlesListener() {
			@Override
			public void handleChanged(IHandle currentHandle, Set<IHandle> handles) {
				setHandle(editor.getHandlesManager().getCurrentHandle());
			}
		});

		String id = idJWidget.toLowerCase();
		panel.add(messageLabel);
		toolsFrame = new ToolsFrame(editor, idJWidget, ResourcesManager.bundle.getString("label_" + id),
				ResourcesManager.bundle.getString("label_shown_" + id), ResourcesManager.bundle.getString("label_hidden_" + id),
				ResourcesManager.getIcon(idJWidget, false), ResourcesManager.getIcon(idJWidget + "Window", false), panel);
		toolsFrame.setVisibilityChangedRunnable(new Runnable() {
			@Override
			public void run() {
				display();
			}
		});
		display();
	}

	/**
	 * @param currentHandle the current view, whose selection is shown from now on
	 */
	private void setHandle(SVGHandle currentHandle) {
		if (currentHandle == handle)
			return;
		if (handle != null)
			handle.getSelection().removeSelectionChangedListener(selectionListener);
		handle = currentHandle;
		if (handle != null)
			handle.getSelection().addSelectionChangedListener(selectionListener);
		display();
	}

	/**
	 * Shows the configuration panel of the widget selected in the view, or a message if there is
	 * none
	 */
	private void display() {
		Element jwidgetElement = handle != null ? getJWidgetElement(handle.getSelection().getSelectedElements()) : null;
		JWidgetEdition edition = jwidgetElement != null ? editions.get(jwidgetElement.getAttribute("jwidget-name")) : null;
		JComponent shown = messageLabel;
		if (edition != null) {
			edition.configurationPanel.setElement(jwidgetElement);
			edition.configurationPanel.initializePanel();
			shown = edition.configurationPanel;
		} else {
			messageLabel.setText(ResourcesManager.bundle.getString(handle == null ? "rtdaanim_empty_dialog_noframe"
					: "jwidget_empty_dialog_nojwidget"));
		}
		if (panel.getComponent(0) != shown) {
			panel.removeAll();
			panel.add(shown);
			toolsFrame.revalidate();
		}
	}

	/**
	 * @param selectedElements the selected elements of a view
	 * @return the rtda:jwidget element that the only selected element is or holds, or null if
	 *         there is none
	 */
	private static Element getJWidgetElement(Set<Element> selectedElements) {
		if (selectedElements.size() != 1)
			return null;
		Element element = selectedElements.iterator().next();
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
		handle.setModified(true);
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
			handle.getCanvas().getSVGComponent().setDocument(handle.getCanvas().getDocument());
		} catch (Exception e) {
			logger.error("Cannot draw the image of the widget " + edition.getJWidgetName(), e);
		}
	}

	/**
	 * @see fr.zallavel.glips.svgeditor.ModuleAdapter#getMenuItems()
	 */
	@Override
	public HashMap<String, JMenuItem> getMenuItems() {
		HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		menuItems.put("ToolFrame_" + idJWidget, toolsFrame.getMenuItem());
		return menuItems;
	}

	/**
	 * @see fr.zallavel.glips.svgeditor.ModuleAdapter#getToolItems()
	 */
	@Override
	public HashMap<String, AbstractButton> getToolItems() {
		HashMap<String, AbstractButton> toolItems = new HashMap<String, AbstractButton>();
		toolItems.put(idJWidget, toolsFrame.getToolBarButton());
		return toolItems;
	}
}
