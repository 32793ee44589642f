package fr.zallavel.glips.rtdaeditor.anim;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An item of an animation or an action that a widget edits: one attribute of its element
 */
public class EditableItem {

	/**
	 * the view holding the element
	 */
	private final SVGHandle handle;

	/**
	 * the element of the animation or action
	 */
	private final Element animationObject;

	/**
	 * the attribute holding the value of the item
	 */
	private final String attribute;

	/**
	 * the node type of the tags the item can take
	 */
	private final int tagType;

	/**
	 * Creates an item
	 * 
	 * @param handle the view holding the element
	 * @param animationObject the element of the animation or action
	 * @param attribute the attribute holding the value of the item
	 * @param tagType the node type of the tags the item can take
	 */
	public EditableItem(SVGHandle handle, Element animationObject, String attribute, int tagType) {
		this.handle = handle;
		this.animationObject = animationObject;
		this.attribute = attribute;
		this.tagType = tagType;
	}

	/**
	 * @return the value of the item, "" if it has none
	 */
	public String getValue() {
		return animationObject.getAttribute(attribute);
	}

	/**
	 * Writes the value of the item into the document of the view, which is then modified
	 * 
	 * @param value the value
	 */
	public void setValue(String value) {
		if (!value.equals(getValue())) {
			animationObject.setAttribute(attribute, value);
			handle.setModified(true);
		}
	}

	/**
	 * @return the node type of the tags the item can take
	 */
	public int getTagType() {
		return tagType;
	}

	/**
	 * @return the document of the view
	 */
	public Document getDocument() {
		return animationObject.getOwnerDocument();
	}

	/**
	 * @return the element of the animation or action
	 */
	public Element getAnimationObject() {
		return animationObject;
	}
}
