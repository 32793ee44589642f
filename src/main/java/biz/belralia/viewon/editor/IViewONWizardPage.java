package biz.belralia.viewon.editor;

import biz.belralia.utils.gui.wizard.IWizardPage;

public interface IViewONWizardPage extends IWizardPage {
	/**
	 * Return the custom title message for standard dialog title
	 * @return the string or null if you don't want to custom the message
	 */
	String getTitleMessage();
	
	/**
	 * Return custom message to be displayed in the dialog
	 * @return the string or null if you don't want to custom the message
	 */
	String getMessageText();
	
	/**
	 * Return the custom message type to be displayed in the dialog
	 * @return the message type
	 */
	int getMessageType();
}
