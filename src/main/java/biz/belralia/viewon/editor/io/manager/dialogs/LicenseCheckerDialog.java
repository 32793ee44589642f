package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Frame;

/**
 * The licence dialog opened from the Help menu
 */
public class LicenseCheckerDialog extends LicenseDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the dialog
	 * 
	 * @param parent the owner of the dialog
	 */
	public LicenseCheckerDialog(Frame parent) {
		super(parent);
	}
}
