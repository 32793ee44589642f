package biz.belralia.utils.gui.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;

/**
 * A page of a wizard, shown by the wizard's dialog in the order its controller added the pages
 */
public interface IWizardPage {

	/**
	 * @return the name of the page, by which the controller finds it
	 */
	String getName();

	/**
	 * Builds the widgets of the page; called once, before the page is first shown
	 * 
	 * @return the component shown for the page
	 */
	Component getComponent();

	/**
	 * Called each time the page becomes the current page
	 */
	void onPageShow();

	/**
	 * Called when the wizard goes on from this page
	 * 
	 * @return whether the wizard may leave the page
	 */
	boolean gotoNext();

	/**
	 * Called when the wizard goes back from this page
	 * 
	 * @return whether the wizard may go back
	 */
	boolean gotoPrevious();

	/**
	 * @return the actions the dialog shows as buttons while the page is current, instead of its
	 *         own "Cancel" button; none for most pages
	 */
	List<Action> getButtonActions();

	/**
	 * @return the label of the button that goes on from the page, or null for the default one
	 */
	String getActionName();

	/**
	 * @return the id of the help topic of the page, or null
	 */
	String getHelpId();
}
