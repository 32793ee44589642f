package biz.belralia.utils.gui.wizard;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

/**
 * The base of the wizard pages: a named page with no actions of its own
 */
public abstract class WizardPage implements IWizardPage {

	/**
	 * the name of the page
	 */
	private final String pageName;

	/**
	 * Creates a page
	 * 
	 * @param pageName the name of the page, by which the controller finds it
	 * @param displayName the name shown for the page (the pages show their own titles)
	 */
	public WizardPage(String pageName, String displayName) {
		this.pageName = pageName;
	}

	@Override
	public String getName() {
		return pageName;
	}

	@Override
	public void onPageShow() {
	}

	@Override
	public List<Action> getButtonActions() {
		return Collections.emptyList();
	}

	@Override
	public String getActionName() {
		return null;
	}
}
