package fr.zallavel.glips.rtdaeditor.dbchooser;

import biz.belralia.viewon.rtdaeditor.dbchooser.EnhancedDataBaseNodeChooser;

import java.awt.Container;

import org.w3c.dom.Document;

/**
 * Creates the data base node choosers
 */
public class DataBaseNodeChooserFactory {

	/**
	 * Creates a data base node chooser
	 * 
	 * @param parent the owner of the dialog, a frame or a dialog
	 * @param document the document whose data base is shown
	 * @param filter the filter of the nodes
	 * @param showViewNodes whether the nodes returning to the previous view and quitting are shown
	 * @param showClosePopupDialogNode whether the node closing a popup view is shown
	 * @return the chooser, or null if the owner is neither a frame nor a dialog
	 */
	public static IDataBaseNodeChooser getDataBaseNodeChooser(Container parent, Document document, DataBaseNodeFilter filter,
			boolean showViewNodes, boolean showClosePopupDialogNode) {
		return EnhancedDataBaseNodeChooser.getDataBaseNodeChooser(parent, document, filter, showViewNodes, showClosePopupDialogNode);
	}
}
