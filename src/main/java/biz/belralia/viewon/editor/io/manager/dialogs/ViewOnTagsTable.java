/*
 * Sets up a single-selection table with 25-pixel rows and a fixed column order and widths, and
 * gives every in-range cell a new tag renderer.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

public class ViewOnTagsTable extends JTable{

    public ViewOnTagsTable()
    {
        super();
        
        this.setRowHeight(25);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Lets the table fill the viewport, so blank space below the rows still belongs to it.
        this.setFillsViewportHeight(true);
        this.getTableHeader().setReorderingAllowed(false);
        this.getTableHeader().setResizingAllowed(false);
        this.setIntercellSpacing(new Dimension(1, 2));
    }
    
    @Override
    //On ajoute notre rendu aux cellules du tableau
    public TableCellRenderer getCellRenderer(int row, int col){  
        TableCellRenderer tableRenderer;  
        tableRenderer = new ViewOnTagsTableRenderer();  
        // Only indexes beyond the row or column count fall back to the default JTable renderer.
        if (tableRenderer != null && row < this.getRowCount() && col < this.getColumnCount()){  
          return tableRenderer;  
        }  
        else{  
          return super.getCellRenderer(row, col); //Retour du rendu par défaut  
        }  
    }
}
