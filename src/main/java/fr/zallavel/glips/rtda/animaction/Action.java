package fr.zallavel.glips.rtda.animaction;

import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.awt.Container;

import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * An action of the runtime: the user triggers it on the component of an element of a picture; its
 * element in the view describes it
 */
public abstract class Action {

	/**
	 * the picture the action belongs to
	 */
	protected SVGPicture rootPicture;

	/**
	 * the name of the action
	 */
	protected String actionName;

	/**
	 * the container of the actions of the element
	 */
	protected Container actionsContainer;

	/**
	 * the component triggering the action
	 */
	protected JComponent component;

	/**
	 * the object the action refers to
	 */
	protected Object reference;

	/**
	 * the element describing the action
	 */
	protected Element actionElement;

	/**
	 * Creates the action
	 * 
	 * @param rootPicture the picture the action belongs to
	 * @param actionName the name of the action
	 * @param actionsContainer the container of the actions of the element
	 * @param component the component triggering the action
	 * @param reference the object the action refers to
	 * @param baseElement the element describing the action
	 */
	public Action(SVGPicture rootPicture, String actionName, Container actionsContainer, JComponent component,
			Object reference, Element baseElement) {
		this.rootPicture = rootPicture;
		this.actionName = actionName;
		this.actionsContainer = actionsContainer;
		this.component = component;
		this.reference = reference;
		this.actionElement = baseElement;
	}
}
