package fr.zallavel.glips.html5;

import biz.belralia.viewon.extension.jwidget.trends.edition.display.LegendPanel;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to create Html/Jwidget elements
 */
public class Html5JWidgetEncoder {
 private static final Logger logger = Logger.getLogger(Html5JWidgetEncoder.class);

 public static final String JWIDGET_NODE_NAME = "rtda:jwidget"; //$NON-NLS-1$
 public static final String JWIDGET_NAME_ATTR = "jwidget-name"; //$NON-NLS-1$
 public static final String STATECURVE_NODE_NAME = "rtda:stateCurve"; //$NON-NLS-1$
 public static final String MEASURECURVE_NODE_NAME = "rtda:measureCurve"; //$NON-NLS-1$

 /*
  * jwidget elements names
  */
 public static final String BTN_WIDGET = "ButtonWidget"; //$NON-NLS-1$
 public static final String CHKBX_WIDGET = "CheckBoxWidget"; //$NON-NLS-1$
 public static final String TBTN_WIDGET = "ToggleButtonWidget"; //$NON-NLS-1$
 public static final String CMBBOX_WIDGET = "ComboWidget"; //$NON-NLS-1$
 public static final String LIST_WIDGET = "ListWidget"; //$NON-NLS-1$
 public static final String TEXT_WIDGET = "TextFieldWidget"; //$NON-NLS-1$
 public static final String SPINNER_WIDGET = "SpinnerWidget"; //$NON-NLS-1$
 public static final String SLDR_WIDGET = "SliderWidget"; //$NON-NLS-1$
 public static final String ALMS_WIDGET = "AlarmSummaryWidget"; //$NON-NLS-1$
 public static final String ALMH_WIDGET = "AlarmHistoryWidget"; //$NON-NLS-1$
 public static final String DT_WIDGET = "DataTableWidget"; //$NON-NLS-1$
 public static final String MENUBAR_WIDGET = "MenuBarWidget"; //$NON-NLS-1$
 public static final String MENU_WIDGET = "MenuWidget"; //$NON-NLS-1$
 public static final String BARGRAPH_WIDGET = "BarGraphWidget"; //$NON-NLS-1$
 public static final String MENUITEM_WIDGET = "MenuItemWidget"; //$NON-NLS-1$
 public static final String TRENDS_WIDGET = "TrendsWidget"; //$NON-NLS-1$

 /*
  * rtda node name values
  */
 public static final String RTDA_SENDCMD_VAL = "rtda:sendCommandValue"; //$NON-NLS-1$
 public static final String RTDA_SENDMSR_VAL = "rtda:sendMeasureValue"; //$NON-NLS-1$
 public static final String RTDA_SENDSTR_VAL = "rtda:sendStringValue"; //$NON-NLS-1$
 public static final String RTDA_LOADVIEW_VAL = "rtda:loadViewValue"; //$NON-NLS-1$
 /*
  * alarm type values
  */
 public static final String RTN_ALM_STATUS = "rtn"; //$NON-NLS-1$
 public static final String ACK_ALM_STATUS = "ack"; //$NON-NLS-1$
 public static final String ALM_ALM_STATUS = "alarm"; //$NON-NLS-1$
 public static final String LLOW_ALM_TYPE = "lowlow"; //$NON-NLS-1$
 public static final String HHIGH_ALM_TYPE = "highhigh"; //$NON-NLS-1$
 public static final String LVL_ALM_TYPE = "level"; //$NON-NLS-1$
 public static final String LOW_ALM_TYPE = "low"; //$NON-NLS-1$
 public static final String HIGH_ALM_TYPE = "high"; //$NON-NLS-1$
 public static final String NONE_ALM_TYPE = "None"; //$NON-NLS-1$
 
 /**
  * Shared across all calls and keyed by the menu bar container id, with its "Container" suffix
  * kept. Each value maps a menu child's jwidget-id to the generated li id. Rendering the same
  * container again replaces its entry.
  */
 public static final Map<String, Map> menuIdMatcherMap = new HashMap<>();

 /**
  * Transforms a JWidget code into html code
  * @param node : The XML jwidget node whose type selects the html to produce
  * @return The html produced
  */
 public static String jWidgetToHtml(Element node, boolean isExportCompilation) {
  // getAttribute gives "" when the attribute is absent, so a missing or unknown type yields "".
  // Unlike the is...Element tests, the type is compared untrimmed. Menu and menu item types are
  // rendered only as children of a menu bar.
  String widgetType = node.getAttribute(JWIDGET_NAME_ATTR);
  String html = ""; //$NON-NLS-1$

  if (widgetType.equals(BTN_WIDGET) || widgetType.equals(CHKBX_WIDGET)|| widgetType.equals(TBTN_WIDGET)) {
   html = createButtonTypeElement(node, widgetType);
  }
  else if(widgetType.equals(CMBBOX_WIDGET) || widgetType.equals(LIST_WIDGET)) {
   html = createListTypeElement(node, widgetType, isExportCompilation);
  }
  else if(widgetType.equals(TEXT_WIDGET) || widgetType.equals(SPINNER_WIDGET)) {
   html = createInputTypeElement(node, widgetType);
  }
  else if(widgetType.equals(SLDR_WIDGET)) {
   html = createSlider(node);
  }
  else if(widgetType.equals(ALMS_WIDGET) || widgetType.equals(ALMH_WIDGET)) {
   html = createAlarmTypeElement(node, widgetType);
  }
  else if(widgetType.equals(DT_WIDGET)) {
   html = createDataTableElement(node);
  }
  else if(widgetType.equals(MENUBAR_WIDGET)) {
   html = createMenuBar(node);
  }
  else if(widgetType.equals(TRENDS_WIDGET)) {
   html = createTrends(node);
  }
  else if(widgetType.equals(BARGRAPH_WIDGET)) {
   html = createBarGraph(node);
  }

  return html;
 }

 /**
  * Tests if the given node is a jwidget
  * @param node
  * @return true if the node is a jwidget  
  */
 public static boolean isJWidgetElement(Element node) {
  // Compares the qualified name, so the prefix must be exactly "rtda".
  return node.getNodeName().equals(JWIDGET_NODE_NAME);
 }
 
 /**
  * Tests if the given node is a Trends widget
  * @param node
  * @return true if the node is a Trends widget  
  */
 public static boolean isTrendsElement(Element node) {
  String widgetType = node.getAttribute(JWIDGET_NAME_ATTR).trim();
  return widgetType.equals(TRENDS_WIDGET);
 }
 
/**
  * Tests if the given node is a BarGraph widget
  * @param node
  * @return true if the node is a BarGraph widget  
  */
 public static boolean isBarGraphElement(Element node) {
  String widgetType = node.getAttribute(JWIDGET_NAME_ATTR).trim();
  return widgetType.equals(BARGRAPH_WIDGET);
 }

 /**
  * Tests if the given node is a promoted trend curve
  * @param node
  * @return true if the node is a promoted trend curve  
  */
 public static boolean isTrendsAnimElement(Element node) {
  return (node.getNodeName().equals(STATECURVE_NODE_NAME) || node.getNodeName().equals(MEASURECURVE_NODE_NAME));
 }
 
 /**
  * Tests if the given node is an alarm summary or alarm history or data table element
  * @param node
  * @return true if the node is an alarm summary or alarm history or data table element  
  */
 public static boolean isAlarmTypeElement(Element node) {
  // Data tables count as an alarm type here too.
  String widgetType = node.getAttribute(JWIDGET_NAME_ATTR).trim();
  return (widgetType.equals(ALMS_WIDGET) || widgetType.equals(ALMH_WIDGET) || widgetType.equals(DT_WIDGET));
 }
 
 /**
 * Replaces the set of keys in a given template text 
 * with their associated values
 * 
 * @param template
 * @param data
 * @return
 */
 public static String generateTemplate(String template, Map<String, Object> data) {
  final String prefix = "#"; //$NON-NLS-1$
  final String suffix = "#"; //$NON-NLS-1$
  String generated = ""; //$NON-NLS-1$
  // A null or empty template yields "" without reading data. Otherwise data must be non-null.
  if (template != null && !template.isEmpty()) {
   generated = template;
   for (Map.Entry<String, Object> entry : data.entrySet()) {
    Object value = entry.getValue();
    String key = entry.getKey();
    // Every occurrence of #key# is replaced, and null values become empty. Placeholders with no
    // key in data stay as they are. HashMap order is unspecified, so a value that itself contains
    // another #key# may or may not be substituted.
    generated = generated.replace(prefix + key + suffix, value == null ? "" : value.toString()); //$NON-NLS-1$
   }
  }
  return generated;
 }

 /**
  * Returns the template file corresponding to the given 
  * jwidget type
  * @param widgetType
  * @return
  */
 public static String getTemplateFile(String widgetType) {
  String template = ""; //$NON-NLS-1$
  // Resolved relative to this class's package, as resources/<type>.html beside it. A missing
  // resource or read error is logged and the template left empty, which generateTemplate turns
  // into empty html.
  try (InputStream stream = Html5JWidgetEncoder.class.getResourceAsStream("resources/" + widgetType + ".html")) { //$NON-NLS-1$ //$NON-NLS-2$
   template = IOUtils.toString(stream, "UTF-8"); //$NON-NLS-1$
  } catch (Exception e) {
   logger.error("Failed to read html template file of " + widgetType, e); //$NON-NLS-1$
  }
  return template;
 }

 /**
  * Returns the map of base attributes of a jwidget(id, dimensions and styles of font)
  * @param node
  * @return
  */
 private static Map<String, Object> getBaseAttributeMap(Element node) {
  Element parentNode = ((Element)node.getParentNode());
  // Assumes the parent is an element container. The id drops every "Container" in the parent id,
  // so "pump1Container" becomes "pump1". Without a parent id, a unique time value is used instead.
  String id = (parentNode != null && !parentNode.getAttribute("id").isEmpty()) //$NON-NLS-1$
                ? parentNode.getAttribute("id").trim().replace("Container", "") //$NON-NLS-1$ //$NON-NLS-2$
                : String.valueOf(Html5AttributeManager.uniqueCurrentTimeMS()); 
  // Empty when the parent gives no width. Otherwise it is rounded to one decimal: "121.04" gives
  // "121.0px", while "121" stays "121px".
  String width = (parentNode != null && !parentNode.getAttribute("width").isEmpty()) //$NON-NLS-1$
   				? getCorrectPrecision(parentNode.getAttribute("width").trim()) + "px" : ""; //$NON-NLS-1$ //$NON-NLS-2$
  String height = (parentNode != null && !parentNode.getAttribute("height").isEmpty()) //$NON-NLS-1$
    			  ? getCorrectPrecision(parentNode.getAttribute("height").trim()) + "px" : ""; //$NON-NLS-1$ //$NON-NLS-2$
  String fontWeight = node.getAttribute("bold").trim().equals("true") ? "bold" : "normal";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
  String fontStyle = node.getAttribute("italic").trim().equals("true") ? "italic" : "normal"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  Map<String, Object> data = new HashMap<String, Object>();
  // Attribute values are escaped because they are substituted into markup.
  data.put("id", StringEscapeUtils.escapeHtml(id)); //$NON-NLS-1$ 
  data.put("width", StringEscapeUtils.escapeHtml(width)); //$NON-NLS-1$
  data.put("height", StringEscapeUtils.escapeHtml(height)); //$NON-NLS-1$
  data.put("fontfamily", StringEscapeUtils.escapeHtml(node.getAttribute("fontFamily").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  // A missing fontSize still yields "px".
  data.put("fontsize", StringEscapeUtils.escapeHtml(node.getAttribute("fontSize").trim() + "px")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  data.put("color", StringEscapeUtils.escapeHtml(node.getAttribute("foregroundColor").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("label", StringEscapeUtils.escapeHtml(node.getAttribute("buttonLabel").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("fontweight", fontWeight); //$NON-NLS-1$
  data.put("fontstyle", fontStyle); //$NON-NLS-1$
  
  return data;
 }

 /**
  * Creates a html jwidget button element for the given type
  * @param node
  * @param subType
  * @return
  */
 private static String createButtonTypeElement(Element node, String subType) {
  Map<String, Object> data = getBaseAttributeMap(node);
  return generateTemplate(getTemplateFile(subType), data);
 }

 /**
  * Creates a html jwidget combobox or list element for the given type
  * @param node
  * @param subType
  * @return
  */
 private static String createListTypeElement(Element node, String subType, boolean isExportCompilation) {
  String options = ""; //$NON-NLS-1$
  NodeList optionList = null;
  Element parentNode = (Element)node.getParentNode();
  // Searches all descendants of the container. Only the first non-empty kind is used, in the order
  // command, measure, string, load view; the others are ignored.
  NodeList sendCommandList = parentNode.getElementsByTagName(RTDA_SENDCMD_VAL);
  NodeList sendMeasureList = parentNode.getElementsByTagName(RTDA_SENDMSR_VAL);
  NodeList sendStringList = parentNode.getElementsByTagName(RTDA_SENDSTR_VAL);
  NodeList loadViewList = parentNode.getElementsByTagName(RTDA_LOADVIEW_VAL);
  String defOptionText = "Select an Option"; //$NON-NLS-1$
  if(sendCommandList.getLength()>0) {
   optionList = sendCommandList;
   defOptionText = "Send Command"; //$NON-NLS-1$
  }
  else if(sendMeasureList.getLength()>0) {
   optionList = sendMeasureList;
   defOptionText = "Send Measure"; //$NON-NLS-1$
  }
  else if(sendStringList.getLength()>0) {
   optionList = sendStringList;
   defOptionText = "Send String"; //$NON-NLS-1$
  }
  else if(loadViewList.getLength()>0) {
   optionList = loadViewList;
   defOptionText = "Load a View"; //$NON-NLS-1$
  }
  
  // create the default text option to display first in the combobox
  if(subType.equals(CMBBOX_WIDGET)) {
   options += ("<option>" + defOptionText + "</option>"); //$NON-NLS-1$ //$NON-NLS-2$
  }
  
  if(optionList != null) {
   for (int i=0; i<optionList.getLength(); i++) {
    Element el = (Element)optionList.item(i);
    // Options not marked used="true" are left out.
    if(el.getAttribute("used").equals("true")) {
     String optionStyle = ""; //$NON-NLS-1$
     
     /*** display background Color for list options **/
     if (subType.equals(LIST_WIDGET)) {
      boolean isOpaque = node.getAttribute("isOpaque").trim().equals("true");//$NON-NLS-1$
      String backGroundColor = node.getAttribute("backgroundColor").trim();//$NON-NLS-1$
      // If the list isn't opaque or has no color, the background is white, the same rule as the
      // list background below.
      if (!isOpaque || backGroundColor.isEmpty()) {
       backGroundColor = "#FFFFFF";//$NON-NLS-1$
      }
      optionStyle = "style=\"background-color:" + StringEscapeUtils.escapeHtml(backGroundColor) + ";\" ";//$NON-NLS-1$ //$NON-NLS-2$
     }

     options = options + "\n<option value=" + "\"" + getComboboxOptionVal(el, isExportCompilation) + "\" " + optionStyle + ">" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
       StringEscapeUtils.escapeHtml(el.getAttribute("text").trim()) + //$NON-NLS-1$
       "</option>"; //$NON-NLS-1$
    }
   }
  }
  Map<String, Object> data = getBaseAttributeMap(node);
  data.put("options", options); //$NON-NLS-1$
  if(subType.equals(LIST_WIDGET)) {
   boolean isOpaque = node.getAttribute("isOpaque").trim().equals("true");//$NON-NLS-1$
   boolean displayBorder = node.getAttribute("displayBorder").trim().equals("true");//$NON-NLS-1$
   String backGroundColor = node.getAttribute("backgroundColor").trim();//$NON-NLS-1$
   String border = ""; //$NON-NLS-1$
   if (!displayBorder) {
    border = "border:none;";//$NON-NLS-1$
   }
   if (!isOpaque || backGroundColor.isEmpty()) {
    backGroundColor = "#FFFFFF";//$NON-NLS-1$
   }
   data.put("displayborder", border);//$NON-NLS-1$
   data.put("backgroundcolor", StringEscapeUtils.escapeHtml(backGroundColor));//$NON-NLS-1$
   // The list always shows four rows.
   data.put("listsize", "4");//$NON-NLS-1$ //$NON-NLS-2$
  }
  return generateTemplate(getTemplateFile(subType), data);
 }
 
 /**
  * Adds the text/alarm (if any) Id of each combobox option as html value
  * @param el
  * @param isExportCompilation
  * @return
  */
 private static String getComboboxOptionVal(Element el, boolean isExportCompilation) {
  String value = ""; //$NON-NLS-1$
  if(!el.getNodeName().equals(RTDA_LOADVIEW_VAL))
  {
	 // Send-string values may stay empty, while other send values default to "0". Both then go
	 // through getAlarmStringId.
	 if(el.getNodeName().equals(RTDA_SENDSTR_VAL)) {
		 value = el.getAttribute("value").trim(); //$NON-NLS-1$
	 }
	 else {
 	   value = !el.getAttribute("value").trim().isEmpty() ? el.getAttribute("value").trim() : "0"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	 }
	 value = getAlarmStringId(value);
  }
  else {
   String viewName = el.getAttribute("view").trim(); //$NON-NLS-1$
   String fileExtension = isExportCompilation ? ".shtm" : ".html"; //$NON-NLS-1$ //$NON-NLS-2$
   //replacing subdirectories to get only the file name
   if(!viewName.contains("/")) { //$NON-NLS-1$
    value = viewName + fileExtension;
   }
   else {
    String[] subDirs = viewName.split("/"); //$NON-NLS-1$
    value = subDirs[subDirs.length - 1] + fileExtension;
   }
  }
  return StringEscapeUtils.escapeHtml(value);
 }
 
 /**
  * Returns the alarm status Id for the given AlarmStatus
  * @param alarmString
  * @return
  */
 public static String getAlarmStringId(String alarmString) {
  // Exact, case-sensitive names map to codes, so "high" gives "1" and "alarm" or "low" gives "2".
  // Anything else, numbers included, is returned unchanged.
  if(alarmString.equals(NONE_ALM_TYPE)) {
   alarmString = "0"; //$NON-NLS-1$
  }
  else if(alarmString.equals(HIGH_ALM_TYPE)) {
   alarmString = "1"; //$NON-NLS-1$
  }
  else if(alarmString.equals(ALM_ALM_STATUS) || alarmString.equals(LOW_ALM_TYPE)) {
   alarmString = "2"; //$NON-NLS-1$
  }
  else if(alarmString.equals(ACK_ALM_STATUS) || alarmString.equals(LVL_ALM_TYPE)) {
   alarmString = "3"; //$NON-NLS-1$
  }
  else if(alarmString.equals(HHIGH_ALM_TYPE) || alarmString.equals(RTN_ALM_STATUS)) {
   alarmString = "4"; //$NON-NLS-1$
  }
  else if(alarmString.equals(LLOW_ALM_TYPE)) {
   alarmString = "5"; //$NON-NLS-1$
  }
  return alarmString;
 }

 /**
  * Creates a html jwidget inputtype(textfield, spinner) element for the given type
  * @param node
  * @param subType
  * @return
  */
 private static String createInputTypeElement(Element node, String subType) {
  Map<String, Object> data = getBaseAttributeMap(node);
  boolean isOpaque = node.getAttribute("isOpaque").trim().equals("true");//$NON-NLS-1$
  boolean displayBorder = node.getAttribute("displayBorder").trim().equals("true");//$NON-NLS-1$
  String bColor = node.getAttribute("backgroundColor").trim();//$NON-NLS-1$
  String border = ""; //$NON-NLS-1$
  if (!displayBorder) {
   border = "border:none;";//$NON-NLS-1$
  }
  if (!isOpaque || bColor.isEmpty()) {
   bColor = "#FFFFFF";//$NON-NLS-1$
  }
  data.put("displayborder", border);//$NON-NLS-1$
  
  data.put("backgroundcolor", StringEscapeUtils.escapeHtml(bColor));//$NON-NLS-1$
  
  data.put("alignment", StringEscapeUtils.escapeHtml(node.getAttribute("alignment").trim()));//$NON-NLS-1$
  
  if(subType.equals(SPINNER_WIDGET)) {
   data.put("minval", StringEscapeUtils.escapeHtml(node.getAttribute("minValue").trim())); //$NON-NLS-1$ //$NON-NLS-2$
   data.put("maxval", StringEscapeUtils.escapeHtml(node.getAttribute("maxValue").trim())); //$NON-NLS-1$ //$NON-NLS-2$
   data.put("initval", StringEscapeUtils.escapeHtml(node.getAttribute("initialValue").trim())); //$NON-NLS-1$ //$NON-NLS-2$
   data.put("stepval", StringEscapeUtils.escapeHtml(node.getAttribute("stepSize").trim())); //$NON-NLS-1$ //$NON-NLS-2$
   
   // Both sizes are computed before either is stored, so a failure leaves both unchanged. An empty
   // width or height fails to parse, is logged, and keeps the base values.
   try {
    String w =  (String) data.get("width"); //$NON-NLS-1$
    String h =  (String) data.get("height"); //$NON-NLS-1$
    // Spinner default width, height reduced by padding, margin, border
    int newW = Math.round(Float.parseFloat(w.replace("px", "")))-29; //$NON-NLS-1$ //$NON-NLS-2$
    int newH = Math.round(Float.parseFloat(h.replace("px", "")))-6; //$NON-NLS-1$ //$NON-NLS-2$
    data.put("width", String.valueOf(newW) + "px"); //$NON-NLS-1$ //$NON-NLS-2$
    data.put("height", String.valueOf(newH) + "px"); //$NON-NLS-1$ //$NON-NLS-2$
   } catch (Exception e) {
    logger.error("Failed to adjust spinner size.", e); //$NON-NLS-1$
   }
  }
  return generateTemplate(getTemplateFile(subType), data);
 }


 /**
  * Creates a html jwidget slider element 
  * @param node
  * @return
  */
 private static String createSlider(Element node) {
  Element parentNode = ((Element)node.getParentNode());
  // Same id and size rules as getBaseAttributeMap, without the font fields.
  String id = (parentNode != null && !parentNode.getAttribute("id").isEmpty()) //$NON-NLS-1$
                ? parentNode.getAttribute("id").trim().replace("Container", "") //$NON-NLS-1$ //$NON-NLS-2$
                : String.valueOf(Html5AttributeManager.uniqueCurrentTimeMS());
  String width = (parentNode != null && !parentNode.getAttribute("width").isEmpty()) //$NON-NLS-1$
    				? getCorrectPrecision(parentNode.getAttribute("width").trim()) + "px" : ""; //$NON-NLS-1$ //$NON-NLS-2$
  String height = (parentNode != null && !parentNode.getAttribute("height").isEmpty()) //$NON-NLS-1$
    				? getCorrectPrecision(parentNode.getAttribute("height").trim()) + "px" : ""; //$NON-NLS-1$ //$NON-NLS-2$
  String orientation = node.getAttribute("orientation").trim(); //$NON-NLS-1$
  
  // Only "horizontal" sets a width. Any other orientation, empty included, is treated as vertical
  // and sets only a height.
  if(orientation.equals("horizontal")) { //$NON-NLS-1$
   width = "width:" + width + ";"; //$NON-NLS-1$ //$NON-NLS-2$
   height = ""; //$NON-NLS-1$
  }
  else {
   width = ""; //$NON-NLS-1$
   height = "height:" + height + ";"; //$NON-NLS-1$ //$NON-NLS-2$
  }
  
  Map<String, Object> data = new HashMap<String, Object>();
  data.put("id", StringEscapeUtils.escapeHtml(id)); //$NON-NLS-1$ 
  data.put("minval", StringEscapeUtils.escapeHtml(node.getAttribute("minValue").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("maxval", StringEscapeUtils.escapeHtml(node.getAttribute("maxValue").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("initval", StringEscapeUtils.escapeHtml(node.getAttribute("initialValue").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("orientation", StringEscapeUtils.escapeHtml(orientation)); //$NON-NLS-1$
  data.put("width", width); //$NON-NLS-1$
  data.put("height", height); //$NON-NLS-1$

  return generateTemplate(getTemplateFile(Html5JWidgetEncoder.SLDR_WIDGET), data);
 }
 
 
 /**
  * Creates a html jwidget alarmsummary or alarmhistory element for the given type
  * @param node
  * @param subType
  * @return
  */
 private static String createAlarmTypeElement(Element node, String subType) {
  Map<String, Object> data = getBaseAttributeMap(node);
  String totalHeight = (String) data.get("height"); //$NON-NLS-1$
  String rowHeight = node.getAttribute("rowHeight").trim(); //$NON-NLS-1$
  // Column order differs by type. The summary uses selection, date, name, action date; the history
  // uses date, name, status, type. Columns five and six are shared.
  String col1width = subType.equals(ALMS_WIDGET) ? node.getAttribute("columnSelectionWidth").trim() : node.getAttribute("columnDateWidth").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  String col2width = subType.equals(ALMS_WIDGET) ? node.getAttribute("columnDateWidth").trim() : node.getAttribute("columnNameWidth").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  String col3width = subType.equals(ALMS_WIDGET) ? node.getAttribute("columnNameWidth").trim() : node.getAttribute("columnStatusWidth").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  String col4width = subType.equals(ALMS_WIDGET) ? node.getAttribute("columnActiondateWidth").trim() : node.getAttribute("columnTypeWidth").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  String col5width = node.getAttribute("columnUserAckWidth").trim(); //$NON-NLS-1$
  String col6width = node.getAttribute("columnDescriptionWidth").trim(); //$NON-NLS-1$
  
  data.put("totalheight", StringEscapeUtils.escapeHtml(totalHeight)); //$NON-NLS-1$ 
  data.put("rowheight", StringEscapeUtils.escapeHtml(rowHeight)); //$NON-NLS-1$ 
  data.put("refreshrate", StringEscapeUtils.escapeHtml(node.getAttribute("refreshRate").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("col1width", StringEscapeUtils.escapeHtml(col1width)); //$NON-NLS-1$ 
  data.put("col2width", StringEscapeUtils.escapeHtml(col2width)); //$NON-NLS-1$ 
  data.put("col3width", StringEscapeUtils.escapeHtml(col3width)); //$NON-NLS-1$ 
  data.put("col4width", StringEscapeUtils.escapeHtml(col4width)); //$NON-NLS-1$ 
  data.put("col5width", StringEscapeUtils.escapeHtml(col5width)); //$NON-NLS-1$ 
  data.put("col6width", StringEscapeUtils.escapeHtml(col6width)); //$NON-NLS-1$ 
  
 if(subType.equals(ALMH_WIDGET)) {
  String selected1 = ""; //$NON-NLS-1$
  String selected2 = ""; //$NON-NLS-1$
  String selected3 = ""; //$NON-NLS-1$
  String selected4 = ""; //$NON-NLS-1$
  String selected5 = ""; //$NON-NLS-1$
  String timeInterval = node.getAttribute("timeInterval").trim(); //$NON-NLS-1$
  
  // Only these exact strings select an option. Any other value leaves all five selectedN entries
  // empty.
  if(timeInterval.equals("60")) { //$NON-NLS-1$
   selected1 = "selected"; //$NON-NLS-1$
  }
  else if(timeInterval.equals("1440")) { //$NON-NLS-1$
   selected2 = "selected"; //$NON-NLS-1$
  }
  else if(timeInterval.equals("10080")) { //$NON-NLS-1$
   selected3 = "selected"; //$NON-NLS-1$
  }
  else if(timeInterval.equals("43200")) { //$NON-NLS-1$
   selected4 = "selected"; //$NON-NLS-1$
  }
  else if(timeInterval.equals("-1")) { //$NON-NLS-1$
   selected5 = "selected"; //$NON-NLS-1$
  }
  
  data.put("selected1", selected1); //$NON-NLS-1$ 
  data.put("selected2", selected2); //$NON-NLS-1$ 
  data.put("selected3", selected3); //$NON-NLS-1$ 
  data.put("selected4", selected4); //$NON-NLS-1$ 
  data.put("selected5", selected5); //$NON-NLS-1$ 
 }
  return generateTemplate(getTemplateFile(subType), data);
 }
 
 
 /**
  * Creates a html jwidget datatable element 
  * @param node
  * @return
  */
 private static String createDataTableElement(Element node) {
  Map<String, Object> data = getBaseAttributeMap(node);
  String totalHeight = (String) data.get("height"); //$NON-NLS-1$
  String rowHeight = node.getAttribute("rowHeight").trim(); //$NON-NLS-1$
  
  String col1width = node.getAttribute("columnDateWidth").trim(); //$NON-NLS-1$
  String col2width = node.getAttribute("columnTagWidth").trim(); //$NON-NLS-1$
  
  // columnNum must parse as an int, so a missing or non-numeric value throws out of jWidgetToHtml.
  // Example: 3 gives Date, Tag1, Tag2, Tag3, while zero or less gives only Date.
  Integer columnCount = Integer.parseInt(node.getAttribute("columnNum").trim()); //$NON-NLS-1$
  String dateColumn = "<th>Date</th>"; //$NON-NLS-1$
  StringBuilder columns = new StringBuilder(dateColumn);
  data.put("totalheight", StringEscapeUtils.escapeHtml(totalHeight)); //$NON-NLS-1$ 
  data.put("rowheight", StringEscapeUtils.escapeHtml(rowHeight)); //$NON-NLS-1$ 
  data.put("refreshrate", StringEscapeUtils.escapeHtml(node.getAttribute("refreshRate").trim())); //$NON-NLS-1$ //$NON-NLS-2$
  
  for (int i = 1; i <= columnCount; i++) {
   columns.append("<th>Tag"+i+"</th>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  data.put("columns", columns.toString()); //$NON-NLS-1$ 
  return generateTemplate(getTemplateFile(Html5JWidgetEncoder.DT_WIDGET), data);
 }
 
 /**
  * Creates a jquery menubar from the menu structure
  * @param node
  * @return
  */
 private static String createMenuBar(Element node) {
  Map<String, Object> data = getBaseAttributeMap(node);
  Element parentNode = ((Element)node.getParentNode());
  // Unlike the widget id, this key keeps the "Container" suffix. It is empty when the parent has
  // no id.
  String containerId = (parentNode != null && !parentNode.getAttribute("id").isEmpty())  //$NON-NLS-1$
           ? parentNode.getAttribute("id").trim() : ""; //$NON-NLS-1$
  String menucontent = ""; //$NON-NLS-1$
  
  DocumentBuilderFactory builder = DocumentBuilderFactory.newInstance();
  DocumentBuilder docBuilder = null;
  try {
   docBuilder = builder.newDocumentBuilder();
  } catch (ParserConfigurationException e) {
   logger.error("Failed to create html menu item.", e); //$NON-NLS-1$
   return "";
  }

  Document menuContentDoc = docBuilder.newDocument();
  // constructMenu appends every top-level li straight to this document, so a bar with several
  // menus gives it several root elements. Strict checking is off so the implementation may skip
  // the check that would reject them.
  menuContentDoc.setStrictErrorChecking(false);
  
  /* create the menu html elements */
  Map<String, String> menuIdsMap = new HashMap<String, String>();
  constructMenu(node, menuContentDoc,null, menuIdsMap);
  /* Map used to keep track, as attribute of the "li" element,
   * the original jwidgetid of each inserted submenu and menuitem
   * of the current menu bar, used afterwards to map the menu item
   * events to the correct jwidget events
   */
  menuIdMatcherMap.remove(containerId);
  menuIdMatcherMap.put(containerId, menuIdsMap);
  
  /* create the string content of the menu html elements */
  StringWriter stringWriter = new StringWriter();
  Transformer transformer = null;
  try {
   transformer = TransformerFactory.newInstance().newTransformer();
   transformer.transform(new DOMSource(menuContentDoc), new StreamResult(stringWriter)); 
   menucontent = stringWriter.toString();
   // The identity transform writes an XML declaration first. Only this exact text is removed, so a
   // declaration written any other way stays in the html.
   menucontent = menucontent.replace("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>", ""); //$NON-NLS-1$ //$NON-NLS-2$
  } catch (TransformerConfigurationException e) {
   logger.error("Failed to create html menu item.", e); //$NON-NLS-1$
   return "";
  } catch (TransformerFactoryConfigurationError e) {
   logger.error("Failed to create html menu item.", e); //$NON-NLS-1$
   return "";
  } catch (TransformerException e) {
   logger.error("Failed to create html menu item.", e); //$NON-NLS-1$
   return "";
  }
  /* Add menu contents to template */
  data.put("menucontent", menucontent); //$NON-NLS-1$ 
  return generateTemplate(getTemplateFile(Html5JWidgetEncoder.MENUBAR_WIDGET), data);
 }
 
 /**
  * Creates html elements for editor menu structure
  * @param node
  * @param htmlParent
  * @param parentNode
  * @param menuIdsMap 
  */
 private static void constructMenu(Element node, Document htmlParent,Node parentNode, Map<String, String> menuIdsMap) {
  Node child = node.getFirstChild();
  if (child != null) {
   for (; child != null; child = child.getNextSibling()) {
    // Text, comment and other non-element children are skipped.
    if (child.getNodeType() == Node.ELEMENT_NODE) {
     Element childElement = (Element) child;
     // Create the new node and add it
     String id    = String.valueOf(Html5AttributeManager.uniqueCurrentTimeMS());
     String jWidgetId = childElement.getAttribute("jwidget-id").trim();
     Element li = htmlParent.createElement("li");
     li.setAttribute("id", id);
     li.setAttribute("jwidgetid", jWidgetId);
     /* store also a map of the menu items and submenus */
     menuIdsMap.remove(jWidgetId);
     menuIdsMap.put(jWidgetId, id);
     Element a = htmlParent.createElement("a");
     a.setAttribute("href", "#");
     // The label is set as text content, so the serializer escapes it.
     a.setTextContent(childElement.getAttribute("jwidget-label").trim());
     li.appendChild(a);
     Element newParentElement = null;
     // Menu children nest in a new ul inside the li, while menu item children nest directly in the
     // li.
     if (childElement.getAttribute("jwidget-name").equals(Html5JWidgetEncoder.MENU_WIDGET)) {
      Element ul = htmlParent.createElement("ul");
      li.appendChild(ul);
      li.setAttribute("class", "submenu");
      newParentElement = ul;
     } else if(childElement.getAttribute("jwidget-name").equals(Html5JWidgetEncoder.MENUITEM_WIDGET)) {
      li.setAttribute("class", "menuitem");
      newParentElement = li;
     }
     // A null parent means top level, and the li goes onto the document itself. Children of an
     // element that is neither a menu nor a menu item also land here, since newParentElement stays
     // null for them.
     if (parentNode == null) {
      htmlParent.appendChild(li);
     } else {
      parentNode.appendChild(li);
     }
     constructMenu(childElement, htmlParent,newParentElement, menuIdsMap);
    }
   }
  }
 }
 
 /**
  * Creates a html jwidget trends element 
  * @param node
  * @return
  */
 private static String createTrends(Element node) {
  Element parentNode = ((Element)node.getParentNode());
  // Falls back to 500x250 without a sized parent. A size that isn't a float throws
  // NumberFormatException out of jWidgetToHtml.
  Integer width = (parentNode != null && !parentNode.getAttribute("width").isEmpty()) //$NON-NLS-1$
         ? Math.round(Float.parseFloat(parentNode.getAttribute("width").trim())) : 500; //$NON-NLS-1$
  Integer height = (parentNode != null && !parentNode.getAttribute("height").isEmpty()) //$NON-NLS-1$
          ? Math.round(Float.parseFloat(parentNode.getAttribute("height").trim())) : 250; //$NON-NLS-1$
  // The legend is shown only for exactly "true", and the header is shown unless exactly "false".
  // Neither value is trimmed.
  boolean displayLegend = StringUtils.equals(node.getAttribute("displayLegend"), "true"); //$NON-NLS-1$
  String legendPosition = (!node.getAttribute("legendPosition").isEmpty()) ? node.getAttribute("legendPosition").trim() //$NON-NLS-1$ //$NON-NLS-2$
         : "top"; //$NON-NLS-1$
  boolean displayHeader = !StringUtils.equals(node.getAttribute("displayHeader"), "false"); //$NON-NLS-1$
  String toolbarDisplay = (displayHeader) ? "flex" : "none"; //$NON-NLS-1$ //$NON-NLS-2$
  String toolBarWidth;
  String legendWidth;
  
  /* adjust size of trends widget */
  toolBarWidth = String.valueOf(width - 8) + "px"; //$NON-NLS-1$
  legendWidth = String.valueOf(width - 18) + "px"; //$NON-NLS-1$
  height = height - 6;

    
  if(displayLegend) {
   // A legend position in neither LegendPanel array changes no size.
   if (ArrayUtils.contains(LegendPanel.verticalPositions, legendPosition)) {
    /*case : top/bottom -> a legend string of ~ 40px height is added */
    height = height - 40;
   } else if (ArrayUtils.contains(LegendPanel.horizontalPositions, legendPosition)) {
    /*case : left/right -> a legend column of ~ 150px width is added */
    width = width - 150;
   }
  }
  
  if(displayHeader) {
   /*header toolbar takes ~ 40px */
   height = height - 40;
  }
  

  String placeholderHeight = String.valueOf(height) + "px"; //$NON-NLS-1$
  
  Map<String, Object> data = new HashMap<String, Object>();
  data.put("toolbarwidth", toolBarWidth); //$NON-NLS-1$ 
  data.put("legendwidth", legendWidth); //$NON-NLS-1$ 
  data.put("width", String.valueOf(width - 2) + "px"); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("height", placeholderHeight); //$NON-NLS-1$ 
  data.put("toolbardisplay", toolbarDisplay); //$NON-NLS-1$ 
  return generateTemplate(getTemplateFile(TRENDS_WIDGET), data);
 }
 
 /**
  * Creates a html jwidget BarGraph element 
  * @param node
  * @return
  */
 private static String createBarGraph(Element node) {
  // Same sizing as createTrends, value for value, so keep the two in step.
  Element parentNode = ((Element)node.getParentNode());
  Integer width = (parentNode != null && !parentNode.getAttribute("width").isEmpty()) //$NON-NLS-1$
         ? Math.round(Float.parseFloat(parentNode.getAttribute("width").trim())) : 500; //$NON-NLS-1$
  Integer height = (parentNode != null && !parentNode.getAttribute("height").isEmpty()) //$NON-NLS-1$
          ? Math.round(Float.parseFloat(parentNode.getAttribute("height").trim())) : 250; //$NON-NLS-1$
  boolean displayLegend = StringUtils.equals(node.getAttribute("displayLegend"), "true"); //$NON-NLS-1$
  String legendPosition = (!node.getAttribute("legendPosition").isEmpty()) ? node.getAttribute("legendPosition").trim() //$NON-NLS-1$ //$NON-NLS-2$
         : "top"; //$NON-NLS-1$
  boolean displayHeader = !StringUtils.equals(node.getAttribute("displayHeader"), "false"); //$NON-NLS-1$
  String toolbarDisplay = (displayHeader) ? "flex" : "none"; //$NON-NLS-1$ //$NON-NLS-2$
  String toolBarWidth;
  String legendWidth;
  
  /* adjust size of BarGraph widget */
  toolBarWidth = String.valueOf(width - 8) + "px"; //$NON-NLS-1$
  legendWidth = String.valueOf(width - 18) + "px"; //$NON-NLS-1$
  height = height - 6;

    
  if(displayLegend) {
   if (ArrayUtils.contains(LegendPanel.verticalPositions, legendPosition)) {
    /*case : top/bottom -> a legend string of ~ 40px height is added */
    height = height - 40;
   } else if (ArrayUtils.contains(LegendPanel.horizontalPositions, legendPosition)) {
    /*case : left/right -> a legend column of ~ 150px width is added */
    width = width - 150;
   }
  }
  
  if(displayHeader) {
   /*header toolbar takes ~ 40px */
   height = height - 40;
  }
  
  String placeholderHeight = String.valueOf(height) + "px"; //$NON-NLS-1$
  
  Map<String, Object> data = new HashMap<String, Object>();
  data.put("toolbarwidth", toolBarWidth); //$NON-NLS-1$ 
  data.put("legendwidth", legendWidth); //$NON-NLS-1$ 
  data.put("width", String.valueOf(width - 2) + "px"); //$NON-NLS-1$ //$NON-NLS-2$
  data.put("height", placeholderHeight); //$NON-NLS-1$ 
  data.put("toolbardisplay", toolbarDisplay); //$NON-NLS-1$ 
  return generateTemplate(getTemplateFile(BARGRAPH_WIDGET), data);
 }

 /**
  * Returns the correct html precision string value of a jwidget double attribute
  * @param attribute The String value of the double attribute (e.g.: 121.0)
  * @return The first decimal value of the input string (e.g.: "121.0")
  */
 public static String getCorrectPrecision(String attribute) {
  String result = attribute;
  // Only strings with a dot are reformatted: "121.04" gives "121.0" and "121.06" gives "121.1",
  // while "121" or "1e3" is returned as is. Locale.US keeps the dot separator whatever the default
  // locale.
  if(attribute != null && !attribute.trim().isEmpty() && attribute.contains(".")) { //$NON-NLS-1$
   try {
    Double original  = Double.parseDouble(attribute.trim());
    /*Use always the first decimal point*/
    result = String.format(Locale.US, "%.1f", original); //$NON-NLS-1$

   } catch (Exception e) {
    // A parse failure is logged and the input returned unchanged.
    logger.error("Failed to parse attribute string to double.", e); //$NON-NLS-1$
   }
  }
  
  return result;
 }
 
}
