/*
 * Walks every node under a root element, picks out trend and bar-graph elements, and serialises
 * each one's attributes into one JSON object keyed by the id of that element's parent.
 * getTrendsConfigAsJSON drives the walk and calls buildTrendsConfig per match; that method fills
 * the real-time and history timings through timeStringToMilliSecond, then nests the display block
 * from buildDisplayOptions and the curve array from buildCurveOptions. Unparsable or missing
 * attributes fall back to fixed defaults rather than failing. The static unit table used for time
 * strings is filled by the constructor, so conversions only work once an instance has been built.
 */
package fr.zallavel.glips.html5;

import fr.zallavel.glips.compiler.rtdb.NodeIterator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class used to manage the trends options and association
 *
 */
public class HTML5TrendsManager {
	/**
	 * The logger.
	 */
	private static final Logger logger = Logger.getLogger(HTML5TrendsManager.class);
	
	public static final String RTDA_MEASURE_CURVE = "rtda:measureCurve";
	public static final String RTDA_STATE_CURVE = "rtda:stateCurve";
	public static final String JS_STATE_TYPE = "state";
	public static final String JS_MEASURE_TYPE = "measure";
	
	public static final String MAX_ATTR = "max";
	public static final String MIN_ATTR = "min";
	public static final String DASH_ATTR = "dash";
	public static final String THICKNESS_ATTR = "thickness";
	public static final String INVALID_ATTR = "invalid";
	public static final String LINE_ATTR = "line";
	public static final String SCALE_POSITION_ATTR = "scalePosition";
	public static final String SCALE_ATTR = "scale";
	public static final String HIDDEN_ATTR = "hidden";
	public static final String INTERPOLATION_ATTR = "interpolation";
	public static final String POINT_ATTR = "point";
	public static final String LABEL_ATTR = "label";
	public static final String TAG_ATTR = "tag";
	public static final String TYPE_ATTR = "type";
	
	public static final String POSITION_ATTR = "position";
	public static final String LEGEND_ATTR = "legend";
	public static final String HIGH_ATTR = "high";
	public static final String LOW_ATTR = "low";
	public static final String DECIMALS_ATTR = "decimals";
	public static final String VALUE_ATTR = "value";
	public static final String COLOR_ATTR = "color";
	public static final String SHOW_ATTR = "show";
	public static final String GRID_ATTR = "grid";
	public static final String FONT_SIZE_ATTR = "fontSize";
	public static final String BACK_GROUND_COLOR_ATTR = "backGroundColor";
	public static final String STYLE_ATTR = "style";
	public static final String FORMAT_ATTR = "format";
	public static final String TIME_TICKS_ATTR = "timeTicks";
	public static final String LENGTH_ATTR = "length";
	public static final String CURSOR_ATTR = "cursor";
	public static final String AXIS_ATTR = "axis";

	public static final String CURVES_ATTR = "curves";
	public static final String IS_BAR_GRAPH = "isBarGraph";
	public static final String DISPLAY_ATTR = "display";
	public static final String HIST_ATTR = "hist";
	
	public static final String DEFAULT_RANGE_ATTR = "defaultRange";
	public static final String MAX_TIME_ATTR = "maxTime";
	public static final String MAX_POINTS_ATTR = "maxPoints";
	public static final String REFRESH_RATE_ATTR = "refreshRate";
	public static final String REAL_ATTR = "real";
	public static final String START_MODE_ATTR = "startMode";
	
	public static final List<String> trendsTags = Arrays.asList(RTDA_MEASURE_CURVE, RTDA_STATE_CURVE, "rtda:jwidget");
	
	private Element rootElement = null;
	/**
	 * Static and shared by every instance; it stays empty until a constructor runs, and until then
	 * every unit lookup gives null, so timeStringToMilliSecond returns its default.
	 */
	public static Map<String, Long> timeUnitsToMs = new HashMap<String, Long>();
	/**
	 * Order matters: the constructor pairs each index with its millisecond factor, so reordering
	 * this array would attach wrong factors to unit names.
	 */
	public static String[] timeUnits = {"year", "month", "day", "hour", "min", "sec", "ms"};
	/**
	 * The constructor
	 */
	public HTML5TrendsManager(Element rootElement) {
		// Every construction puts the same seven keys with the same values again, so building
		// several managers leaves the shared table unchanged.
		this.rootElement = rootElement; 
		timeUnitsToMs.put(timeUnits[0], 31536000000L);	//365d
		timeUnitsToMs.put(timeUnits[1], 2592000000L);	//30d
		timeUnitsToMs.put(timeUnits[2], 86400000L);		//24h	
		timeUnitsToMs.put(timeUnits[3], 3600000L);		//60m
		timeUnitsToMs.put(timeUnits[4], 60000L);		//60s
		timeUnitsToMs.put(timeUnits[5], 1000L);			//1s = 1000ms
		timeUnitsToMs.put(timeUnits[6], 1L);			//1ms = 1ms
	}
	
	//Build JSON options map for all trends
	public String getTrendsConfigAsJSON(Map<String, String> tagNamesMap) {
		// Keys are parent ids, so two matches under parents with the same id share one key and the
		// later add replaces the earlier config.
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		// A null root yields the empty object "{}".
		if (rootElement != null) {
			Node cur = null;
			Element el = null;
			NodeIterator it = new NodeIterator(rootElement);
			while(it.hasNext()) {
				cur = it.next();
				if (cur != null && cur.getNodeType() == Node.ELEMENT_NODE) {
					el = (Element) cur;
					// Computed first because the flag both widens the match and is passed down to
					// be written into the config.
					boolean isBarGraph = Html5JWidgetEncoder.isBarGraphElement(el);
					if (Html5JWidgetEncoder.isTrendsElement(el) || isBarGraph) {
						// Assumes the parent is an Element; a parent without an id attribute gives
						// the key "".
						String id = ((Element) el.getParentNode()).getAttribute("id").trim();
						jsonBuilder.add(id, buildTrendsConfig(el, tagNamesMap, isBarGraph));
					}
				}
			}
		}
		return jsonBuilder.build().toString();
	}
	
	private JsonValue buildTrendsConfig(Element trendsNode, Map<String, String> tagNamesMap, boolean isBarGraph) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		//Add attributes
		Long refreshRate = timeStringToMilliSecond(trendsNode.getAttribute("refreshPeriod").trim(), 1000L); //default value: 1s = 1000ms
		Long maxTime = timeStringToMilliSecond(trendsNode.getAttribute("maxDisplayableTime").trim(), 3600000L); //default: 60m = 3600000ms (60min = 1h)
		Long defHistDisplayTime = timeStringToMilliSecond(trendsNode.getAttribute("defaultRange").trim(), 3600000L); //default: 60m = 3600000ms (60min = 1h)
		// Kept when pointsNumber is missing or not an integer, since an empty string also makes
		// Long.valueOf throw.
		Long maxPoints = 1000L;
		try {
			maxPoints = Long.valueOf(trendsNode.getAttribute("pointsNumber").trim());
		}
		catch(Exception e) {
			//Default value ok
		}				

		// Passed through as written; an absent attribute gives "".
		jsonBuilder.add(START_MODE_ATTR, trendsNode.getAttribute("startMode").trim());
		jsonBuilder.add(REAL_ATTR, Json.createObjectBuilder()
				.add(REFRESH_RATE_ATTR, refreshRate)
				.add(MAX_POINTS_ATTR, maxPoints)
				.add(MAX_TIME_ATTR, maxTime)
				);
		jsonBuilder.add(HIST_ATTR, Json.createObjectBuilder()
				.add(DEFAULT_RANGE_ATTR, defHistDisplayTime)
				);
		jsonBuilder.add(DISPLAY_ATTR, buildDisplayOptions(trendsNode));
		jsonBuilder.add(CURVES_ATTR, buildCurveOptions(trendsNode, tagNamesMap));
		
		jsonBuilder.add(IS_BAR_GRAPH, isBarGraph);
		
		return jsonBuilder.build();
	}
	
	/**
	 * Expects exactly "<integer> <unit>" with one space, e.g. "2 hour" gives 2 × 3600000 =
	 * 7200000. Two spaces split into three parts and return the default, as does an empty string;
	 * the product is plain long arithmetic with no range check, so very large amounts wrap.
	 */
	public Long timeStringToMilliSecond(String timeString, Long defaultValue) {
		Long result = defaultValue;
		if (!timeString.isEmpty()) {
			String[] params = timeString.split(" ");
			if (params.length == 2) {
				try {
					//Split number of time units from name
					Long amount = Long.parseLong(params[0].trim());
					//Get time unit in ms
					Long unit = timeUnitsToMs.get(params[1]);
					// Lookup is case-sensitive, so "2 Hour" finds no factor and the default is
					// kept without a warning.
					if (unit != null) {
						result = amount*unit;
					}
				}
				catch (NumberFormatException e) {
					// Only a bad number lands here; the default stays in result.
					logger.warn("Failed parse time string of trends element to millisecond.", e);
				}
			}
		}
		return result;
	}
	
	private JsonValue buildDisplayOptions(Element trendsNode) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		//Add attributes
		Long axisLength = timeStringToMilliSecond(trendsNode.getAttribute("duration").trim(), 60000L); //default: 60s = 60000ms (60s = 1min)
		// Only the exact text "true" turns these flags on; absent or any other value means false.
		boolean displayAxisTicks = trendsNode.getAttribute("displayHorizHorodate").trim().equals("true"); 
		String axisFormat = toStrfTimeFormat(trendsNode.getAttribute("horizHorodateFormat").trim());
		boolean displayCursor = trendsNode.getAttribute("displayCursorHorodate").trim().equals("true");
		String cursorFormat = toStrfTimeFormat(trendsNode.getAttribute("cursorHorodateFormat").trim());
		String bgColor = trendsNode.getAttribute("backgroundColor").trim();
		boolean showGrid = trendsNode.getAttribute("showGrid").trim().equals("true");
		String gridColor = trendsNode.getAttribute("verticalLinesDivisionColor").trim();
		Integer fontSize = 9;
		Integer decimals = 3;
		// Defaults for the value range, kept whenever the matching attribute is missing or
		// unparsable.
		BigDecimal low = BigDecimal.valueOf(0.0001);
		BigDecimal high = BigDecimal.valueOf(100000L);
		// Inverted test: the legend shows unless the attribute is exactly "false", so an absent
		// attribute shows it.
		boolean showLegend = !(trendsNode.getAttribute("displayLegend").trim().equals("false"));
		// An empty position becomes "ne".
		String legendPosition = trendsNode.getAttribute("legendPosition").trim().isEmpty() ? "ne" : trendsNode.getAttribute("legendPosition").trim();
		
		// A missing attribute is "" and also throws, so each absent number logs a warning and
		// keeps its default.
		try {
			fontSize = Integer.parseInt(trendsNode.getAttribute("fontSize").trim());
		}
		catch(NumberFormatException e) {
			logger.warn("Failed parse font size of trends element to integer.", e);
		}
		
		try {
			// Parsed as double then converted via its canonical string, so "1e3" becomes 1000.0;
			// "NaN" parses but BigDecimal.valueOf throws NumberFormatException, which is caught
			// and keeps the default.
			low = BigDecimal.valueOf(Double.parseDouble(trendsNode.getAttribute("lowerLimit").trim()));
		}
		catch(NumberFormatException e) {
			logger.warn("Failed parse lower limit of trends element to big decimal.", e);
		}
		
		try {
			high = BigDecimal.valueOf(Double.parseDouble(trendsNode.getAttribute("higherLimit").trim()));
		}
		catch(NumberFormatException e) {
			logger.warn("Failed parse higher limit of trends element to big decimal.", e);
		}
		
		try {
			decimals = Integer.parseInt(trendsNode.getAttribute("decimalDigitsNumber").trim()); 
		}
		catch(NumberFormatException e) {
			logger.warn("Failed parse decimaldigits number of trends element to integer.", e);
		}

		
		//Add elements
		jsonBuilder.add(AXIS_ATTR, Json.createObjectBuilder()
				.add(LENGTH_ATTR, axisLength)
				.add(TIME_TICKS_ATTR, displayAxisTicks)
				.add(FORMAT_ATTR, axisFormat)
				);
		jsonBuilder.add(CURSOR_ATTR, Json.createObjectBuilder()
				.add(DISPLAY_ATTR, displayCursor)
				.add(FORMAT_ATTR, cursorFormat)
				
				);
		jsonBuilder.add(STYLE_ATTR, Json.createObjectBuilder()
				.add(BACK_GROUND_COLOR_ATTR, bgColor)
				.add(FONT_SIZE_ATTR, fontSize)
				);
		jsonBuilder.add(GRID_ATTR, Json.createObjectBuilder()
				.add(SHOW_ATTR, showGrid)
				.add(COLOR_ATTR, gridColor)
				);
		jsonBuilder.add(VALUE_ATTR, Json.createObjectBuilder()
				.add(DECIMALS_ATTR, decimals)
				.add(LOW_ATTR, low)
				.add(HIGH_ATTR, high)
				);
		jsonBuilder.add(LEGEND_ATTR, Json.createObjectBuilder()
				.add(SHOW_ATTR, showLegend)
				.add(POSITION_ATTR, legendPosition)
				);
		
		return jsonBuilder.build();
	}
	
	/** Not complete transformation from template strings to standard C strftime positive integer conversions **/
	public String toStrfTimeFormat (String format) {
		//Replace template symbols with equivalent standard C strftime conversion
		format = format.replace("MMM", "%b"); //Shortened month name
		// Replacement order matters: MMM must go before MM and yyyy before yy, or "yyyy" would
		// turn into "%y%y". Example: "dd/MM/yyyy HH:mm:ss" becomes "%d/%m/%Y %H:%M:%S"; tokens not
		// listed pass through unchanged.
		format = format.replace("MM", "%m"); //Month number
		format = format.replace("mm", "%M"); //Minutes
		format = format.replace("yyyy", "%Y"); //Year 4 digit
		format = format.replace("yy", "%y"); //Year 2 digit
		format = format.replace("HH", "%H"); //24 hour clock
		format = format.replace("hh", "%I"); //12 hour clock
		format = format.replace("EEE", "%a"); //Shortened weekday name
		format = format.replace("ss", "%S"); //Seconds
		format = format.replace("dd", "%d"); //Day
		return format;
	}
	
	private JsonValue buildCurveOptions(Element trendsNode, Map<String, String> tagNamesMap) {
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		
		//Get animation nodes 
		Node trendsAnimNode = trendsNode.getParentNode().getFirstChild();
		while (trendsAnimNode != null) {
			if (trendsAnimNode.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = trendsAnimNode.getNodeName().trim();
				if (nodeName.equals(RTDA_STATE_CURVE) || nodeName.equals(RTDA_MEASURE_CURVE)) {
					JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
					Element animEl = (Element) trendsAnimNode;
					
					String tag = animEl.getAttribute(TAG_ATTR).trim();
					// The curve's tag is looked up in the caller's map, and the mapped name, not
					// the raw tag, goes into the JSON.
					String tagName = tagNamesMap.get(tag);
					// Curves with no tag, an unmapped tag or an empty mapped name are silently
					// left out of the array.
					if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
						String type = nodeName.equals(RTDA_MEASURE_CURVE) ? JS_MEASURE_TYPE : JS_STATE_TYPE; 
						String label = animEl.getAttribute("curveLabel").trim();
						String point = getFlotPointValue(animEl.getAttribute(POINT_ATTR).trim());
						String interpolation = animEl.getAttribute(INTERPOLATION_ATTR).trim();
						boolean scale = animEl.getAttribute("graduations").trim().equals("true");
						// An empty scale position becomes "left".
						String scalePosition = animEl.getAttribute(SCALE_POSITION_ATTR).trim().isEmpty() ? "left" : animEl.getAttribute(SCALE_POSITION_ATTR).trim();
						String color = animEl.getAttribute("color").trim();
						// Both thicknesses default to 1 when the attribute is missing or not an
						// integer.
						Integer thickness = 1;
						String dash = getFlotDashValue(animEl.getAttribute("dash").trim());
						String invColor = animEl.getAttribute("colorForInvalid").trim();
						Integer invThickness = 1;
						String invDash = getFlotDashValue(animEl.getAttribute("dashForInvalid").trim());
						boolean hidden = animEl.getAttribute(HIDDEN_ATTR).trim().equals("true");
						
						try {
							thickness = Integer.parseInt(animEl.getAttribute(THICKNESS_ATTR).trim());
						}
						catch(NumberFormatException e) {
							logger.warn("Failed parse font size of trends element to integer.", e);
						}
						
						try {
							invThickness = Integer.parseInt(animEl.getAttribute("thicknessForInvalid").trim());
						}
						catch(NumberFormatException e) {
							logger.warn("Failed parse font size of trends element to integer.", e);
						}
						
						//Add attributes
						jsonBuilder.add(TYPE_ATTR, type);
						jsonBuilder.add(TAG_ATTR, tagName);
						jsonBuilder.add(LABEL_ATTR, label);
						jsonBuilder.add(POINT_ATTR, point);
						jsonBuilder.add(INTERPOLATION_ATTR, interpolation);
						jsonBuilder.add(SCALE_ATTR, scale);
						jsonBuilder.add(HIDDEN_ATTR, hidden);
						jsonBuilder.add(SCALE_POSITION_ATTR, scalePosition);
						jsonBuilder.add(LINE_ATTR, Json.createObjectBuilder() 
								.add(COLOR_ATTR, color)
								.add(THICKNESS_ATTR, thickness)
								.add(DASH_ATTR, dash)
								);
						jsonBuilder.add(INVALID_ATTR, Json.createObjectBuilder() 
								.add(COLOR_ATTR, invColor)
								.add(THICKNESS_ATTR, invThickness)
								.add(DASH_ATTR, invDash)
								);
						// Only measure curves carry min and max, built by
						// HTML5AnimationManager.getLimitDefinition from the tagMin and tagMax
						// attributes with the same tag map.
						if (nodeName.equals(RTDA_MEASURE_CURVE)) {
							jsonBuilder.add(MIN_ATTR,  HTML5AnimationManager.getLimitDefinition(animEl.getAttribute("tagMin").trim(), tagNamesMap));
							jsonBuilder.add(MAX_ATTR,  HTML5AnimationManager.getLimitDefinition(animEl.getAttribute("tagMax").trim(), tagNamesMap));
						}
						
						// Adding the builder builds the curve object at this point; array order
						// follows sibling order in the document.
						arrayBuilder.add(jsonBuilder);
						
					}
				}
			}
			//Next sibling node
			trendsAnimNode = trendsAnimNode.getNextSibling();
		}
		
		return arrayBuilder.build();
	}
	
	/** Maps trends point types to Flot point names **/
	private String getFlotPointValue(String point) {
		// Exact-match mapping: any other value, including "", is returned unchanged.
		if (point.equals("plus")) {
			point = "cross";
		}
		else if (point.equals("disc")) {
			point = "circle";
		}
		else if (point.equals("rect")) {
			point = "square";
		}
		else if (point.equals("filledTriangle")) {
			point = "diamond";
		}
		return point;
	}
	
	/** Maps trends dash patterns to Flot dash values **/
	private String getFlotDashValue(String dash) {
		// Needs the exact spacing of each pattern, so "5  2" matches nothing and is returned as
		// given, as is any unlisted pattern.
		if (dash.equals("5 2")) {
			dash = "4";
		}
		else if (dash.equals("2 3")) {
			dash = "3";
		}
		else if (dash.equals("3 1 1 1")) {
			dash = "2";
		}
		else if (dash.equals("3 1 1 1 1 1")) {
			dash = "1";
		}
		return dash;
	}

}
