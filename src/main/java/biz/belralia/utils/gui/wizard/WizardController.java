package biz.belralia.utils.gui.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base of the wizards' controllers: holds the pages in their order and the dialog that shows
 * them
 */
public abstract class WizardController implements IWizardController {

	/**
	 * the pages, in their order
	 */
	private final List<IWizardPage> pages = new ArrayList<IWizardPage>();

	/**
	 * the dialog showing the wizard
	 */
	private IWizardDialog wizardDialog;

	/**
	 * Creates the controller; the dialog asks for its pages
	 */
	public WizardController() {
	}

	/**
	 * Adds the pages of the wizard, through {@link #addPage(IWizardPage)}
	 */
	public abstract void addPages();

	/**
	 * Adds a page after the ones already added
	 * 
	 * @param page the page
	 */
	protected void addPage(IWizardPage page) {
		pages.add(page);
	}

	/**
	 * @return the pages, in their order
	 */
	public List<IWizardPage> getPages() {
		return Collections.unmodifiableList(pages);
	}

	/**
	 * @param name the name of a page
	 * @return the page with this name, or null
	 */
	public IWizardPage getPage(String name) {
		for (IWizardPage page : pages) {
			if (page.getName().equals(name)) {
				return page;
			}
		}
		return null;
	}

	/**
	 * @return the dialog showing the wizard
	 */
	public IWizardDialog getWizardDialog() {
		return wizardDialog;
	}

	/**
	 * @param wizardDialog the dialog showing the wizard
	 */
	public void setWizardDialog(IWizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;
	}

	/**
	 * @return the title of the wizard
	 */
	public abstract String getTitle();

	/**
	 * @return the label of the button starting the wizard's job, or null for the default one
	 */
	public String getPerfomActionName() {
		return null;
	}

	/**
	 * @return the resources of the wizard
	 */
	public abstract IResourceFacade getResourceFacade();

	@Override
	public void gotoNext() {
		wizardDialog.gotoNext();
	}
}
