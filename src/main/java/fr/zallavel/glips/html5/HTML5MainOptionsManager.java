/*
 * Collects per-view tag information and project settings for HTML5 generation from the main
 * project XML file and the editor's current project. getUsedTagsAsJSON finds the view matching the
 * SVG file name, classifies each linked tag into a group and type, adds the view's viewON tags and
 * the eWON tags referenced by JavaScript sections, and finally rejects name clashes between the
 * two kinds. Along the way it fills a static map from full tag names to short names, shared by all
 * instances, read back here to find JavaScript section code, and kept until clearTagNamesMap is
 * called. Other methods return polling rate, refresh timeout and security flag with fixed
 * defaults.
 */
package fr.zallavel.glips.html5;

import biz.belralia.javascript.JavaScriptUtils;
import biz.belralia.viewon.rtdp.utils.ScriptToolkit;
import biz.belralia.viewon.rtdp.utils.TagToolkit;

import fr.zallavel.glips.compiler.rtdb.NodeIterator;
import fr.zallavel.glips.compiler.rtdb.file.XMLFile;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Tag;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class handles the main configuration options of the project (eg used tags, viewon tags, etc)
 *
 */
public class HTML5MainOptionsManager {
	/**
	 * Type given to #jsscript# links; such links are kept out of the used-tags JSON.
	 */
	public static final String VIEWON_SCRIPT_TYPE = "viewONScript";
    private static final Logger logger = Logger.getLogger(HTML5MainOptionsManager.class);
    /**
     * Field names of each per-tag JSON entry; lastUpdate and cacheVal always start empty.
     */
    public static final String TAG_LAST_UPDATE = "lastUpdate";
    public static final String TAG_VAL = "value";
    public static final String TAG_DEFAULT_VAL = "defaultVal";
    public static final String TAG_TYPE = "type";
    public static final String TAG_ID = "tagId";
    public static final String TAG_CACHE_VAL = "cacheVal";
    public static final String TAG_GROUP = "tagGroup";
    /**
     * Types of the viewON tags declared on a view, chosen by element name in addAllViewOnTags.
     */
    public static final String VIEWON_TAG_BOOL_TYPE = "viewOnTagBoolean";
    public static final String VIEWON_TAG_FLOAT_TYPE = "viewOnTagFloat";
    public static final String VIEW_ON_TAG_TYPE = "viewONTag";
    /**
     * Static, so shared by every instance: maps each full link name to the short name or decoded
     * script found for it, keeping the first mapping when a name repeats.
     */
    private static final Map<String, String> tagNamesMap = new HashMap<String, String>();
    /**
     * Main project XML file, source of views, tag definitions and the polling rate; when null,
     * lookups in it fall back to empty results or defaults.
     */
    private XMLFile mainFile = null;
    /**
     * Root of the current SVG document, walked to find JavaScript sections.
     */
    private Element rootElement = null;

    /**
     * Constructor 
     * @param mainFile : translation main file
     * @param rootElement : root element of the current translation
     */
	public HTML5MainOptionsManager(final XMLFile mainFile, final Element rootElement) {
		this.mainFile = mainFile;
		this.rootElement = rootElement;
	}

    /**
     * This method retrieves the refresh rate (polling rate) of the project
     * @return the refresh rate (polling rate) of the project
     */
	public String getProjectPollingRate() {
		// Default used when the main file, its document or the polingRate attribute is missing;
		// the result is escaped for use inside a JavaScript string literal.
		String rate = "5000";

        if (mainFile != null &&
            mainFile.getDoc() != null) {

            Document doc = mainFile.getDoc();
            Element rootNode = doc.getDocumentElement();

            if (rootNode != null && !rootNode.getAttribute("polingRate").isEmpty()) {
                rate = rootNode.getAttribute("polingRate").trim();
            }
        }

	    return StringEscapeUtils.escapeJavaScript(rate);
	}

    /**
     * This method retrieves the used tags and their associated information
     * for a generation process
     * 
     * @param svgFileName : the name of the current view
     * @return the used tags and their associated information as a json string
     * @throws Exception
     */
    @SuppressWarnings({ "rawtypes" })
    public String getUsedTagsAsJSON(final String svgFileName) throws Exception {
    	// The view id is the file name with .svg removed, e.g. Home.svg gives Home.
    	final String svgId = svgFileName.replace(".svg", "");
    	Element view = null;

		if (mainFile != null && mainFile.getRootElement() != null) {
			final Element root = mainFile.getRootElement();
			final NodeList views = root.getElementsByTagName("view");
			// The first view whose trimmed id matches wins; without a match the method returns an
			// empty JSON object.
			for (int i = 0; i < views.getLength(); i++) {
				final Element el = (Element) views.item(i);
				if (el.getAttribute("id").trim().equals(svgId)) {
					view = el;
					break;
				}
			}
		}

		final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		if (view != null) {
			// getElementsByTagName returns linkItem descendants at any depth, in document order.
			final NodeList tagLinks = view.getElementsByTagName("linkItem");
			List<String> usedEwonTags = new ArrayList<String>();

			for (int i = 0; i < tagLinks.getLength(); i++) {
				final Element tagLink = (Element) tagLinks.item(i);
				final String fullTagName = tagLink.getAttribute("tag").trim();
				String type = "";
				String tagName = "";
				String group = "";
				String defaultTagValue = "";
				String tagValue = "";
				String tagId = "";

				// it manages particular eWON tags, viewOn tags, script tags and
				// constant value tags which are regular eWON tags
				if (fullTagName.contains("$script$")) {
					String script = fullTagName.substring(fullTagName.indexOf("$script$"));
					// Numbering the markers with the link index keeps each script key unique; at
					// index 3, $script$a b$/script$ becomes $script3$a%20b$/script3$, with spaces
					// encoded.
					script = script.replace("$script$", "$script" + i + "$");
					script = script.replace("$/script$", "$/script" + i + "$");
					script = script.replace(" ", "%20");
					tagName = script;
					type = "script";
					group = "eWON";
				} else if (fullTagName.contains("#viewOnTag#")) {
					final String[] tagDir = fullTagName.split("/");
					tagName = tagDir[tagDir.length - 1];
					tagName = TagToolkit.getViewOnTagName(tagName);
					group = "viewON";
					type = "viewONTag";
				} else if (fullTagName.contains("#jsscript#")) {
					String jsScript = fullTagName.substring(fullTagName.indexOf("#jsscript#"));
					// Here the short name is the decoded, unescaped script text itself, which
					// getTagsUsedInScripts later reads back through the map.
					tagName = StringEscapeUtils.unescapeJava(ScriptToolkit.decodeJsScript(jsScript));
					group = "viewON";
					type = "viewONScript";
				}
				// Support constant values
				else if (TagToolkit.isConstantValueTag(fullTagName)) {
					tagName = fullTagName.substring(fullTagName.indexOf(TagToolkit.CONSTANT_MARKER));
					group = "constantValue";

					// Constants take their default and current value from the marker text; a
					// constant matching none of the three checks keeps an empty type.
					if (TagToolkit.isDoubleConstantValue(tagName)) {
						type = "doubleConstantValue";
					} else if (TagToolkit.isIntegerConstantValue(tagName)) {
						type = "integerConstantValue";
					} else if (TagToolkit.isStringConstantValue(tagName)) {
						type = "stringConstantValue";
					}

					defaultTagValue = TagToolkit.getConstantValue(tagName);
					tagValue = defaultTagValue;
				}else {
					final String[] tagDir = fullTagName.split("/");
					tagName = tagDir[tagDir.length - 1];

					// Alarm state and alarm type names are typed by suffix and get no numerical
					// id.
					if (tagName.contains("$almstate")) {
						type = "almState";
					} else if (tagName.contains("$almtype")) {
						type = "almType";
					} else {
						// Get the numerical id and the type of the tag
						final ProjectHandle currentHandle = Editor.getEditor().getHandlesManager()
								.getCurrentProjectHandle();
						// Linear scan of the project tag list for a matching id; a tag without a
						// numerical id, or not found at all, keeps an empty tagId.
						ArrayList<Tag> tags = currentHandle.getXmlProject().getRoot().tags;
						for (Tag tag : tags) {
							if (StringUtils.equals(tag.id, tagName)) {
								tagId = tag.numericalId != null ? tag.numericalId : "";
								break;
							}
						}

						// Boolean means an enumerated definition with exactly two items; string
						// definitions are checked next, and anything else is analog.
						if (isBooleanTag(tagName)) {
							type = "boolean";
						} else if (isStringTag(tagName)) {
							type = "string";
						} else {
							type = "analog";
						}
					}

					group = "eWON";
				}

				// Only the first short name recorded for a full name is kept, across all views
				// until the map is cleared.
				if (!tagNamesMap.containsKey(fullTagName)) {
					tagNamesMap.put(fullTagName, tagName);
				}

				final String isActionScript = tagLink.getAttribute("isActionScript").trim();

				// Action-script links and the two viewON types get a map entry but no JSON entry,
				// and are not counted as eWON tags for the collision check.
				if (!isActionScript.equals("true") && type != VIEWON_SCRIPT_TYPE && type != VIEW_ON_TAG_TYPE) {
					jsonBuilder.add(
							tagName, Json.createObjectBuilder()
									.add(TAG_GROUP, group)
									.add(TAG_TYPE, type)
									.add(TAG_DEFAULT_VAL, defaultTagValue)
									.add(TAG_VAL, tagValue)
									.add(TAG_ID, tagId)
                                    .add(TAG_LAST_UPDATE, "")
									.add(TAG_CACHE_VAL, ""));

					usedEwonTags.add(tagName);
				}
			}

			// Order matters: the map entries recorded above are what getTagsUsedInScripts resolves
			// section code through, and addEwonTagsUsedInJSsections appends to usedEwonTags before
			// the collision check reads it.
			List<String> usedViewOnTags = addAllViewOnTags(jsonBuilder, svgId);
			addEwonTagsUsedInJSsections(jsonBuilder, svgId, usedEwonTags);

			checkTagNameCollision(usedEwonTags, usedViewOnTags, svgId);
		}

		return jsonBuilder.build().toString();
	}

    /**
     * it checks if the passed tag is a boolean Tag
     */
	private boolean isBooleanTag(final String tagName) {
		if (mainFile != null) {
			final Document doc = mainFile.getDoc();

			if (doc != null) {
				final Element rootNode = doc.getDocumentElement();
				final NodeList tagList = rootNode.getElementsByTagName("tag.enumerated");

				for (int i = 0; i < tagList.getLength(); i++) {
					final Element tag = (Element) tagList.item(i);
					final NodeList items = tag.getElementsByTagName("item");

					// getElementsByTagName counts item elements at any depth under the tag;
					// exactly two marks it boolean, so an enumerated tag with three items is not.
					if (tag.getAttribute("id").trim().equals(tagName) && items.getLength() == 2) {
						return true;
					}
				}
			}
		}

		return false;
	}

    /**
     * This method checks if the passed tag is string tag
     */
    private boolean isStringTag(String tagName) {
		if (mainFile != null) {
			final Document doc = mainFile.getDoc();

			if (doc != null) {
				final Element rootNode = doc.getDocumentElement();
				NodeList tagList = rootNode.getElementsByTagName("tag.string");

				for (int i = 0; i < tagList.getLength(); i++) {
					Element tag = (Element) tagList.item(i);
					if (tag.getAttribute("id").trim().equals(tagName)) {
                        return true;
                    }
				}
			}
		}

		return false;
    }

	/**
	 * This method adds the necessary viewOnTag information in a json object builder
	 * @param jsonBuilder
	 * @param viewName
     * @return the used viewon tags
	 */
	private List<String> addAllViewOnTags(final JsonObjectBuilder jsonBuilder, final String viewName) {
        List<String> usedViewOnTags = new ArrayList<String>();

		if (mainFile != null) {

			final Document doc = mainFile.getDoc();

			if (doc != null) {
				final Element rootNode = doc.getDocumentElement();
				final NodeList views = rootNode.getElementsByTagName("view");

				for (int i = 0; i < views.getLength(); i++) {
					final Element view = (Element) views.item(i);

					// The id is compared untrimmed here, and every matching view contributes, not
					// only the first.
					if (view.getAttribute("id").equals(viewName)) {
						// Only direct children are examined; float and boolean viewON tags are
						// added with empty values, and their names are returned for the collision
						// check.
						final NodeList vTags = view.getChildNodes();

						for (int j = 0; j < vTags.getLength(); j++) {
							final Node tmpNode = vTags.item(j);

							if (tmpNode instanceof Element) {
								final Element vTag = (Element) tmpNode;
								if (vTag.getNodeName().equals("viewontag.float") || vTag.getNodeName().equals("viewontag.boolean")) {
									final String tagName = vTag.getAttribute("id").trim();
									final String type = (vTag.getNodeName().equals("viewontag.float") ? VIEWON_TAG_FLOAT_TYPE : VIEWON_TAG_BOOL_TYPE);

									jsonBuilder.add(
											tagName, Json.createObjectBuilder()
													.add(TAG_GROUP, "viewON")
													.add(TAG_TYPE, type)
													.add(TAG_DEFAULT_VAL, "")
													.add(TAG_VAL, "")
                                                    .add(TAG_LAST_UPDATE, "")
									                .add(TAG_CACHE_VAL, ""));

                                    usedViewOnTags.add(tagName);
								}
							}
						}

					}
				}
			}
		}
        return usedViewOnTags;
	}

    /**
     * This method adds the ewon tags used in JS sections to the used tags
     */
    private void addEwonTagsUsedInJSsections(JsonObjectBuilder jsonBuilder, String svgId, List<String> usedEwonTags) {
        // Names already in usedEwonTags, blank names and names absent from the project tag list
        // are skipped; each added name is appended to usedEwonTags, so the caller's list grows.
        List<String> scriptTags = getTagsUsedInScripts();
        for (String t : scriptTags) {
            if (StringUtils.isNotBlank(t) && !usedEwonTags.contains(t)) {
                Tag tag = getTagByName(t);
                if (tag != null) {
                    String type = "";
                    // The type follows the tag's class rather than the main file, so any
                    // enumerated tag counts as boolean whatever its item count.
                    if (tag.id.contains("$almstate")) {
                        type = "almState";
                    } else if (tag.id.contains("$almtype")) {
                        type = "almType";
                    } else if (tag instanceof TagEnumerated) {
                        type = "boolean";
                    } else if (tag instanceof TagString) {
                        type = "string";
                    } else {
                        type = "analog";
                    }

					jsonBuilder.add(
							tag.id, Json.createObjectBuilder()
									.add(TAG_GROUP, "eWON")
									.add(TAG_TYPE, type)
									.add(TAG_DEFAULT_VAL, "")
									.add(TAG_VAL, "")
                                    .add(TAG_LAST_UPDATE, "")
									.add(TAG_CACHE_VAL, ""));

                    usedEwonTags.add(tag.id);
                }
            }
        }
    }

    /**
     * This method retrieves all the tags used in JS sections
     * of a view
     */
    private List<String> getTagsUsedInScripts() {
        List<String> result = new ArrayList<>();

        if (rootElement != null) {
            Node cur = null;
            // Visits every node the iterator yields from the SVG root, matching both jsSection and
            // executeJS elements.
            NodeIterator it = new NodeIterator(rootElement);

            while (it.hasNext()) {
                cur = it.next();

				if (cur != null &&
				        cur.getNodeType() == Node.ELEMENT_NODE &&
				        (cur.getNodeName().trim().equals("rtda:jsSection") || 
						cur.getNodeName().trim().equals("rtda:executeJS"))) {
					// The jsCode attribute is a key; section code is found only if the shared map
					// already holds that key, otherwise the element is skipped.
					String jsCode = tagNamesMap.get(((Element)cur).getAttribute("jsCode"));

					if (StringUtils.isNotBlank(jsCode)) {
						final List<String> tags = JavaScriptUtils.extractUsedTags(jsCode);

						for (final String t : tags) {
							// Each name is kept once, in first-seen order.
							if (!result.contains(t)) {
								result.add(t);
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
     * This method checks if the ewon tags name dont collide with the viewON tags name
     */
    private void checkTagNameCollision(final List<String> usedEwonTags, final List<String> usedViewOnTags, final String viewName) throws Exception {
        // The first eWON name also used by a viewON tag shows a modal error and aborts generation
        // by throwing.
        for (final String et : usedEwonTags) {
            if (usedViewOnTags.contains(et)) {
				JOptionPane.showMessageDialog(
                        Editor.getParent(), 
                        viewName + " view has a viewON tag named as '" + et + "'.\n\n" +
                        "This viewON tag name collides with an Ewon tag and should be renamed.", 
                        "vieON Tag Name Collision", 
                        JOptionPane.ERROR_MESSAGE);

                throw new Exception("Invalid viewON tag name");
            }
        }

    }

    /**
     * Linear search of the current project's tag list by exact id, skipping blank ids; returns
     * null when nothing matches.
     */
    private Tag getTagByName(final String name) {
        ArrayList<Tag> tagDB = Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject().getRoot().tags;

        for (final Tag tag : tagDB) {
            if (StringUtils.isNotBlank(tag.id) && tag.id.equals(name)) {
                return tag;
            }
        }

        return null;
    }

	/**
	 * Returns the shared static map itself, so callers see and change the same entries.
	 */
	public static Map<String, String> getTagNamesMap() {
		return tagNamesMap;
	}

	/**
	 * Clear the tags and their titles
	 */
	public void clearTagNamesMap() {
		// Empties the map for every instance, because it is static.
		tagNamesMap.clear();
	}

	/**
	 * This method retrieves the refresh timeout of a project
	 * 
	 * @return the refresh timeout of the project
	 */
	public int getRefreshTimeout() {
        // Default used when the project value is zero or negative, or when the lookup throws.
        int result = 60000;

        try {
            int rate = Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject().getRoot().getRefreshTimeout();
			if (rate > 0) {
				result = rate;
            }
        } catch (Exception e) {
            logger.error("Failed to get refresh timeout value.", e);
        }

		return result;
    }

	/**
	 * This method retrieves whether user access security is enabled for a project
	 * 
	 * @return true if user access is enabled
	 */
	public boolean isSecurityEnabled() {
        // Any failure in reaching the current project leaves the result false after logging.
        boolean result = false;

        try {
            result = Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject().getRoot().isUserAccessEnabled();
        } catch (Exception e) {
            logger.error("Failed to get security enabled status.", e);
        }

		return result;
    }
}
