package biz.belralia.viewon.rtdaeditor.dbchooser;

import biz.belralia.viewon.rtdp.utils.ScriptToolkit;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.rtda.database.DataBaseToolkit;
import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeChooserStateListener;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeModel;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseTreeNode;
import fr.zallavel.glips.rtdaeditor.dbchooser.IDataBaseNodeChooser;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * Dialog box choosing the tag of an animation or action item in the project data base: a project
 * tag, possibly with one of its attributes (its alarm state or type), a viewON tag of the view, a
 * BASIC script, or none
 */
public class EnhancedDataBaseNodeChooser extends TitledDialog implements IDataBaseNodeChooser {

	private static final Logger logger = Logger.getLogger(EnhancedDataBaseNodeChooser.class);

	/**
	 * the attributes a tag can be chosen with, the first standing for none
	 */
	private static final String[] ATTRIBUTES = {"", "almstate", "almtype"};

	/**
	 * the panel holding the chooser panel, and the content panel holding it; built by
	 * {@link #buildContentPanel()}, which the constructor of the dialog calls
	 */
	protected JPanel theTreenodePanel, theContentPanel;

	/**
	 * whether the dialog was cancelled
	 */
	protected boolean discard;

	/**
	 * the panel choosing the node
	 */
	protected ChooserPanel chooserPanel;

	/**
	 * the document whose data base is shown
	 */
	private Document document;

	/**
	 * the filter of the nodes
	 */
	private EnhancedDataBaseNodeFilter filter;

	/**
	 * whether the nodes returning to the previous view and quitting are shown, and whether the node
	 * closing a popup view is shown
	 */
	private boolean showViewNodes, showClosePopupDialogNode;

	/**
	 * the check box choosing a BASIC script rather than a node, and the code of the script
	 */
	private JCheckBox scriptCheckBox;
	private JTextField scriptField;

	/**
	 * Constructor (if the parent is a Frame)
	 * 
	 * @param parent the parent Frame
	 * @param document the document whose data base is shown
	 * @param filter the filter of the nodes
	 * @param showViewNodes whether the nodes returning to the previous view and quitting are shown
	 * @param showClosePopupDialogNode whether the node closing a popup view is shown
	 */
	public EnhancedDataBaseNodeChooser(Frame parent, Document document, DataBaseNodeFilter filter, boolean showViewNodes,
			boolean showClosePopupDialogNode) {
		super(parent, true, true);
		initialize(document, filter, showViewNodes, showClosePopupDialogNode);
	}

	/**
	 * Constructor (if the parent is a JDialog)
	 * 
	 * @param parent the parent Dialog
	 * @param document the document whose data base is shown
	 * @param filter the filter of the nodes
	 * @param showViewNodes whether the nodes returning to the previous view and quitting are shown
	 * @param showClosePopupDialogNode whether the node closing a popup view is shown
	 */
	public EnhancedDataBaseNodeChooser(JDialog parent, Document document, DataBaseNodeFilter filter, boolean showViewNodes,
			boolean showClosePopupDialogNode) {
		super(parent, true);
		initialize(document, filter, showViewNodes, showClosePopupDialogNode);
	}

	/**
	 * Builds the chooser once the dialog is built
	 */
	private void initialize(Document document, DataBaseNodeFilter filter, boolean showViewNodes,
			boolean showClosePopupDialogNode) {
		this.document = document;
		this.filter = new EnhancedDataBaseNodeFilter(filter);
		this.showViewNodes = showViewNodes;
		this.showClosePopupDialogNode = showClosePopupDialogNode;

		// the tags of the tree have no attribute: it is chosen beside the tree
		String attribute = this.filter.getNodeAttribute();
		this.filter.setNodeAttribute("");
		int type = filter.getTagType();
		buildRemaining(type == TagToolkit.ENUMERATED || type == TagToolkit.ANY_NUMERIC_OR_BOOLEAN || type == TagToolkit.ANY_TAG,
				attribute, this.filter.getScript());
		updateOkButton();
	}

	/**
	 * Builds the content panel holding the tree node panel, sets the title and registers the ok and
	 * cancel button listeners
	 */
	@Override
	protected JPanel buildContentPanel() {
		theTreenodePanel = new JPanel();
		theTreenodePanel.setLayout(new BoxLayout(theTreenodePanel, BoxLayout.Y_AXIS));
		theContentPanel = new JPanel(new BorderLayout());
		theContentPanel.add(theTreenodePanel);
		setTitleMessage(ResourcesManager.bundle.getString("rtdaanim_tagdialogtitle"));
		setMessage(ResourcesManager.bundle.getString("rtdaanim_tagdialogmessage"), INFORMATION);

		okButtonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		cancelButtonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				discard = true;
				setVisible(false);
			}
		};
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);
		return theContentPanel;
	}

	/**
	 * Builds the chooser panel and, unless the tag is chosen for an inserted widget, the BASIC script
	 * panel
	 * 
	 * @param enumerated whether the item takes enumerated values, which the attributes of a tag are
	 * @param selectedAttribute the attribute chosen so far
	 * @param script the BASIC script chosen so far, or ""
	 */
	protected void buildRemaining(boolean enumerated, String selectedAttribute, String script) {
		buildChooserPanel(true);
		chooserPanel.setOtherValuesVisibility(enumerated);
		chooserPanel.attributeCombo.setSelectedIndex(Math.max(0, Arrays.asList(ATTRIBUTES).indexOf(selectedAttribute)));
		theTreenodePanel.add(chooserPanel);
		if (filter.isUsedForSymbolTagsEditor())
			return;

		scriptCheckBox = new JCheckBox(ResourcesManager.bundle.getString("rtdaanim_basicscript"), !script.isEmpty());
		scriptField = new JTextField(ScriptToolkit.getScriptCode(script), 20);
		scriptCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOkButton();
			}
		});
		scriptField.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				updateOkButton();
			}
		});
		JPanel scriptPanel = new JPanel(new BorderLayout(5, 0));
		scriptPanel.add(scriptCheckBox, BorderLayout.WEST);
		scriptPanel.add(scriptField, BorderLayout.CENTER);
		theTreenodePanel.add(scriptPanel);
	}

	/**
	 * Builds the chooser panel: the project data base, with the nodes of the special values of the
	 * views the chooser shows and, for a tag, a "none" node and the viewON tags of the view
	 * 
	 * @param tag whether a tag is chosen, rather than a view without attribute
	 */
	protected void buildChooserPanel(boolean tag) {
		DataBaseTreeNode root = new DataBaseTreeNode();
		if (tag)
			root.add(createValueNode("<" + TagToolkit.noneLabel + ">", "", TagToolkit.FOLDER));
		if (showViewNodes) {
			root.add(createValueNode(ResourcesManager.bundle.getString("rtdaanim_previousview"), DataBaseNodeToolkit.backValue, TagToolkit.VIEW));
			root.add(createValueNode(ResourcesManager.bundle.getString("rtdaanim_quitview"), DataBaseNodeToolkit.quitValue, TagToolkit.VIEW));
		}
		if (showClosePopupDialogNode)
			root.add(createValueNode(ResourcesManager.bundle.getString("rtdaanim_closepopup"), DataBaseNodeToolkit.closePopupDialogValue, TagToolkit.VIEW));

		Element rootDataBase = DataBaseNodeToolkit.getRootDataBaseElement(document);
		if (rootDataBase != null) {
			root.add(new EnhancedDataBaseTreeNode(rootDataBase, filter, rootDataBase));
			if (tag && !filter.isUsedForSymbolTagsEditor())
				addViewOnTags(root, rootDataBase);
		}
		chooserPanel = new ChooserPanel(root);
		chooserPanel.stateListener = new DataBaseNodeChooserStateListener() {
			@Override
			public void notifySelectionCorrect(boolean correct) {
				okButton.setEnabled(correct);
			}
		};
	}

	/**
	 * Adds the view of the document, root of the data base of its viewON tags, with those the item can
	 * take: analog ones for a numeric item, boolean ones for an enumerated item, both for any tag
	 * 
	 * @param root the root of the tree
	 * @param rootDataBase the root of the data base
	 */
	private void addViewOnTags(DataBaseTreeNode root, Element rootDataBase) {
		int type = filter.getTagType();
		int[] viewOnTypes = type == TagToolkit.ENUMERATED ? new int[] {TagToolkit.VIEWON_BOOLEAN}
				: type == TagToolkit.ANY_NUMERIC_OR_BOOLEAN || type == TagToolkit.ANY_TAG ? new int[] {TagToolkit.VIEWON_FLOAT, TagToolkit.VIEWON_BOOLEAN}
						: type == TagToolkit.FLOAT || type == TagToolkit.INTEGER || type == TagToolkit.NUMERIC ? new int[] {TagToolkit.VIEWON_FLOAT} : new int[0];
		NodeList views = rootDataBase.getElementsByTagName("view");
		for (int i = 0; i < views.getLength(); i++) {
			Element view = (Element) views.item(i);
			try {
				String url = ((SVGDocument) document).getURL();
				if (!DataBaseToolkit.getAbsoluteLocation(new URI(view.getAttribute("location")), new URI(url)).equals(url))
					continue;
			} catch (Exception e) {
				logger.error("Cannot find the view of the document", e);
				continue;
			}
			EnhancedDataBaseTreeNode viewNode = null;
			for (int viewOnType : viewOnTypes) {
				EnhancedDataBaseNodeFilter viewOnFilter = new EnhancedDataBaseNodeFilter(filter);
				viewOnFilter.setTagType(viewOnType);
				EnhancedDataBaseTreeNode node = new EnhancedDataBaseTreeNode(view, viewOnFilter, view);
				if (viewNode == null)
					viewNode = node;
				while (node != viewNode && node.getChildCount() > 0)
					viewNode.add((EnhancedDataBaseTreeNode) node.getChildAt(0));
			}
			if (viewNode != null && viewNode.getChildCount() > 0)
				root.add(viewNode);
		}
	}

	/**
	 * @param label the label of the node
	 * @param value the value the node gives as its tag name
	 * @param type the type of the node
	 * @return a node that stands for a value rather than an element of the data base
	 */
	private static DataBaseTreeNode createValueNode(final String label, final String value, final int type) {
		return new DataBaseTreeNode() {
			{
				id = label;
				nodeType = type;
				canBeSelected = canBeDisplayed = true;
			}

			@Override
			public String getTagName() {
				return value;
			}
		};
	}

	/**
	 * Enables the ok button when a node that can be chosen is selected, or a BASIC script is written
	 */
	private void updateOkButton() {
		boolean script = scriptCheckBox != null && scriptCheckBox.isSelected();
		chooserPanel.tree.setEnabled(!script);
		okButton.setEnabled(script ? !scriptField.getText().trim().isEmpty() : chooserPanel.getInfo() != null);
	}

	/**
	 * @return the information of the chosen node, or null if the dialog was cancelled
	 */
	@Override
	public DataBaseNodeInformation getInfo() {
		if (discard)
			return null;
		if (scriptCheckBox != null && scriptCheckBox.isSelected())
			return new DataBaseNodeInformation(filter.getTagType(), ScriptToolkit.getScriptLine(scriptField.getText().trim()), null, "");
		return chooserPanel.getInfo();
	}

	/**
	 * Generates the node chooser. Returns null if the parent is neither a Frame nor a JDialog.
	 * 
	 * @param parent the parent Container
	 * @param document the document whose data base is shown
	 * @param filter the filter of the nodes
	 * @param showViewNodes whether the nodes returning to the previous view and quitting are shown
	 * @param showClosePopupDialogNode whether the node closing a popup view is shown
	 * @return the chooser
	 */
	public static EnhancedDataBaseNodeChooser getDataBaseNodeChooser(Container parent, Document document,
			DataBaseNodeFilter filter, boolean showViewNodes, boolean showClosePopupDialogNode) {
		if (parent instanceof Frame)
			return new EnhancedDataBaseNodeChooser((Frame) parent, document, filter, showViewNodes, showClosePopupDialogNode);
		else if (parent instanceof JDialog)
			return new EnhancedDataBaseNodeChooser((JDialog) parent, document, filter, showViewNodes, showClosePopupDialogNode);
		return null;
	}

	/**
	 * The panel choosing a node in a tree, and the attribute of a tag ("other values")
	 */
	protected class ChooserPanel extends JPanel {

		/**
		 * the tree of the nodes
		 */
		private final JTree tree;

		/**
		 * the panel of the attributes, and their combo box
		 */
		private final JPanel otherValuesPanel = new JPanel(new BorderLayout(5, 0));
		private final JComboBox<String> attributeCombo = new JComboBox<String>(
				new String[] {"<" + TagToolkit.noneLabel + ">", ATTRIBUTES[1], ATTRIBUTES[2]});

		/**
		 * the listener told whether the selected node can be chosen
		 */
		private DataBaseNodeChooserStateListener stateListener;

		/**
		 * Creates the panel, the node chosen so far selected
		 * 
		 * @param root the hidden root of the tree
		 */
		ChooserPanel(DataBaseTreeNode root) {
			super(new BorderLayout(0, 5));
			tree = new JTree(new DataBaseNodeModel(root));
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			ToolTipManager.sharedInstance().registerComponent(tree);
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				@Override
				public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
						boolean leaf, int row, boolean hasFocus) {
					super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
					DataBaseTreeNode node = (DataBaseTreeNode) value;
					if (node.getIconName() != null)
						setIcon(ResourcesManager.getIcon(node.getIconName(), false));
					setToolTipText(node.getToolTipText());
					return this;
				}
			});
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			for (Enumeration<?> nodes = root.breadthFirstEnumeration(); nodes.hasMoreElements();) {
				DataBaseTreeNode node = (DataBaseTreeNode) nodes.nextElement();
				if (node.canBeSelected() && StringUtils.removeStart(node.getTagName(), "/").equals(filter.getTagName())) {
					tree.setSelectionPath(new TreePath(node.getPath()));
					tree.scrollPathToVisible(tree.getSelectionPath());
					break;
				}
			}
			tree.addTreeSelectionListener(new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					stateListener.notifySelectionCorrect(getInfo() != null);
				}
			});
			JScrollPane scrollPane = new JScrollPane(tree);
			scrollPane.setPreferredSize(new Dimension(320, 300));
			add(scrollPane, BorderLayout.CENTER);

			otherValuesPanel.add(new JLabel(ResourcesManager.bundle.getString("rtdaanim_attribute")), BorderLayout.WEST);
			otherValuesPanel.add(attributeCombo, BorderLayout.CENTER);
			add(otherValuesPanel, BorderLayout.SOUTH);
		}

		/**
		 * @param visible whether the attributes are shown, and chosen with a tag
		 */
		public void setOtherValuesVisibility(boolean visible) {
			otherValuesPanel.setVisible(visible);
		}

		/**
		 * @return the information of the selected node, with the attribute chosen for a tag, or null if
		 *         no node that can be chosen is selected
		 */
		public DataBaseNodeInformation getInfo() {
			TreePath path = tree.getSelectionPath();
			if (path == null || !((DataBaseTreeNode) path.getLastPathComponent()).canBeSelected())
				return null;
			DataBaseNodeInformation info = ((DataBaseTreeNode) path.getLastPathComponent()).getInformation();
			int type = info.getTagType();
			String attribute = otherValuesPanel.isVisible() ? ATTRIBUTES[attributeCombo.getSelectedIndex()] : "";
			if (attribute.isEmpty() || !(type > TagToolkit.FOLDER && type < TagToolkit.ENUMERATED_VALUE || type == TagToolkit.NUMERIC))
				return info;
			return new DataBaseNodeInformation(type, info.getXmlPath() + biz.belralia.viewon.rtdp.utils.TagToolkit.ATTRIBUTE_SEPARATOR
					+ attribute, info.getEnumeratedValues(), info.getViewLocation());
		}
	}
}
