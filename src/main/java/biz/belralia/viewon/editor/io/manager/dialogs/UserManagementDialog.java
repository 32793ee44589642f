package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The abstract dialog that can be used to manage the user access rights for an eWON/project/node.
 */
public abstract class UserManagementDialog extends TitledDialog{

	private boolean validated;
	private UserManagementTableModel tableModel;
	private JLabel eWONLabel;
	private ActionListener refreshActionListener;
	private JActionLinkLabel ewonlink;
	private JButton refreshButton;

	/**
	 * Constructor.
	 * @param parent the parent frame
	 */
	public UserManagementDialog(Frame parent) {
		super(parent,true,true);
		setTitle(ResourcesManager.getString("EditProjectDialogTitle"));
		buildButtons();
	    }
	
	public UserManagementDialog(JDialog parent)
	{
		super(parent, true);
		setTitle(ResourcesManager.getString("ManageUsersTitle"));
		buildButtons();
	}

	/**
	 * Adds the refresh button, disabled until a listener is given, and makes "OK" validate the entry
	 * and close the dialog, "Cancel" close it unvalidated
	 */
	private void buildButtons() {
		refreshButton = new JButton(ResourcesManager.getString("RefreshButton"));
		refreshButton.setEnabled(false);
		// Index 0 puts the refresh button before the buttons already in the panel.
		buttonsPanel.add(refreshButton, 0);

		final ActionListener buttonsListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Cancel closes at once, unvalidated; OK closes only when validateEntry accepts,
				// otherwise the dialog stays open.
				boolean ok = evt.getSource().equals(okButton);
				if (!ok || validateEntry()) {
					setValidated(ok);
					setVisible(false);
				}
			}
		};
		// One listener serves both buttons and is kept in the inherited listener fields.
		okButtonListener = buttonsListener;
		cancelButtonListener = buttonsListener;
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);
	}

	/* (non-Javadoc)
     * @see fr.zallavel.glips.library.widgets.TitledDialog#buildContentPanel()
     */
    @Override
    protected JPanel buildContentPanel(){
    	String titleDialogLabel=ResourcesManager.getString("UserManagementTitle");
		setTitleMessage(titleDialogLabel);
		
		String titleDialogMessageLabel=ResourcesManager.getString("UserManagementMessage");
		setMessage(titleDialogMessageLabel,INFORMATION);
		
        // Only the header title and message are set here; no content panel is supplied.
        return null;
    }

    /**
     * Accepts every entry by default, so OK always closes; an override returning false keeps the
     * dialog open.
     */
    public boolean validateEntry(){
       return true;
    }
    
    /* (non-Javadoc)
     * @see fr.zallavel.glips.library.widgets.TitledDialog#disposeDialog()
     */
    @Override
    public void disposeDialog(){
        super.disposeDialog();
        
    }
    
    /**
     * @return <code>true</code> if the informations of this dialog have been validated, <code>false</code> otherwise
     */
    public boolean isValidated(){
        return validated;
    }
    
    private void setValidated(boolean validated){
        this.validated = validated;
    }
    
	/**
	 * Sets the action listener of the refresh button; the button is enabled only if a listener is given.
	 * @param refreshActionListener
	 */
	public void setRefreshActionListener(ActionListener refreshActionListener){
		this.refreshActionListener=refreshActionListener;
		refreshButton.setEnabled(refreshActionListener!=null);
		// Listeners accumulate: an earlier listener stays attached, and passing null only disables
		// the button.
		if (refreshActionListener != null){
			refreshButton.addActionListener(refreshActionListener);
		}
	}
}
