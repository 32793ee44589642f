package fr.zallavel.glips.rtdaeditor.dbeditor;

import biz.belralia.viewon.rtdp.utils.TagToolkit;

import fr.zallavel.glips.rtdaeditor.EditorAnimationsToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeChooserFactory;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.IDataBaseNodeChooser;
import fr.zallavel.glips.svgeditor.Editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * this class is a panel used to choose the data base of inserted widgets
 */
public class InsertedWidgetDataBaseEditorPanel extends DataBaseEditorPanel {

	/**
	 * the database editor
	 */
	private DataBaseEditorModule dbEditor = null;

	/**
	 * the widget image
	 */
	private Element widgetImage = null;

	/**
	 * the widget tree
	 */
	private JTree widgetTree = null;

	/**
	 * the tree model
	 */
	private InsertedWidgetDataBaseModel model = null;

	/**
	 * the panel containing all the widgets
	 */
	private JPanel widgetsPanel = new JPanel();

	/**
	 * the widget data base root
	 */
	private Element widgetDataBaseRoot = null;

	/**
	 * runnable used to dipose the panel
	 */
	private Runnable disposeRunnable = null;

	/**
	 * the top description label
	 */
	protected String topDescriptionLabel = "";

	/**
	 * the tag chooser label
	 */
	protected String chooserLabel = "";

	/**
	 * associated tag label
	 */
	protected String associatedTagLabel = "";

	/**
	 * associated value label
	 */
	protected String associatedValueLabel = "";

	/**
	 * the inserted widget data base editor panel
	 */
	protected InsertedWidgetDataBaseEditorPanel insertedWidgetPanel = this;

	/**
	 * constructor
	 * 
	 * @param dbEditor
	 *            the database editor
	 * @param widgetImage
	 *            the widget image
	 */
	public InsertedWidgetDataBaseEditorPanel(final DataBaseEditorModule dbEditor, Element widgetImage) {
		// sets the database editor
		this.dbEditor = dbEditor;

		// sets the widget image
		this.widgetImage = widgetImage;

		// the widget data base node list
		NodeList children = widgetImage.getElementsByTagName("rtda:widgetDatabase");

		// if the list contains one element
		if ((children.getLength() > 0) && (children.item(0) != null)) {
			// gets the data base element
			widgetDataBaseRoot = (Element) children.item(0);
		}

		// if there is a widget data base tag
		if (widgetDataBaseRoot != null) {
			// builds the panel
			buildPanel();
		}
	}

	/**
	 * builds the panel
	 */
	protected void buildPanel() {

		// the resource bundle
		ResourceBundle bundle = dbEditor.getBundle();

		// With no bundle, every label stays empty. A key lookup that throws leaves that label and
		// all the labels read after it empty, while the labels read before it keep their text.
		if (bundle != null) {
			try {
				topDescriptionLabel = bundle.getString("rtdadb_widgetinsertiondatabase");

				chooserLabel = bundle.getString("rtdadb_tagchooser");

				associatedTagLabel = bundle.getString("rtdadb_associatedtag");

				associatedValueLabel = bundle.getString("rtdadb_associatedvalue");

			} catch (Exception e) {
			}
		}

		// JTree's default model handler reacts to treeStructureChanged by dropping the expanded
		// state and the selected paths below the changed node. This subclass ignores those events,
		// so the selection, and the panel built from it, survive structure changes fired by the
		// model.
		widgetTree = new JTree() {

			/**
			 * creates the tree model listener
			 */
			protected TreeModelListener createTreeModelListener() {
				// JTree calls this once, when the first model is set, so setModel below installs
				// this handler and not the default one.
				return (new InsertedWidgetTreeModel());
			}

			/**
			 * class used to manage the tree model
			 */
			final class InsertedWidgetTreeModel extends TreeModelHandler {

				/**
				 * Creates a new instance of class InsertedWidgetTreeModel.
				 */
				InsertedWidgetTreeModel() {
					super();
				}

				/**
				 * called when a structure has changed, structure changes are
				 * ignored
				 * 
				 * @param e
				 *            the TreeModelEvent object
				 */
				public void treeStructureChanged(TreeModelEvent e) {
				}
			}
		};

		// sets the scroll on expand property
		widgetTree.setScrollsOnExpand(false);

		// sets the show root handles property
		widgetTree.setShowsRootHandles(true);

		// sets the editable property
		widgetTree.setEditable(false);

		// adds the tree to the tool tip manager
		ToolTipManager.sharedInstance().registerComponent(widgetTree);

		// creates the model
		model = new InsertedWidgetDataBaseModel(dbEditor, widgetTree, widgetDataBaseRoot);

		// sets the model
		widgetTree.setModel(model);

		// creates the cell renderer
		TreeCellRenderer renderer = new InsertedWidgetDataBaseCellRenderer(widgetTree);

		// sets the TreeCellRender to the tree
		widgetTree.setCellRenderer(renderer);

		// creates the selection model
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();

		// sets the selection mode
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// sets the selection model
		widgetTree.setSelectionModel(selectionModel);

		// selects the root
		widgetTree.setSelectionPath(((InsertedWidgetDataBaseEditorTreeNode) model.getRoot()).getTreePath());

		// sets the layout
		setLayout(new BorderLayout());

		// the panel containing the tree
		final JPanel treePanel = new JPanel();

		// adds the tree to the scroll panel
		treePanel.setLayout(new BorderLayout());
		// In NORTH the tree keeps its preferred height at the top, and the white panel fills the
		// rest of the scroll viewport below it.
		treePanel.add(widgetTree, BorderLayout.NORTH);
		treePanel.setBackground(Color.white);

		// the scroll pane containing the tree
		final JScrollPane scrollpane = new JScrollPane(treePanel);

		scrollpane.setWheelScrollingEnabled(true);
		scrollpane.setDoubleBuffered(true);

		widgetTree.setDoubleBuffered(true);

		// the tag type chooser for select a node
		final JPanel tagChooserPanel = new JPanel();

		tagChooserPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

		// the label
		JLabel tagLbl = new JLabel(associatedTagLabel + " : ");

		// the text field
		final JTextField tagTextField = new JTextField(15);
		// The field only reflects the current association. It changes through the chooser button
		// or a tree selection, never by typing.
		tagTextField.setEditable(false);

		// the button
		final JButton chooserButton = new JButton(chooserLabel);

		// adds the components to the panel
		tagChooserPanel.setLayout(new BorderLayout(2, 4));
		tagChooserPanel.add(tagLbl, BorderLayout.WEST);
		// The text field takes the remaining width between the label and the button.
		tagChooserPanel.add(tagTextField, BorderLayout.CENTER);
		tagChooserPanel.add(chooserButton, BorderLayout.EAST);

		// the action listener
		final ActionListener buttonListener = new ActionListener() {

			/**
			 * manages the click on the button
			 * 
			 * @param evt
			 *            the ActionEvent object
			 */
			public void actionPerformed(ActionEvent evt) {
				// the tree path of the selected node
				TreePath selectedPath = widgetTree.getSelectionPath();

				// The root is selected when the panel is built. With single selection mode, the
				// path is null only after the user clears the selection.
				if (selectedPath != null) {
					// the selected node
					InsertedWidgetDataBaseEditorTreeNode node = null;

					// gets the node
					node = (InsertedWidgetDataBaseEditorTreeNode) selectedPath.getLastPathComponent();

					// Only simple tag nodes open the chooser. Enumerated value nodes are edited
					// through the combo box instead.
					if ((node != null) && ((node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.ENUMERATED)
							|| (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.FLOAT)
							|| (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.INTEGER)
							|| (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.STRING))) {

						// the data base node filter
						DataBaseNodeFilter filter = new DataBaseNodeFilter(node.getTagName(), node.getLevel(), node.getType(), true, false, null, true);

						// the data base tag chooser factory
						IDataBaseNodeChooser nodeChooser = DataBaseNodeChooserFactory.getDataBaseNodeChooser(Editor.getParent(), widgetImage.getOwnerDocument(), filter, false, false);

						// shows the dialog
						nodeChooser.showDialog(null);

						// disposes of the dialog panel
						nodeChooser.disposeDialog();

						// the information on the selected node
						DataBaseNodeInformation info = nodeChooser.getInfo();

						// When no database node comes back from the dialog, the node and the text
						// field are left unchanged.
						if (info != null) {
							// the name of the new tag name
							String newTagName = TagToolkit.buildTagNameWithType(info);

							// the enumerated values list
							LinkedList<String> newValues = null;

							// if the selected type is a discrete tag
							if (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.ENUMERATED) {
								// gets the enumerated values
								newValues = info.getEnumeratedValues();
							}

							// updates the tag name and values list in the node
							node.setCorrespondingValue(newTagName, newValues);

							// the text that will be displayed
							String displayedValue = newTagName;

							// normalizes the tag name
							displayedValue = EditorAnimationsToolkit.normalizePath(displayedValue);

							// truncates the tag name name
							int pos = displayedValue.lastIndexOf("/");
							// Only the last path segment is shown. For example, "a/b/c" is
							// displayed as "c".
							if (pos != -1) {
								displayedValue = displayedValue.substring(pos + 1, displayedValue.length());
							}

							// A name that ends with a separator, such as "a/b/", becomes empty
							// after truncation and is shown as the none label.
							if ((displayedValue == null) || displayedValue.equals("")) {
								displayedValue = "<" + fr.zallavel.glips.rtda.toolkit.TagToolkit.noneLabel + ">";
							}

							// sets the text
							tagTextField.setText(displayedValue);
						}
					}
				}
			}
		};

		// adds the action listener to the button
		chooserButton.addActionListener(buttonListener);

		// the tag value chooser for select a node when it is a tag with
		// enumerated values
		final JPanel valueChooserPanel = new JPanel();
		valueChooserPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

		// the label
		JLabel valueLbl = new JLabel(associatedValueLabel + " : ");

		// the combo box
		final JComboBox tagValuesCombo = new JComboBox();

		// adds the components to the panel
		valueChooserPanel.setLayout(new BorderLayout(0, 4));
		valueChooserPanel.add(valueLbl, BorderLayout.WEST);
		valueChooserPanel.add(tagValuesCombo, BorderLayout.CENTER);

		// the action listener for the combo box
		final ActionListener comboListener = new ActionListener() {

			/**
			 * called when the selected value changes
			 * 
			 * @param evt
			 *            the ActionEvent object
			 */
			public void actionPerformed(ActionEvent evt) {
				// the value
				String value = (String) tagValuesCombo.getSelectedItem();

				// getSelectedItem returns null while the combo is empty, so there is nothing to
				// store.
				if (value != null) {

					// the tree path of the selected node
					TreePath selectedPath = widgetTree.getSelectionPath();

					if (selectedPath != null) {
						// the selected node
						InsertedWidgetDataBaseEditorTreeNode node = null;

						// gets the node
						node = (InsertedWidgetDataBaseEditorTreeNode) selectedPath.getLastPathComponent();

						if (node != null) {
							// sets the value of the node
							node.setCorrespondingValue(tagValuesCombo.getSelectedIndex() == 0 ? "" : value, null);
						}
					}
				}
			}
		};

		// adds the action listener to the combo box
		tagValuesCombo.addActionListener(comboListener);

		// sets the layout of the panel containing the widgets
		widgetsPanel.setLayout(new BoxLayout(widgetsPanel, BoxLayout.X_AXIS));
		widgetsPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

		// top description label
		JLabel label = new JLabel("<html><body>" + topDescriptionLabel + " :</body></html>");

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(label);

		// adds the components to the container
		add(labelPanel, BorderLayout.NORTH);
		// The tree takes the free space, and the editing panel for the selected node sits under
		// it.
		add(scrollpane, BorderLayout.CENTER);
		add(widgetsPanel, BorderLayout.SOUTH);

		widgetTree.setVisible(true);

		// the tree selection listener
		final TreeSelectionListener selectionListener = new TreeSelectionListener() {

			/**
			 * called with a new node is selected or unselected
			 * 
			 * @param evt
			 *            the TreeSelection Event object
			 */
			public void valueChanged(TreeSelectionEvent evt) {
				// removes all the components from the container
				widgetsPanel.removeAll();

				// the selected node
				InsertedWidgetDataBaseEditorTreeNode node = null;
				// This stays null for the root node. Enumerated values need their parent tag to
				// list the choices.
				InsertedWidgetDataBaseEditorTreeNode parentNode = null;

				// gets the node
				node = (InsertedWidgetDataBaseEditorTreeNode) evt.getPath().getLastPathComponent();

				// if the node exists, adds the information container to
				// the node panel
				if (node != null) {
					// gets the parent node
					parentNode = (InsertedWidgetDataBaseEditorTreeNode) node.getParent();

					// if the node is a simple tag
					if ((node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.ENUMERATED)
							|| (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.FLOAT)
							|| (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.INTEGER)
							|| (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.STRING)) {

						// adds the panel to the container
						widgetsPanel.add(tagChooserPanel);

						// the text that will be displayed
						String displayedValue = node.getCorrespondingValue();

						if ((displayedValue == null) || displayedValue.equals("")) {
							displayedValue = "<" + fr.zallavel.glips.rtda.toolkit.TagToolkit.noneLabel + ">";
						}

						// sets the text
						tagTextField.setText(displayedValue);

					}
					// if the node is an enumerated value
					else if (node.getType() == fr.zallavel.glips.rtda.toolkit.TagToolkit.ENUMERATED_VALUE) {
						// if there is a parent node
						if (parentNode != null) {
							// removes the action listener from the combo box
							tagValuesCombo.removeActionListener(comboListener);

							// removes all the items from the combo box
							tagValuesCombo.removeAllItems();

							// tries to get the enumerated values from the
							// parent tag
							LinkedList<String> values = DataBaseNodeToolkit.getEnumeratedTagValues(widgetImage.getOwnerDocument(), parentNode.getTagName());

							// With no values, or no enumerated tag for the parent, the combo stays
							// empty and the value panel is not shown. The listener is still
							// attached again below.
							if ((values != null) && (values.size() > 0)) {
								// adds the none value
								values.addFirst("<" + fr.zallavel.glips.rtda.toolkit.TagToolkit.noneLabel + ">");

								// the currently associated value
								String currentNodeValue = node.getCorrespondingValue();

								// for each value in the list
								int selectedIndex = 0;
								int i = 0;

								// The combo listener was detached just before this loop. Adding
								// the first item to an empty combo selects it and fires an action
								// event, and so does setSelectedIndex. If the listener were
								// attached, every refill would write index 0 back into the node as
								// an empty value and erase the stored association.
								for (String value : values) {
									// if the value exists
									if (value != null) {
										// add it to the combo box
										tagValuesCombo.addItem(value);

										// if the value is associated with the
										// node
										if (value.equals(currentNodeValue)) {
											// sets the selected index value
											selectedIndex = i;
										}
									}

									i++;
								}

								// sets the selected value

								tagValuesCombo.setSelectedIndex(selectedIndex);

								// adds the panel to the container
								widgetsPanel.add(valueChooserPanel);
							}

							// adds the action listener to the combo
							tagValuesCombo.addActionListener(comboListener);

						}
					}

				}

				// forces the panel to refresh
				widgetsPanel.setVisible(false);
				// Hiding and then showing the panel invalidates and repaints it, so the components
				// swapped in above are laid out and painted.
				widgetsPanel.setVisible(true);
			}
		};

		// adds a tree selection listener to the tree
		widgetTree.addTreeSelectionListener(selectionListener);

		// creates the runnable used to dispose of the panel
		disposeRunnable = new Runnable() {

			/**
			 * the runnable used to dispose of the panel
			 */
			public void run() {
				// removes the tree from the tool tip manager
				ToolTipManager.sharedInstance().unregisterComponent(widgetTree);

				// disposes of the model
				model.dispose();

				// removes the action listener rom the button
				chooserButton.removeActionListener(buttonListener);

				// removes the action listener from the combo box
				tagValuesCombo.removeActionListener(comboListener);

				// removes the listener from the tree
				widgetTree.removeTreeSelectionListener(selectionListener);

				// removes all the components from the panel
				widgetsPanel.removeAll();

				// removes all the components
				InsertedWidgetDataBaseEditorPanel.this.removeAll();
			}
		};
	}

	/**
	 * disposes of the panel
	 */
	public void dispose() {
		// The runnable is created only in buildPanel. When the widget image has no
		// rtda:widgetDatabase element, it stays null and dispose does nothing.
		if (disposeRunnable != null) {
			// executes the runnable
			disposeRunnable.run();
		}
	}
}
