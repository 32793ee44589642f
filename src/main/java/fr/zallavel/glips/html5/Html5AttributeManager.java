package fr.zallavel.glips.html5;

import fr.zallavel.glips.compiler.rtdb.file.JwidgetIdToolkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Gives the elements of a view the id, class and type attributes the HTML5 runtime uses: the type of
 * a graphic element is its name, and the user chooses the events triggering its actions; the type of
 * an element holding a widget (an <code>rtda:jwidget</code>) is the type of the widget, whose events
 * trigger its actions
 */
public class Html5AttributeManager {

	/**
	 * the types of the graphic elements
	 */
	public static final Collection<String> svgTypes = Arrays.asList("svg", "g", "rect", "circle", "ellipse", "line",
			"polyline", "polygon", "path", "text", "image", "use");

	/**
	 * the types of the elements holding the widgets, mapped by the names of the widgets
	 */
	private static final Map<String, String> widgetTypes = new HashMap<String, String>();

	static {
		widgetTypes.put(Html5JWidgetEncoder.BTN_WIDGET, "button");
		widgetTypes.put(Html5JWidgetEncoder.CHKBX_WIDGET, "checkBox");
		widgetTypes.put(Html5JWidgetEncoder.TBTN_WIDGET, "toggleButton");
		widgetTypes.put(Html5JWidgetEncoder.CMBBOX_WIDGET, "comboBox");
		widgetTypes.put(Html5JWidgetEncoder.LIST_WIDGET, "listBox");
		widgetTypes.put(Html5JWidgetEncoder.TEXT_WIDGET, "textField");
		widgetTypes.put(Html5JWidgetEncoder.SPINNER_WIDGET, "spinner");
		widgetTypes.put(Html5JWidgetEncoder.SLDR_WIDGET, "slider");
		widgetTypes.put(Html5JWidgetEncoder.MENUBAR_WIDGET, "menu");
	}

	/**
	 * the last time given by {@link #uniqueCurrentTimeMS()}
	 */
	private static long lastTimeMS;

	/**
	 * @param element an element of a view
	 * @return a new id for the element, or "" if the runtime does not use the element
	 */
	public static String getHtmlUniqueId(Element element) {
		String type = getHtmlType(element);
		return type.isEmpty() ? "" : JwidgetIdToolkit.getUniqueId(type);
	}

	/**
	 * @param element an element of a view
	 * @return the class of the element: the name of the widget it holds, or ""
	 */
	public static String getHtmlClass(Element element) {
		Element widget = getWidget(element);
		return widget == null ? "" : widget.getAttribute(Html5JWidgetEncoder.JWIDGET_NAME_ATTR).trim();
	}

	/**
	 * @param element an element of a view
	 * @return the type of the element: the type of the widget it holds ("jwidget" for a widget
	 *         without actions), the name of a graphic element, or ""
	 */
	public static String getHtmlType(Element element) {
		Element widget = getWidget(element);
		if (widget != null) {
			String type = widgetTypes.get(widget.getAttribute(Html5JWidgetEncoder.JWIDGET_NAME_ATTR).trim());
			return type == null ? "jwidget" : type;
		}
		String name = element.getNodeName();
		return svgTypes.contains(name) ? name : "";
	}

	/**
	 * @return the widget an element holds, or null; the rtda elements hold none
	 */
	private static Element getWidget(Element element) {
		if (element.getNodeName().startsWith("rtda:"))
			return null;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && Html5JWidgetEncoder.isJWidgetElement((Element) child))
				return (Element) child;
		return null;
	}

	/**
	 * @return the current time in milliseconds, greater than any time given before
	 */
	public static synchronized long uniqueCurrentTimeMS() {
		lastTimeMS = Math.max(System.currentTimeMillis(), lastTimeMS + 1);
		return lastTimeMS;
	}
}
