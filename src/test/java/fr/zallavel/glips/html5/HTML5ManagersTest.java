/*
 * Builds small SVG views from strings with parse, hands their root to an HTML5 manager or to
 * Html5JWidgetEncoder, and checks fragments of the JSON or HTML that comes back. TAGS stands in
 * for the project's tag table: views name tags by path, the output carries the short name, and a
 * path missing from the table comes out as an empty type and value or as an empty object. Checks
 * use contains on fragments, so the output around them is left open. The menu test ties the HTML
 * id of a menu item to the subId of its action through the static menuIdMatcherMap, which it reads
 * after jWidgetToHtml has run.
 */
package fr.zallavel.glips.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The rules by which the HTML5 managers turn small views into the runtime's configuration
 */
public class HTML5ManagersTest {

	/**
	 * Maps each tag path a view may use to the name the JSON carries; any path not in it, such as
	 * "/P/Unknown" or "/P/Gone", counts as an unknown tag.
	 */
	private static final Map<String, String> TAGS = new HashMap<String, String>();

	static {
		// The "$almstate" variants are separate keys, so "/P/A$almstate" resolves to "A$almstate",
		// which the managers then mark with the almState type.
		for (String tag : new String[] {"A", "B", "S", "A$almstate", "B$almstate"})
			TAGS.put("/P/" + tag, tag);
	}

	@Test
	public void actionsTakeTheirTagsValuesAndEvents() throws Exception {
		// Four elements: r sends a command on events, s is a slider with one numeric and one
		// alarm-state limit, c holds a reference command, a view load and a string send to an
		// unknown tag, and u is a slider whose limits are both unknown tags.
		String actions = new HTML5ActionManager(parse("<rect id=\"r\" type=\"rect\">"
				+ "<rtda:simpleSendCommand tagToWrite=\"/P/A\" value=\"alarm\" event=\"4:8192:10;2:4096:-1\"/></rect>"
				+ "<g id=\"s\" type=\"slider\"><rtda:sendMeasure tagToWrite=\"/P/A\" tagMin=\"0\" tagMax=\"/P/B$almstate\"/></g>"
				+ "<g id=\"c\" type=\"rect\"><rtda:sendCommand referenceTag=\"/P/A$almstate\" tagToWrite=\"/P/B\" defaultValue=\"None\""
				+ " invalidValue=\"high\"><rtda:sendCommandValue used=\"true\" value=\"alarm\" commandToSend=\"7\"/></rtda:sendCommand>"
				+ "<rtda:loadView view=\"/P/V2\" target=\"popupTarget\"/><rtda:sendString tagToWrite=\"/P/Unknown\"/></g>"
				+ "<g id=\"u\" type=\"slider\"><rtda:sendMeasure tagToWrite=\"/P/A\" tagMin=\"/P/Unknown\" tagMax=\"/P/Gone\"/></g>"))
				.getActionsConfigAsJSON(TAGS, true, "V1");

		// The value "alarm" is written as "2", and the two event entries of the attribute become
		// two event objects in the same order; the second entry, ending in -1, comes out with no
		// modifiers and an empty keyId.
		assertTrue(actions.contains("\"r\":[{\"type\":\"sendCommand\",\"tag\":\"A\",\"sendType\":\"tag\",\"value\":\"2\",\"events\":["
				+ "{\"event\":\"mouseout\",\"buttonId\":\"0\",\"modifiers\":[\"ctrlKey\",\"altKey\"],\"keyId\":\"13\"},"
				+ "{\"event\":\"click\",\"buttonId\":\"3\",\"modifiers\":[],\"keyId\":\"\"}]}]"));
		// A literal limit such as "0" becomes type number; an alarm-state tag becomes almState
		// with its short name. The slider gets a slidechange event even though the view gives it
		// none.
		assertTrue(actions.contains("\"min\":{\"type\":\"number\",\"val\":\"0\"},\"max\":{\"type\":\"almState\",\"val\":\"B$almstate\"},"
				+ "\"events\":[{\"event\":\"slidechange\"}]"));
		// The "$almstate" reference tag gives refType almState; defaultValue "None" becomes "0",
		// invalidValue "high" becomes "1", and the used value "alarm" carries its commandToSend
		// "7" as valForAlm.
		assertTrue(actions.contains("\"refType\":\"almState\",\"destTag\":\"B\",\"destType\":\"tag\",\"defaultVal\":\"0\",\"invalidVal\":\"1\","
				+ "\"valForAlm\":\"7\""));
		// Unknown limit tags leave type and val empty, while the write tag of the same action
		// still resolves to "A".
		assertTrue(actions.contains("\"u\":[{\"type\":\"sendMeasure\",\"tag\":\"A\",\"sendType\":\"tag\",\"min\":{\"type\":\"\",\"val\":\"\"},"
				+ "\"max\":{\"type\":\"\",\"val\":\"\"}"));
		// With true as the flag, the view "/P/V2" becomes the link "V2.shtm"; the popupTarget
		// target gives destination "_blank" and subview "1". The send to an unknown tag leaves an
		// empty object that closes c's list.
		assertTrue(actions.contains("{\"type\":\"loadUrl\",\"destination\":\"_blank\",\"subview\":\"1\",\"url\":\"V2.shtm\",\"events\":[]},{}]"));
	}

	@Test
	public void animationsTakeTheirTagsStatesAndLimits() throws Exception {
		// b mixes an unknown min with a numeric max, and a range whose min is unknown; a holds an
		// alarm-state color animation with one used and one unused state, a tag max, a blink and a
		// text on an unknown tag.
		String animations = new HTML5AnimationManager(parse("<rect id=\"b\"><rtda:opacityOnMeasure tag=\"/P/A\" tagMin=\"/P/Unknown\" tagMax=\"1\"/>"
				+ "<rtda:textOnInterval tag=\"/P/A\"><rtda:range used=\"true\" min=\"/P/Unknown\" max=\"10\" text=\"x\"/></rtda:textOnInterval></rect>"
				+ "<rect id=\"a\"><rtda:colorOnState tag=\"/P/A$almstate\">"
				+ "<rtda:state used=\"true\" value=\"alarm\" fill=\"red\" stroke=\"none\"/><rtda:state used=\"false\" value=\"ack\" fill=\"x\" stroke=\"x\"/>"
				+ "</rtda:colorOnState><rtda:opacityOnMeasure tag=\"/P/A\" tagMin=\"0\" tagMax=\"/P/B\"/>"
				+ "<rtda:blink interval=\"slow/500\" dutycycle=\"50\" color1=\"red\" color2=\"blue\"/><rtda:text tag=\"/P/Unknown\"/></rect>"))
				.getAnimationsAsJSON(TAGS);

		assertTrue(animations.contains("\"tagType\":\"almState\""));
		// Only the state marked used appears; the unused "ack" state adds no valForAck key, as the
		// next line checks.
		assertTrue(animations.contains("\"valForAlm\":{\"fill\":\"red\",\"stroke\":\"none\"}"));
		assertFalse(animations.contains("valForAck"));
		// "/P/B" has no alarm suffix, so this limit is typed tag rather than almState.
		assertTrue(animations.contains("\"min\":{\"type\":\"number\",\"val\":\"0\"},\"max\":{\"type\":\"tag\",\"val\":\"B\"}"));
		assertTrue(animations.contains("\"min\":{\"type\":\"\",\"val\":\"\"},\"max\":{\"type\":\"number\",\"val\":\"1\"}"));
		// Range limits carry an equality field that measure limits do not; here it is "0".
		assertTrue(animations.contains("{\"min\":{\"type\":\"\",\"val\":\"\",\"equality\":\"0\"},\"max\":{\"type\":\"number\",\"val\":\"10\""));
		// The interval "slow/500" is reduced to the number 500, and dutyCycle and interval are
		// written as numbers, not strings. The text on an unknown tag ends the list as an empty
		// object.
		assertTrue(animations.contains("{\"id\":\"a\",\"type\":\"blink\",\"dutyCycle\":50,\"color1\":\"red\",\"color2\":\"blue\",\"interval\":500},{}]"));
	}

	@Test
	public void globalActionsAndRedirectionsTakeTheirConditionsAndScreens() throws Exception {
		// Each tagEvent is split on "|": a type in a comment, the tag path, an optional comparison
		// and the value. The parser turns "&gt;" into ">". The newline and tab text between
		// alternatives must be skipped when the screen sizes are read.
		HTML5GlobalActionManager manager = new HTML5GlobalActionManager(parse(
				"<rtda:loadUrl tagEvent=\"/*string*/|/P/S|ready\" url=\"http://h/x\" globalActionMessage=\"true\"/>"
				+ "<rtda:sendString tagEvent=\"/*analogic*/|/P/A|&gt;|3\" tagToWrite=\"/P/S\"/>"
				+ "<rtda:simpleSendCommand tagEvent=\"|/P/Unknown|1\" tagToWrite=\"/P/A\" value=\"1\"/>"
				+ "<rtda:screenSize>\n\t<rtda:alternative view=\"V2\" resolution=\"0:0:800:600:false:0:0:desktop\"/>\n"
				+ "\t<rtda:alternative view=\"V3\"/>\n</rtda:screenSize>"));
		String actions = manager.getGlobalActionsConfigAsJSON(TAGS, false, "V1");

		// With no comparison part, "ready" is compared with "equal"; globalActionMessage="true"
		// shows up as displayWarning "1".
		assertTrue(actions.contains("{\"when\":\"0\",\"displayWarning\":\"1\",\"executed\":\"0\",\"lastConditionState\":\"0\",\"condition\":"
				+ "{\"type\":\"string\",\"tag\":\"S\",\"comparison\":\"equal\",\"value\":\"ready\"}"));
		// The ">" comparison part becomes "greater".
		assertTrue(actions.contains("{\"type\":\"analogic\",\"tag\":\"A\",\"comparison\":\"greater\",\"value\":\"3\"}"));
		// A condition on an unknown tag is written as an empty object, but its action is still
		// emitted.
		assertTrue(actions.contains("\"condition\":{},\"action\":{\"type\":\"sendCommand\""));
		assertTrue(manager.hasValidRedirectAction());
		// Exact match: views get ".shtm", the resolution string gives width 800, height 600,
		// general false and type desktop, and the alternative with no resolution gets an empty
		// screen.
		assertEquals("[{\"view\":\"V2.shtm\",\"screen\":{\"width\":\"800\",\"height\":\"600\",\"general\":false,\"type\":\"desktop\"}},"
				+ "{\"view\":\"V3.shtm\",\"screen\":{}}]", manager.getRedirectConfigAsJSON(true));
	}

	@Test
	public void trendsTakeAllTheirCurves() throws Exception {
		// One curve comes before the widget element and one after it, so curves are gathered from
		// the whole container, not only from what follows the widget.
		String trends = new HTML5TrendsManager(parse("<g id=\"t1Container\">"
				+ "<rtda:measureCurve tag=\"/P/A\" curveLabel=\"first\" point=\"disc\" dash=\"5 2\"/>"
				+ "<rtda:jwidget jwidget-name=\"TrendsWidget\" refreshPeriod=\"3 min\" pointsNumber=\"50\"/>"
				+ "<rtda:stateCurve tag=\"/P/B\" curveLabel=\"second\"/></g>")).getTrendsConfigAsJSON(TAGS);

		// "3 min" becomes 3 × 60 × 1000 = 180000 ms; maxTime comes out as 3600000 ms (one hour)
		// although the view sets none, and startMode stays empty.
		assertTrue(trends.contains("\"t1Container\":{\"startMode\":\"\",\"real\":{\"refreshRate\":180000,\"maxPoints\":50,\"maxTime\":3600000}"));
		// The point style "disc" is written as "circle".
		assertTrue(trends.contains("{\"type\":\"measure\",\"tag\":\"A\",\"label\":\"first\",\"point\":\"circle\""));
		// The dash "5 2" is written as "4", with an empty color and thickness 1 because the view
		// gives neither.
		assertTrue(trends.contains("\"line\":{\"color\":\"\",\"thickness\":1,\"dash\":\"4\"}"));
		assertTrue(trends.contains("{\"type\":\"state\",\"tag\":\"B\",\"label\":\"second\""));
	}

	@Test
	public void menuItemsKeepTheirIdsForTheirActions() throws Exception {
		// The string has no whitespace between elements, so getFirstChild of the root is the g and
		// its first child is the menu bar widget.
		Element root = parse("<g id=\"m1Container\" type=\"menu\" width=\"100\" height=\"20\"><rtda:jwidget jwidget-name=\"MenuBarWidget\">"
				+ "<rtda:jwidget jwidget-name=\"MenuItemWidget\" jwidget-id=\"first\" jwidget-label=\"Open\"/></rtda:jwidget>"
				+ "<rtda:loadUrl url=\"http://h/x\" jwidget-source=\"/m1/first\" event=\"2:1024:-1\"/></g>");
		// The encoder runs before the action manager, and menuIdMatcherMap is read only after
		// both, under the container id and then the item's jwidget-id.
		String html = Html5JWidgetEncoder.jWidgetToHtml((Element) root.getFirstChild().getFirstChild(), false);
		String actions = new HTML5ActionManager(root).getActionsConfigAsJSON(TAGS, false, "V1");

		// The generated id goes into the li's id attribute, while jwidgetid keeps the id from the
		// view.
		assertTrue(html.contains("<li class=\"menuitem\" id=\"" + Html5JWidgetEncoder.menuIdMatcherMap.get("m1Container").get("first")
				+ "\" jwidgetid=\"first\"><a href=\"#\">Open</a></li>"));
		// The action whose jwidget-source names the item carries the same generated id as subId.
		assertTrue(actions.contains("\"subId\":\"" + Html5JWidgetEncoder.menuIdMatcherMap.get("m1Container").get("first") + "\""));
	}

	@Test
	public void widgetSizesKeepADecimalPointWhateverTheLocale() throws Exception {
		// The French locale writes decimals with a comma, so a size formatted through the default
		// locale would come out as "80,5px".
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			Element root = parse("<g id=\"b1Container\" width=\"80.5\" height=\"20\"><rtda:jwidget jwidget-name=\"ButtonWidget\"/></g>");
			assertTrue(Html5JWidgetEncoder.jWidgetToHtml((Element) root.getFirstChild().getFirstChild(), false)
					.contains("style=\"width:80.5px;height:20px;"));
		} finally {
			// The default locale is restored even on failure, so later tests in the same JVM keep
			// it.
			Locale.setDefault(locale);
		}
	}

	/**
	 * @return the root of a view holding the given elements
	 */
	private static Element parse(String elements) throws Exception {
		// Namespace awareness binds the rtda prefix to urn:glips:rtda; the elements are wrapped in
		// an svg root that declares both namespaces, and that root is returned.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader("<svg xmlns=\"http://www.w3.org/2000/svg\""
				+ " xmlns:rtda=\"urn:glips:rtda\" id=\"root\">" + elements + "</svg>"))).getDocumentElement();
	}
}
