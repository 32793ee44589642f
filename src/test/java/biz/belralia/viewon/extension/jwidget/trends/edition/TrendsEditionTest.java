/*
 * Checks that TrendsEdition.getProperty returns a property held by an rtda:jwidget element as is
 * and a fixed default for each property the element lacks, and that those properties sit at fixed
 * positions in its list. It also checks that LegendPanel maps both the older corner names and the
 * newer side names of the legend position onto the same combo box indices. Both tests build the
 * edition on the event thread from the editor fixture's JWidgetManager.
 */
package biz.belralia.viewon.extension.jwidget.trends.edition;

import static org.junit.Assert.assertEquals;

import biz.belralia.viewon.extension.jwidget.trends.edition.display.LegendPanel;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetManager;
import fr.zallavel.glips.svgeditor.EditorFixture;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The trends edition gives the HTML5 runtime's defaults to the properties a widget does not hold,
 * and its legend panel maps the old legend positions onto the new ones
 */
public class TrendsEditionTest {

	@Test
	public void absentPropertiesTakeTheRuntimeDefaults() throws Exception {
		TrendsEdition edition = createEdition();
		Element jwidget = createJWidget();
		// fontSize is the only attribute set, so it comes back as "12" while each other property
		// takes its default, displayLegend an empty string.
		jwidget.setAttribute("fontSize", "12");
		String[] names = {"startMode", "defaultRange", "duration", "fontSize", "decimalDigitsNumber", "lowerLimit",
				"higherLimit", "showGrid", "displayLegend"};
		String[] values = {"realTime", "60 min", "60 sec", "12", "3", "0.0001", "100000", "false", ""};
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], values[i], edition.getProperty(jwidget, names[i]));
		// The properties keep fixed positions in the list: startMode at 9, defaultRange at 31,
		// displayHeader at 34.
		assertEquals("startMode", edition.getPropertiesList().get(9));
		assertEquals("defaultRange", edition.getPropertiesList().get(31));
		assertEquals("displayHeader", edition.getPropertiesList().get(34));
	}

	@Test
	public void legendPanelShowsOldAndNewPositions() throws Exception {
		final LegendPanel panel = new LegendPanel(createEdition());
		final Element jwidget = createJWidget();
		String[] positions = {"ne", "nw", "se", "sw", "top", "left", "right", "bottom", ""};
		// Corner names ne, nw, se, sw and side names top, left, right, bottom share indices 0 to 3
		// in that order; an empty position selects 0.
		int[] indices = {0, 1, 2, 3, 0, 1, 2, 3, 0};
		JComboBox<?> combo = null;
		// The last combo box among the panel's direct children is the one checked.
		for (Component component : panel.getComponents())
			if (component instanceof JComboBox)
				combo = (JComboBox<?>) component;
		for (int i = positions.length - 1; i >= 0; i--) {
			jwidget.setAttribute("legendPosition", positions[i]);
			panel.initialize(jwidget);
			assertEquals(positions[i], indices[i], combo.getSelectedIndex());
		}
		// Initializing the panel leaves displayLegend unset on the element.
		assertEquals("", jwidget.getAttribute("displayLegend"));
	}

	/**
	 * @return a trends edition of the editor's widget manager
	 */
	private static TrendsEdition createEdition() throws Exception {
		final JWidgetManager manager = (JWidgetManager) EditorFixture.getEditor().getModule("JWidgetManager");
		final TrendsEdition[] edition = new TrendsEdition[1];
		// The edition is built on the event thread; the one-element array carries it out of the
		// Runnable, whose captured locals must be final.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				edition[0] = new TrendsEdition(manager, null);
			}
		});
		return edition[0];
	}

	/**
	 * @return an rtda:jwidget element holding no property
	 */
	private static Element createJWidget() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("rtda:jwidget");
	}
}
