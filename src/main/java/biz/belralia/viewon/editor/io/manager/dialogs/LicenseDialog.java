package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.library.license.LicenseManager;
import biz.belralia.library.license.ViewOn3LicenseFile;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.SettingsManager;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * The dialog in which the user enters the company and the activation key of the licence;
 * "OK" is enabled only for a key the licence check accepts
 */
public class LicenseDialog extends TitledDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(LicenseDialog.class);

	/**
	 * the fields of the company and of the activation key
	 */
	private JTextField companyField, activationKeyField;

	/**
	 * whether the dialog was closed with "OK"
	 */
	private boolean validated;

	/**
	 * Creates the dialog
	 * 
	 * @param parent the owner of the dialog
	 */
	public LicenseDialog(Frame parent) {
		super(parent, true, true);
		setTitleMessage(ResourcesManager.getString("LicenseDialogTitle"));

		final ActionListener buttonsListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				validated = evt.getSource().equals(okButton);
				setVisible(false);
			}
		};
		okButtonListener = buttonsListener;
		cancelButtonListener = buttonsListener;
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);
	}

	@Override
	protected JPanel buildContentPanel() {
		companyField = new JTextField(30);
		activationKeyField = new JTextField(30);
		DocumentListener docListener = new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				checkKey();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkKey();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkKey();
			}
		};
		companyField.getDocument().addDocumentListener(docListener);
		activationKeyField.getDocument().addDocumentListener(docListener);

		JActionLinkLabel registrationLink = new JActionLinkLabel(ResourcesManager.getString("LicenseRegistrationLink"),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							Desktop.getDesktop().browse(new URI(SettingsManager.getRegistrationUrl()));
						} catch (Exception ex) {
							logger.error("Failed to open the registration page.", ex);
						}
					}
				});

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(ResourcesManager.getString("LicenseCompanyLabel")),
				new GBC(0, 0).setInsets(5, 10, 5, 5).setAnchor(GridBagConstraints.LINE_END));
		panel.add(companyField, new GBC(1, 0).setInsets(5, 0, 5, 10).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
		panel.add(new JLabel(ResourcesManager.getString("LicenseActivationKeyLabel")),
				new GBC(0, 1).setInsets(5, 10, 5, 5).setAnchor(GridBagConstraints.LINE_END));
		panel.add(activationKeyField, new GBC(1, 1).setInsets(5, 0, 5, 10).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
		panel.add(registrationLink, new GBC(1, 2).setInsets(5, 0, 5, 10).setAnchor(GridBagConstraints.LINE_START));
		return panel;
	}

	/**
	 * Enables "OK" only when the licence check accepts the activation key for the company
	 */
	private void checkKey() {
		boolean valid = LicenseManager.checkViewOn3License(getCompanyName(), getActivationKey());
		setMessage(ResourcesManager.getString(valid ? "LicenseValidMessage" : "LicenseInvalidMessage"), valid ? SUCCESS : WARNING);
		okButton.setEnabled(valid);
	}

	/**
	 * Shows the dialog, filled with the registered company and key
	 * 
	 * @param relativeComponent the dialog is centred on this component, or on its owner when null
	 */
	@Override
	public void showDialog(JComponent relativeComponent) {
		validated = false;
		String company = ViewOn3LicenseFile.getViewOn3Company();
		companyField.setText(company != null ? company : "");
		activationKeyField.setText(ViewOn3LicenseFile.getRegisteredViewOn3LicenseKey());
		checkKey();
		super.showDialog(relativeComponent);
	}

	/**
	 * @return whether the dialog was closed with "OK" on a key the licence check accepts
	 */
	public boolean isValidated() {
		return validated;
	}

	/**
	 * @return the company, trimmed
	 */
	public String getCompanyName() {
		return companyField.getText().trim();
	}

	/**
	 * @return the activation key, trimmed
	 */
	public String getActivationKey() {
		return activationKeyField.getText().trim();
	}
}
