/*
 * Shows a modal form for adding a new tag or editing an existing one, with a name, an
 * Analog/Boolean type and a description. Every change to the name is checked against the tags
 * already in the parent table's model, and the OK button stays disabled while the name is blank or
 * clashes. When OK is pressed the trimmed inputs are copied into fields and the dialog hides. The
 * caller then reads getNewTag to get a freshly built tag of the chosen type, or null after cancel.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagBoolean;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

public class NewViewOnTagDialog extends TitledDialog
{
	// Type field
	public static class ViewOnTagComboItem
	{
		public String text = "";
		public int value = -1;
		
		public ViewOnTagComboItem(String text, int value)
		{
			this.text = text;
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			return text;
		}
	}
	
	/**
	 * Order matters to setFields: index 0 is the Analog code 0 (float tag) and index 1 is the
	 * Boolean code 1. getNewTag builds from the stored value, not from the index.
	 */
	private static final ViewOnTagComboItem[] types = {
		new ViewOnTagComboItem("Analog", 0),
		new ViewOnTagComboItem("Boolean", 1)
	};
	
	
	private JPanel panel;
	private JTextField nameField;
	private JComboBox<ViewOnTagComboItem> typeSelect;
	private JTextField descField;
	private ViewOnTagsTable parentTable;
	/**
	 * Default information text, kept so validateName can restore it after showing an error.
	 */
	private String message; 
	
	/**
	 * Snapshot of the inputs, taken only when OK is pressed; getNewTag reads these rather than the
	 * live widgets.
	 */
	protected String name;
	protected int type;
	protected String desc;
	
	protected boolean confirmed;
	/**
	 * Tag being edited, or null when adding; this dialog only reads it.
	 */
	private ViewOnTag editTag;
	
	
	public NewViewOnTagDialog(ViewOnTagsTable parentTable, ViewOnTag selectedTag)
	{
		super((Frame)Editor.getParent(), true, true);
		this.parentTable = parentTable;
		// editTag must be set before setFields, because filling the name field fires validateName,
		// which needs editTag so the tag's own name is not flagged as a duplicate.
		editTag = selectedTag;
		
		// Relies on the widgets from buildContentPanel already existing, since it writes straight
		// into them.
		setFields();
	}
	
	
	@Override
	protected JPanel buildContentPanel()
	{
		JLabel nameLabel = new JLabel(ResourcesManager.getString("ViewOnTagTableNameColumn")+":");
		JLabel typeLabel = new JLabel(ResourcesManager.getString("ViewOnTagTableTypeColumn")+":");
		JLabel descLabel = new JLabel(ResourcesManager.getString("ViewOnTagTableDescColumn")+":");
		panel = new JPanel(new GridBagLayout());
		nameField = new JTextField();
		typeSelect = new JComboBox<ViewOnTagComboItem>(types);
		descField = new JTextField();
		
		message = ResourcesManager.getString("ViewOnTagTableNewMessage");
		setMessage(message, INFORMATION);
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Name field
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		panel.add(nameLabel, c);
		c.gridx = 1;
		// Only the field column takes extra width; label columns are reset to weight 0 so labels
		// keep their preferred size.
		c.weightx = 1.0f;
		panel.add(nameField, c);
		
		// Type field
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0f;
		panel.add(typeLabel, c);
		c.gridx = 1;
		c.weightx = 1.0f;
		panel.add(typeSelect, c);
		
		// Desc field
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0.0f;
		panel.add(descLabel, c);
		c.gridx = 1;
		c.weightx = 1.0f;
		panel.add(descField, c);
		
		// Re-validates on every insertion, deletion or attribute change in the name field; the
		// description field has no listener.
		DocumentListener docListener = new DocumentListener()
		{
			@Override
			public void changedUpdate(DocumentEvent e) { validateName(); }
			
			@Override
			public void insertUpdate(DocumentEvent e) { validateName(); }
			
			@Override
			public void removeUpdate(DocumentEvent e) { validateName(); }
		};
		
		nameField.getDocument().addDocumentListener(docListener);
		
		/*
		 * to manage the ok and cancel button events
		 */
		ActionListener buttonsListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// setting the confirmed field
				if(evt.getSource().equals(okButton))
				{
					// Values are trimmed, so surrounding spaces never reach the tag id or
					// description.
					name = nameField.getText().trim();
					type = ((ViewOnTagComboItem)typeSelect.getSelectedItem()).value;
					desc = descField.getText().trim();
					confirmed = true;
				}
				else
					confirmed = false;
				
				setVisible(false);
			}
		};
		// One listener serves both buttons and tells them apart by the event source.
		okButtonListener = buttonsListener;
		cancelButtonListener = buttonsListener;
		okButton.addActionListener(buttonsListener);
		cancelButton.addActionListener(buttonsListener);
		
		setMinimumSize(new Dimension(300, 300));
		setResizable(false);
		
		return this.panel;
	}
	
	
	private void setFields()
	{
		if (editTag != null)
		{
			nameField.setText(editTag.id);
			descField.setText(editTag.description);
			
			// Any tag that is not a float tag is shown as Boolean.
			if (editTag instanceof ViewOnTagFloat)
				typeSelect.setSelectedIndex(0);
			else
				typeSelect.setSelectedIndex(1);
			
			okButton.setText(ResourcesManager.getString("ViewOnTagsEdit"));
			// Enabled here whatever validateName decided while the fields were being filled.
			okButton.setEnabled(true);
			setTitle(ResourcesManager.getString("ViewOnTagsEditTag"));
		}
		else
		{
			okButton.setText(ResourcesManager.getString("ViewOnTagsAdd"));
			// Adding starts disabled until a non-blank, unused name is typed.
			okButton.setEnabled(false);
			setTitle(ResourcesManager.getString("ViewOnTagsAddTag"));
		}
	}
	
	
	private void validateName()
	{
		String name = nameField.getText().trim();
		
		if (StringUtils.isNotBlank(name))
		{
			ArrayList<ViewOnTag> tags = ((ViewOnTagsTableModel)parentTable.getModel()).getTags();
			boolean nameExists = false;
			
			// Existing ids are trimmed and compared ignoring case, so typing " pump1 " clashes
			// with an existing "Pump1".
			for (ViewOnTag t : tags)
				if (t.id.trim().equalsIgnoreCase(name))
				{
					nameExists = true;
					break;
				}
			
			// A clash is allowed only when editing and the typed name equals the edited tag's own
			// id ignoring case, so renaming "Pump1" to "PUMP1" is accepted.
			if (nameExists && (editTag == null || !name.equalsIgnoreCase(editTag.id)))
			{
				okButton.setEnabled(false);
				setMessage(ResourcesManager.getString("ViewOnTagAlreadyExist"), ERROR);
			}
			else
			{
				okButton.setEnabled(true);
				setMessage(message, INFORMATION);
			}
		}
		else
		{
			setMessage(message, INFORMATION);
			okButton.setEnabled(false);
		}
	}
	
	
	/**
	 * Returns null unless OK was pressed. Type 0 gives a float tag, type 1 a boolean tag with two
	 * enumeration items, and any other code gives null.
	 */
	public ViewOnTag getNewTag()
	{
		if (confirmed)
		{
			if (type == 0)
			{
				ViewOnTagFloat t = new ViewOnTagFloat();
				t.id = name;
				t.description = desc;
				
				return t;
			}
			else if (type == 1)
			{
				ViewOnTagBoolean t = new ViewOnTagBoolean();
				t.id = name;
				t.description = desc;
				// Boolean tags get a fixed two-entry enumeration, "1" first then "0", each with an
				// id equal to its value.
				Enumeration e = new Enumeration();
				
				e.id = "1";
				e.value = "1";
				t.items.add(e);
				
				e = new Enumeration();
				e.id = "0";
				e.value = "0";
				t.items.add(e);
				
				return t;
			}
			else
				return null;
		}
		else
			return null;
	}
}
