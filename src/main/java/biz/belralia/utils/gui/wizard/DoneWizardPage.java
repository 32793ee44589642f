package biz.belralia.utils.gui.wizard;

/**
 * The last page of a wizard, telling how its job ended: the wizard finishes from it and can't go
 * back
 */
public abstract class DoneWizardPage extends WizardPage {

	/**
	 * Creates the page
	 * 
	 * @param controller the controller of the wizard
	 * @param pageName the name of the page
	 * @param displayName the name shown for the page
	 */
	public DoneWizardPage(IWizardController controller, String pageName, String displayName) {
		super(pageName, displayName);
	}

	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return false;
	}
}
