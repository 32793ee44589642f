package fr.zallavel.glips.html5;

import biz.belralia.javascript.JSErrorReporter;
import biz.belralia.javascript.JavaScriptUtils;

import fr.zallavel.glips.compiler.rtdb.NodeIterator;
import fr.zallavel.glips.extension.jwidget.base.edition.StateButtonSimpleSendCommand;
import fr.zallavel.glips.rtda.action.AbstractSendCommand;
import fr.zallavel.glips.rtda.action.AbstractSendMeasure;
import fr.zallavel.glips.rtda.action.AbstractSendString;
import fr.zallavel.glips.rtda.action.AbstractSimpleSendCommand;
import fr.zallavel.glips.svgeditor.Editor;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Title : HTML5ActionManager.java</p>
 * <p>Description : HTML5ActionManager will take care of getting all the actions from the view and convert them to the according keys and values in
 * an action JSONArray and send them back to Encoder to work with them</p>
 *
 */
public class HTML5ActionManager {
	
	/**
    * The logger for this class
    */
   private static final Logger logger = Logger.getLogger(HTML5ActionManager.class);
   
   /* ----------------------------- ACTION TAG CONSTANTS ----------------------------- */
   public static final String RTDA_SEND_STRING = "rtda:sendString";
   public static final String RTDA_LOAD_URL = "rtda:loadUrl";
   public static final String RTDA_LOAD_VIEW = "rtda:loadView";
   public static final String RTDA_SEND_MEASURE = "rtda:sendMeasure";
   public static final String RTDA_SEND_COMMAND = "rtda:sendCommand";
   public static final String RTDA_SIMPLE_SEND_COMMAND = "rtda:simpleSendCommand";
   public static final String RTDA_EXECUTE_JS = "rtda:executeJS";
   public static final String RTDA_GLOBAL_JS_SECTION = "rtda:jsSection";
   
   /**
    * Both holder detection and per-holder iteration use this list. rtda:jsSection is listed but
    * has no branch in buildActionJson, so it contributes an empty object to the array.
    */
   public static final List<String>  actionTags = Arrays.asList(new String[]{
	   RTDA_SIMPLE_SEND_COMMAND,
	   RTDA_SEND_COMMAND,
	   RTDA_SEND_MEASURE,
	   RTDA_LOAD_VIEW,
	   RTDA_LOAD_URL,
	   RTDA_SEND_STRING,
	   RTDA_EXECUTE_JS,
	   RTDA_GLOBAL_JS_SECTION
   });
   
   /* ----------------------------- JSON ATTR CONSTANTS ----------------------------- */
   public static final String JS_SEND_COMMAND = "sendCommand";
   public static final String JS_SEND_COMMAND_REF = "sendCommandByRef";
   public static final String JS_SEND_MEASURE = "sendMeasure";
   public static final String JS_LOAD_URL = "loadUrl";
   public static final String JS_SEND_STRING = "sendString";
   public static final String JS_EXECUTE_JS = "executeJS";
   
   public static final String KEYID_ATTR = "keyId";
   public static final String MODIFIERS_ATTR = "modifiers";
   public static final String BUTTONID_ATTR = "buttonId";
   
   public static final String EVENT_ATTR = "event";
   public static final String TYPE_ATTR = "type";
   public static final String TAG_ATTR = "tag";
   public static final String SEND_TYPE_ATTR = "sendType";
   public static final String VALUE_ATTR = "value";
   public static final String SELECT_VAL_ATTR = "selectVal";
   public static final String UNSELECT_VAL_ATTR = "unSelectVal";
   public static final String RETURN_TO_DEF_ATTR = "returnToDef";
   public static final String EVENTS_ATTR = "events";
   public static final String SUB_ID_ATTR = "subId";
   public static final String CONFIRM_ATTR = "confirm";
   
   public static final String VALFR_LLOW_ATTR = "valForLLow";
   public static final String VALFR_HHIGH_ATTR = "valForHHigh";
   public static final String VALFR_LVL_ATTR = "valForLevel";
   public static final String VALFR_LOW_ATTR = "valForLow";
   public static final String VALFR_HIGH_ATTR = "valForHigh";
   public static final String VALFR_RTN_ATTR = "valForRtn";
   public static final String VALFR_ACK_ATTR = "valForAck";
   public static final String VALFR_ALM_ATTR = "valForAlm";
   public static final String VALFR_NONE_ATTR = "valForNone";
   public static final String VALFR_FALSE_ATTR = "valForFalse";
   public static final String VALFR_TRUE_ATTR = "valForTrue";
   public static final String INVLD_VAL_ATTR = "invalidVal";
   public static final String DEF_VAL_ATTR = "defaultVal";
   public static final String DEST_TYPE_ATTR = "destType";
   public static final String DEST_TAG_ATTR = "destTag";
   public static final String REF_TYPE_ATTR = "refType";
   public static final String REF_TAG_ATTR = "refTag";
   
   public static final String MAX_ATTR = "max";
   public static final String MIN_ATTR = "min";
   public static final String VAL_ATTR = "val";
   public static final String NMBR_LMT_ATTR = "number";
   
   public static final String USR_DEFINED_ATTR = "userDefined";
   public static final String URL_ATTR = "url";
   public static final String CLOSE_WIN_ATTR = "CLOSE_WINDOW";
   public static final String PREV_WIN_ATTR = "PREVIOUS_WINDOW";
   public static final String SUBVIEW_ATTR = "subview";
   public static final String DESTINATION_ATTR = "destination";
   public static final String SELF_TARGET = "_self";
   public static final String BLANK_TARGET = "_blank";
   
   public static final String JSCODE_ATTR = "method"; 
   /* ----------------------------- EVENT TYPES ----------------------------- */
   public static final String JS_KEY_PRESS = "keypress";
   public static final String JS_KEY_DOWN = "keydown";
   public static final String JS_KEY_UP = "keyup";
   public static final String JS_MOUSE_MOVE = "mousemove";
   public static final String JS_MOUSE_OVER = "mouseover";
   public static final String JS_MOUSE_OUT = "mouseout";
   public static final String JS_CLICK = "click";
   public static final String JS_MOUSE_DOWN = "mousedown";
   public static final String JS_MOUSE_UP = "mouseup";
   public static final String JS_SLIDE_CHANGE = "slidechange";
   public static final String JS_SPIN_CHANGE = "spinchange";
   public static final String JS_CHANGE = "change";
   
   // No click
   public static final String NO_CLICK_ID = "0";
   // Right Click
   public static final String RIGHT_CLICK_ID = "3";
   // Middle Click
   public static final String MIDDLE_CLICK_ID = "2";
   // Left Click
   public static final String LEFT_CLICK_ID = "1";
   
   

   /* ----------------------------- EVENT MODIFIERS ----------------------------- */
   public static final String JS_ALT_KEY = "altKey";
   public static final String JS_CTRL_KEY = "ctrlKey";
   public static final String JS_SHIFT_KEY = "shiftKey";
   public static final String JS_META_KEY = "metaKey";
   
   /* ----------------------------- CUSTOM JWIDGET TYPE GENERATOR ----------------------------- */
   public static final String SCRIPT_PREFIX = "$script";
   public static final String ALMSTATE_SFX = "$almstate";
   public static final String ALMTYPE_SFX = "$almtype";
   
   public static final String JS_TAG_TYPE = "tag";
   public static final String JS_SCRIPT_TYPE = "script";
   public static final String JS_ALMSTATE_TYPE = "almState";
   public static final String JS_ALMTYPE_TYPE = "almType";

	/**
	 * The html root element for the current view
	 */
   private Element rootElement = null;
	
	public HTML5ActionManager(Element rootElement) {
		this.rootElement = rootElement;
	}
	
	/**
	 * Main method to get all the actions as JSON from the current view and send them back to Encoder
	 * 
	 * @return A String containing the actions saved as JSON
	 * @throws Exception
	 */
	public String getActionsConfigAsJSON(Map<String, String> tagNamesMap, boolean isExportCompilation, String viewName) throws Exception {
		// building the final JSON file
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		
		// With a null root, the result is the serialization of an empty object.
		if (this.rootElement != null) {
			Node cur = null;
			Element el = null;
			String id = "";
			NodeIterator it = new NodeIterator(rootElement);
			while(it.hasNext()){
				cur = it.next();
				// Elements named "rtda:..." are the actions themselves, not holders, so they are
				// skipped here. Their parent is reported instead, with its direct action children.
				if(cur != null 
						&& cur.getNodeType() == Node.ELEMENT_NODE 
						&& !cur.getNodeName().trim().startsWith("rtda:")){
					el = (Element)cur;
					// First check if the element has actions associated
					if (elementHasAction(el)) {
						// secondly if it has actions, get its id and the actions
						// before adding it to the initial JSON
						id = el.getAttribute("id").trim();
						jsonBuilder.add(id, buildActionsArray(el, tagNamesMap, isExportCompilation, viewName));
					}
				}
			}
		}
		
		// The decoding runs on the serialized text, so it sees the JSON after javax.json has
		// escaped every value.
		return JavaScriptUtils.decodeUserDefinedJSScripts(jsonBuilder.build().toString());
	}

	/**
	 * Gets an element and determines if it has actions
	 * 
	 * @param el
	 * @return true if the given element has actions (if it has rtda action
	 *         tags)
	 */
	private boolean elementHasAction(Element el) {
		
		String tagName;
		// Only direct children count. An action nested deeper does not make this element a holder.
		for(Node child = el.getFirstChild();child != null;child=child.getNextSibling()) {
			 if (child.getNodeType() == Node.ELEMENT_NODE) {
				 tagName = child.getNodeName().trim();
				 if (actionTags.contains(tagName)) {
					 return true;
				 } 
			 }
		}
		
		return false;
	}
	
	/**
	 * Gets an element' actions and build a JsonArrayBuilder including each action as JSON
	 * 
	 * First and main level of action JSON build
	 * 
	 * @param el actions holder element
	 * @return
	 */
	private JsonValue buildActionsArray(Element el, Map<String, String> tagNamesMap, boolean isExportCompilation, String viewName) throws Exception {
		// the array containing JSON actions
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		String tagName;
		
		for(Node child = el.getFirstChild();child != null;child=child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				tagName = child.getNodeName().trim();
				if (actionTags.contains(tagName)) {
					
					Element actionNode = (Element)child;
					
					arrayBuilder.add(buildActionJson(actionNode, tagNamesMap, isExportCompilation, viewName));
				} 
			}
		}

		return arrayBuilder.build();
	}
	
	public JsonValue buildActionJson(Element actionNode, Map<String, String> tagNamesMap, boolean isExportCompilation, String viewName) throws Exception {
		
		// the object containing the current action as JSON
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		
		String actionName = actionNode.getNodeName().trim();
		
		// simple command (rtda:simpleSendCommand)
		if (actionName.equals(RTDA_SIMPLE_SEND_COMMAND)) {
			buildSendCommandAction(jsonBuilder, actionNode, tagNamesMap);
		}
		// send command (rtda:sendCommand)
		else if (actionName.equals(RTDA_SEND_COMMAND)) {
			buildSendCommandRefAction(jsonBuilder, actionNode, tagNamesMap);
		}
		// send measure (rtda:sendMeasure)
		else if (actionName.equals(RTDA_SEND_MEASURE)) {
			buildSendMeasureAction(jsonBuilder, actionNode, tagNamesMap);
		}
		// load url (rtda:loadUrl)
		else if (actionName.equals(RTDA_LOAD_URL)){
			buildLoadUrlAction(jsonBuilder, actionNode);
		}
		// load view (rtda:loadView)
		else if (actionName.equals(RTDA_LOAD_VIEW)){
			buildLoadViewAction(jsonBuilder, actionNode, isExportCompilation);
		}
		// send string (rtda:sendString)
		else if (actionName.equals(RTDA_SEND_STRING)) {
			buildSendStringAction(jsonBuilder, actionNode, tagNamesMap);
		}
		// execute JavaScript (rtda:executeJS)
		else if (actionName.equals(RTDA_EXECUTE_JS)){
			buildExecuteJsAction(jsonBuilder, actionNode, tagNamesMap, viewName);
		}
		
		// If no branch matched, or the chosen builder returned early, the action is emitted as an
		// empty object and keeps its place in the array.
		return jsonBuilder.build();
	}
	
	/**
	 * Build JSON array for simple send command action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildSendCommandAction(JsonObjectBuilder jsonBuilder, Element actionNode, Map<String, String> tagNamesMap) {
		String tag = actionNode.getAttribute(AbstractSimpleSendCommand.tagToWriteName).trim();
		String tagName = tagNamesMap.get(tag);
		// An unset tag, or one missing from tagNamesMap, leaves the builder empty. The action then
		// serializes as {}.
		if (tag.isEmpty() || (tagName == null) || tagName.isEmpty()) return;
		
		jsonBuilder.add(TYPE_ATTR, JS_SEND_COMMAND);
		jsonBuilder.add(TAG_ATTR, tagName.trim());
		jsonBuilder.add(SEND_TYPE_ATTR, getTagType(tagName));
		
		String elementType = getElementTypeOfAction(actionNode);
		
		// Two-state widgets send separate values for selected and unselected. Every other parent
		// type sends a single value.
		if (elementType.equals("toggleButton") 
				|| elementType.equals("checkBox")) {
			jsonBuilder.add(SELECT_VAL_ATTR, Html5JWidgetEncoder.getAlarmStringId(actionNode.getAttribute(StateButtonSimpleSendCommand.valueDownName).trim()));
			jsonBuilder.add(UNSELECT_VAL_ATTR, Html5JWidgetEncoder.getAlarmStringId(actionNode.getAttribute(StateButtonSimpleSendCommand.valueUpName).trim()));
		} else {
			jsonBuilder.add(VALUE_ATTR, Html5JWidgetEncoder.getAlarmStringId(actionNode.getAttribute(AbstractSimpleSendCommand.valueName).trim()));
		}
		
		setReturnToDefValue(jsonBuilder, actionNode);
		setConfirmationDialog(jsonBuilder, actionNode);
		
		// events
		jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
		
		checkMenuElementSpecificAttrributes(actionNode, jsonBuilder);
	}
	
	/**
	 * Build JSON array for send Command (by reference) action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildSendCommandRefAction(JsonObjectBuilder jsonBuilder, Element actionNode, Map<String, String> tagNamesMap) {
		String refTag = actionNode.getAttribute(AbstractSendCommand.referenceTagName).trim();
		String refTagName = tagNamesMap.get(refTag);
		String destTag = actionNode.getAttribute(AbstractSendCommand.tagToWriteName).trim();
		String destTagName = tagNamesMap.get(destTag);
		// Both the reference tag and the destination tag must resolve. If either one fails,
		// nothing at all is written for this action.
		if (refTag.isEmpty() || (refTagName == null) || refTagName.isEmpty() ||
				destTag.isEmpty() || (destTagName == null) || destTagName.isEmpty()) return;
		
		String refType = getTagType(refTagName);
		String destType = getTagType(destTagName);
		
		jsonBuilder.add(TYPE_ATTR, JS_SEND_COMMAND_REF);
		jsonBuilder.add(REF_TAG_ATTR, refTagName.trim());
		jsonBuilder.add(REF_TYPE_ATTR, refType);
		jsonBuilder.add(DEST_TAG_ATTR, destTagName.trim());
		jsonBuilder.add(DEST_TYPE_ATTR, destType);
		jsonBuilder.add(DEF_VAL_ATTR, Html5JWidgetEncoder.getAlarmStringId(actionNode.getAttribute(AbstractSendCommand.defaultValueName).trim()));
		jsonBuilder.add(INVLD_VAL_ATTR, Html5JWidgetEncoder.getAlarmStringId(actionNode.getAttribute(AbstractSendCommand.invalidValueName).trim()));
		
		// getElementsByTagName searches all descendants, not only direct children.
		NodeList cmdValues = actionNode.getElementsByTagName("rtda:sendCommandValue");
		
		// ref to ENUM or INTEGER
		if (refType.equals(JS_TAG_TYPE) || refType.equals(JS_SCRIPT_TYPE)){
			// variable values and the command to send for this value
			String valForTrue = "";
			String valForFalse = "";
			
			for (int i = 0; i < cmdValues.getLength(); i++) {
				// getting the xml node
				Element cmdEl = (Element)cmdValues.item(i);
				// if command value has been used in jwidget
				if (cmdEl.getAttribute(AbstractSendCommand.usedAttName).trim().equals("true")){		
					String cmdValue = cmdEl.getAttribute(AbstractSendCommand.valueName).trim();
					// the command to send for this value
					String cmdToSend = cmdEl.getAttribute(AbstractSendCommand.commandToSendName).trim();
					
					String cmdToSendCode = Html5JWidgetEncoder.getAlarmStringId(cmdToSend);
					
					// "0" and "1" go to valForFalse and valForTrue and are written after the loop.
					// Any other value is written at once under "valFor" + value. For example,
					// value 2 becomes key "valFor2". When values repeat, the last used entry wins.
					if (cmdValue.equals("0")){
						valForFalse = cmdToSendCode;
					}
					else if (cmdValue.equals("1")){
						valForTrue = cmdToSendCode;
					}
					else{
						String optionKey = "valFor"+cmdValue;
						jsonBuilder.add(optionKey, cmdToSendCode);
					}
				}
			}
			
			// An entry whose code came back empty cannot be told apart from an unused one, so it
			// is left out.
			if(!valForTrue.isEmpty()) {
				jsonBuilder.add(VALFR_TRUE_ATTR, valForTrue);
			}
			if(!valForFalse.isEmpty()) {
				jsonBuilder.add(VALFR_FALSE_ATTR, valForFalse);
			}
		}
		// ref to alarm state
		else if (refType.equals(JS_ALMSTATE_TYPE)){
			// variable values and the command to send for this value
			String valForNone = "";		// no fault
			String valForAlm = "";	// fault not acknowledged
			String valForAck ="";	// fault acknowledged, alarm present
			String valForRtn ="";	// fault has returned to normal but has not been acknowledged

			for (int i = 0; i < cmdValues.getLength(); i++) {
				// getting the xml node
				Element cmdEl = (Element)cmdValues.item(i);
				// if command value has been used in jwidget
				if (cmdEl.getAttribute(AbstractSendCommand.usedAttName).trim().equals("true")){		
					String cmdValue = cmdEl.getAttribute(AbstractSendCommand.valueName).trim();
					// the command to send for this value
					String cmdToSend = cmdEl.getAttribute(AbstractSendCommand.commandToSendName).trim();
					
					String cmdToSendCode = Html5JWidgetEncoder.getAlarmStringId(cmdToSend);
					
					// Values other than these four strings are ignored for alarm-state references.
					if (cmdValue.equals("None")){
						valForNone = cmdToSendCode;
					}else if (cmdValue.equals("alarm")){
						valForAlm = cmdToSendCode;
					}else if(cmdValue.equals("ack")){
						valForAck = cmdToSendCode;
					}else if(cmdValue.equals("rtn")){
						valForRtn = cmdToSendCode;
					}
				}
			}
			
			if (!valForNone.isEmpty()) jsonBuilder.add(VALFR_NONE_ATTR, valForNone);
			if (!valForAlm.isEmpty()) jsonBuilder.add(VALFR_ALM_ATTR, valForAlm);
			if (!valForAck.isEmpty()) jsonBuilder.add(VALFR_ACK_ATTR, valForAck);
			if (!valForRtn.isEmpty()) jsonBuilder.add(VALFR_RTN_ATTR, valForRtn);
		}
		// ref to ALARM_LEVEL
		else if (refType.equals(JS_ALMTYPE_TYPE)){
			// variable values and the command to send for this value
			String valForNone = "";		// unknown
			String valForHigh = "";		// high 
			String valForLow = "";		// low
			String valForLevel = "";	// level
			String valForHHigh = "";	// high-high
			String valForLLow = "";		// low-low
			
			for (int i = 0; i < cmdValues.getLength(); i++) {
				// getting the xml node
				Element cmdEl = (Element)cmdValues.item(i);
				// if command value has been used in jwidget
				if (cmdEl.getAttribute(AbstractSendCommand.usedAttName).trim().equals("true")){		
					String cmdValue = cmdEl.getAttribute(AbstractSendCommand.valueName).trim();
					// the command to send for this value
					String cmdToSend = cmdEl.getAttribute(AbstractSendCommand.commandToSendName).trim();
					
					String cmdToSendCode = Html5JWidgetEncoder.getAlarmStringId(cmdToSend);
					
					// Values other than these six strings are ignored for alarm-level references.
					if (cmdValue.equals("None")){
						valForNone = cmdToSendCode;
					}else if (cmdValue.equals("high")){
						valForHigh = cmdToSendCode;
					}else if (cmdValue.equals("low")){
						valForLow = cmdToSendCode;
					}else if(cmdValue.equals("level")){
						valForLevel = cmdToSendCode;
					}else if(cmdValue.equals("highhigh")){
						valForHHigh = cmdToSendCode;
					}else if(cmdValue.equals("lowlow")){
						valForLLow = cmdToSendCode;
					}
				}
			}
			
			if (!valForNone.isEmpty()) jsonBuilder.add(VALFR_NONE_ATTR, valForNone);
			if (!valForHigh.isEmpty()) jsonBuilder.add(VALFR_HIGH_ATTR, valForHigh);
			if (!valForLow.isEmpty()) jsonBuilder.add(VALFR_LOW_ATTR, valForLow);
			if (!valForLevel.isEmpty()) jsonBuilder.add(VALFR_LVL_ATTR, valForLevel);
			if (!valForHHigh.isEmpty()) jsonBuilder.add(VALFR_HHIGH_ATTR, valForHHigh);
			if (!valForLLow.isEmpty()) jsonBuilder.add(VALFR_LLOW_ATTR, valForLLow);
		}
		
		setReturnToDefValue(jsonBuilder, actionNode);
		setConfirmationDialog(jsonBuilder, actionNode);
		
		// events
		jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
		
		checkMenuElementSpecificAttrributes(actionNode, jsonBuilder);
	}
	
	/**
	 * Build JSON array for measure action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildSendMeasureAction(JsonObjectBuilder jsonBuilder, Element actionNode, Map<String, String> tagNamesMap) {
		String tag = actionNode.getAttribute(AbstractSendMeasure.tagToWriteName).trim();
		String tagName = tagNamesMap.get(tag);
		if (tag.isEmpty() || (tagName == null) || tagName.isEmpty()) return;
		
		String tagMin = actionNode.getAttribute("tagMin").trim();
		String tagMax = actionNode.getAttribute("tagMax").trim();
		
		jsonBuilder.add(TYPE_ATTR, JS_SEND_MEASURE);
		jsonBuilder.add(TAG_ATTR, tagName.trim());
		jsonBuilder.add(SEND_TYPE_ATTR, getTagType(tagName));
		
		// Limits are written only when both tagMin and tagMax are set. A single bound is dropped.
		if((!tagMin.isEmpty()) && (!tagMax.isEmpty())){
			JsonObjectBuilder localJsonBuilder = Json.createObjectBuilder();
			
			String min = "";
			String max = "";
			String minType = "";
			String maxType = "";
			
			// first check whether min is a fixed value or a tag
			
			try{
				// Anything Float.parseFloat accepts, such as "10", "-2.5" or "1e3", is sent as a
				// fixed number. Everything else is looked up as a tag name.
				Float.parseFloat(tagMin);
				min = tagMin;
				minType = NMBR_LMT_ATTR;
			}catch(NumberFormatException e){
				// min is a tag name (or a JWidget)
				min = StringUtils.defaultString(tagNamesMap.get(tagMin));
				// An unmapped limit tag keeps both val and type empty. The guard stops getTagType
				// from labelling "" as a plain tag.
				minType = min.isEmpty() ? "" : getTagType(min);
			}
			
			// then check whether max is a fixed value or a tag
			
			try{
				Float.parseFloat(tagMax);
				max = tagMax;
				maxType = NMBR_LMT_ATTR;
			}catch(NumberFormatException e){
				// max is a tag name
				max = StringUtils.defaultString(tagNamesMap.get(tagMax));
				maxType = max.isEmpty() ? "" : getTagType(max);
			}			
			
			// The same builder is used for min and max. Each add passes the builder itself, and
			// JSON-P builds it at that point.
			jsonBuilder.add(MIN_ATTR, localJsonBuilder.add(TYPE_ATTR, minType).add(VAL_ATTR, min));
			jsonBuilder.add(MAX_ATTR, localJsonBuilder.add(TYPE_ATTR, maxType).add(VAL_ATTR, max));
		}
		
		setReturnToDefValue(jsonBuilder, actionNode);
		setConfirmationDialog(jsonBuilder, actionNode);
		
		// events
		jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
		
		checkMenuElementSpecificAttrributes(actionNode, jsonBuilder);
	}

	/**
	 * Build JSON array for open URL action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildLoadUrlAction(JsonObjectBuilder jsonBuilder, Element actionNode) {
		String url = actionNode.getAttribute("url").trim();
		// An empty destination opens the URL in the current window.
		String destination = actionNode.getAttribute("destination").trim().isEmpty() ? 
				SELF_TARGET : actionNode.getAttribute("destination").trim();
		String userDefined = actionNode.getAttribute("item_userDefined").trim();
		jsonBuilder.add(TYPE_ATTR, JS_LOAD_URL);
		jsonBuilder.add(URL_ATTR, url);
		jsonBuilder.add(DESTINATION_ATTR, destination);
		// loadUrl marks subview "0" (the same string as NO_CLICK_ID), while loadView marks it "1".
		// Both emit type loadUrl, so this field is what tells them apart.
		jsonBuilder.add(SUBVIEW_ATTR, NO_CLICK_ID);
		jsonBuilder.add(USR_DEFINED_ATTR, userDefined);
		
		setConfirmationDialog(jsonBuilder, actionNode);
		
		// events
		jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
		
		checkMenuElementSpecificAttrributes(actionNode, jsonBuilder);
	}
	
	/**
	 * Build JSON array for load view action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildLoadViewAction(JsonObjectBuilder jsonBuilder, Element actionNode, boolean isExportCompilation) {
		
		// Only "popupTarget" opens a new window. Any other target, including none, loads in place.
		String destination = actionNode.getAttribute("target").trim().equals("popupTarget") ? 
				BLANK_TARGET : SELF_TARGET;
		String viewAttr = actionNode.getAttribute("view").trim();

		jsonBuilder.add(TYPE_ATTR, JS_LOAD_URL);
		jsonBuilder.add(DESTINATION_ATTR, destination);
		jsonBuilder.add(SUBVIEW_ATTR, "1");
		
		// With no view attribute, no url key is written, but type, destination, subview and events
		// still are.
		if(!viewAttr.isEmpty()) {
			String url = "";
			
			// These sentinel view values become window commands instead of file names.
			if (viewAttr.equals("/**returnToPrevious**/")) {
				url = PREV_WIN_ATTR;
			} else if (viewAttr.equals("/**closePopupDialog**/") || viewAttr.equals("/**quit**/")) {
				url = CLOSE_WIN_ATTR;
			} else {
				// changing the extension depending on export type
				String fileExtension = isExportCompilation ? ".shtm" : ".html";
				// get the view name required to call this view
				String[] dir = viewAttr.split("/");
				url = dir[dir.length-1];
				url = url + fileExtension;
			}
			jsonBuilder.add(URL_ATTR, url);
		}
		
		setConfirmationDialog(jsonBuilder, actionNode);
		
		// events
		jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
		
		checkMenuElementSpecificAttrributes(actionNode, jsonBuilder);
	}
	
	/**
	 * Build JSON array for send value of type string command action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildSendStringAction(JsonObjectBuilder jsonBuilder, Element actionNode, Map<String, String> tagNamesMap) {
		String tag = actionNode.getAttribute(AbstractSendString.tagToWriteName).trim();
		String tagName = tagNamesMap.get(tag);
		// isNotBlank also covers a tag that is missing from the map. In that case the action stays
		// an empty object.
		if (StringUtils.isNotBlank(tagName)) {
			jsonBuilder.add(TYPE_ATTR, JS_SEND_STRING);
			jsonBuilder.add(TAG_ATTR, tagName.trim());
			jsonBuilder.add(SEND_TYPE_ATTR, getTagType(tagName));
			
			setReturnToDefValue(jsonBuilder, actionNode);
			setConfirmationDialog(jsonBuilder, actionNode);
			
			// events
			jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
			
			checkMenuElementSpecificAttrributes(actionNode, jsonBuilder);
		}
	}

	/**
	 * Build JSON array for execute custom JS action
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void buildExecuteJsAction(JsonObjectBuilder jsonBuilder, Element actionNode, Map<String, String> tagNamesMap, String viewName) 
			throws Exception {
		String rawJsCode = actionNode.getAttribute("jsCode").trim();
		// The attribute is a key into tagNamesMap, and the script text is the mapped value. An
		// unmapped key yields an empty action.
		String jsCode = tagNamesMap.get(rawJsCode);
		if (StringUtils.isNotBlank(jsCode)) {
			//check javascript syntax
			JSErrorReporter report = JavaScriptUtils.parseJavaScript(jsCode);
			String type = "";
			try {
				// If the parent is missing or not an element, the failed cast is caught and type
				// stays empty.
				type = ((Element)actionNode.getParentNode()).getAttribute("type").trim();
			} catch (Exception e) {
				logger.trace("Failed to get action element type.", e);
			}
			String name = actionNode.getAttribute("sectionName").trim();
			// The placeholder "Section Name" is treated the same as a blank name.
			name =  (StringUtils.isBlank(name) || name.equals("Section Name")) ? "Execute viewON Script" : "Execute: " + name;
			
			if(StringUtils.isNotBlank(report.getErrorMessage())){
				// show message error box to user and abort
				
				JOptionPane.showMessageDialog(	Editor.getParent(),
						"ERROR in " + viewName + " view.\n\n"+ name + " action of " + type + " element has syntax errors.\n\n" +
						"Please check your JavaScript syntax.",
						"JavaScript Syntax Errors",
						JOptionPane.ERROR_MESSAGE);
				
				throw new Exception("Invalid JavaScript Syntax");
			} else {
				// Unlike the other builders, this one adds no confirmation, return-to-default
				// value or menu subId.
				jsonBuilder.add(TYPE_ATTR, JS_EXECUTE_JS);
				jsonBuilder.add(JSCODE_ATTR, JavaScriptUtils.constructExecuteJSScript(jsCode, type));

				// events
				jsonBuilder.add(EVENTS_ATTR, buildEventsArray(actionNode));
			}
		}
	}
	
	/**
	 * Define if the  action has a confirmationDialog attribute and add it to the json array if true. 
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void setConfirmationDialog(JsonObjectBuilder jsonBuilder, Element actionNode){
		String confirmation = actionNode.getAttribute("confirmationDialog").trim();
		// add confirmation dialog
		if(!confirmation.isEmpty()){
			jsonBuilder.add(CONFIRM_ATTR, confirmation);
		}
	}
	
	/**
	 * Define if the action has a returnToInitialValueMethod attribute and add it to the json array if true. 
	 * @param jsonBuilder
	 * @param actionNode
	 */
	private void setReturnToDefValue(JsonObjectBuilder jsonBuilder, Element actionNode){
		String returnToDef = actionNode.getAttribute("returnToInitialValueMethod").trim();
		// add return to default value
		if(!returnToDef.isEmpty() && !returnToDef.equals("auto")){
			// "mouseUpEvent" maps to "0". A numeric value loses its ".0", so "500.0" becomes
			// "500".
			returnToDef = returnToDef.equals("mouseUpEvent") ? "0" : returnToDef.replace(".0", "");
			jsonBuilder.add(RETURN_TO_DEF_ATTR, returnToDef);
		}
	}
	
	/**
	 * Method to get the custom type of tag based on tag naming rules
	 * @param tagName
	 * @return the custom type of tag based on tag naming rules
	 */	
	public static String getTagType(String tagName){
		String type = "";
		
		// The order of checks matters. A name that starts with $script is a script, even if it
		// also ends with an alarm suffix. A null name throws, so callers must pass a resolved
		// name.
		if(tagName.startsWith(SCRIPT_PREFIX)) {
			// case of sensitive scripts
			type = JS_SCRIPT_TYPE;
		}else if(tagName.endsWith(ALMSTATE_SFX)) {
			//case of readable alarms
			type = JS_ALMSTATE_TYPE;
		}else if(tagName.endsWith(ALMTYPE_SFX)) {
			// case of alarm level
			type = JS_ALMTYPE_TYPE;
		}else {
			// case of classic tag other types ( > enums or less than max integer)
			type = JS_TAG_TYPE;
		}
		
		return type;
	}
	
	/**
	 * Gets the defined events for an element and returns a JsonArrayBuilder data
	 * @param actionElement
	 * @return
	 */
	private JsonValue buildEventsArray(Element actionElement) {
		
		// result
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder(); 
		
		Node parentNode = actionElement.getParentNode();
		// if exists parent and it is an element
		if(parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE){
			
			// getting the type of element
			Element parentElement = (Element) parentNode;
			String elType = parentElement.getAttribute("type").trim(); // ref to a diagram element type
			
			String actionType = actionElement.getNodeName(); // ref to a RTDA action
			
			// for an embedded element from SVG editor, the user defines the events
			// invoking the action
			// example : on rectangle in SVG editor, an action is added
			// and the user defines the invocation of this action on mouse over for example
			if(Html5AttributeManager.svgTypes.contains(elType)) {
				String eventsConfig = actionElement.getAttribute("event").trim();
				buildCustomEvents(arrayBuilder, eventsConfig);
			}
			// button action can be triggered by left click on mouse
			else if(elType.equals("button")) {
				// for loadUrl and executeJS actions the user may define events in jwidget element
				// so we do not apply the default left click
				if(actionType.equals(RTDA_LOAD_URL) || actionType.equals(RTDA_EXECUTE_JS)) {
					String eventsConfig = actionElement.getAttribute("event").trim();
					buildCustomEvents(arrayBuilder, eventsConfig);
				}else {
					arrayBuilder.add( jsonBuilder.add(EVENT_ATTR, JS_CLICK).add(BUTTONID_ATTR, LEFT_CLICK_ID));
				}
			} 
			// checkboxes are triggered by click
			else if(elType.equals("checkBox")) {
				arrayBuilder.add( jsonBuilder.add(EVENT_ATTR, JS_CLICK).add(BUTTONID_ATTR, LEFT_CLICK_ID));
			}
			// toggleButtons, comboBoxes, listBoxes and textFields actions triggered by change
			else if(elType.equals("toggleButton") 
					|| elType.equals("comboBox") 
					|| elType.equals("listBox")
					|| elType.equals("textField")) {
				arrayBuilder.add( jsonBuilder.add(EVENT_ATTR, JS_CHANGE));
			}
			// spinner by spin change
			else if(elType.equals("spinner")) {
				arrayBuilder.add( jsonBuilder.add(EVENT_ATTR, JS_SPIN_CHANGE));
			}
			// slider by slide
			else if(elType.equals("slider")) {
				arrayBuilder.add( jsonBuilder.add(EVENT_ATTR, JS_SLIDE_CHANGE));
			}
			// menu can use either left click as a default event or custom events 
			// if the actionType is loadUrl (user has defined special events to invoke openView action)
			else if(elType.equals("menu")) {
				// On menus, only loadUrl reads the event attribute. All other actions get a left
				// click.
				if(!actionType.equals(RTDA_LOAD_URL)) {
					arrayBuilder.add( jsonBuilder.add(EVENT_ATTR, JS_CLICK).add(BUTTONID_ATTR, LEFT_CLICK_ID));
				}else {
					String eventsConfig = actionElement.getAttribute("event").trim();
					buildCustomEvents(arrayBuilder, eventsConfig);
				}
			}
			
		}
		
		return arrayBuilder.build();
	}
	
	/**
	 * Builds a array of events data from event configuration
	 * @param eventsConfig, a given event configuration
	 */
	private void buildCustomEvents(JsonArrayBuilder arrayBuilder, String eventsConfig) {
		
		// if user has defined events
		if(!eventsConfig.isEmpty()) {
			
			JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
			
			//example eventsConfig=$eventId:$modifiers:$keyId;$eventId:$modifiers:$keyId;$eventId:$modifiers:$keyId;
			// split by ";" to have the list of events
			String [] events = eventsConfig.split(";");
			
			for (int i = 0; i < events.length; i++) {
				String event = events[i];
				// example event=$eventId:$modifiers:$keyId
				// check if the event is not empty
				if(event != null && !event.trim().isEmpty()) {
					// split by ":" to have each attribute of ket event in a element of array
					String [] eventParts = event.split(":");
					
					Integer eventId = Integer.parseInt(eventParts[0]);
					
					// The second part is an InputEvent extended-modifier mask. AWT renders it as
					// "+"-joined text, which getButtonId and buildModifiersArray then take apart
					// again.
					String decodedModifier = KeyEvent.getModifiersExText(Integer.parseInt(eventParts[1]));
					
					// constructing the event name in js
					String jsEvent = "";

					// Ids without a case, 6 included, give an empty event name, but the entry is
					// still added with its button, modifiers and key.
					switch (eventId) {
					case 0:
						jsEvent = JS_MOUSE_UP;
						break;
						
					case 1:
						jsEvent = JS_MOUSE_DOWN;
						break;
						
					case 2:
						jsEvent = JS_CLICK;
						break;
					
					case 3:
						jsEvent = JS_MOUSE_OVER;
						break;
						
					case 4:
						jsEvent = JS_MOUSE_OUT;
						break;
						
					case 5:
						jsEvent = JS_MOUSE_MOVE;
						break;
					
					case 7:
						jsEvent = JS_KEY_UP;
						break;
					
					case 8:
						jsEvent = JS_KEY_DOWN;
						break;
					
					case 9:
						jsEvent = JS_KEY_PRESS;
						break;
					
					default:
						jsEvent = "";
						break;
					}
					

					// adding the current event in json array builder
					arrayBuilder.add(jsonBuilder
							.add(EVENT_ATTR, jsEvent )
							.add(BUTTONID_ATTR, getButtonId(decodedModifier))
							.add(MODIFIERS_ATTR, buildModifiersArray(decodedModifier))
							.add(KEYID_ATTR, getKeyId(eventParts[2])));
				}
			}

		}
	}
	
	private String getButtonId(String decodedModifier) {
		if(!decodedModifier.trim().isEmpty()) {
			// "+" is a regex metacharacter, so it is escaped. Each token is compared with the AWT
			// text of a single mask, not with a fixed literal, so it matches whatever text AWT
			// produces.
			String[] modifiers = decodedModifier.trim().split("\\+");
			String modifier = null;
			// The first mouse-button token found wins. A mask with no button gives "0".
			for (int i = 0; i < modifiers.length; i++) {
				
				modifier = modifiers[i].trim();
				
				if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.BUTTON1_DOWN_MASK))) {
					return LEFT_CLICK_ID;
				} else if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.BUTTON2_DOWN_MASK))) {
					return MIDDLE_CLICK_ID;
					
				} else if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.BUTTON3_DOWN_MASK))) {
					return RIGHT_CLICK_ID;
				}
			}
		}
		
		return NO_CLICK_ID;
	}
	
	/**
	 * 
	 * @param decodedModifier
	 * @return an array of modifiers
	 */
	private JsonArrayBuilder buildModifiersArray(String decodedModifier) {
		// AltGr is sent to the client as control+alt, since keyboards
		// report AltGr as control+alt
		
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder(); 
		
		if(!decodedModifier.trim().isEmpty()) {
			String[] modifiers = decodedModifier.trim().split("\\+");
			String modifier = null;
			
			boolean hasAlreadyAlt = false;
			boolean hasAlreadyCtrl = false;
			for (int i = 0; i < modifiers.length; i++) {
				
				modifier = modifiers[i].trim();
				
				// AltGr expands to both ctrlKey and altKey. The flags keep either one from being
				// added twice when Ctrl or Alt is also in the mask. Meta and Shift are not
				// deduplicated.
				if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.ALT_GRAPH_DOWN_MASK))) {
					if(!hasAlreadyCtrl){
						arrayBuilder.add(JS_CTRL_KEY);
						hasAlreadyCtrl = true;
					}
					if(!hasAlreadyAlt){
						arrayBuilder.add(JS_ALT_KEY);
						hasAlreadyAlt = true;
					}
				} else if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.ALT_DOWN_MASK))) {
					if(!hasAlreadyAlt){
						arrayBuilder.add(JS_ALT_KEY);
						hasAlreadyAlt = true;
					}
				} else if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.CTRL_DOWN_MASK))) {
					if(!hasAlreadyCtrl){
						arrayBuilder.add(JS_CTRL_KEY);
						hasAlreadyCtrl = true;
					}
				} else if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.META_DOWN_MASK))) {
					arrayBuilder.add(JS_META_KEY);
					
				} else if (modifier.equals(KeyEvent.getModifiersExText(KeyEvent.SHIFT_DOWN_MASK))) {
					arrayBuilder.add(JS_SHIFT_KEY);
				}
			}
		}
		
		return arrayBuilder;
	}
	
	/**
	 * gets keyId 
	 * @param keyId
	 * @return
	 */
	private String getKeyId(String keyId) {
		// "-1" means no key and becomes "". Any other value is only trimmed.
		keyId = (keyId == null || keyId.isEmpty() || keyId.equals("-1")) ? "" : keyId.trim();
		keyId = keyId.equals("10") ? "13" : keyId; // 10 is enter in SWING, but client side enter keyCode is 13
		return keyId;
	}
	
	private void checkMenuElementSpecificAttrributes(Element actionNode, JsonObjectBuilder jsonBuilder) {
		// getting the parent type of action (element/group), if null, so it is a group-less action (RTDA)
		// we don't need info
		Node parentNode = actionNode.getParentNode();
		// if exists parent and it is an element
		if(parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE){
			
			// getting the type of element
			Element parentElement = (Element) parentNode;
			String elType = parentElement.getAttribute("type").trim(); // ref to a diagram element type
			String containerId = parentElement.getAttribute("id").trim();
			
			// Only menu items get a subId. It is looked up by the menu's id and then by the
			// jwidget id.
			if(elType.equals("menu")) { 
				// get subId
				Map<?, ?> map = Html5JWidgetEncoder.menuIdMatcherMap.get(containerId);
				if(map != null) {
					String jWidgetSource = actionNode.getAttribute("jwidget-source").trim();
					// The last "/" segment of jwidget-source is the jwidget id. For example,
					// "lib/menus/item3" gives "item3".
					String [] sources = jWidgetSource.split("/");
					String jWidgetId = sources[sources.length-1];
					Object id = map.get(jWidgetId);
					if(id != null){
						String subId = (String)id;
						// An empty subId is not written.
						if(!subId.isEmpty()){
							jsonBuilder.add(SUB_ID_ATTR, subId);
						}
					}
				}
			}
		}
	}
	
	/**
	 *  Helper method to get the parent element type of the current action element
	 * @param actionNode
	 * @return the parent type of the current action element
	 */
	private String getElementTypeOfAction(Element actionNode){
		String parentType = "";
        
        try {
        	// The value is returned untrimmed. If the parent is missing or not an element, the
        	// failure is logged and "" is returned.
        	parentType = ((Element)actionNode.getParentNode()).getAttribute("type");
		} catch (Exception e) {
			logger.warn("Failed to get element type of action.", e);
		}
		
		return parentType;
	}
	
}
