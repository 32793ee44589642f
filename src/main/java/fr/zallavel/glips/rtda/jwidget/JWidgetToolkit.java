package fr.zallavel.glips.rtda.jwidget;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.w3c.dom.Element;

/**
 * Gives the Swing components drawing a widget the look its rtda:jwidget element holds
 */
public class JWidgetToolkit {

	/**
	 * Gives a component the font (fontFamily, fontSize, bold, italic) and the text colour
	 * (foregroundColor) of a widget; a property the element does not hold leaves the component's
	 * own
	 * 
	 * @param jwidgetElement the rtda:jwidget element
	 * @param component the component
	 */
	public static void handleLook(Element jwidgetElement, JComponent component) {
		Font font = component.getFont();
		String family = jwidgetElement.getAttribute("fontFamily").trim();
		int style = (Boolean.parseBoolean(jwidgetElement.getAttribute("bold")) ? Font.BOLD : Font.PLAIN)
				| (Boolean.parseBoolean(jwidgetElement.getAttribute("italic")) ? Font.ITALIC : Font.PLAIN);
		int size = font.getSize();
		try {
			size = Integer.parseInt(jwidgetElement.getAttribute("fontSize").trim());
		} catch (NumberFormatException e) {
			// the component's size
		}
		component.setFont(new Font(family.isEmpty() ? font.getFamily() : family, style, size));
		Color foreground = getColor(jwidgetElement, "foregroundColor");
		if (foreground != null)
			component.setForeground(foreground);
	}

	/**
	 * Gives a component the background colour (backgroundColor) of a widget
	 * 
	 * @param jwidgetElement the rtda:jwidget element
	 * @param component the component
	 */
	public static void handleBackgroundAndBorderLook(Element jwidgetElement, JComponent component) {
		Color background = getColor(jwidgetElement, "backgroundColor");
		if (background != null) {
			component.setOpaque(true);
			component.setBackground(background);
		}
	}

	/**
	 * Gives a table the row height (rowHeight) of a widget
	 * 
	 * @param jwidgetElement the rtda:jwidget element
	 * @param table the table
	 */
	public static void handleRowHeight(Element jwidgetElement, JTable table) {
		try {
			table.setRowHeight(Integer.parseInt(jwidgetElement.getAttribute("rowHeight").trim()));
		} catch (IllegalArgumentException e) {
			// the table's row height
		}
	}

	/**
	 * @param jwidgetElement the rtda:jwidget element
	 * @param name the name of a colour property
	 * @return the colour, or null if the element holds none
	 */
	private static Color getColor(Element jwidgetElement, String name) {
		try {
			return Color.decode(jwidgetElement.getAttribute(name).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
