/*
 * Collects a project's connection settings in a modal property dialog and keeps them in plain data
 * fields. The settings are the name, address, HTTP and FTP ports, FTP mode, credentials, timeouts,
 * refresh settings and a user-access flag. A subclass first calls buildProperyPanel to create the
 * widgets and wire the OK and Cancel buttons. Callers fill the data fields through the setters,
 * and showDialog copies them into the widgets before showing. On OK, validateEntry parses the
 * widgets back into the same fields, stopping at the first bad entry. Afterwards callers read
 * isValidated and the getters, so showDialog must not run before buildProperyPanel has created the
 * widgets.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.Editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Abstract dialog that leaves placing the returned property panel to subclasses, and relies on the
 * inherited okButton and cancelButton.
 */
public abstract class ProjectPropertyDialog extends TitledDialog {
	private static final long serialVersionUID = 6855497958312439330L;

	/**
	 * Starts false; set true only when OK is pressed and every entry validates, and reset to false
	 * on Cancel or on a rejected entry.
	 */
	private boolean validated;

	/**
	 * The widgets
	 */
	private JTextField projectNameTextField;
	private JTextField ipaddressTextField;
	private JTextField httpPortField;
	private JTextField ftpPortField;
	
	//authentication
	private JTextField userNameTextField;
	/**
	 * Holds a JPasswordField under the JTextField type, so the password is read and written with
	 * getText and setText like the other fields.
	 */
	private JTextField pwdNameTextField;
	
	private JTextField connectionTimeoutTextField;
	private JTextField refreshRateField;

	/**
	 * Item order matters: index 0 is passive and index 1 is active, and the selected index itself
	 * is what gets stored in ftpMode.
	 */
	private JComboBox<ComboItem>  ftpModeSelect;
	private JTextField refreshTimeoutTextField;
	
	/**
	 * The data
	 */
	private String projectDir = "";
	/**
	 * Has no default, unlike the other fields, so it stays null until set.
	 */
	private String ipAddress;
	private String userName= "adm";
	private String password= "";
	/**
	 * After validation, always greater than zero.
	 */
	private int connectionTimeout = 30;
	/**
	 * After validation, always at least 1.
	 */
	private int refreshRate = 1000;
	/**
	 * After validation, within 1 to 65535, as is httpPort.
	 */
	private int ftpPort = 21;
	private int httpPort = 80;
	private int ftpMode = 0; //passive ftp by default
	/**
	 * After validation, always at least 1.
	 */
	private int refreshTimeout = 60;
	
	private boolean enableUserAccess = false;
	private JCheckBox enableUserAccessCB;

	/**
	 * Only sets the localized title; the widgets do not exist until buildProperyPanel runs.
	 */
	public ProjectPropertyDialog(Frame parent) {
		super(parent,true, true);
		setTitle(ResourcesManager.getString("EditProjectDialogTitle")); 
	}
	
	public ProjectPropertyDialog(JDialog parent) {
		super(parent,true);
		setTitle(ResourcesManager.getString("EditProjectDialogTitle")); 
	}
	
	/**
	 * Builds every widget, lays them out in a two-column grid of label and field, and installs the
	 * button listener. Each call adds another listener to the same buttons, so it should run once
	 * per dialog.
	 */
	protected JPanel buildProperyPanel(boolean edition) {
		
		projectNameTextField = new JTextField();
		projectNameTextField.setPreferredSize(new Dimension(150, 20));
		
		ipaddressTextField = new JTextField();
		ipaddressTextField.setPreferredSize(new Dimension(100, 20));

		userNameTextField = new JTextField();
		userNameTextField.setPreferredSize(new Dimension(150, 20));
		
		pwdNameTextField = new JPasswordField();
		pwdNameTextField.setPreferredSize(new Dimension(150, 20));

		connectionTimeoutTextField = new JTextField();
		connectionTimeoutTextField.setPreferredSize(new Dimension(25, 20));
		
		httpPortField = new JTextField();
		httpPortField.setPreferredSize(new Dimension(25, 20));
		
		ftpPortField = new JTextField();
		ftpPortField.setPreferredSize(new Dimension(25, 20));
		
		refreshRateField = new JTextField();
		refreshRateField.setPreferredSize(new Dimension(25, 20));

		refreshTimeoutTextField = new JTextField();
		refreshTimeoutTextField.setPreferredSize(new Dimension(25, 20));

		enableUserAccessCB = new JCheckBox();
	
		ftpModeSelect = new JComboBox<>();
		ftpModeSelect.setPreferredSize(new Dimension(25,20));
		// The ComboItem strings match the indexes, but validateEntry and showDialog work with the
		// selected index only.
		ftpModeSelect.addItem(new ComboItem(ResourcesManager.getString("PassiveFtpMode"), "0"));
		ftpModeSelect.addItem(new ComboItem(ResourcesManager.getString("ActiveFtpMode"), "1"));
		
		String projectnameLabel = ResourcesManager.getString("projectnamelabel");
		final JLabel projectNameLbl = new JLabel(projectnameLabel + " : ");
		projectNameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		// In edition mode the project name label and field are disabled, so an existing project
		// keeps its name while its other settings change.
		projectNameLbl.setEnabled(!edition);
		
		projectNameTextField.setEnabled(!edition);		
        
		final String ipaddress = ResourcesManager.getString("ipaddresslabel");
		final JLabel ipaddressLbl = new JLabel(ipaddress+" : ");
		ipaddressLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		final String httpPortStr = ResourcesManager.getString("httpportlabel");
		final JLabel httpPortLbl = new JLabel(httpPortStr+" : ");
		httpPortLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		final String ftpPortStr = ResourcesManager.getString("ftpportlabel");
		final JLabel ftpPortLbl = new JLabel(ftpPortStr+" : ");
		ftpPortLbl.setHorizontalAlignment(SwingConstants.RIGHT);
				
		final String userLabel = ResourcesManager.getString("userlabel");
		final JLabel userLbl = new JLabel(userLabel+" : ");
		userLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		final String pwdLabel = ResourcesManager.getString("passwordlabel");
		final JLabel pwdLbl = new JLabel(pwdLabel+" : ");
		pwdLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		final String connectionTimeoutLabel = ResourcesManager.getString("connectiontimeoutlabel");
		final JLabel connectionTimeoutLbl = new JLabel(connectionTimeoutLabel+" : ");
		connectionTimeoutLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final String refreshRateStr = ResourcesManager.getString("refreshratelabel");
		final JLabel refreshRateLbl = new JLabel(refreshRateStr+" : ");
		refreshRateLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final String refreshTimeoutStr = ResourcesManager.getString("refreshtimeoutlabel");
		final JLabel refreshTimeoutLbl = new JLabel(refreshTimeoutStr+" : ");
		refreshTimeoutLbl.setHorizontalAlignment(SwingConstants.RIGHT);
				
		final String enableUserAccessStr = ResourcesManager.getString("enableUserAccess");
		final JLabel enableUserAccessLbl = new JLabel(enableUserAccessStr);
		enableUserAccessLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final String ftpModeLabelText = ResourcesManager.getString("FtpModeLabel");
		final JLabel ftpModeLabel = new JLabel(ftpModeLabelText + " : ");
		ftpModeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
				
		final JPanel widgetsPanel = new JPanel();
		widgetsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		final GridBagLayout layout = new GridBagLayout();
		widgetsPanel.setLayout(layout);
		final GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused for every cell, so each setting carries over to later
		// widgets until it is changed again.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		
		// project name
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		layout.setConstraints(projectNameLbl, c);
		widgetsPanel.add(projectNameLbl);

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		// weightx stays 1 from here on, labels included, until the user row resets it to 0 for the
		// labels.
		c.weightx = 1;
		layout.setConstraints(projectNameTextField, c);
		widgetsPanel.add(projectNameTextField);
		
		// ip address
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		// Row 1 is skipped, as are rows 9 and 10 further down; GridBagLayout gives empty rows no
		// height, so these gaps add no space.
		c.gridy = 2;
		layout.setConstraints(ipaddressLbl, c);
		widgetsPanel.add(ipaddressLbl);

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(ipaddressTextField, c);
		widgetsPanel.add(ipaddressTextField);

		// http port
		c.anchor = GridBagConstraints.EAST;
		c.gridy=3;
		c.gridx = 0;
		c.weightx = 1;
		layout.setConstraints(httpPortLbl, c);
		widgetsPanel.add(httpPortLbl);

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(httpPortField, c);
		widgetsPanel.add(httpPortField);
		
		// ftp port
		c.anchor = GridBagConstraints.EAST;
		c.gridx=0;
		c.gridy=4;
		layout.setConstraints(ftpPortLbl, c);
		widgetsPanel.add(ftpPortLbl);

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(ftpPortField, c);
		widgetsPanel.add(ftpPortField);

		// ftp mode
		c.anchor = GridBagConstraints.EAST;
		c.gridx=0;
		c.gridy=5;
		layout.setConstraints(ftpModeLabel, c);
		widgetsPanel.add(ftpModeLabel);

		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(ftpModeSelect, c);
		widgetsPanel.add(ftpModeSelect);

		// connection timeout
		c.anchor = GridBagConstraints.EAST;
		c.gridy=6;
		c.gridx = 0;
		layout.setConstraints(connectionTimeoutLbl, c);
		widgetsPanel.add(connectionTimeoutLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(connectionTimeoutTextField, c);
		widgetsPanel.add(connectionTimeoutTextField);
		
		
		// user
		c.anchor = GridBagConstraints.EAST;
		c.gridy=7;
		c.gridx = 0;
        c.weightx=0;
		layout.setConstraints(userLbl, c);
		widgetsPanel.add(userLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(userNameTextField, c);
		widgetsPanel.add(userNameTextField);
		
		 // pwd
		c.anchor = GridBagConstraints.EAST;
		c.gridy=8;
		c.gridx = 0;
		c.weightx=0;
		layout.setConstraints(pwdLbl, c);
		widgetsPanel.add(pwdLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(pwdNameTextField, c);
		widgetsPanel.add(pwdNameTextField);
		
		
		//Automatic refresh rate
		c.anchor = GridBagConstraints.EAST;
		c.gridy=11;
		c.gridx = 0;
		c.weightx=0;
		layout.setConstraints(refreshRateLbl, c);
		widgetsPanel.add(refreshRateLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(refreshRateField, c);
		widgetsPanel.add(refreshRateField);

		//Automatic refresh timeout
		c.anchor = GridBagConstraints.EAST;
		c.gridy=12;
		c.gridx = 0;
		c.weightx=0;
		layout.setConstraints(refreshTimeoutLbl, c);
		widgetsPanel.add(refreshTimeoutLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(refreshTimeoutTextField, c);
		widgetsPanel.add(refreshTimeoutTextField);
		
		// Last row is the user-access checkbox; its label text has no " : " suffix, unlike the
		// others.
		c.anchor = GridBagConstraints.EAST;
		c.gridy=13;
		c.gridx = 0;
		c.weightx=0;
		layout.setConstraints(enableUserAccessLbl, c);
		widgetsPanel.add(enableUserAccessLbl);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 1;
		layout.setConstraints(enableUserAccessCB, c);
		widgetsPanel.add(enableUserAccessCB);
		
		// One listener serves both buttons: any source other than okButton is handled as Cancel. A
		// rejected OK leaves the dialog visible so the user can correct the entry.
		final ActionListener buttonsListener = new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				if (evt.getSource().equals(okButton)) {
					if (validateEntry()) {
						setVisible(false);
						
						setValidated(true);
						
	                    // on informe le handlesManager que projectHandle a subi un changement
	                    Editor.getEditor().getHandlesManager().projectHandleContentChanged();
					} else {
						setValidated(false);
					}
				} else {
					setValidated(false);
					setVisible(false);
				}
			}
		};

		// Stored in the inherited listener fields as well as being added to the buttons.
		okButtonListener = buttonsListener;
		cancelButtonListener = buttonsListener;
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);

		return widgetsPanel;
	}
	
	/**
	 * Validates the entry of the widgets
	 * 
	 * @return true if the entry is valid
	 */
	public boolean validateEntry() {
		final String errorTitle = ResourcesManager.getString("errortitle");
		
		// Only an empty name is rejected; a name of spaces passes and becomes the project
		// directory.
		if(projectNameTextField.getText().length()==0){				
			String message = ResourcesManager.getString("invalidprojectname");
			JOptionPane.showMessageDialog(this, message, errorTitle,JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			setProjectDir(projectNameTextField.getText());
		}

		// User name, password and address are copied without any check.
		setUserName(userNameTextField.getText());
		setPassword(pwdNameTextField.getText());
		
		setIpAddress(ipaddressTextField.getText());

		try {
			// Text that is empty, non-numeric or beyond int range makes parseInt throw. A parsed
			// "0" or a negative value is turned into the same exception, so both cases share one
			// error message.
			setConnectionTimeout(Integer.parseInt(connectionTimeoutTextField
					.getText()));

			if (connectionTimeout <= 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			String message = ResourcesManager
					.getString("invalidconnectiontimeout");
			JOptionPane.showMessageDialog(this, message, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try {
			setFtpPort(Integer.parseInt(ftpPortField.getText()));
			// Accepts 1 to 65535: "21" passes, while "0" and "65536" are rejected by this range
			// check.
			if (ftpPort <= 0 || ftpPort > 65535)
				throw new NumberFormatException();
		} catch (final NumberFormatException nfe) {
			String message = ResourcesManager.getString("invalidftpport");
			JOptionPane.showMessageDialog(this, message, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			// With two items the index is 0 or 1, or -1 when nothing is selected. The check sends
			// -1 to the FTP-mode error through the same exception path as the numeric fields.
			setFtpMode(ftpModeSelect.getSelectedIndex());
			if (ftpMode != 0 && ftpMode != 1)
				throw new NumberFormatException();
		} catch (final NumberFormatException nfe) {
			String message = ResourcesManager.getString("InvalidFtpMode");
			JOptionPane.showMessageDialog(this, message, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		
		try {
			setHttpPort(Integer.parseInt(httpPortField.getText()));
			if (httpPort <= 0 || httpPort > 65535)
				throw new NumberFormatException();
		} catch (final NumberFormatException nfe) {
			String message = ResourcesManager.getString("invalidhttpport");
			JOptionPane.showMessageDialog(this, message, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			setRefreshRate(Integer.parseInt(refreshRateField.getText()));
			if (refreshRate < 1)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			String message = ResourcesManager.getString("invalidrefreshrate");
			JOptionPane.showMessageDialog(this, message, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			// Unlike the fields above, this value is checked before it is stored, so a rejected
			// entry leaves refreshTimeout unchanged.
			final int rate = Integer.parseInt(refreshTimeoutTextField.getText());
			if (rate < 1)
				throw new NumberFormatException();
			else 
				setRefreshTimeout(rate);
		} catch (NumberFormatException e) {
			String message = ResourcesManager.getString("invalidrefreshtimeout");
			JOptionPane.showMessageDialog(this, message, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Reached only when every check passed; the checkbox state is then copied unconditionally.
		setEnableUserAccess(enableUserAccessCB.isSelected());
		
		return true;
	}

	/**
	 * Shows this dialog
	 */
	public void showDialog(final JComponent relativeComponent) {
		projectNameTextField.setText(projectDir);
		
		ipaddressTextField.setText(ipAddress);
		userNameTextField.setText(userName);
		pwdNameTextField.setText(password);
		
		connectionTimeoutTextField.setText(Integer
				.toString(connectionTimeout));
		
		httpPortField.setText(Integer.toString(httpPort));
		ftpPortField.setText(Integer.toString(ftpPort));
		refreshRateField.setText(Integer.toString(refreshRate));
		// JComboBox throws IllegalArgumentException for an index below -1 or past the last item,
		// so ftpMode must be 0 or 1 here.
		ftpModeSelect.setSelectedIndex(ftpMode);
		refreshTimeoutTextField.setText(Integer.toString(refreshTimeout));
		enableUserAccessCB.setSelected(this.isEnableUserAccess());
		
		super.showDialog(relativeComponent);
	}

	/**
	 * Disposes this dialog
	 */
	public void disposeDialog() {
		super.disposeDialog();
	}

	/**
	 * @return the validated
	 */
	public boolean isValidated() {
		return validated;
	}

	/**
	 * Private, so only the button listener changes the validated state.
	 */
	private void setValidated(final boolean validated) {
		this.validated = validated;
	}

	public String getProjectDir() {
		return projectDir;
	}

	/**
	 * Receives the project name text from validateEntry, and supplies that text when showDialog
	 * fills the name field.
	 */
	public void setProjectDir(final String projectDir) {
		this.projectDir = projectDir;
	}


	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getPassword() {
	    return password;
    }

	public void setPassword(final String password) {
	    this.password = password;
    }

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(final int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	

	public String getUserName() {
	    return userName;
    }

	public void setUserName(final String userName) {
	    this.userName = userName;
    }
	

	/**
	 * Setters apply no range checks; only validateEntry enforces the limits on values typed into
	 * the dialog.
	 */
	public void setFtpPort(final int ftpPort) {
		this.ftpPort = ftpPort;
	}

	public int getFtpPort() {
		return ftpPort;
	}

	public void setHttpPort(final int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setRefreshRate(final int refreshRate) {
		this.refreshRate = refreshRate;
	}

	public int getRefreshRate() {
		return refreshRate;
	}

	public int getFtpMode() {
		return ftpMode;
	}

	/**
	 * Must be a valid combo index, 0 or 1, before showDialog, which selects by this value.
	 */
	public void setFtpMode(int ftpMode) {
		this.ftpMode = ftpMode;
	}

	public int getRefreshTimeout() {
		return refreshTimeout;
	}

	/**
	 * Set by validateEntry only after the value is known to be at least 1.
	 */
	public void setRefreshTimeout(int refreshTimeout) {
		this.refreshTimeout = refreshTimeout;
	}

	public boolean isEnableUserAccess() {
		return enableUserAccess;
	}

	/**
	 * Written from the checkbox on a successful validation and read back by showDialog to set the
	 * checkbox.
	 */
	public void setEnableUserAccess(boolean enableUserAccess) {
		this.enableUserAccess = enableUserAccess;
	}

}
