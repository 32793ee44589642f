package fr.zallavel.glips.extension.jwidget.base.edition;

import fr.zallavel.glips.rtda.action.AbstractSimpleSendCommand;

/**
 * The simple send command of a two-state button (a toggle button, a check box): it writes one value
 * when the button is selected and another when it is unselected
 */
public abstract class StateButtonSimpleSendCommand extends AbstractSimpleSendCommand {

	/**
	 * the attributes holding the values written when the button is selected and unselected
	 */
	public static final String valueDownName = "valueDown", valueUpName = "valueUp";
}
