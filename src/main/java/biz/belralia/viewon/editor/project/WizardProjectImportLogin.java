/*
 * Wizard page that collects a login and password for importing a project from the server named in
 * the project's XML root. The constructor reads that root and builds a host string, which the
 * message text shows. getComponent creates the two input fields; it must run before onPageShow or
 * gotoNext, since both use those fields and they stay null until then. onPageShow fills the fields
 * from the root, and gotoNext hands the entered credentials to the owning import wizard.
 */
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

public class WizardProjectImportLogin extends WizardPage implements IViewONWizardPage {

	private static final String PAGE_NAME = "PROJECT_IMPORT_LOGIN";
	private final ResourceBundle bundle = 
		ResourceBundle.getBundle("biz.belralia.viewon.view.resource.properties.GLIPSView",
				ResourcesManager.getCurrentLocale());

	private String hostinfo;
	private JTextField loginTxt;
	private JPasswordField passwordTxt;
	private Root root;
	private WizardProjectImport wizardProjectImport;

	public WizardProjectImportLogin(ProjectHandle handle, WizardProjectImport wizardProjectImport) {
		super(PAGE_NAME, "displayName");
		this.wizardProjectImport = wizardProjectImport;
		this.root = handle.getXmlProject().getRoot();
		this.hostinfo =" http://"+root.getServerIPAddress() + ":" + root.getPort();
	}
	
	@Override
	public boolean gotoNext() {
		// The password is passed as the char array from getPassword, not converted to a String;
		// the method returns true for any input.
		wizardProjectImport.setCredential(loginTxt.getText(),passwordTxt.getPassword());
		return true;
	}
	
	@Override
	public boolean gotoPrevious() {
		// Returns false whatever the field contents are.
		return false;
	}

	@Override
	public void onPageShow() {
		loginTxt.setText(root.getUserName());
		// isBlank treats null, empty and whitespace-only as blank, so in those cases the password
		// field keeps whatever it already holds.
		if(!StringUtils.isBlank(root.getPassword())){
			passwordTxt.setText(root.getPassword());
		}
	}

	@Override
	public Component getComponent() {
		
		ResourceBundle bundle = ResourceBundle.getBundle("biz.belralia.viewon.view.resource.properties.GLIPSView",
				ResourcesManager.getCurrentLocale());
		String loginLabel = bundle.getString("LoginLabel");
		String passwordLabel = bundle.getString("PasswordLabel");
		
		JLabel loginLbl = new JLabel(loginLabel + " : ");
		loginLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel passwordLbl = new JLabel(passwordLabel + " : ");
		passwordLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		// The fields are recreated on every call, so earlier typed values are dropped and
		// onPageShow and gotoNext then use the newest fields.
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
		// Only the field column gets horizontal weight, so extra width goes there; the shared
		// constraints object is why weightx must be reset to 0 for the second label.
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

		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		// NORTH keeps the grid at its preferred height at the top instead of letting it stretch
		// vertically.
		main.add(widgetsPanel, BorderLayout.NORTH);

		return main;
	}

	public String getHelpId() {
		return null;
	}
	
	@Override
	public String getTitleMessage() {
		return bundle.getString("LoginDialogTitle");
	}
	
	@Override
	public String getMessageText() {
		return bundle.getString("LoginDialogMessage") +hostinfo;
	}
	
	@Override
	public int getMessageType() {
		return 0;
	}

}
