package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.viewon.editor.IViewONWizardPage;

import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

/**
 * Class, displayed at the credential step of the user management wizard.
 */
public class WizardUserManagementLogin extends WizardPage implements IViewONWizardPage
{
	// Wizard page name

	private static final String PAGE_NAME = "PROJECT_IMPORT_LOGIN";

	private final ResourceBundle bundle = ResourceBundle.getBundle("biz.belralia.viewon.view.resource.properties.GLIPSView",
			ResourcesManager.getCurrentLocale());

	private String hostinfo;

	/**
	 * The text input to enter the user name, and the password field for the password.
	 */
	private JTextField loginTxt;
	private JPasswordField passwordTxt;

	private Root root;

	private WizardUserManagementEdition wizardUserManagementEdition;

	/**
	 * Constructor, calls super constructor
	 */
	public WizardUserManagementLogin(ProjectHandle handle, WizardUserManagementEdition wizardUserManagementEdition)
	{
		super(PAGE_NAME, "displayName");
		this.wizardUserManagementEdition = wizardUserManagementEdition;

		root = handle.getXmlProject().getRoot();

		hostinfo = " http://" + root.getServerIPAddress() + ":" + root.getPort();
	}

	/**
	 * Stores the user name and password in the user management wizard. Always returns true; invalid credentials are
	 * reported by the next wizard page.
	 */
	@Override
	public boolean gotoNext()
	{
		wizardUserManagementEdition.setCredential(loginTxt.getText(), passwordTxt.getPassword());
		return true;
	}

	/**
	 * Always returns false: going back from the login page is not possible.
	 */
	@Override
	public boolean gotoPrevious()
	{
		return false;
	}

	public String getHelpId()
	{
		return null;
	}

	@Override
	public String getTitleMessage()
	{
		return bundle.getString("LoginDialogTitle");
	}

	@Override
	public String getMessageText()
	{
		return bundle.getString("LoginDialogMessage") + hostinfo;
	}

	@Override
	public int getMessageType()
	{
		return 0;
	}

	/**
	 * Before displaying the login page, we fill the text fields with the user name and password taken from project's
	 * saved settings.
	 */
	@Override
	public void onPageShow()
	{

		loginTxt.setText(root.getUserName());
		if (!StringUtils.isBlank(root.getPassword())) passwordTxt.setText(root.getPassword());

	}

	/**
	 * Returns the graphical component of the login page. We simply use a text input for the login and a password field
	 * for the password.
	 */
	@Override
	public Component getComponent()
	{

		// get resource bundle for viewON
		final ResourceBundle bundle = ResourceBundle.getBundle("biz.belralia.viewon.view.resource.properties.GLIPSView",
				ResourcesManager.getCurrentLocale());

		// user label
		String loginLabel = bundle.getString("LoginLabel");

		// password label
		String passwordLabel = bundle.getString("PasswordLabel");

		// build components
		JLabel loginLbl = new JLabel(loginLabel + " : ");
		loginLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel passwordLbl = new JLabel(passwordLabel + " : ");
		passwordLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		loginTxt = new JTextField(15);
		passwordTxt = new JPasswordField(15);

		JPanel widgetsPanel = new JPanel();
		widgetsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout layout = new GridBagLayout();
		widgetsPanel.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		layout.setConstraints(loginLbl, c);
		widgetsPanel.add(loginLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(loginTxt, c);
		widgetsPanel.add(loginTxt);

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		layout.setConstraints(passwordLbl, c);
		widgetsPanel.add(passwordLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(passwordTxt, c);
		widgetsPanel.add(passwordTxt);

		// we build the main panel
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		main.add(widgetsPanel, BorderLayout.NORTH);

		return main;
	}
}
