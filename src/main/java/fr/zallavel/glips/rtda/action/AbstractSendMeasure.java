package fr.zallavel.glips.rtda.action;

import fr.zallavel.glips.rtda.animaction.Action;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * The action writing a value the user enters into a tag (<code>rtda:sendMeasure</code>)
 */
public abstract class AbstractSendMeasure extends Action {

	/**
	 * the attribute holding the name of the tag to write
	 */
	public static final String tagToWriteName = AbstractSimpleSendCommand.tagToWriteName;

	/**
	 * the strings of the action
	 */
	protected ResourceBundle bundle = ResourcesManager.bundle;

	/**
	 * the tool tip of the component triggering the action
	 */
	protected String toolTipText = "";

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
	public AbstractSendMeasure(SVGPicture rootPicture, String actionName, Container actionsContainer,
			JComponent component, Object reference, Element baseElement) {
		super(rootPicture, actionName, actionsContainer, component, reference, baseElement);
	}

	/**
	 * Initializes the action: its tool tip names the tag it writes
	 */
	protected void initializeAction() {
		toolTipText = bundle.getString("tooltip_sendMeasure") + "<i>" + actionElement.getAttribute(tagToWriteName) + "</i>";
	}
}
