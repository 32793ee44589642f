/*
 * Lets the user list, add, edit and delete the ViewOnTags of the project's current view, and saves
 * the project once the changes are confirmed. buildContentPanel builds the table, the
 * new/edit/delete buttons and their listeners, and one listener shared by OK and Cancel. The
 * constructor then fills the table with a copy of the current view's tag list and shows that
 * view's id in the message area. Add and edit open a NewViewOnTagDialog and pass its result to the
 * table model. The project is only changed when OK replaces the view's tag list with the model's
 * tags and saves it.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ViewOnTagsEditDialog extends TitledDialog{

    private ProjectHandle projectHandle;
    private JPanel panel;
    private ViewOnTagsTable tagsTable;
    private JButton newButton;
    private JButton editButton;
    private JButton deleteButton;
    private ActionListener deleteButtonListener;
    private ActionListener newButtonListener;
    private ActionListener editButtonListener;

    public ViewOnTagsEditDialog(ProjectHandle project)
    {
        //Mettre la boite de dialogue au milieu de l'écran principal
        super((Frame)Editor.getParent(),true, true);
        this.setLocationRelativeTo(Editor.getParent());
        
        this.projectHandle = project;
        
        // tagsTable is assigned only in buildContentPanel, so that method must already have run by
        // this point or this line fails on a null field. The model gets a new ArrayList, so edits
        // in the table leave the view's own list untouched until OK is pressed.
        this.tagsTable.setModel(new ViewOnTagsTableModel(new ArrayList<ViewOnTag>(this.projectHandle.getXmlProject().getRoot().getCurrentView().viewONTags)));
        
        //Affiche à quelle vue on met les tags
        String currentViewName = this.projectHandle.getXmlProject().getRoot().getCurrentView().id;
        // The message is HTML, so the label must render HTML for the view id to show in bold
        // instead of as raw tags.
        this.messageLbl.setContentType("text/html");
        this.setMessage(
                "<html>" + ResourcesManager.getString("ViewOnTagsOf") + 
                " <b><font color='black'>" + currentViewName + "</font></b></html>", 
                INFORMATION);
    }
    
    /**
     * Construction of the main panel, containing the tags table and the new, edit and delete buttons
     */
    @Override
    protected JPanel buildContentPanel() {
        this.panel = new JPanel(new GridBagLayout());
        
        this.tagsTable = new ViewOnTagsTable();
        this.newButton = new JButton(ResourcesManager.getString("ViewOnTagTableNewButton"));
        this.editButton = new JButton(ResourcesManager.getString("ViewOnTagTableEditButton"));
        this.deleteButton = new JButton(ResourcesManager.getString("ViewOnTagTableDeleteButton"));
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(tagsTable);
        
        //Création des contraintes
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);
        // The buttons sit in columns 1 to 3 of the top row, leaving column 0 empty. Below them,
        // the scroll pane spans all four columns and, with weighty 1, takes the extra height.
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.3;
        
        this.panel.add(newButton, gbc);
        gbc.gridx = 2;
        this.panel.add(editButton, gbc);
        gbc.gridx = 3;
        this.panel.add(deleteButton, gbc);
        
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.gridheight = 3;
        gbc.gridwidth = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        this.panel.add(scrollPane, gbc);
        
        //Listeners
        this.newButtonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NewViewOnTagDialog d = new NewViewOnTagDialog(tagsTable, null);
                d.showDialog(panel);
                // getNewTag is read before the dialog is disposed. A null result means no tag was
                // produced, and the table is then left unchanged.
                ViewOnTag tag = d.getNewTag();
                d.disposeDialog();
                
                if (tag != null) ((ViewOnTagsTableModel)tagsTable.getModel()).addTag(tag);
            }
        };
        
        this.editButtonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = tagsTable.getSelectedRow();

                // getSelectedRow returns -1 when no row is selected, so edit does nothing in that
                // case.
                if (row > -1)
                {
                    ViewOnTag selectedTag = ((ViewOnTagsTableModel)tagsTable.getModel()).getSelectedTag(row);
                    
                    NewViewOnTagDialog d = new NewViewOnTagDialog(tagsTable, selectedTag);
                    d.showDialog(panel);
                    ViewOnTag editedTag = d.getNewTag();
                    d.disposeDialog();
                    
                    // The edited tag replaces the row it came from. A null result leaves the row
                    // as it was.
                    if (editedTag != null) ((ViewOnTagsTableModel)tagsTable.getModel()).updateTag(row, editedTag);
                }
            }
        };
        
        this.deleteButtonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // As with edit, delete does nothing without a selection. The selected row index
                // goes straight to the model's removeTag.
                if (tagsTable.getSelectedRow() > -1)
                {
                    ((ViewOnTagsTableModel)tagsTable.getModel()).removeTag(tagsTable.getSelectedRow());
                }
            }
        };
        
        //Ajout des listeners
        this.newButton.addActionListener(this.newButtonListener);
        this.editButton.addActionListener(this.editButtonListener);
        this.deleteButton.addActionListener(this.deleteButtonListener);
        
        //Listeners des boutons du bas de la dialog
        final ActionListener buttonsListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Only OK writes back. The view's list is emptied, then replaced by a fresh copy
				// of the model's tags, and the project is saved with ProjectSave. Cancel skips all
				// of this.
				if(evt.getSource().equals(okButton)) {
					projectHandle.getXmlProject().getRoot().getCurrentView().viewONTags.clear();
					projectHandle.getXmlProject().getRoot().getCurrentView().viewONTags = new ArrayList<ViewOnTag>(((ViewOnTagsTableModel)tagsTable.getModel()).getTags());
					
					ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
    	            projectSave.saveHandleProject(projectHandle, false,null);
    	            
				}
				// Both buttons end here: the dialog is hidden and disposed, whether or not it
				// saved.
				setVisible(false);
                disposeDialog();
			}
		};
		
        //Title
        this.setTitle(ResourcesManager.getString("ViewOnTagTableTitle"));
        this.setResizable(false);
        
        //Add listeners
        this.okButton.setText(ResourcesManager.getString("ViewOnTagTableSave"));
        // The same listener goes to both buttons and is also stored in the inherited listener
        // fields. It tells OK from Cancel by the event source.
        this.okButtonListener = buttonsListener;
        this.cancelButtonListener = buttonsListener;
        this.okButton.addActionListener(buttonsListener);
        this.cancelButton.addActionListener(buttonsListener);
        
        return this.panel;
    }

}
