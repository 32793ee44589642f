package biz.belralia.viewon.editor.project.management.editor;

import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * A cell editor used in the project editor module
 */
public class ProjectDataBaseCellEditor extends AbstractCellEditor implements TreeCellEditor {

	/**The tree*/
	private JTree widgetTree = null;

	/**The panel is a container for the icon label and the text field*/
	private JPanel labelAndTextField = new JPanel();

	/**The icon label*/
	private JLabel iconLabel = new JLabel();

	/**The text field of the panel*/
	private JTextField textField = new JTextField();

	/**The listener for the text field*/
	private ActionListener textFieldListener;

	/**The caret listener of the field*/
	private CaretListener caretListener;

	/**The new value to return when the value is changed*/
	private Object newValue;

	/**
	 * Constructor of the cell editor
	 * @param widgetTree
	 * 		the tree
	 * @param renderer
	 * 		the cell renderer
	 */
	public ProjectDataBaseCellEditor(final JTree widgetTree, final ProjectDataBaseCellRenderer renderer){
		this.widgetTree = widgetTree;

		// Enter commits the current text and ends editing.
		textFieldListener = new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				newValue = textField.getText();
				fireEditingStopped();
			}
		};
		textField.addActionListener(textFieldListener);

		// Keeps newValue in step with every caret move, so the text typed so far is returned even
		// when editing stops without Enter, for example when the tree calls stopCellEditing.
		caretListener = new CaretListener() {
			public void caretUpdate(final CaretEvent e) {
				newValue = textField.getText();
			}
		};
		textField.addCaretListener(caretListener);

		iconLabel.setBackground(renderer.getBackgroundNonSelectionColor());
		labelAndTextField.setBackground(renderer.getBackgroundNonSelectionColor());
		// The icon-to-text gap and the background copy the renderer's, so the editing cell lines
		// up with the rendered one.
		labelAndTextField.setLayout(new BorderLayout(renderer.getIconTextGap(), 0));
		labelAndTextField.add(iconLabel, BorderLayout.WEST);
		labelAndTextField.add(textField, BorderLayout.CENTER);
	}

	/**
	 * Disposes the editor when it is not used anymore
	 */
	public void dispose(){
		// After this, Enter and typing no longer update newValue or stop editing.
		textField.removeActionListener(textFieldListener);
		textField.removeCaretListener(caretListener);
	}

	/**
	 * called by the tree in order to get the value associated to this editor
	 * @return
	 * 		the value
	 */
	@Override
	public Object getCellEditorValue() {
		// Holds the last text seen by either listener; it is null until one of them has fired.
		return newValue;
	}

	/**
	 * returns true if the event is a left click on the already selected node
	 * @param event
	 * 		the event
	 * @return
	 * 		whether the cell is editable
	 */
	@Override
	public boolean isCellEditable(final EventObject event) {
		boolean isCellEditable = false;

		// Only mouse events can start editing; keyboard and null events return false.
		if(event instanceof MouseEvent){
			final MouseEvent evt = (MouseEvent) event;

			if(SwingUtilities.isLeftMouseButton(evt) && !evt.isPopupTrigger()) {
				final TreePath selectedTreePath = widgetTree.getSelectionPath();
				final TreePath hitPath = widgetTree.getPathForLocation(evt.getX(), evt.getY());

				// Editing starts only on a second left click on the row that is already selected;
				// a click on empty space gives a null hitPath and is refused.
				if(selectedTreePath != null && hitPath != null && selectedTreePath.equals(hitPath)) {
					isCellEditable = true;
				}
			}
		}

		return isCellEditable;
	}

	/**
	 * called by the tree when the tree cell editor is being used
	 * @param tree
	 * 		the tree for which this editor is being used
	 * @param value
	 * 		the tree node value
	 * @param isSelected
	 * 		indicates if the node is selected
	 * @param expanded
	 * 		indicates if the node is expanded
	 * @param leaf
	 * 		indicates if the node is a leaf
	 * @param row
	 * 		the row
	 * @return
	 * 		the component that edits the value
	 */
	public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
		// Values of any other type keep the icon and text of the previously edited node, because
		// the same panel is reused for every edit.
		if(value != null){
			if(value instanceof Root){
				final Root node = (Root) value;

				iconLabel.setIcon(getIcon(node));
				textField.setText(getName(node));
			}
			else if(value instanceof Module){
				final Module node = (Module) value;

				iconLabel.setIcon(getIcon(node));
				textField.setText(getName(node));
			}
			else if(value instanceof View){
				final View node = (View) value;

				iconLabel.setIcon(getIcon(node));
				textField.setText(getName(node));
			}
		}

		return labelAndTextField;
	}
	/**
	 * Gets the Root node icon, according to its type
	 * @return
	 * 		the icon
	 */
	protected ImageIcon getIcon(final Root root){
		if(root == null) {
			return null;
		}

		return ResourcesManager.getIcon(TagToolkit.getIconName(TagToolkit.FOLDER), false);
	}

	/**
	 * Gets the Module node icon, according to its type
	 * @return
	 * 		the icon
	 */
	protected ImageIcon getIcon(final Module module){
		if(module == null){
			return null;
		}

		return ResourcesManager.getIcon(TagToolkit.getIconName(TagToolkit.FOLDER), false);
	}

	/**
	 * Gets the View node icon, according to its type
	 * @return
	 * 		the icon
	 */
	protected ImageIcon getIcon(final View view){
		if(view == null){
			return null;
		}

		return ResourcesManager.getIcon(TagToolkit.getIconName(TagToolkit.VIEW), false);
	}

	private String getName(final View node) {
		return node.id;
	}

	private String getName(final Module node) {
		return node.id;
	}

	private String getName(final Root node) {
		return node.id;
	}
}
