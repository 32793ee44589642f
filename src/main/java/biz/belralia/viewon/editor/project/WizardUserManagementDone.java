/*
 * Shows the closing page of the user management wizard as a large icon beside an HTML text pane.
 * getComponent has to run before onPageShow, because onPageShow writes into the label and pane
 * that getComponent creates. Each time the page is shown, it asks the shared
 * WizardUserManagementEdition whether the operation succeeded and picks the finish or error icon
 * to match. It then copies that wizard's finished message into the pane.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.wizard.DoneWizardPage;
import biz.belralia.viewon.editor.IViewONWizardPage;

import fr.zallavel.glips.library.Icons;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizardUserManagementDone extends DoneWizardPage implements IViewONWizardPage
{
	public static final String PAGE_NAME = "PROJECT_USER_MANAGEMENT_DONE";

	/**
	 * The user management wizard
	 */
	private WizardUserManagementEdition wizardUserManagementEdition;

	private JEditorPane finishTextArea;
	private JLabel finishIconLabel;

	/**
	 * The constructor
	 *
	 * @param handle
	 * @param wizardUserManagementEdition
	 */
	public WizardUserManagementDone(ProjectHandle handle, WizardUserManagementEdition wizardUserManagementEdition)
	{
		super(wizardUserManagementEdition, PAGE_NAME, "string");
		this.wizardUserManagementEdition = wizardUserManagementEdition;
	}

	@Override
	public Component getComponent()
	{
		JPanel finishPanel = new JPanel();
		finishIconLabel = new JLabel(Icons.getIcon("FinishLarge", false));
		// The pane starts with only two empty HTML line breaks; onPageShow replaces this
		// placeholder with the real result text.
		finishTextArea = new JEditorPane("text/html", "<html><body><br><br></body></html>");
		// Non-opaque so the panel background shows behind the text, making it read like a label
		// rather than an input box.
		finishTextArea.setOpaque(false);
		finishTextArea.setPreferredSize(new Dimension(300, 60));

		GridBagLayout gridBagLayout = new GridBagLayout();
		finishPanel.setLayout(gridBagLayout);
		GridBagConstraints c = new GridBagConstraints();

		// icon
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(0, 5, 2, 8);
		c.anchor = GridBagConstraints.NORTHWEST;
		gridBagLayout.setConstraints(finishIconLabel, c);
		finishPanel.add(finishIconLabel);

		c.gridx = 1;
		// The icon column keeps the default weight of 0, so a weight of 50 here gives all extra
		// horizontal space to the text column.
		c.weightx = 50;
		c.insets = new Insets(2, 2, 2, 2);
		gridBagLayout.setConstraints(finishTextArea, c);
		finishPanel.add(finishTextArea);

		return finishPanel;
	}

	public String getHelpId()
	{
		return null;
	}

	@Override
	public String getTitleMessage()
	{
		return "User Management Result:";
	}

	@Override
	public String getMessageText()
	{
		return null;
	}

	@Override
	public int getMessageType()
	{
		return -1;
	}


	@Override
	public void onPageShow()
	{
		// Both branches set the icon, so showing the page again always reflects the current result
		// rather than an icon left over from an earlier showing.
		if (wizardUserManagementEdition.IsSuccess())
			finishIconLabel.setIcon(Icons.getIcon("FinishLarge", false));
		else
			finishIconLabel.setIcon(Icons.getIcon("ErrorLarge", false));

		// On the perform page, only the successful upload path sets this message; after a failure
		// the pane shows whatever the wizard returns at that point.
		finishTextArea.setText(wizardUserManagementEdition.getFinishedMessage());
	}
}
