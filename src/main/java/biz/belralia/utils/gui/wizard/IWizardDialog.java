package biz.belralia.utils.gui.wizard;

/**
 * The dialog that shows the pages of a wizard
 */
public interface IWizardDialog {

	/**
	 * Goes on from the current page to the next one, or finishes the wizard from the last page,
	 * if the current page lets it
	 */
	void gotoNext();

	/**
	 * Makes a page the current page
	 * 
	 * @param page a page of the wizard
	 */
	void gotoPage(IWizardPage page);

	/**
	 * Shows or hides the dialog
	 * 
	 * @param visible whether the dialog is shown
	 */
	void setVisible(boolean visible);
}
