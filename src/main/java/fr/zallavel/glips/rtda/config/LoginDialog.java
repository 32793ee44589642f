package fr.zallavel.glips.rtda.config;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * The modal dialog asking for the login and the password of a device that refused the current
 * ones
 */
public class LoginDialog extends TitledDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(LoginDialog.class);

	/**
	 * the bundle of the login strings
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			"biz.belralia.viewon.view.resource.properties.GLIPSView", ResourcesManager.getCurrentLocale());

	/**
	 * the fields of the login and the password (set while the dialog is built)
	 */
	private JTextField loginTxt;
	private JPasswordField passwordTxt;

	/**
	 * whether the user validated the dialog
	 */
	private boolean succeeded;

	/**
	 * Creates the dialog, its login field holding the current user
	 * 
	 * @param container the component the dialog belongs to, or null
	 * @param hostInfo the address of the device
	 */
	public LoginDialog(Container container, String hostInfo) {
		super(JOptionPane.getFrameForComponent(container), true, true);
		setTitleMessage(bundle.getString("LoginDialogTitle"));
		setMessage(bundle.getString("LoginDialogMessage") + " " + hostInfo, INFORMATION);
		loginTxt.setText(LoginManager.getInstance().getCurrentUser());
		okButtonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				succeeded = true;
				disposeDialog();
			}
		};
		cancelButtonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		};
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);
	}

	@Override
	protected JPanel buildContentPanel() {
		loginTxt = new JTextField(15);
		passwordTxt = new JPasswordField(15);
		JPanel labels = new JPanel(new GridLayout(2, 1, 5, 5)), fields = new JPanel(new GridLayout(2, 1, 5, 5));
		labels.add(new JLabel(bundle.getString("LoginLabel") + " : "));
		labels.add(new JLabel(bundle.getString("PasswordLabel") + " : "));
		fields.add(loginTxt);
		fields.add(passwordTxt);
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.setBorder(new EmptyBorder(5, 10, 5, 10));
		panel.add(labels, BorderLayout.WEST);
		panel.add(fields, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Shows the dialog and returns once it is closed; may be called from any thread
	 */
	@Override
	public void showDialog(final JComponent relativeComponent) {
		if (SwingUtilities.isEventDispatchThread()) {
			super.showDialog(relativeComponent);
			return;
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					LoginDialog.super.showDialog(relativeComponent);
				}
			});
		} catch (Exception e) {
			logger.error("Cannot show the login dialog", e);
		}
	}

	/**
	 * @return the login entered
	 */
	public String getLogin() {
		return loginTxt.getText();
	}

	/**
	 * @return the password entered
	 */
	public String getPassword() {
		return new String(passwordTxt.getPassword());
	}

	/**
	 * @return whether the user validated the dialog
	 */
	public boolean hasSucceeded() {
		return succeeded;
	}
}
