/*
 * Asks for the name under which to save a project. The OK button stays enabled only while the
 * trimmed name is non-empty and its lower-case form is not in the given list of existing names.
 * buildContentPanel creates the text field, hooks validation to every edit, validates once, and
 * then lays out the panel. projectName holds the last valid name, or null after Cancel, and
 * getProjectName returns it after the dialog is hidden.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * "Save as" dialog for projects
 *
 */
public class ProjectSaveAsDialog extends TitledDialog {
	private JTextField projectNameTextField;
	private String projectName;
	/**
	 * Must not be null and should hold lower-case names, because only the typed name is
	 * lower-cased. For example, typing "Demo" is rejected if the list has "demo", but not if it
	 * has "Demo".
	 */
	private List<String> exitingProjectNames;
	
    public ProjectSaveAsDialog(Frame parent, List<String> exitingProjectNames) {
        super(parent, true, true);
        this.exitingProjectNames = exitingProjectNames;
    }

    @Override
	protected JPanel buildContentPanel() {
		
		setTitleMessage(ResourcesManager.getString("ProjectSaveAsDialogTitle"));
		
        // All three document events run validation, so the message and OK state follow every
        // insertion, deletion or attribute change.
        DocumentListener docListener = new DocumentListener() {
            @Override
            public void changedUpdate(final DocumentEvent e) {
            	validateProjectName();
            }

            @Override
            public void insertUpdate(final DocumentEvent e) {
            	validateProjectName();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
            	validateProjectName();
            }
        };

		projectNameTextField = new JTextField();
		projectNameTextField.setPreferredSize(new Dimension(250, 20));
		projectNameTextField.setEnabled(true);
		projectNameTextField.setEditable(true);
	
		projectNameTextField.getDocument().addDocumentListener(docListener);
		
		// With the field still empty, this shows the warning and disables OK before the dialog
		// appears. The inherited okButton must therefore already exist when this method runs.
		validateProjectName();
		
		return buildDialogPanel();
	}

	private JPanel buildDialogPanel() {
		
		final JPanel fullPanel = new JPanel();
		fullPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		fullPanel.setLayout(new BorderLayout());
		
		// first panel - icon
		JLabel iconLabel = new JLabel("", ResourcesManager.getIcon("ProjectSaveAsBig", false), SwingConstants.CENTER);
		fullPanel.add(iconLabel, BorderLayout.WEST);
		
		//Second panel - project name
		final JPanel widgetsPanel = new JPanel();
		widgetsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		final GridBagLayout layout = new GridBagLayout();
		widgetsPanel.setLayout(layout);
		final GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		
		String projectNameStr = ResourcesManager.getString("ProjectSaveAsDialogLabel");
		JLabel projectNameLbl = new JLabel(projectNameStr + " : ");
		projectNameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The label and the field share row 1. The constraints object is reused, so the field
		// inherits the horizontal fill and the 2-pixel insets.
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		layout.setConstraints(projectNameLbl, c);
		widgetsPanel.add(projectNameLbl);
		
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 1;
		// Gives the field all extra horizontal space in its row.
		c.weightx = 1;
		layout.setConstraints(projectNameTextField, c);
		widgetsPanel.add(projectNameTextField);

		// buttons listener
		final ActionListener buttonsListener = new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent evt) {
				// Cancel clears the stored name so a caller sees null. OK keeps the last valid
				// name, and both buttons hide the dialog.
				if (evt.getSource().equals(cancelButton)) {
					setProjectName(null);
				}
				setVisible(false);
			}
		};

		// The same listener is stored in both inherited listener fields and attached to both
		// buttons.
		okButtonListener = buttonsListener;
		cancelButtonListener = buttonsListener;
		okButton.addActionListener(okButtonListener);
		okButton.setText(ResourcesManager.getString("ProjectSaveAsDialogButton"));
		cancelButton.addActionListener(cancelButtonListener);

		fullPanel.add(widgetsPanel, BorderLayout.EAST);
		fullPanel.setPreferredSize(new Dimension(500,125));
		
		return fullPanel;
	}
	
	private boolean validateProjectName() {

		String name = StringUtils.trim(projectNameTextField.getText());
		
		// A whitespace-only entry such as "   " trims to an empty string and counts as empty.
		if (name.length() <= 0) {
			String titleDialogMessageLabel = ResourcesManager.getString("ProjectSaveAsDialogMessage");
			setMessage(titleDialogMessageLabel, WARNING);
			okButton.setEnabled(false);
			return false;
		} else if (exitingProjectNames.contains(name.toLowerCase())) {
			String titleDialogMessageLabel = ResourcesManager.getString("ProjectSaveAsDialogInvalidMessage");
			setMessage(titleDialogMessageLabel, ERROR);
			okButton.setEnabled(false);
			return false;
		}
		
		String titleDialogMessageLabel = ResourcesManager.getString("ProjectSaveAsDialogValidMessage");
		setMessage(titleDialogMessageLabel, SUCCESS);
		
		// Stores the trimmed text with its case kept, so " My Proj " becomes "My Proj". An earlier
		// valid value is not cleared when the text later becomes invalid, though OK is disabled
		// then.
		setProjectName(projectNameTextField.getText().trim());
		okButton.setEnabled(true);
		
		return true;
	}
	
    public void showDialog(final JComponent relativeComponent) {
       
    	// Makes the dialog non-resizable before the base class displays it relative to the given
    	// component.
    	setResizable(false);
    	super.showDialog(relativeComponent);
    	
    }

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
