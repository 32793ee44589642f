package biz.belralia.viewon.rtdaeditor.dbchooser;

import biz.belralia.viewon.rtdp.utils.ScriptToolkit;
import biz.belralia.viewon.rtdp.utils.TagToolkit;

import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;

/**
 * This class is a {@link DataBaseNodeFilter} adding some parameters to better
 * handle tag attributes and scripts.
 * 
 * @see DataBaseNodeFilter
 * @see EnhancedDataBaseTreeNode
 *
 */
public class EnhancedDataBaseNodeFilter extends DataBaseNodeFilter {
	
	/**
	 * The attribute of the current tag node
	 */
	private String nodeAttibute = "";

	/**
	 * The script of the current tree node
	 */
	private String script;
	
	/**
	 * The original tag name including attribute or script 
	 */
	private String originalTagName;

	/**
	 * The JS script of the current tree node
	 */
	private String jsScript;
	
	/**
	 * constructor
	 * 
	 * @param filter A DataBaseNodeFilter
	 */
	public EnhancedDataBaseNodeFilter(DataBaseNodeFilter filter) {
		super(filter.getTagName(), 
				filter.getLevel(), 
				filter.getTagType(), 
				filter.isStrictEquality(), 
				filter.isShowOnlyThisLevel(), 
				filter.getExcludedViewPath(), 
				filter.getAnimObject(), 
				filter.isUsedForSymbolTagsEditor());
		
		String orgTagName = filter.getTagName();
		setOriginalTagName(orgTagName);
		
		if(orgTagName.startsWith("/")){
			orgTagName = orgTagName.substring(1);
		}

		// Script item
		if(ScriptToolkit.isScript(orgTagName)) {
			setTagName("");
			setScript(orgTagName);
			setJsScript("");
		} 
		else if(ScriptToolkit.isJsScript(orgTagName)) {
			setTagName("");
			setScript("");
			setJsScript(orgTagName);
		}
		else {
		// Else, get the tag name and the eventual attribute
			setTagName(TagToolkit.getTagName(orgTagName));
			setScript("");
			setJsScript("");
		}
		
		nodeAttibute = TagToolkit.getAttribute(orgTagName);
	}

	/**
	 * @return the nodeAttibute
	 */
	public String getNodeAttribute() {
		return nodeAttibute;
	}

	/**
	 * @param nodeAttibute the nodeAttibute to set
	 */
	public void setNodeAttribute(String nodeAttibute) {
		this.nodeAttibute = nodeAttibute;
	}

	/**
	 * @param originalTagName the originalTagName to set
	 */
	private void setOriginalTagName(String originalTagName) {
		this.originalTagName = originalTagName;
	}
	
	/**
	 * @return the originalTagName
	 */
	public String getOriginalTagName() {
		return originalTagName;
	}

	/**
	 * @param script the script to set
	 */
	private void setScript(String script) {
		this.script = script;
	}
	
	/**
	 * @return the script
	 */
	public String getScript() {
		return script;
	}
	
	/**
	 * @param tagType the type of the tag pointed to by the tree node
	 */
	public void setTagType(int tagType) {
		this.tagType=tagType;
	}
	
	/**
	 * @param level the node level to set
	 */
	public void setLevel(int level) {
		this.level=level;
	}

	/**
	 * @return the jsScript
	 */
	public String getJsScript() {
		return jsScript;
	}

	/**
	 * @param jsScript the jsScript to set
	 */
	public void setJsScript(String jsScript) {
		this.jsScript = jsScript;
	}

}
