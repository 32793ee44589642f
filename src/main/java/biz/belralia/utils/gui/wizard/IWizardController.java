package biz.belralia.utils.gui.wizard;

/**
 * The controller of a wizard, as its pages see it
 */
public interface IWizardController {

	/**
	 * Goes on to the next page, as the page that has done its work asks
	 */
	void gotoNext();

	/**
	 * Called when the work of a page failed
	 * 
	 * @param e the cause of the failure
	 */
	void onException(Throwable e);
}
