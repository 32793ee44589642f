/*
 * Exposes a list of tags as a two-column table: a name cell formatted as HTML with a type label,
 * and a description cell. Column titles and type labels come from ResourcesManager. Every add,
 * remove and update changes the list in place and then fires a full data-changed event so the view
 * reloads.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ViewOnTagsTableModel extends AbstractTableModel{

    /**
     * Kept by reference: edits made here show in the caller's list, and getTags hands out this
     * same list.
     */
    private ArrayList<ViewOnTag> tags;
    
    /**
     * Constructeur du modèle de la table, qui prend la liste des tags en argument
     * @param tags
     */
    public ViewOnTagsTableModel(ArrayList<ViewOnTag> tags)
    {
        this.tags = tags;
    }
    
    @Override
    public int getRowCount() {
        return this.tags.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ViewOnTag tag = this.tags.get(rowIndex);
        int type;

        // A ViewOnTagFloat counts as the analog type, and any other tag counts as the boolean
        // type.
        if (tag instanceof ViewOnTagFloat)
        {
            type = 0;
        }

        else
        {
            type = 1;
        }
        
        String typeText;
        
        typeText = (type==0)?ResourcesManager.getString("ViewOnTagTableAnalogType"):
                                ResourcesManager.getString("ViewOnTagTableBoolType");
        
        switch (columnIndex)
        {
            // For a tag with id T1, this gives T1 followed by the type label in grey italics.
            case 0:
                //Nom du tag suivi de son type
                return "<html>" + tag.id + "<font color='#C6C6C6'> <i>" + typeText + "</i></font></html>";
            
            case 1:
                return tag.description;
        }
        
        // Any column other than 0 or 1 gives an empty string.
        return "";
    }

    @Override
    public String getColumnName(int column) {
        switch (column)
        {
            case 0:
                return ResourcesManager.getString("ViewOnTagTableNameColumn");

            case 1:
                return ResourcesManager.getString("ViewOnTagTableDescColumn");
        }
        
        return "";
    }
    
    public void removeTag(int row)
    {
        // An out-of-range row throws here, before any event fires.
        this.tags.remove(row);
        this.fireTableDataChanged();
    }
    
    public ArrayList<ViewOnTag> getTags()
    {
        return this.tags;
    }

    public void addTag(ViewOnTag tag) {
        this.tags.add(tag);
        
        this.fireTableDataChanged();
    }
    
    public ViewOnTag getSelectedTag(int row)
    {
        return this.tags.get(row);
    }

    /**
     * Update du tag avec index row
     * @param row
     * @param editedTag
     */
    public void updateTag(int row, ViewOnTag editedTag) {
        this.tags.set(row, editedTag);
        this.fireTableDataChanged();
    }

}
