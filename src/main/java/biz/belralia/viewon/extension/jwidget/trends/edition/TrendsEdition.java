package biz.belralia.viewon.extension.jwidget.trends.edition;

import biz.belralia.viewon.extension.jwidget.trends.edition.display.LegendPanel;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.apache.commons.lang.ArrayUtils;
import org.w3c.dom.Element;

/**
 * The edition of the trends widget; its properties are those the HTML5 trends runtime reads,
 * with the runtime's default values
 */
public class TrendsEdition extends JWidgetEdition {

	/**
	 * the names and default values of the properties, from index 0; the start mode is at index 9
	 */
	private static final String[][] PROPERTIES = {{"duration", "60 sec"}, {"displayHorizHorodate", "false"},
			{"horizHorodateFormat", "HH:mm:ss"}, {"displayCursorHorodate", "false"}, {"cursorHorodateFormat", "HH:mm:ss"},
			{"backgroundColor", "#ffffff"}, {"fontSize", "9"}, {"showGrid", "false"},
			{"verticalLinesDivisionColor", "#c0c0c0"}, {"startMode", "realTime"}, {"decimalDigitsNumber", "3"},
			{"lowerLimit", "0.0001"}, {"higherLimit", "100000"}};

	/**
	 * the names and default values of the properties from index 31 (an empty value is shown as
	 * its default by the panels)
	 */
	private static final String[][] LAST_PROPERTIES = {{"defaultRange", "60 min"}, {"displayLegend", ""},
			{"legendPosition", ""}, {"displayHeader", ""}};

	/**
	 * the index of the first of the last properties
	 */
	private static final int LAST_PROPERTIES_INDEX = 31;

	/**
	 * the heights of the header and of a legend above or below the curves, the width of a legend
	 * beside them, as the HTML5 runtime leaves them
	 */
	private static final int HEADER_HEIGHT = 40, LEGEND_HEIGHT = 40, LEGEND_WIDTH = 150;

	/**
	 * the number of divisions of the grid
	 */
	private static final int GRID_DIVISIONS = 6;

	/**
	 * Creates the edition
	 * 
	 * @param jwidgetManager the manager of the widget editions
	 * @param mainFrame the main frame of the editor
	 */
	public TrendsEdition(JWidgetManager jwidgetManager, Frame mainFrame) {
		super(jwidgetManager, mainFrame, "TrendsWidget", 15);
		for (String[] property : PROPERTIES)
			addProperty(property);
		// the indices between hold no property
		while (propertiesList.size() < LAST_PROPERTIES_INDEX)
			addProperty(new String[] {"", ""});
		for (String[] property : LAST_PROPERTIES)
			addProperty(property);
		buildConfigurationPanel();
	}

	/**
	 * @param property the name and the default value of a property
	 */
	private void addProperty(String[] property) {
		propertiesList.add(property[0]);
		defaultValues.add(property[1]);
	}

	/**
	 * @see fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition#buildConfigurationPanel()
	 */
	@Override
	protected void buildConfigurationPanel() {
		configurationPanel = new TrendsConfigurationPanel(this);
	}

	/**
	 * Draws the widget as the HTML5 runtime lays it out: the header, the legend, and the curves'
	 * area with its background colour and its grid
	 * 
	 * @see fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition#createImage(org.w3c.dom.Element,
	 *      java.awt.Dimension)
	 */
	@Override
	protected BufferedImage createImage(Element jwidgetElement, Dimension size) {
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, size.width, size.height);
		Rectangle area = new Rectangle(size);
		if (!"false".equals(getProperty(jwidgetElement, propertiesList.get(34)))) {
			area.y += HEADER_HEIGHT;
			area.height -= HEADER_HEIGHT;
		}
		if (!"false".equals(getProperty(jwidgetElement, propertiesList.get(32)))) {
			String position = getProperty(jwidgetElement, propertiesList.get(33));
			int horizontal = ArrayUtils.indexOf(LegendPanel.horizontalPositions, position);
			if (horizontal >= 0) {
				// left, or right
				if (horizontal % 2 == 0)
					area.x += LEGEND_WIDTH;
				area.width -= LEGEND_WIDTH;
			} else {
				// top (the default), or bottom
				if (ArrayUtils.indexOf(LegendPanel.verticalPositions, position) % 2 != 1)
					area.y += LEGEND_HEIGHT;
				area.height -= LEGEND_HEIGHT;
			}
		}
		g.setColor(getColor(jwidgetElement, 5));
		g.fill(area);
		if (Boolean.parseBoolean(getProperty(jwidgetElement, propertiesList.get(7)))) {
			g.setColor(getColor(jwidgetElement, 8));
			for (int i = 1; i < GRID_DIVISIONS; i++) {
				int x = area.x + area.width * i / GRID_DIVISIONS, y = area.y + area.height * i / GRID_DIVISIONS;
				g.drawLine(x, area.y, x, area.y + area.height);
				g.drawLine(area.x, y, area.x + area.width, y);
			}
		}
		g.setColor(Color.DARK_GRAY);
		g.drawRect(area.x, area.y, area.width - 1, area.height - 1);
		g.dispose();
		return image;
	}

	/**
	 * @param jwidgetElement an rtda:jwidget element
	 * @param index the index of a colour property
	 * @return the colour, or its default value if the element's is not a colour
	 */
	private Color getColor(Element jwidgetElement, int index) {
		try {
			return Color.decode(getProperty(jwidgetElement, propertiesList.get(index)));
		} catch (NumberFormatException e) {
			return Color.decode(defaultValues.get(index));
		}
	}
}
