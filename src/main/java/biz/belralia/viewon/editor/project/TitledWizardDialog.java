package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.wizard.IWizardDialog;
import biz.belralia.utils.gui.wizard.IWizardPage;
import biz.belralia.utils.gui.wizard.WizardController;
import biz.belralia.viewon.editor.IViewONWizardPage;
import biz.belralia.viewon.editor.PerformingWizardPage;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * The modal dialog showing a wizard: the current page under the title and message the viewON
 * pages give, with the "Back", "Next" (or "Finish" on the last page) and "Cancel" buttons. While
 * a page performs the wizard's job, the buttons of the page replace them.
 */
public class TitledWizardDialog extends TitledDialog implements IWizardDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * the controller of the wizard
	 */
	private final WizardController controller;

	/**
	 * the pages, in their order
	 */
	private final List<IWizardPage> pages;

	/**
	 * the components of the pages already shown
	 */
	private final Map<IWizardPage, Component> components = new HashMap<IWizardPage, Component>();

	/**
	 * the current page
	 */
	IWizardPage current;

	/**
	 * the buttons of the wizard
	 */
	final JButton backButton, nextButton, cancelWizardButton;

	/**
	 * the panel of the buttons of the current page
	 */
	private final JPanel pageButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

	/**
	 * Creates the dialog and shows the first page of the wizard in it
	 * 
	 * @param parent the owner of the dialog
	 * @param controller the controller of the wizard
	 */
	public TitledWizardDialog(Frame parent, WizardController controller) {
		super(parent, true, false);
		this.controller = controller;
		controller.setWizardDialog(this);
		controller.addPages();
		pages = controller.getPages();

		backButton = new JButton(ResourcesManager.getString("BackButton"));
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gotoPrevious();
			}
		});
		nextButton = new JButton();
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gotoNext();
			}
		});
		cancelButtonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		};
		cancelWizardButton = new JButton(ResourcesManager.getString("CancelButton"));
		cancelWizardButton.addActionListener(cancelButtonListener);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(pageButtonsPanel);
		buttons.add(cancelWizardButton);
		JPanel southPanel = new JPanel(new BorderLayout(0, 5));
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		southPanel.add(buttons, BorderLayout.CENTER);
		southPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(nextButton);

		showPage(pages.get(0));
	}

	@Override
	protected JPanel buildContentPanel() {
		return new JPanel(new BorderLayout());
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	@Override
	public void gotoNext() {
		if (!current.gotoNext()) {
			return;
		}
		int index = pages.indexOf(current);
		if (index == pages.size() - 1) {
			disposeDialog();
		} else {
			showPage(pages.get(index + 1));
		}
	}

	/**
	 * Goes back to the page before the current one that doesn't perform a job, if the current page
	 * lets it
	 */
	void gotoPrevious() {
		IWizardPage previous = getPreviousPage();
		if (previous != null && current.gotoPrevious()) {
			showPage(previous);
		}
	}

	@Override
	public void gotoPage(IWizardPage page) {
		showPage(page);
	}

	/**
	 * @return the page the "Back" button goes to, or null when there is none
	 */
	private IWizardPage getPreviousPage() {
		for (int i = pages.indexOf(current) - 1; i >= 0; i--) {
			if (!(pages.get(i) instanceof PerformingWizardPage)) {
				return pages.get(i);
			}
		}
		return null;
	}

	/**
	 * Makes a page the current page: shows it with its buttons, then with the title and message it
	 * gives once told it is shown
	 * 
	 * @param page the page
	 */
	private void showPage(IWizardPage page) {
		current = page;
		Component component = components.get(page);
		if (component == null) {
			component = page.getComponent();
			components.put(page, component);
		}
		contentPanel.removeAll();
		contentPanel.add(component, BorderLayout.CENTER);

		int index = pages.indexOf(page);
		boolean last = index == pages.size() - 1, performing = page instanceof PerformingWizardPage;
		pageButtonsPanel.removeAll();
		List<Action> actions = page.getButtonActions();
		for (Action action : actions) {
			pageButtonsPanel.add(new JButton(action));
		}
		cancelWizardButton.setVisible(actions.isEmpty() && !last);
		backButton.setEnabled(!performing && !last && getPreviousPage() != null);
		nextButton.setEnabled(!performing);
		nextButton.setText(last ? ResourcesManager.getString("FinishButton") : getNextActionName(index));

		page.onPageShow();

		String title = null, message = null;
		int type = -1;
		if (page instanceof IViewONWizardPage) {
			IViewONWizardPage viewONPage = (IViewONWizardPage) page;
			title = viewONPage.getTitleMessage();
			message = viewONPage.getMessageText();
			type = viewONPage.getMessageType();
		}
		setTitleMessage(title != null ? title : controller.getTitle());
		setTitle(controller.getTitle());
		setMessage(message != null ? message : "", type);
		messageIconLabel.setVisible(message != null && type >= 0);

		getContentPane().validate();
		repaint();
		if (isShowing()) {
			pack();
		}
	}

	/**
	 * @param index the index of the current page, not the last one
	 * @return the label of the button going on from the page: the page's own, else the next
	 *         page's, else the wizard's, else "Next"
	 */
	private String getNextActionName(int index) {
		String name = pages.get(index).getActionName();
		if (name == null) {
			name = pages.get(index + 1).getActionName();
		}
		if (name == null) {
			name = controller.getPerfomActionName();
		}
		return name != null ? name : ResourcesManager.getString("NextButton");
	}
}
