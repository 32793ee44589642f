/*
 * Translates the rtda animation elements found under one compiled graphic element into a JSON
 * array of animation objects for the HTML5 side. getAnimationsAsJSON walks the nodes yielded by a
 * NodeIterator started at the root. It keeps the element nodes whose trimmed name is one of the
 * rtda animation names and hands each one to buildAnimation, which picks a builder method by that
 * name. Every tag-driven builder resolves the node's tag id to a tag name through the caller's
 * map, takes the object id from the parent element, and fills a fresh JsonObjectBuilder, usually
 * with an opts object. Limits and range bounds go through getLimitDefinition and
 * getRangeLimitDefinition, which classify each value as a number or a tag reference, and for
 * ranges also as a percent or infinity bound.
 */
package fr.zallavel.glips.html5;

import fr.zallavel.glips.compiler.rtdb.NodeIterator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that analyzes a compiled graphic element and builds the HTML5
 * animations corresponding to animations of that graphic element
 *
 */
public class HTML5AnimationManager {
	/**
	 * The class logger
	 */
	private static final Logger logger = Logger.getLogger(HTML5AnimationManager.class);

	/*
	 * Constants for javascript animation name and type attribute
	 */
	public static final String JS_COLOR_ONSTATE = "colorOnState";
	public static final String JS_COLOR_MEASURE = "colorOnMeasure";
	public static final String JS_BAR_GRAPH = "bargraph";
	public static final String JS_OPACITY_ONSTATE = "opacityOnState";
	public static final String JS_OPACITY_ONINTRVL = "opacityOnInterval";
	public static final String JS_OPACITY_MEASURE = "opacityOnMeasure";
	public static final String JS_VSBLTY_ONSTATE = "visibilityOnState";
	public static final String JS_VSBLTY_ONINTRVL = "visibilityOnInterval";
	public static final String JS_TRNSLTN = "translation";
	public static final String JS_ROTATION = "rotation";
	public static final String JS_BSCALE = "simplescale";
	public static final String JS_SCALE = "scale";
	public static final String JS_TEXT_SIMPLE = "simpleText";
	public static final String JS_TEXT_STATE = "textOnState";
	public static final String JS_TEXT_MEASURE = "textOnMeasure"; 
	public static final String JS_TEXT_STRING = "textOnString";
	public static final String JS_BLINK = "blink";
	public static final String JS_TXT_ON_INTRVL = "textOnInterval";

	/*
	 * Constants for the javascript object properties names
	 */
	public static final String TAG_ATTR = "tag";
	/**
	 * TAG_ATTR and this key are also used as input attribute names: tag is read from the animation
	 * node and id from its parent element.
	 */
	public static final String ID_ATTR = "id";
	public static final String EQUALITY_ATTR = "equality";
	/**
	 * Besides naming output keys, PATTERN_ATTR, SCALE_MIN_ATTR, SCALE_MAX_ATTR, CLOCKWISE_ATTR,
	 * PRESERVE_ASPECT_RATIO_ATTR and DIRECTION_ATTR also serve as the names of attributes read
	 * from rtda nodes by the text, scale and movement builders.
	 */
	public static final String PATTERN_ATTR = "pattern";
	public static final String SCALE_MAX_ATTR = "scaleMax";
	public static final String SCALE_MIN_ATTR = "scaleMin";
	public static final String PRESERVE_ASPECT_RATIO_ATTR = "preserveAspectRatio";
	public static final String CLOCKWISE_ATTR = "clockwise";
	public static final String CENTER_POINT_ATTR = "centerPoint";
	public static final String Y_ATTR = "y";
	public static final String X_ATTR = "x";
	public static final String MAX_POINT_ATTR = "maxPoint";
	public static final String MIN_POINT_ATTR = "minPoint";
	public static final String REF_POINT_ATTR = "refPoint";
	public static final String DIRECTION_ATTR = "direction";
	public static final String INVALID_FILL_ATTR = "invalidFill";
	public static final String TRANSPARENT_ATTR = "transparent";
	public static final String BG_COLOR_ATTR = "bgColor";
	public static final String FG_COLOR_ATTR = "fgColor";
	public static final String RANGES_ATTR = "ranges";
	public static final String VAL_ATTR = "val";
	public static final String MAX_ATTR = "max";
	public static final String MIN_ATTR = "min";
	public static final String OPTS_ATTR = "opts";
	/**
	 * The valFor keys name the fixed states of tag, script, almState and almType tags. Any other
	 * state value gets a key built at run time as valFor plus the value.
	 */
	public static final String VAL_FOR_LLOW_ATTR = "valForLLow";
	public static final String VAL_FOR_HHIGH_ATTR = "valForHHigh";
	public static final String VAL_FOR_LVL_ATTR = "valForLvl";
	public static final String VAL_FOR_LOW_ATTR = "valForLow";
	public static final String VAL_FOR_HIGH_ATTR = "valForHigh";
	public static final String VAL_FOR_RTN_ATTR = "valForRtn";
	public static final String VAL_FOR_ACK_ATTR = "valForAck";
	public static final String VAL_FOR_ALM_ATTR = "valForAlm";
	public static final String VAL_FOR_NONE_ATTR = "valForNone";
	public static final String VAL_FOR_FALSE_ATTR = "valForFalse";
	public static final String VAL_FOR_TRUE_ATTR = "valForTrue";
	public static final String STROKE_ATTR = "stroke";
	public static final String FILL_ATTR = "fill";
	public static final String INVALID_VAL_ATTR = "invalidVal";
	public static final String DEF_VAL_ATTR = "defVal";
	public static final String TAG_TYPE_ATTR = "tagType";
	/**
	 * TYPE_ATTR is also the input attribute whose value "1" marks a translation or rotation node
	 * as tagless in buildMovement.
	 */
	public static final String TYPE_ATTR = "type";
	/**
	 * The private keys below are written only by buildMovement (tagless, the transition flag under
	 * isTriangle, period) and buildBlinkAnim (interval, the two colors, duty cycle).
	 */
	private static final String TAGLESS_ANIM_ATTR = "tagless";
	private static final String TRANSITION_ATTR = "isTriangle";
	private static final String PERIOD_ATTR = "period";
	private static final String INTERVAL_ATTR = "interval";
	private static final String COLOR1_ATTR = "color1";
	private static final String COLOR2_ATTR = "color2";
	private static final String DUTY_CYCLE_ATTR = "dutyCycle";

	/*
	 * Constants for the rtda animation names
	 */
	public static final String RTDA_COLOR_ONSTATE = "rtda:colorOnState";
	/**
	 * The rtda names are compared with the qualified node name, prefix included, so an element
	 * written with a prefix other than rtda: is never matched.
	 */
	public static final String RTDA_COLOR_MEASURE = "rtda:colorOnMeasure";
	public static final String RTDA_COLOR_BARGRPH = "rtda:bargraph";
	public static final String RTDA_OPCTY_STATE = "rtda:opacityOnState";
	public static final String RTDA_OPCTY_INTRVL = "rtda:opacityOnInterval";
	public static final String RTDA_OPCTY_MEASURE = "rtda:opacityOnMeasure";
	public static final String RTDA_VSBLTY_STATE = "rtda:visibilityOnState";
	public static final String RTDA_VSBLTY_INTRVL = "rtda:visibilityOnInterval";
	public static final String RTDA_MVMNT_TRNSLTN = "rtda:translation";
	public static final String RTDA_MVMNT_ROTATION = "rtda:rotation";
	public static final String RTDA_MVMNT_BSCALE = "rtda:simplescale";
	public static final String RTDA_MVMNT_SCALE = "rtda:scale";
	/**
	 * The text names do not mirror their JS types: rtda:text maps to simpleText, rtda:label to
	 * textOnState, rtda:measureText to textOnMeasure and rtda:stringText to textOnString, as wired
	 * in buildAnimation.
	 */
	public static final String RTDA_TEXT_SIMPLE = "rtda:text";
	public static final String RTDA_TEXT_STATE = "rtda:label";
	public static final String RTDA_TEXT_MEASURE = "rtda:measureText";
	public static final String RTDA_TEXT_STRING = "rtda:stringText";
	public static final String RTDA_BLINK = "rtda:blink";
	public static final String RTDA_TEXT_INTRVL = "rtda:textOnInterval";

	/**
	 * The list of the animations names
	 */
	public static final List<String> animationTags = Arrays.asList(RTDA_COLOR_ONSTATE, RTDA_COLOR_MEASURE, RTDA_COLOR_BARGRPH,
			RTDA_OPCTY_STATE, RTDA_OPCTY_INTRVL, RTDA_OPCTY_MEASURE, RTDA_VSBLTY_STATE,
			RTDA_VSBLTY_INTRVL, RTDA_MVMNT_TRNSLTN, RTDA_MVMNT_ROTATION, RTDA_MVMNT_BSCALE, RTDA_MVMNT_SCALE,
			RTDA_TEXT_SIMPLE, RTDA_TEXT_STATE, RTDA_TEXT_MEASURE, RTDA_TEXT_STRING, RTDA_BLINK, RTDA_TEXT_INTRVL);

	/**
	 * The element being analyzed
	 */
	private Element rootElement = null;

	/**
	 * Creates a new HTML5AnimationManager instance
	 * 
	 * @param rootElement
	 *            The anim file element being translated
	 */
	public HTML5AnimationManager(Element rootElement) {
		// The element is stored as given. A null root is allowed and makes getAnimationsAsJSON
		// return an empty array.
		this.rootElement = rootElement;
	}

	/**
	 * Builds the animations as a javascript array string
	 * 
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @return The javascript array string
	 */
	public String getAnimationsAsJSON(Map<String,String> tagNamesMap) {
		// The array keeps the animation objects in the order the iterator yields their nodes. With
		// no root, or with no matching node, it stays empty and serializes as [].
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		
		if (rootElement!=null) {
			Node cur = null;
			Element el = null;
			
			// The loop relies only on hasNext and next, and filters whatever nodes the iterator
			// yields.
			NodeIterator it = new NodeIterator(rootElement);
			
			while (it.hasNext()) {
				cur = it.next();
				
				// Null entries and non-element nodes are skipped. Elements whose trimmed name is
				// not in animationTags are skipped too; getNodeName returns the qualified name, so
				// the rtda: prefix must match exactly.
				if (cur!=null
						&& cur.getNodeType()==Node.ELEMENT_NODE
						&& animationTags.contains(cur.getNodeName().trim()))
				{
					el = (Element) cur;
					// Each matching node adds exactly one entry, even when its builder writes
					// nothing. An animation whose tag id is not mapped therefore appears in the
					// array as an empty object {}.
					arrayBuilder.add(buildAnimation(el, tagNamesMap));
				}
			}
			
		}
		
		// toString on the built JsonArray gives its JSON text; with no animations the result is
		// "[]".
		return arrayBuilder.build().toString();
	}

	/**
	 * Builds the javascript object for the animation corresponding to the
	 * given rtda node
	 * 
	 * @param animationNode
	 *            The rtda node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @return The javascript animation object
	 */
	private JsonValue buildAnimation(Element animationNode, Map<String,String> tagNamesMap) {
		// A new builder is created for each node. The chosen builder method writes into it, and
		// this method returns the built object.
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		String animationName = animationNode.getNodeName().trim();

		// The chain covers every name in animationTags, so each node passed in by
		// getAnimationsAsJSON reaches exactly one builder. Several rtda names share a builder and
		// differ only by the JS type passed, e.g. rtda:opacityOnState and rtda:visibilityOnState
		// both go to buildAttributeOnState.
		if (animationName.equals(RTDA_COLOR_ONSTATE))
			buildColorOnState(jsonBuilder, animationNode, tagNamesMap);
		else if (animationName.equals(RTDA_COLOR_MEASURE))
			buildColorOnMeasure(jsonBuilder, animationNode, tagNamesMap);
		else if (animationName.equals(RTDA_COLOR_BARGRPH))
			buildColorBargraph(jsonBuilder, animationNode, tagNamesMap);
		else if (animationName.equals(RTDA_OPCTY_STATE))
			buildAttributeOnState(jsonBuilder, animationNode, tagNamesMap, JS_OPACITY_ONSTATE);
		else if (animationName.equals(RTDA_OPCTY_INTRVL))
			buildAttributeOnInterval(jsonBuilder, animationNode, tagNamesMap, JS_OPACITY_ONINTRVL);
		else if (animationName.equals(RTDA_OPCTY_MEASURE))
			buildOpacityOnMeasure(jsonBuilder, animationNode, tagNamesMap);
		else if (animationName.equals(RTDA_VSBLTY_STATE))
			buildAttributeOnState(jsonBuilder, animationNode, tagNamesMap, JS_VSBLTY_ONSTATE);
		else if (animationName.equals(RTDA_VSBLTY_INTRVL))
			buildAttributeOnInterval(jsonBuilder, animationNode, tagNamesMap, JS_VSBLTY_ONINTRVL);
		else if (animationName.equals(RTDA_MVMNT_TRNSLTN))
			buildMovement(jsonBuilder, animationNode, tagNamesMap, JS_TRNSLTN);
		else if (animationName.equals(RTDA_MVMNT_ROTATION))
			buildMovement(jsonBuilder, animationNode, tagNamesMap, JS_ROTATION);
		else if (animationName.equals(RTDA_MVMNT_BSCALE))
			buildBasicScale(jsonBuilder, animationNode, tagNamesMap);
		else if (animationName.equals(RTDA_MVMNT_SCALE))
			buildMovement(jsonBuilder, animationNode, tagNamesMap, JS_SCALE);
		else if (animationName.equals(RTDA_TEXT_SIMPLE))
			buildTextAnim(jsonBuilder, animationNode, tagNamesMap, JS_TEXT_SIMPLE);
		else if (animationName.equals(RTDA_TEXT_STATE))
			buildAttributeOnState(jsonBuilder, animationNode, tagNamesMap, JS_TEXT_STATE);
		else if (animationName.equals(RTDA_TEXT_MEASURE))
			buildTextAnim(jsonBuilder, animationNode, tagNamesMap, JS_TEXT_MEASURE);
		else if (animationName.equals(RTDA_TEXT_STRING))
			buildTextAnim(jsonBuilder, animationNode, tagNamesMap, JS_TEXT_STRING);
		else if (animationName.equals(RTDA_BLINK))
			buildBlinkAnim(jsonBuilder, animationNode);
		else if (animationName.equals(RTDA_TEXT_INTRVL))
			buildTextOnInterval(jsonBuilder, animationNode, tagNamesMap);

		return jsonBuilder.build();
	}

	/**
	 * Builds the colorOnState javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda colorOnState node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 */
	private void buildColorOnState(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap) {
		// The tag attribute holds a tag id, and tagNamesMap turns it into the tag name that is
		// emitted. An id missing from the map gives null here.
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		// The object id is the id attribute of the element this animation node is nested in. It
		// falls back to "" when the parent is not an element, such as a document node.
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		// Nothing is written unless the tag id is present and maps to a non-empty name, so
		// unmapped tags produce an empty object.
		if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Get the animation basic properties
			 */
			String tagType = HTML5ActionManager.getTagType(tagName);
			// The tag type, derived from the tag name, decides below which state values get
			// dedicated keys. The four colors come from node attributes and are "" when absent,
			// because DOM getAttribute returns an empty string for a missing attribute.
			String defFill = animationNode.getAttribute("defaultValueFill").trim();
			String defStroke = animationNode.getAttribute("defaultValueStroke").trim();
			String invFill = animationNode.getAttribute("invalidValueFill").trim();
			String invStroke = animationNode.getAttribute("invalidValueStroke").trim();

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, JS_COLOR_ONSTATE);
			optsBuilder.add(TAG_TYPE_ATTR, tagType);
			// The default and invalid colors are each emitted as a {fill, stroke} pair, even when
			// both parts are empty.
			optsBuilder.add(DEF_VAL_ATTR,
					Json.createObjectBuilder()
					.add(FILL_ATTR, defFill)
					.add(STROKE_ATTR, defStroke)
					.build());
			optsBuilder.add(INVALID_VAL_ATTR, 
					Json.createObjectBuilder()
					.add(FILL_ATTR, invFill)
					.add(STROKE_ATTR, invStroke)
					.build());

			/*
			 * Get the animation states infos for each state of the node and add the corresponding properties
			 * depending of the tag type
			 */
			NodeList states = animationNode.getElementsByTagName("rtda:state");

			// For tag and script types, state value 0 maps to valForFalse and 1 to valForTrue; any
			// other value v gets the key "valFor" + v, so value 2 gives valFor2. If tagType is
			// none of tag, script, almState or almType, no state keys are emitted at all.
			if (tagType.equals("tag") || tagType.equals("script")) {
				String fillForTrue = null;
				String fillForFalse = null;
				String strokeForTrue = null;
				String strokeForFalse = null;

				// getElementsByTagName returns every rtda:state descendant in document order, not
				// only direct children. States whose used attribute is not exactly "true" are
				// ignored.
				for (int i=0; i<states.getLength(); i++) {

					Element state = (Element)states.item(i);

					if (state.getAttribute("used").trim().equals("true")) {
						String value = state.getAttribute("value").trim();
						String fill = state.getAttribute("fill").trim();
						String stroke = state.getAttribute("stroke").trim();

						// When two used states share value 0 or 1, the later one overwrites the
						// stored colors, so the last one in document order wins.
						if (value.equals("0")) {
							fillForFalse = fill;
							strokeForFalse = stroke;
						} else if (value.equals("1")) {
							fillForTrue = fill;
							strokeForTrue = stroke;
						} else {
							// Other values are added as soon as they are met. A repeated key
							// replaces the earlier entry, as JsonObjectBuilder.add does for an
							// existing name.
							String optionKey = "valFor" + value;
							optsBuilder.add(optionKey,
									Json.createObjectBuilder()
									.add(FILL_ATTR, fill)
									.add(STROKE_ATTR,stroke)
									.build());
						}
					}
				}

				// The true and false entries are added only after the loop, and only when such a
				// used state was found. Fill and stroke are always set together, so both are null
				// or both are set.
				if (fillForTrue != null && strokeForTrue != null)
					optsBuilder.add(VAL_FOR_TRUE_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForTrue)
							.add(STROKE_ATTR,strokeForTrue)
							.build());
				if (fillForFalse != null && strokeForFalse != null)
					optsBuilder.add(VAL_FOR_FALSE_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForFalse)
							.add(STROKE_ATTR, strokeForFalse)
							.build());
			} else if (tagType.equals("almState")) {
				// Alarm state tags use the values None, alarm, ack and rtn instead of 0 and 1,
				// mapped to valForNone, valForAlm, valForAck and valForRtn. The match is case
				// sensitive, so a value Alarm falls to the generic branch and becomes valForAlarm.
				String fillForNone = null;
				String fillForAlm = null;
				String fillForAck = null;
				String fillForRtn = null;
				String strokeForNone = null;
				String strokeForAlm = null;
				String strokeForAck = null;
				String strokeForRtn = null;

				for (int i=0; i<states.getLength(); i++) {

					Element state = (Element)states.item(i);

					if (state.getAttribute("used").trim().equals("true")) {
						String value = state.getAttribute("value").trim();
						String fill = state.getAttribute("fill").trim();
						String stroke = state.getAttribute("stroke").trim();

						if (value.equals("None")) {
							fillForNone = fill;
							strokeForNone = stroke;
						} else if (value.equals("alarm")) {
							fillForAlm = fill;
							strokeForAlm = stroke;
						} else if (value.equals("ack")) {
							fillForAck = fill;
							strokeForAck = stroke;
						} else if (value.equals("rtn")) {
							fillForRtn = fill;
							strokeForRtn = stroke;
						} else {
							String optionKey = "valFor" + value;
							optsBuilder.add(optionKey,
									Json.createObjectBuilder()
									.add(FILL_ATTR, fill)
									.add(STROKE_ATTR,stroke)
									.build());
						}
					}
				}

				// Each named key exists only when a used state with that exact value was seen; the
				// last such state supplies the colors.
				if (fillForNone != null && strokeForNone != null)
					optsBuilder.add(VAL_FOR_NONE_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForNone)
							.add(STROKE_ATTR,strokeForNone)
							.build());
				if (fillForAlm != null && strokeForAlm != null)
					optsBuilder.add(VAL_FOR_ALM_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForAlm)
							.add(STROKE_ATTR,strokeForAlm)
							.build());
				if (fillForAck != null && strokeForAck != null)
					optsBuilder.add(VAL_FOR_ACK_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForAck)
							.add(STROKE_ATTR,strokeForAck)
							.build());
				if (fillForRtn != null && strokeForRtn != null)
					optsBuilder.add(VAL_FOR_RTN_ATTR,
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForRtn)
							.add(STROKE_ATTR,strokeForRtn)
							.build());
			} else if (tagType.equals("almType")) {
				// Alarm type tags recognise None, high, low, level, highhigh and lowlow. The keys
				// are not the value appended: highhigh becomes valForHHigh and level becomes
				// valForLvl, while an unlisted value x becomes valForx.
				String fillForNone = null;
				String fillForHigh = null;
				String fillForLow = null;
				String fillForLevel = null;
				String fillForHHigh = null;
				String fillForLLow = null;
				String strokeForNone = null;
				String strokeForHigh = null;
				String strokeForLow = null;
				String strokeForLevel = null;
				String strokeForHHigh = null;
				String strokeForLLow = null;

				for (int i=0; i<states.getLength(); i++) {

					Element state = (Element)states.item(i);

					if (state.getAttribute("used").trim().equals("true")) {
						String value = state.getAttribute("value").trim();
						String fill = state.getAttribute("fill").trim();
						String stroke = state.getAttribute("stroke").trim();

						if (value.equals("None")) {
							fillForNone = fill;
							strokeForNone = stroke;
						} else if (value.equals("high")) {
							fillForHigh = fill;
							strokeForHigh = stroke;
						} else if (value.equals("low")) {
							fillForLow = fill;
							strokeForLow = stroke;
						} else if (value.equals("level")) {
							fillForLevel = fill;
							strokeForLevel = stroke;
						} else if (value.equals("highhigh")) {
							fillForHHigh = fill;
							strokeForHHigh = stroke;
						} else if (value.equals("lowlow")) {
							fillForLLow = fill;
							strokeForLLow = stroke;
						} else {
							String optionKey = "valFor" + value;
							optsBuilder.add(optionKey,
									Json.createObjectBuilder()
									.add(FILL_ATTR, fill)
									.add(STROKE_ATTR,stroke)
									.build());
						}
					}
				}

				if (fillForNone != null && strokeForNone != null)
					optsBuilder.add(VAL_FOR_NONE_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForNone)
							.add(STROKE_ATTR,strokeForNone)
							.build());
				if (fillForHigh != null && strokeForHigh != null)
					optsBuilder.add(VAL_FOR_HIGH_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForHigh)
							.add(STROKE_ATTR,strokeForHigh)
							.build());
				if (fillForLow != null && strokeForLow != null)
					optsBuilder.add(VAL_FOR_LOW_ATTR, 
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForLow)
							.add(STROKE_ATTR,strokeForLow)
							.build());
				if (fillForLevel != null && strokeForLevel != null)
					optsBuilder.add(VAL_FOR_LVL_ATTR,
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForLevel)
							.add(STROKE_ATTR,strokeForLevel)
							.build());
				if (fillForHHigh != null && strokeForHHigh != null)
					optsBuilder.add(VAL_FOR_HHIGH_ATTR,
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForHHigh)
							.add(STROKE_ATTR,strokeForHHigh)
							.build());
				if (fillForLLow != null && strokeForLLow != null)
					optsBuilder.add(VAL_FOR_LLOW_ATTR,
							Json.createObjectBuilder()
							.add(FILL_ATTR,fillForLLow)
							.add(STROKE_ATTR,strokeForLLow)
							.build());
			}

			// Adding the opts builder makes JSON-P build it at this point, so later additions to
			// optsBuilder would not appear in the output.
			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the colorOnMeasure javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda colorOnMeasure node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 */
	private void buildColorOnMeasure(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id =
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute
			JsonArrayBuilder rangesBuilder = Json.createArrayBuilder(); // To store the animation ranges

			/*
			 * Get the animation basic properties
			 */
			String defFill = animationNode.getAttribute("outOfRangeFill").trim();
			// The colors for values outside every range are read from the outOfRange attributes
			// and emitted as defVal.
			String defStroke = animationNode.getAttribute("outOfRangeStroke").trim();
			String invFill = animationNode.getAttribute("invalidValueFill").trim();
			String invStroke = animationNode.getAttribute("invalidValueStroke").trim();

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, JS_COLOR_MEASURE);
			// tagMin and tagMax may each be a number or a tag id. getLimitDefinition turns them
			// into {type, val}; for example "100" gives type number and val "100".
			optsBuilder.add(MIN_ATTR, getLimitDefinition(animationNode.getAttribute("tagMin").trim(), tagNamesMap));
			optsBuilder.add(MAX_ATTR, getLimitDefinition(animationNode.getAttribute("tagMax").trim(), tagNamesMap));
			optsBuilder.add(DEF_VAL_ATTR, Json.createObjectBuilder()
					.add(FILL_ATTR, defFill)
					.add(STROKE_ATTR, defStroke)
					.build());
			optsBuilder.add(INVALID_VAL_ATTR, Json.createObjectBuilder()
					.add(FILL_ATTR, invFill)
					.add(STROKE_ATTR, invStroke)
					.build());

			/*
			 * Add the ranges information
			 */
			NodeList ranges = animationNode.getElementsByTagName("rtda:range");

			// Only ranges marked used="true" are emitted, in document order. Each one carries its
			// two bounds and the {stroke, fill} pair to apply, and nested rtda:range descendants
			// are collected as well.
			for (int i=0; i<ranges.getLength(); i++) {

				Element range = (Element)ranges.item(i);

				if (range.getAttribute("used").trim().equals("true")) {
					String stroke = range.getAttribute("stroke").trim();
					String fill = range.getAttribute("fill").trim();

					// Each bound is built by getRangeLimitDefinition from the min/equal1 or
					// max/equal2 attributes. It holds its type, its value and whether it is
					// inclusive.
					rangesBuilder.add(Json.createObjectBuilder()
							.add(MIN_ATTR, getRangeLimitDefinition(range, MIN_ATTR, tagNamesMap))
							.add(MAX_ATTR, getRangeLimitDefinition(range, MAX_ATTR, tagNamesMap))
							.add(VAL_ATTR, Json.createObjectBuilder()
									.add(STROKE_ATTR, stroke)
									.add(FILL_ATTR, fill))
							.build());

				}
			}

			// An animation with no used range still gets an empty ranges array.
			optsBuilder.add(RANGES_ATTR, rangesBuilder);

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the bargraph javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda bargraph node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 */
	private void buildColorBargraph(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Get the basic animation properties
			 */
			String transparent = animationNode.getAttribute("transparentBackground").trim();
			// The flag is converted to the strings "1" or "0", not to JSON booleans. Anything
			// other than exactly true, including an absent attribute, gives "0".
			transparent = transparent.equals("true") ? "1" : "0";
			String direction = animationNode.getAttribute("direction").trim();
			// An absent or blank direction defaults to top.
			direction = direction.isEmpty() ? "top" : direction;

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, JS_BAR_GRAPH);
			optsBuilder.add(MIN_ATTR, getLimitDefinition(animationNode.getAttribute("tagMin").trim(), tagNamesMap));
			optsBuilder.add(MAX_ATTR, getLimitDefinition(animationNode.getAttribute("tagMax").trim(), tagNamesMap));
			// The colors are copied as written. A bargraph has no state or range list, only the
			// two limits and these settings.
			optsBuilder.add(FG_COLOR_ATTR, animationNode.getAttribute("foregroundColor").trim());
			optsBuilder.add(BG_COLOR_ATTR, animationNode.getAttribute("backgroundColor").trim());
			optsBuilder.add(TRANSPARENT_ATTR, transparent);
			optsBuilder.add(INVALID_FILL_ATTR, animationNode.getAttribute("invalidColor").trim());
			optsBuilder.add(DIRECTION_ATTR, direction);

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the opacity, visibility and text onState javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda opacityOnState, visibilityOnState or label node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @param jsAnimType
	 *            The javascript animation type
	 */
	private void buildAttributeOnState(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap, String jsAnimType) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Get the basic options properties
			 */
			String tagType = HTML5ActionManager.getTagType(tagName);
			// The text variant (rtda:label, JS type textOnState) reads defaultText, invalidText,
			// rtda:value children and their text attribute. Opacity and visibility read
			// defaultValue1, invalidValue1, rtda:state children and attributeValue1.
			String defValAttr = jsAnimType.equals(JS_TEXT_STATE) ? "defaultText" : "defaultValue1";
			String invValAttr = jsAnimType.equals(JS_TEXT_STATE) ? "invalidText" : "invalidValue1";
			String stateTagName = jsAnimType.equals(JS_TEXT_STATE) ? "rtda:value" : "rtda:state";
			String stateValAttr = jsAnimType.equals(JS_TEXT_STATE) ? "text" : "attributeValue1";

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, jsAnimType);
			optsBuilder.add(TAG_TYPE_ATTR, tagType);
			optsBuilder.add(DEF_VAL_ATTR, animationNode.getAttribute(defValAttr).trim());
			optsBuilder.add(INVALID_VAL_ATTR, animationNode.getAttribute(invValAttr).trim());

			/*
			 * Get the animation states infos for each state of the node and add the corresponding properties
			 * depending of the tag type
			 */
			NodeList states = animationNode.getElementsByTagName(stateTagName);

			// This uses the same value-to-key scheme as buildColorOnState, but each key holds a
			// single string rather than a {fill, stroke} pair. For example, a used state with
			// value 1 and attributeValue1 0.5 gives valForTrue "0.5".
			if (tagType.equals("tag") || tagType.equals("script")) {
				String valForTrue = null;
				String valForFalse = null;

				for (int i=0; i<states.getLength(); i++) {

					Element state = (Element)states.item(i);

					if (state.getAttribute("used").trim().equals("true")) {
						String value = state.getAttribute("value").trim();
						String attrVal = state.getAttribute(stateValAttr).trim();

						if (value.equals("0"))
							valForFalse = attrVal;
						else if (value.equals("1"))
							valForTrue = attrVal;
						else {
							String optionKey = "valFor" + value;
							optsBuilder.add(optionKey,attrVal);
						}
					}
				}

				// These keys are emitted only when a used state had that value, and the last
				// matching state in document order wins.
				if (valForTrue != null)
					optsBuilder.add(VAL_FOR_TRUE_ATTR,valForTrue);
				if (valForFalse != null)
					optsBuilder.add(VAL_FOR_FALSE_ATTR,valForFalse);
			} else if (tagType.equals("almState")) {
				String valForNone = null;
				String valForAlm = null;
				String valForAck = null;
				String valForRtn = null;

				for (int i=0; i<states.getLength(); i++) {

					Element state = (Element)states.item(i);

					if (state.getAttribute("used").trim().equals("true")) {
						String value = state.getAttribute("value").trim();
						String attrVal = state.getAttribute(stateValAttr).trim();

						// The comparison is case sensitive; an unlisted value v becomes the key
						// valFor + v.
						if (value.equals("None"))
							valForNone = attrVal;
						else if (value.equals("alarm"))
							valForAlm = attrVal;
						else if (value.equals("ack"))
							valForAck = attrVal;
						else if (value.equals("rtn"))
							valForRtn = attrVal;
						else {
							String optionKey = "valFor" + value;
							optsBuilder.add(optionKey,attrVal);
						}
					}
				}

				if (valForNone != null)
					optsBuilder.add(VAL_FOR_NONE_ATTR,valForNone);
				if (valForAlm != null)
					optsBuilder.add(VAL_FOR_ALM_ATTR,valForAlm);
				if (valForAck != null)
					optsBuilder.add(VAL_FOR_ACK_ATTR,valForAck);
				if (valForRtn != null)
					optsBuilder.add(VAL_FOR_RTN_ATTR,valForRtn);
			} else if (tagType.equals("almType")) {
				String valForNone = null;
				String valForHigh = null;
				String valForLow = null;
				String valForLevel = null;
				String valForHHigh = null;
				String valForLLow = null;

				for (int i=0; i<states.getLength(); i++) {

					Element state = (Element)states.item(i);

					if (state.getAttribute("used").trim().equals("true")) {
						String value = state.getAttribute("value").trim();
						String attrVal = state.getAttribute(stateValAttr).trim();

						if (value.equals("None"))
							valForNone = attrVal;
						else if (value.equals("high"))
							valForHigh = attrVal;
						else if (value.equals("low"))
							valForLow = attrVal;
						else if (value.equals("level"))
							valForLevel = attrVal;
						else if (value.equals("highhigh"))
							valForHHigh = attrVal;
						else if (value.equals("lowlow"))
							valForLLow = attrVal;
						else {
							String optionKey = "valFor" + value;
							optsBuilder.add(optionKey,attrVal);
						}
					}
				}

				if (valForNone != null)
					optsBuilder.add(VAL_FOR_NONE_ATTR,valForNone);
				if (valForHigh != null)
					optsBuilder.add(VAL_FOR_HIGH_ATTR,valForHigh);
				if (valForLow != null)
					optsBuilder.add(VAL_FOR_LOW_ATTR,valForLow);
				if (valForLevel != null)
					optsBuilder.add(VAL_FOR_LVL_ATTR,valForLevel);
				if (valForHHigh != null)
					optsBuilder.add(VAL_FOR_HHIGH_ATTR,valForHHigh);
				if (valForLLow != null)
					optsBuilder.add(VAL_FOR_LLOW_ATTR,valForLLow);
			}

			// The opts object always holds type, tagType, defVal and invalidVal, plus whatever
			// state keys were found.
			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the opacity and visibility onInterval javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda opacityOnInterval node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @param jsAnimTtype
	 *            The animation type
	 */
	private void buildAttributeOnInterval(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap, String jsAnimTtype) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute
			JsonArrayBuilder rangesBuilder = Json.createArrayBuilder(); // To store the animation ranges

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, jsAnimTtype);
			optsBuilder.add(MIN_ATTR, getLimitDefinition(animationNode.getAttribute("tagMin").trim(), tagNamesMap));
			optsBuilder.add(MAX_ATTR, getLimitDefinition(animationNode.getAttribute("tagMax").trim(), tagNamesMap));
			// Interval animations take their default value from outOfRangeValue1 and their invalid
			// value from invalidValue1, both as raw strings.
			optsBuilder.add(DEF_VAL_ATTR, animationNode.getAttribute("outOfRangeValue1").trim());
			optsBuilder.add(INVALID_VAL_ATTR, animationNode.getAttribute("invalidValue1").trim());

			/*
			 * Add the ranges information
			 */
			NodeList ranges = animationNode.getElementsByTagName("rtda:range");

			for (int i=0; i<ranges.getLength(); i++) {

				Element range = (Element)ranges.item(i);

				// Each used range contributes {min, max, val}, where val is the raw value1 string
				// and is not parsed here.
				if (range.getAttribute("used").trim().equals("true")) {
					String value = range.getAttribute("value1").trim();

					rangesBuilder.add(Json.createObjectBuilder()
							.add(MIN_ATTR, getRangeLimitDefinition(range, MIN_ATTR, tagNamesMap))
							.add(MAX_ATTR, getRangeLimitDefinition(range, MAX_ATTR, tagNamesMap))
							.add(VAL_ATTR,value)
							.build());
				}
			}

			optsBuilder.add(RANGES_ATTR, rangesBuilder);

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the opacityOnMeasure javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda opacityOnMeasure node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 */
	private void buildOpacityOnMeasure(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName!=null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, JS_OPACITY_MEASURE);
			// Unlike the other measure builders, this one emits only the limits and invalidValue,
			// with no default value and no ranges.
			optsBuilder.add(MIN_ATTR, getLimitDefinition(animationNode.getAttribute("tagMin").trim(), tagNamesMap));
			optsBuilder.add(MAX_ATTR, getLimitDefinition(animationNode.getAttribute("tagMax").trim(), tagNamesMap));
			optsBuilder.add(INVALID_VAL_ATTR, animationNode.getAttribute("invalidValue").trim());

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the translation, rotation and scale javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda translation, rotation or scale node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @param jsAnimType
	 *            The animation type
	 */
	private void buildMovement(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap, String jsAnimType) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		// A translation or rotation whose own type attribute is "1" is tagless, so it is built
		// even without a mapped tag. Scale never takes this path, because only the first two JS
		// types are checked.
		boolean isTaglessAnimation = (jsAnimType.equals(JS_TRNSLTN) || jsAnimType.equals(JS_ROTATION)) && animationNode.getAttribute(TYPE_ATTR).trim().equals("1");

		// isNotBlank also rejects a null or whitespace-only name, such as when the id is missing
		// from tagNamesMap.
		if ((!tag.isEmpty() && StringUtils.isNotBlank(tagName)) || isTaglessAnimation) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Get the basic animation options properties
			 */
			String xRef = !animationNode.getAttribute("xRef").trim().isEmpty() ? animationNode.getAttribute("xRef").trim() : "0";
			String yRef = !animationNode.getAttribute("yRef").trim().isEmpty() ? animationNode.getAttribute("yRef").trim() : "0";
			String xMin = !animationNode.getAttribute("xMin").trim().isEmpty() ? animationNode.getAttribute("xMin").trim() : "0";
			String yMin = !animationNode.getAttribute("yMin").trim().isEmpty() ? animationNode.getAttribute("yMin").trim() : "0";
			String xMax = !animationNode.getAttribute("xMax").trim().isEmpty() ? animationNode.getAttribute("xMax").trim() : "0";
			String yMax = !animationNode.getAttribute("yMax").trim().isEmpty() ? animationNode.getAttribute("yMax").trim() : "0";

			// Tagless animations always emit an empty tag, even if the tag id maps to a name. This
			// also keeps tagName non-null for the trim below when the map had no entry.
			if (isTaglessAnimation)
				tagName = "";

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, jsAnimType);
			// Limits are resolved the same way for tagged and tagless movements. Empty tagMin or
			// tagMax values become {type:"", val:""}.
			optsBuilder.add(MIN_ATTR, getLimitDefinition(animationNode.getAttribute("tagMin").trim(), tagNamesMap));
			optsBuilder.add(MAX_ATTR, getLimitDefinition(animationNode.getAttribute("tagMax").trim(), tagNamesMap));
			optsBuilder.add(REF_POINT_ATTR, Json.createObjectBuilder().add(X_ATTR, xRef).add(Y_ATTR, yRef).build());
			optsBuilder.add(MIN_POINT_ATTR, Json.createObjectBuilder().add(X_ATTR, xMin).add(Y_ATTR, yMin).build());
			optsBuilder.add(MAX_POINT_ATTR, Json.createObjectBuilder().add(X_ATTR, xMax).add(Y_ATTR, yMax).build());

			// Translation and scale emit direction, defaulting to xy. Rotation and scale emit a
			// centerPoint. Rotation adds clockwise and scale adds preserveAspectRatio, both as "1"
			// or "0".
			if (jsAnimType.equals(JS_TRNSLTN) || jsAnimType.equals(JS_SCALE)) {
				String direction = !animationNode.getAttribute("direction").trim().isEmpty() ? animationNode.getAttribute("direction").trim() : "xy";
				optsBuilder.add(DIRECTION_ATTR, direction);
			}

			if (jsAnimType.equals(JS_ROTATION) || jsAnimType.equals(JS_SCALE)) {
				String xCenter = !animationNode.getAttribute("xCenter").trim().isEmpty() ? animationNode.getAttribute("xCenter").trim() : "0";
				String yCenter = !animationNode.getAttribute("yCenter").trim().isEmpty() ? animationNode.getAttribute("yCenter").trim() : "0";
				optsBuilder.add(CENTER_POINT_ATTR, Json.createObjectBuilder().add(X_ATTR, xCenter).add(Y_ATTR, yCenter).build());
			}

			if (jsAnimType.equals(JS_ROTATION)) {
				String clockwise = animationNode.getAttribute(CLOCKWISE_ATTR).trim().equals("true") ? "1" : "0";
				optsBuilder.add(CLOCKWISE_ATTR, clockwise);
			} else if (jsAnimType.equals(JS_SCALE)) {
				String preserveAspectRatio = animationNode.getAttribute(PRESERVE_ASPECT_RATIO_ATTR).trim().equals("true") ? "1" : "0";
				optsBuilder.add(PRESERVE_ASPECT_RATIO_ATTR, preserveAspectRatio);
			}

			if (jsAnimType.equals(JS_TRNSLTN) || jsAnimType.equals(JS_ROTATION)) {
				// period defaults to 100. An absent, blank or non-integer attribute such as "12.5"
				// makes parseInt throw, and the default is then kept with only a trace log.
				int period = 100;

				try {
					period = Integer.parseInt(animationNode.getAttribute(PERIOD_ATTR).trim());
				} catch(Exception e) {
					logger.trace("Invalid period field");
				}

				// transition is true only when the attribute is exactly "1". It is emitted as a
				// JSON boolean under the key held by TRANSITION_ATTR.
				boolean transition = animationNode.getAttribute("transition").trim().equals("1");

				// The tagless flag goes on the top-level object, not in opts, and only translation
				// and rotation objects carry it.
				jsonBuilder.add(TAGLESS_ANIM_ATTR, isTaglessAnimation);

				optsBuilder.add(PERIOD_ATTR, period);
				optsBuilder.add(TRANSITION_ATTR, transition);
			}

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the simple scale javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda simple scale node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 */
	private void buildBasicScale(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName!=null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Get the javascript animation basic properties
			 */
			String xCenter = !animationNode.getAttribute("xCenter").trim().isEmpty() ? animationNode.getAttribute("xCenter").trim() : "0";
			String yCenter = !animationNode.getAttribute("yCenter").trim().isEmpty() ? animationNode.getAttribute("yCenter").trim() : "0";
			String scaleMin = !animationNode.getAttribute(SCALE_MIN_ATTR).trim().isEmpty() ? animationNode.getAttribute(SCALE_MIN_ATTR).trim() : "0";
			String scaleMax = !animationNode.getAttribute(SCALE_MAX_ATTR).trim().isEmpty() ? animationNode.getAttribute(SCALE_MAX_ATTR).trim() : "0";
			String direction = !animationNode.getAttribute(DIRECTION_ATTR).trim().isEmpty() ? animationNode.getAttribute(DIRECTION_ATTR).trim() : "xy";

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, JS_BSCALE);
			optsBuilder.add(MIN_ATTR, getLimitDefinition(animationNode.getAttribute("tagMin").trim(), tagNamesMap));
			optsBuilder.add(MAX_ATTR, getLimitDefinition(animationNode.getAttribute("tagMax").trim(), tagNamesMap));
			optsBuilder.add(CENTER_POINT_ATTR, Json.createObjectBuilder().add(X_ATTR, xCenter).add(Y_ATTR, yCenter).build());
			optsBuilder.add(SCALE_MIN_ATTR, scaleMin);
			optsBuilder.add(SCALE_MAX_ATTR, scaleMax);
			optsBuilder.add(DIRECTION_ATTR, direction);

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the simpleText, textOnMeasure and textOnString javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda simpleText, textOnMeasure or textOnString node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @param jsAnimType
	 *            The animation type
	 */
	private void buildTextAnim(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap, String jsAnimType) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName!=null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attribute

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, jsAnimType);
			// All three text types take invalidVal from invalidText. Only textOnMeasure adds the
			// pattern attribute, and none of them carries limits or ranges.
			optsBuilder.add(INVALID_VAL_ATTR,animationNode.getAttribute("invalidText").trim());

			if (jsAnimType.equals(JS_TEXT_MEASURE))
				optsBuilder.add(PATTERN_ATTR,animationNode.getAttribute(PATTERN_ATTR).trim());

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Builds the blink javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda blink node
	 */
	private void buildBlinkAnim(JsonObjectBuilder jsonBuilder, Element animationNode) {
		// Blink needs no tag, so it is always emitted and keyed only by the parent element's id.
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		// These defaults are kept when the attributes cannot be parsed: interval 1000 and duty
		// cycle 10.
		int interval = 1000;
		int dutyCycle = 10;

		// Commas are removed first, so a grouped value like "1,500" parses as 1500. The duty cycle
		// attribute is read under the lower-case name dutycycle.
		String rawInterval = animationNode.getAttribute(INTERVAL_ATTR).trim().replaceAll(",", "");
		String rawDutyCycle = animationNode.getAttribute("dutycycle").trim().replaceAll(",", "");

		try {
			// When the text holds a slash, only the part after the last slash is parsed, so
			// "2/750" gives 750. A failure at any step keeps the default.
			if (rawInterval.contains("/"))
				interval = Integer.parseInt(StringUtils.substringAfterLast(rawInterval, "/"));
			else
				interval = Integer.parseInt(rawInterval);
		} catch(Exception e) {
			logger.trace("Invalid interval field");
		}

		try {
			if (rawDutyCycle.contains("/"))
				dutyCycle = Integer.parseInt(StringUtils.substringAfterLast(rawDutyCycle, "/"));
			else
				dutyCycle = Integer.parseInt(rawDutyCycle);
		} catch(Exception e) {
			logger.trace("Invalid duty cycle field");
		}

		/*
		 * Add main animation properties
		 */
		jsonBuilder.add(ID_ATTR, id);
		// Unlike every other builder, blink writes type, timing and colors directly on the
		// top-level object and has no tag or opts entry. interval and dutyCycle are JSON numbers,
		// while the colors are strings.
		jsonBuilder.add(TYPE_ATTR, JS_BLINK);
		jsonBuilder.add(DUTY_CYCLE_ATTR, dutyCycle);
		jsonBuilder.add(COLOR1_ATTR, animationNode.getAttribute(COLOR1_ATTR).trim());
		jsonBuilder.add(COLOR2_ATTR, animationNode.getAttribute(COLOR2_ATTR).trim());
		jsonBuilder.add(INTERVAL_ATTR, interval);
	}

	/**
	 * Builds the textOnInterval javascript animation object
	 * 
	 * @param jsonBuilder
	 *            The current javascript object
	 * @param animationNode
	 *            The rtda textOnInterval node
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 */
	private void buildTextOnInterval(JsonObjectBuilder jsonBuilder, Element animationNode, Map<String,String> tagNamesMap) {
		String tag = animationNode.getAttribute(TAG_ATTR).trim();
		String tagName = tagNamesMap.get(tag);
		String id = 
				animationNode.getParentNode().getNodeType() == Node.ELEMENT_NODE ?
						((Element) animationNode.getParentNode()).getAttribute(ID_ATTR).trim() : "";

		if (!tag.isEmpty() && tagName != null && !tagName.isEmpty()) {
			JsonObjectBuilder optsBuilder = Json.createObjectBuilder(); // To store the options attributes
			JsonArrayBuilder rangesBuilder = Json.createArrayBuilder(); // To store the animation ranges

			/*
			 * Get the animation basic properties
			 */
			String defaultText = animationNode.getAttribute("defaultText").trim();
			String invalidText = animationNode.getAttribute("invalidText").trim();

			/*
			 * Add main animation properties
			 */
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(ID_ATTR, id);

			/*
			 * Add options properties
			 */
			optsBuilder.add(TYPE_ATTR, JS_TXT_ON_INTRVL);
			// defaultText becomes defVal and invalidText becomes invalidVal, both kept as plain
			// strings.
			optsBuilder.add(DEF_VAL_ATTR, defaultText);
			optsBuilder.add(INVALID_VAL_ATTR, invalidText);

			/*
			 * Add the ranges informations
			 */
			NodeList ranges = animationNode.getElementsByTagName("rtda:range");

			for (int i=0; i<ranges.getLength(); i++) {

				Element range = (Element)ranges.item(i);

				// Each used range maps its two bounds to the text stored as val. The object
				// builder is added unbuilt, and JSON-P builds it when it is added to the array.
				if (range.getAttribute("used").trim().equals("true")) {
					String text = range.getAttribute("text").trim();

					rangesBuilder.add(Json.createObjectBuilder()
							.add(MIN_ATTR, getRangeLimitDefinition(range, MIN_ATTR, tagNamesMap))
							.add(MAX_ATTR, getRangeLimitDefinition(range, MAX_ATTR, tagNamesMap))
							.add(VAL_ATTR, text));
				}
			}

			// The ranges array is present even when no range is used.
			optsBuilder.add(RANGES_ATTR, rangesBuilder);

			jsonBuilder.add(OPTS_ATTR, optsBuilder);
		}
	}

	/**
	 * Gets the limit definition having the tag name
	 * 
	 * @param limit
	 *            The solved limit
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @return The javascript limit object
	 */
	public static JsonValue getLimitDefinition(String limit, Map<String,String> tagNamesMap) {
		// Both fields start empty, so a null or empty limit gives {type:"", val:""}.
		String type = "";
		String val = "";

		if (limit != null && !limit.isEmpty()) {
			try {
				// Float.parseFloat only validates here; the original string is kept as val, so
				// "0.5" gives {type:"number", val:"0.5"}. Other forms it accepts, such as "1e3" or
				// "NaN", also count as numbers.
				Float.parseFloat(limit);

				val = limit;
				type = "number";
			} catch (NumberFormatException e) {
				// Anything else is taken as a tag id. An unknown id yields an empty type and val,
				// while a known one yields the tag name and its type from
				// HTML5ActionManager.getTagType.
				val = StringUtils.defaultString(tagNamesMap.get(limit));
				type = val.isEmpty() ? "" : HTML5ActionManager.getTagType(val);
			}
		}

		return Json.createObjectBuilder()
		.add(TYPE_ATTR, type)
		.add(VAL_ATTR, val)
		.build();
	}

	/**
	 * gets the range limit definition having the tag name
	 * 
	 * @param range
	 *            The range element
	 * @param limiType
	 *            The limit type: "min" or "max"
	 * @param tagNamesMap
	 *            The map containing the tag names given the tag id
	 * @return The javascript limit object
	 */
	private JsonValue getRangeLimitDefinition(Element range, String limiType, Map<String,String> tagNamesMap) {
		// The limit is read from the range attribute named min or max, which are the same strings
		// as MIN_ATTR and MAX_ATTR.
		String limit = range.getAttribute(limiType).trim();
		String type = "";
		String val = "";
		// Inclusiveness comes from equal1 for the lower bound and equal2 for the upper one. It is
		// emitted as "1" only when the attribute is exactly true.
		String equality = limiType.equals(MIN_ATTR) ? range.getAttribute("equal1").trim() : range.getAttribute("equal2").trim();

		equality = equality.equals("true") ? "1" : "0";

		// The checks run in order. The exact lowercase word infinity gives type infinity with an
		// empty val. A trailing % gives type percent with every % removed, so "25%" gives val "25"
		// without checking that it is numeric. Anything else follows the number-or-tag rule of
		// getLimitDefinition, so a capitalised Infinity parses as a number.
		if (limit.equals("infinity"))
			type = "infinity";
		else if (limit.endsWith("%")) {
			type = "percent";
			val = limit.replace("%","");
		} else if (limit != null && !limit.isEmpty()) {
			try {
				Float.parseFloat(limit);

				val = limit;
				type = "number";
			} catch (NumberFormatException e) {
				val = StringUtils.defaultString(tagNamesMap.get(limit));
				type = val.isEmpty() ? "" : HTML5ActionManager.getTagType(val);
			}
		}

		// The result always has type, val and equality, so a blank limit still yields {type:"",
		// val:"", equality:"0" or "1"}.
		return Json.createObjectBuilder()
		.add(TYPE_ATTR, type)
		.add(VAL_ATTR, val)
		.add(EQUALITY_ATTR, equality)
		.build();
	}

}
