package fr.zallavel.glips.library.widgets;

import fr.zallavel.glips.library.Bundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The base of the dialogs made of a title banner holding a title and a message, a content panel and,
 * when asked for, an "OK" and a "Cancel" button. The constructor builds the whole dialog, so that the
 * subclasses may use the widgets of their content panel right after calling it.
 */
public abstract class TitledDialog extends JDialog {

	/**
	 * the message types given to {@link #setMessage(String, int)}
	 */
	public static final int INFORMATION = 0, WARNING = 1, ERROR = 2, SUCCESS = 3;

	/**
	 * whether the "OK" and "Cancel" buttons are created
	 */
	protected boolean createControls = true;

	/**
	 * the buttons of the dialog
	 */
	protected JButton okButton, cancelButton;

	/**
	 * the listeners the subclasses set on the buttons; closing the window runs the cancel listener
	 */
	protected ActionListener okButtonListener, cancelButtonListener;

	/**
	 * the title and the icon of the message
	 */
	protected JLabel titleLbl, messageIconLabel;

	/**
	 * the message
	 */
	protected JTextPane messageLbl;

	/**
	 * the image drawn at the right of the title banner, if any
	 */
	protected Image bannerImage;

	/**
	 * the icons of the message types
	 */
	protected Icon informationIcon = UIManager.getIcon("OptionPane.informationIcon"),
			warningIcon = UIManager.getIcon("OptionPane.warningIcon"),
			errorIcon = UIManager.getIcon("OptionPane.errorIcon");

	/**
	 * the panel of the buttons and the content panel
	 */
	protected JPanel buttonsPanel, contentPanel;

	/**
	 * Creates a dialog owned by a frame
	 * 
	 * @param parent the owner of the dialog
	 * @param modal whether the dialog is modal
	 * @param createControls whether the "OK" and "Cancel" buttons are created
	 */
	public TitledDialog(Frame parent, boolean modal, boolean createControls) {
		super(parent, modal);
		this.createControls = createControls;
		initialize();
	}

	/**
	 * Creates a dialog owned by another dialog, with its "OK" and "Cancel" buttons
	 * 
	 * @param parent the owner of the dialog
	 * @param modal whether the dialog is modal
	 */
	public TitledDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		initialize();
	}

	/**
	 * Builds the dialog and makes the closing of its window act as the "Cancel" button
	 */
	private void initialize() {
		build();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (cancelButtonListener != null) {
					cancelButtonListener.actionPerformed(new ActionEvent(cancelButton != null ? cancelButton : TitledDialog.this,
							ActionEvent.ACTION_PERFORMED, "cancel"));
				}
			}
		});
	}

	/**
	 * Builds the dialog: the title banner, the content panel and the buttons
	 */
	public void build() {
		// the title banner
		final JPanel titlePanel = new JPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (bannerImage != null)
					g.drawImage(bannerImage, getWidth() - bannerImage.getWidth(this),
							getHeight() - bannerImage.getHeight(this), this);
			}
		};
		titlePanel.setBackground(Color.white);

		titleLbl = new JLabel(" ");
		titleLbl.setHorizontalAlignment(SwingConstants.LEFT);
		titleLbl.setFont(titleLbl.getFont().deriveFont(Font.BOLD));
		titleLbl.setBorder(new EmptyBorder(8, 8, 0, 5));

		messageIconLabel = new JLabel(informationIcon);
		messageIconLabel.setVerticalAlignment(SwingConstants.TOP);
		messageIconLabel.setBorder(new EmptyBorder(2, 0, 0, 5));

		messageLbl = new JTextPane();
		messageLbl.setOpaque(false);
		messageLbl.setEditable(false);

		final JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.setOpaque(false);
		messagePanel.setBorder(new EmptyBorder(5, 10, 5, 5));
		messagePanel.add(messageIconLabel, BorderLayout.WEST);
		messagePanel.add(messageLbl, BorderLayout.CENTER);

		titlePanel.add(titleLbl, BorderLayout.NORTH);
		titlePanel.add(messagePanel, BorderLayout.CENTER);
		titlePanel.add(new JSeparator(), BorderLayout.SOUTH);

		// the buttons
		JPanel southPanel = null;
		if (createControls) {
			okButton = new JButton(Bundle.bundle.getString("OK"));
			cancelButton = new JButton(Bundle.bundle.getString("Cancel"));
			getRootPane().setDefaultButton(okButton);

			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			buttonsPanel.add(okButton);
			buttonsPanel.add(cancelButton);

			southPanel = new JPanel(new BorderLayout(0, 5));
			southPanel.add(new JSeparator(), BorderLayout.NORTH);
			southPanel.add(buttonsPanel, BorderLayout.CENTER);
			southPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
		}

		contentPanel = buildContentPanel();

		getContentPane().setLayout(new BorderLayout(0, 10));
		getContentPane().add(titlePanel, BorderLayout.NORTH);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		if (southPanel != null)
			getContentPane().add(southPanel, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * @return the panel of the widgets specific to the dialog
	 */
	protected abstract JPanel buildContentPanel();

	/**
	 * Sets the title shown in the banner and by the window
	 * 
	 * @param title the title
	 */
	public void setTitleMessage(String title) {
		titleLbl.setText(title);
		setTitle(title);
	}

	/**
	 * Sets the message shown in the banner
	 * 
	 * @param message the message
	 * @param type {@link #INFORMATION}, {@link #WARNING}, {@link #ERROR} or {@link #SUCCESS}
	 */
	public void setMessage(String message, int type) {
		messageLbl.setText(message);
		messageIconLabel.setIcon(type == WARNING ? warningIcon : type == ERROR ? errorIcon : informationIcon);
	}

	/**
	 * Shows the dialog; a modal dialog returns once it is hidden
	 * 
	 * @param relativeComponent the dialog is centred on this component, or on its owner when null
	 */
	public void showDialog(JComponent relativeComponent) {
		pack();
		setLocationRelativeTo(relativeComponent != null ? relativeComponent : getOwner());
		setVisible(true);
	}

	/**
	 * Disposes the dialog
	 */
	public void disposeDialog() {
		dispose();
	}
}
