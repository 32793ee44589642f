/*
 * Builds JSON configuration for an HTML5 export from the direct child elements of an SVG root:
 * global actions (JavaScript sections and tag-triggered actions) and screen-size redirections. The
 * root element given to the constructor is the only state, and every public method rescans its
 * direct children, so nested elements are never seen. getGlobalActionsConfigAsJSON turns each
 * action element into an object, handing the action body to HTML5ActionManager and the trigger to
 * buildTriggerCondition, which resolves tag names through the caller's map. hasValidRedirectAction
 * and getRedirectConfigAsJSON read the same redirect elements: the first as a yes/no test, the
 * second to emit view file names and parsed screen data.
 */
package fr.zallavel.glips.html5;

import biz.belralia.javascript.JSErrorReporter;
import biz.belralia.javascript.JavaScriptUtils;

import fr.zallavel.glips.library.widgets.EqualityChooserWidget;
import fr.zallavel.glips.svgeditor.Editor;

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
 * This class manages the compilation process of global actions used for the
 * html5 export files
 * 
 */
public class HTML5GlobalActionManager {

	/**
	 * Keys of the trigger condition object built by buildTriggerCondition.
	 */
	public static final String COMPARISON_ATTR = "comparison";
	public static final String TYPE_ATTR = "type";
	public static final String TAG_ATTR = "tag";
	public static final String VALUE_ATTR = "value";
	private static final Logger logger = Logger.getLogger(HTML5GlobalActionManager.class);
	/**
	 * Comparison codes written into analog conditions; getComparisonString picks one of these and
	 * falls back to equal.
	 */
	public static final String JS_EQUAL = "equal";
	public static final String JS_GREATER = "greater";
	public static final String JS_EGREATER = "egreater";
	public static final String JS_ELESS = "eless";
	public static final String JS_LESS = "less";

	/**
	 * Condition type values, chosen from the prefix of a tagEvent string.
	 */
	public static final String JS_STRING_TYPE = "string";
	public static final String JS_ANALOGIC_TYPE = "analogic";
	public static final String JS_ENUMARATED_TYPE = "enumarated";

    /**
     * Element name for screen-size redirections; both redirect methods compare node names against
     * it ignoring case.
     */
    public static final String REDIRECT_ACTION = "rtda:screenSize";
    public static final List<String> redirectTags = Arrays.asList(REDIRECT_ACTION);
    
	/**
	 * Keys of each tag-triggered global action object; executed and lastConditionState always
	 * start as "0".
	 */
	public static final String ACTION_ATTR = "action";
	public static final String CONDITION_ATTR = "condition";
	public static final String LAST_COND_STATE_ATTR = "lastConditionState";
	public static final String EXECUTED_ATTR = "executed";
	public static final String WHEN_ATTR = "when";
	public static final String DISPLY_WRNG_ATTR = "displayWarning";
    private static final String VIEW_ATTR = "view";
    private static final String SCREEN_ATTR = "screen";
    private static final String METHOD_ATTR = "method";
    private static final String INTERVAL_ATTR = "interval";

	/**
	 * Root of the SVG document whose direct children hold action and redirect elements; when null,
	 * the public methods yield an empty array or false.
	 */
	private Element rootElement = null;

	/**
	 * Constructor
	 * 
	 * @param rootElement
	 *            : The root element of the svg file
	 */
	public HTML5GlobalActionManager(final Element rootElement) {
		this.rootElement = rootElement;
	}

	/**
	 * This method retrieves the global actions configuration as a JSON string
	 * @param tagNamesMap 
	 * 
	 * @param isExportCompilation
	 *            : Indicates if this process is called for the zallaVel Web/Mobile
	 *            compilation process or the html5 export process
	 * @return The global actions configuration as a JSON string
	 */
	@SuppressWarnings("unchecked")
	public String getGlobalActionsConfigAsJSON(final Map<String, String> tagNamesMap, final boolean isExportCompilation, String viewName) throws Exception {

		final JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

		if (rootElement != null) {

			// creates an action configuration manager
			final HTML5ActionManager actConfManager = new HTML5ActionManager(rootElement);

			// Only direct children of the root are visited, in document order, so the output array
			// keeps that order.
			for (Node child = rootElement.getFirstChild(); child != null; child = child.getNextSibling()) {

				if (child.getNodeType() == Node.ELEMENT_NODE) {

					final String nodeName = child.getNodeName().trim();

					if (HTML5ActionManager.actionTags.contains(nodeName)) {

						final Element actionEl = (Element) child;
						// Read up front; for jsSection elements it is ignored, while for other
						// action tags a blank value means the element is skipped entirely.
						String tagEvent = actionEl.getAttribute("tagEvent").trim();

						if (nodeName.equals("rtda:jsSection")) {
							final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
							String jsCode = actionEl.getAttribute("jsCode").trim();

							if (StringUtils.isNotBlank(jsCode)) {
								// The attribute holds a key rather than the code; the caller's map
								// turns it into the script text.
								jsCode = tagNamesMap.get(jsCode);

								String sectionName = actionEl.getAttribute("sectionName").trim();
								// A blank name or the placeholder label gives a generic name;
								// otherwise the label gets a suffix, e.g. Pump becomes Pump
								// javascript section. The name appears in the error dialog and is
								// passed to constructGlobalJSScript.
								sectionName = (StringUtils.isBlank(sectionName) || sectionName.equals("Section Name")) ? "JavaScript Section" : sectionName + " javascript section";

								JSErrorReporter report = JavaScriptUtils.parseJavaScript(jsCode);
								// A syntax error shows a modal dialog and then aborts the whole
								// configuration by throwing, so no partial array is returned.
								if (StringUtils.isNotBlank(report.getErrorMessage())) {
									JOptionPane.showMessageDialog(Editor.getParent(), "ERROR in " + viewName + " view.\n\n" + sectionName + " has syntax errors. \n\n" + "Please check your JavaScript syntax.", "JavaScript Syntax Errors", JOptionPane.ERROR_MESSAGE);
									throw new Exception("Invalid JavaScript Syntax");
								}

								// Default used when the interval attribute is missing or not an
								// integer; commas are stripped first, so 1,500 parses as 1500.
								int interval = 1000;
								try {
									interval = Integer.parseInt(actionEl.getAttribute(INTERVAL_ATTR).trim().replaceAll(",", ""));
								} catch (Exception e) {
									logger.trace("Invalid interval field");
								}

								jsonBuilder.add(TYPE_ATTR, "jsSection");
								jsonBuilder.add(INTERVAL_ATTR, interval);
								jsonBuilder.add(METHOD_ATTR, JavaScriptUtils.constructGlobalJSScript(jsCode, sectionName));
								
								arrayBuilder.add(jsonBuilder);
							}
						} else if (!tagEvent.isEmpty()) {
							final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();

							String whenToExecute = actionEl.getAttribute("whenToExecute").trim();
							// Only the exact value everyTime maps to "1"; anything else, including
							// blank, maps to "0".
							if (whenToExecute.equals("everyTime")) {
								whenToExecute = "1";
							} else {
								whenToExecute = "0";
							}

							String displayMessage = actionEl.getAttribute("globalActionMessage").trim();
							// Stored as a string flag: "1" only for the exact text true.
							if (displayMessage.equals("true")) {
								displayMessage = "1";
							} else {
								displayMessage = "0";
							}

							// All fields are added before the object joins the array, so a failure
							// while building the condition or the action drops just this action
							// with a logged warning, and the loop goes on.
							try {
								jsonBuilder.add(WHEN_ATTR, whenToExecute);
								jsonBuilder.add(DISPLY_WRNG_ATTR, displayMessage);
								jsonBuilder.add(EXECUTED_ATTR, "0");
								jsonBuilder.add(LAST_COND_STATE_ATTR, "0");
								jsonBuilder.add(CONDITION_ATTR, buildTriggerCondition(tagEvent, tagNamesMap));
								jsonBuilder.add(ACTION_ATTR, actConfManager.buildActionJson(actionEl, tagNamesMap, isExportCompilation, viewName));

								arrayBuilder.add(jsonBuilder);
							} catch (Exception e) {
								logger.warn("Failed to parse global action to JSON object.", e);
							}
						}
					}
				}
			}
		}

		// The serialized array is passed through decodeUserDefinedJSScripts before return, even
		// when it is empty.
		return JavaScriptUtils.decodeUserDefinedJSScripts(arrayBuilder.build().toString());
	}

	/**
	 * This method creates the JSON Object representation of a trigger condition
	 * on a global action
	 * @param tagNamesMap 
	 */
	private JsonValue buildTriggerCondition(final String tagEvent, Map<String, String> tagNamesMap) {

		final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();

		String type = "";
		String tag = "";
		String comparison = "";
		String value = "";
		final String params[] = tagEvent.split("[|]");
		final String condType = (params.length > 0 && params[0] != null) ? params[0].trim() : "";
		// The tag key is resolved through the map; a missing key gives null and, like a missing
		// part, leads to an empty condition object.
		tag = (params.length > 1 && params[1] != null) ? tagNamesMap.get((params[1].trim())) : "";

		if (tag != null && !tag.isEmpty()) {
			if (condType.isEmpty()) {
				type = JS_ENUMARATED_TYPE;
				comparison = JS_EQUAL;
				if (params.length > 2 && params[2] != null) {
					value = Html5JWidgetEncoder.getAlarmStringId(params[2]);
				}
			} else if (condType.equals("/*analogic*/")) {
				type = JS_ANALOGIC_TYPE;
				if (params.length > 2) {
					comparison = getComparisonString(params[2]);
				}
				if (params.length > 3 && params[3] != null) {
					value = params[3];
				}
			} else if (condType.equals("/*string*/")) {
				type = JS_STRING_TYPE;
				comparison = JS_EQUAL;
				if (params.length > 2 && params[2] != null) {
					value = params[2];
				}
			}

			jsonBuilder.add(TYPE_ATTR, type);
			jsonBuilder.add(TAG_ATTR, tag);
			jsonBuilder.add(COMPARISON_ATTR, comparison);
			jsonBuilder.add(VALUE_ATTR, value);
		}

		return jsonBuilder.build();
	}

	/**
	 * This method retrieves the costant associated to the given equality chooser widget
	 * @param equalitySign : The sign of the equality chooser widget
	 * @return the associated constant
	 */
	private String getComparisonString(String equalitySign) {
		// Signs at positions 0, 1, 3 and 4 of equalityTypes map to less, eless, egreater and
		// greater; a null or blank sign, or any other text, keeps equal.
		String comparison = JS_EQUAL;

		if (equalitySign != null && !equalitySign.trim().isEmpty()) {
			equalitySign = equalitySign.trim();

			if (equalitySign.equals(EqualityChooserWidget.equalityTypes[0])) {
				comparison = JS_LESS;
			} else if (equalitySign.equals(EqualityChooserWidget.equalityTypes[1])) {
				comparison = JS_ELESS;
			} else if (equalitySign.equals(EqualityChooserWidget.equalityTypes[3])) {
				comparison = JS_EGREATER;
			} else if (equalitySign.equals(EqualityChooserWidget.equalityTypes[4])) {
				comparison = JS_GREATER;
			}
		}

		return comparison;
	}

    /**
     * This method checks if it has some redirection actions of type screen size
     * @return true if a redirection has both a view and a resolution
     */
	public boolean hasValidRedirectAction() {

        // Every redirect element is checked here, unlike getRedirectConfigAsJSON; a single child
        // element with both a non-blank view and a non-blank resolution is enough to return true,
        // and non-element children such as whitespace text are skipped.
        if (rootElement != null) {

            for (Node child = rootElement.getFirstChild(); child != null; child = child.getNextSibling()) {

                if (child.getNodeType() == Node.ELEMENT_NODE) {

                    final String nodeName = child.getNodeName().trim();

                    if (nodeName.equalsIgnoreCase(REDIRECT_ACTION)) {
                        final Element actionEl = (Element) child;
                        NodeList destinations = actionEl.getChildNodes();

                        if (destinations.getLength() > 0) {
                            for (int i = 0; i < destinations.getLength(); i++) {
                                if (destinations.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                                Element dest = (Element) destinations.item(i);
                                if (StringUtils.isNotBlank(dest.getAttribute(VIEW_ATTR)) && 
                                    StringUtils.isNotBlank(dest.getAttribute("resolution"))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
	}

	/**
	 * Config on redirection actions as a json string
     * @param isExportCompilation
	 * @return the redirection configuration as a JSON string
	 */
	public String getRedirectConfigAsJSON(final boolean isExportCompilation) {
        final JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

        if (rootElement != null) {
            for (Node child = rootElement.getFirstChild(); child != null; child = child.getNextSibling()) {

                if (child.getNodeType() == Node.ELEMENT_NODE) {

                    final String nodeName = child.getNodeName().trim();

                    // Only the first redirect element is used: the break after it ends the scan,
                    // so later redirect elements are ignored.
                    if (nodeName.equalsIgnoreCase(REDIRECT_ACTION)) {
                        final Element actionEl = (Element) child;
                        NodeList alternatives = actionEl.getChildNodes();

                        if (alternatives.getLength() > 0) {
                            for (int i = 0; i < alternatives.getLength(); i++) {
                                if (alternatives.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                                Element alt = (Element) alternatives.item(i);
                                final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();

                                // The view name gets .shtm for the export process and .html
                                // otherwise, e.g. Home becomes Home.shtm; a blank view stays an
                                // empty string with no extension.
                                String fileExtension = isExportCompilation ? ".shtm" : ".html";
                                String view = StringUtils.isNotBlank(alt.getAttribute(VIEW_ATTR)) ? alt.getAttribute(VIEW_ATTR) + fileExtension : "";
                                jsonBuilder.add(VIEW_ATTR, view);
                                jsonBuilder.add(SCREEN_ATTR, buildScreenInfo(alt.getAttribute("resolution")));

                                arrayBuilder.add(jsonBuilder);
                            }
                        }
                        break;
                    }
                }
            }
        }

        return arrayBuilder.build().toString();
	}

    /**
     * This method creates the JSON Object representation of the screen element
     */
    private JsonValue buildScreenInfo(String resolution) {

        final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();

        if (StringUtils.isNotBlank(resolution)) {
            // The resolution must split on colons into at least eight parts; parts 2, 3, 4 and 7
            // become width, height, general and type. For a:b:800:600:true:c:d:e the result has
            // width "800" and height "600" as strings, general true and type "e". Fewer parts give
            // an empty object.
            String values[] = resolution.split(":");
            if (values.length > 7) {
                jsonBuilder.add("width", values[2]);
                jsonBuilder.add("height", values[3]);
                jsonBuilder.add("general", Boolean.parseBoolean(values[4]));
                jsonBuilder.add(TYPE_ATTR, values[7]);
            }
        }

        return jsonBuilder.build();
    }

}
