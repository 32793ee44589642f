/*
 * Builds a send action whose tooltip is the bundle's tooltip_sendString text followed by the name
 * of the tag to write, shown in italics.
 */
package biz.belralia.viewon.rtda.action.svg;

import fr.zallavel.glips.rtda.action.AbstractSendMeasure;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.awt.Container;

import javax.swing.JComponent;

import org.w3c.dom.Element;

public class SendString extends AbstractSendMeasure{

	public SendString (final SVGPicture rootPicture,
			final String actionName, final Container actionsContainer,
			final JComponent component, final Object reference,
			final Element baseElement) {
		
		super(rootPicture, actionName, actionsContainer, component, reference, baseElement);
		
		/*
		 * initializes the action
		 */
		initializeAction();
	}

	
	/* (non-Javadoc)
	 * @see fr.zallavel.glips.rtda.action.AbstractSendMeasure#initializeAction()
	 */
	@Override
	protected void initializeAction() {
		super.initializeAction();
		
		try {
			// Any failure while building the text is ignored, and toolTipText keeps whatever value
			// it had before.
			toolTipText = bundle.getString("tooltip_sendString") +"<i>"+actionElement.getAttribute(tagToWriteName)+"</i>";
		}
		catch (Exception e1) {
		}	
	}
}
