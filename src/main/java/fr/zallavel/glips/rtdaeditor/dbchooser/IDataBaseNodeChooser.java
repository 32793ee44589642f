package fr.zallavel.glips.rtdaeditor.dbchooser;

import javax.swing.JComponent;

/**
 * A dialog choosing a node of a data base
 */
public interface IDataBaseNodeChooser {

	/**
	 * Shows the dialog, and returns once it is closed
	 * 
	 * @param relativeComponent the dialog is centred on this component, or on its owner when null
	 */
	void showDialog(JComponent relativeComponent);

	/**
	 * Disposes the dialog
	 */
	void disposeDialog();

	/**
	 * @return the information of the chosen node, or null if the dialog was cancelled
	 */
	DataBaseNodeInformation getInfo();
}
