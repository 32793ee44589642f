package fr.zallavel.glips.rtdaeditor.dbchooser;

import org.w3c.dom.Element;

/**
 * The filter of a data base node chooser: the nodes it shows and lets choose, and the one it starts
 * from
 */
public class DataBaseNodeFilter {

	/**
	 * the name of the tag chosen so far
	 */
	private String tagName;

	/**
	 * the level of the nodes shown when only one level is shown
	 */
	protected int level;

	/**
	 * the node type of the tags that can be chosen
	 */
	protected int tagType;

	/**
	 * whether the tags must have exactly that type, rather than a compatible one
	 */
	private final boolean strictEquality;

	/**
	 * whether only the nodes of the level are shown, with the folders above
	 */
	private final boolean showOnlyThisLevel;

	/**
	 * the URI of the view left out of the views, or null
	 */
	private final String excludedViewPath;

	/**
	 * the element of the animation or action the tag is chosen for, or null
	 */
	private final Element animObject;

	/**
	 * whether the tag is chosen for a tag of an inserted widget
	 */
	private final boolean usedForSymbolTagsEditor;

	/**
	 * Creates a filter choosing a tag for an animation or an action
	 * 
	 * @param tagName the name of the tag chosen so far
	 * @param level the level of the nodes shown when only one level is shown
	 * @param tagType the node type of the tags that can be chosen
	 * @param strictEquality whether the tags must have exactly that type
	 * @param showOnlyThisLevel whether only the nodes of the level are shown
	 * @param excludedViewPath the URI of the view left out of the views, or null
	 * @param animObject the element of the animation or action
	 */
	public DataBaseNodeFilter(String tagName, int level, int tagType, boolean strictEquality, boolean showOnlyThisLevel,
			String excludedViewPath, Element animObject) {
		this(tagName, level, tagType, strictEquality, showOnlyThisLevel, excludedViewPath, animObject, false);
	}

	/**
	 * Creates a filter
	 * 
	 * @param tagName the name of the tag chosen so far
	 * @param level the level of the nodes shown when only one level is shown
	 * @param tagType the node type of the tags that can be chosen
	 * @param strictEquality whether the tags must have exactly that type
	 * @param showOnlyThisLevel whether only the nodes of the level are shown
	 * @param excludedViewPath the URI of the view left out of the views, or null
	 * @param usedForSymbolTagsEditor whether the tag is chosen for a tag of an inserted widget
	 */
	public DataBaseNodeFilter(String tagName, int level, int tagType, boolean strictEquality, boolean showOnlyThisLevel,
			String excludedViewPath, boolean usedForSymbolTagsEditor) {
		this(tagName, level, tagType, strictEquality, showOnlyThisLevel, excludedViewPath, null, usedForSymbolTagsEditor);
	}

	/**
	 * Creates a filter
	 * 
	 * @param tagName the name of the tag chosen so far
	 * @param level the level of the nodes shown when only one level is shown
	 * @param tagType the node type of the tags that can be chosen
	 * @param strictEquality whether the tags must have exactly that type
	 * @param showOnlyThisLevel whether only the nodes of the level are shown
	 * @param excludedViewPath the URI of the view left out of the views, or null
	 * @param animObject the element of the animation or action, or null
	 * @param usedForSymbolTagsEditor whether the tag is chosen for a tag of an inserted widget
	 */
	public DataBaseNodeFilter(String tagName, int level, int tagType, boolean strictEquality, boolean showOnlyThisLevel,
			String excludedViewPath, Element animObject, boolean usedForSymbolTagsEditor) {
		this.tagName = tagName;
		this.level = level;
		this.tagType = tagType;
		this.strictEquality = strictEquality;
		this.showOnlyThisLevel = showOnlyThisLevel;
		this.excludedViewPath = excludedViewPath;
		this.animObject = animObject;
		this.usedForSymbolTagsEditor = usedForSymbolTagsEditor;
	}

	/**
	 * @return the name of the tag chosen so far
	 */
	public String getTagName() {
		return tagName;
	}

	/**
	 * @param tagName the name of the tag chosen so far
	 */
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * @return the level of the nodes shown when only one level is shown
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the node type of the tags that can be chosen
	 */
	public int getTagType() {
		return tagType;
	}

	/**
	 * @return whether the tags must have exactly the type
	 */
	public boolean isStrictEquality() {
		return strictEquality;
	}

	/**
	 * @return whether only the nodes of the level are shown
	 */
	public boolean isShowOnlyThisLevel() {
		return showOnlyThisLevel;
	}

	/**
	 * @return the URI of the view left out of the views, or null
	 */
	public String getExcludedViewPath() {
		return excludedViewPath;
	}

	/**
	 * @return the element of the animation or action, or null
	 */
	public Element getAnimObject() {
		return animObject;
	}

	/**
	 * @return whether the tag is chosen for a tag of an inserted widget
	 */
	public boolean isUsedForSymbolTagsEditor() {
		return usedForSymbolTagsEditor;
	}
}
