package biz.belralia.viewon.editor.project.management.editor;

import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.io.managers.creation.NewDialog;
import fr.zallavel.glips.svgeditor.io.managers.creation.OrientationComboItem;
import fr.zallavel.glips.svgeditor.io.managers.creation.ResolutionComboItem;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;

/**
 * A cell renderer used in the project editor module
 */
public class ProjectDataBaseCellRenderer extends DefaultTreeCellRenderer {

	/** Logger */
	private static Logger logger = Logger.getLogger(ProjectDataBaseCellRenderer.class);

	/**The color of the text when the node is selected*/
	private Color textSelectionColor = UIManager.getColor("Tree.selectionForeground");

	/**The color of the text when the node is not selected*/
	private Color textNonSelectionColor = UIManager.getColor("Tree.textForeground");

	/**The background color when the node is selected*/
	private Color backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");

	/**The background color when the node is not selected*/
	private Color backgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");

	/**The border color when the node is selected*/
	private Color borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");

	/**The project data base component whose ui is used*/
	private JLabel labelCmp = null;

	/**indicates if the project data base cell is selected*/
	protected boolean projectDataBaseCellSelected = false;

	/**indicates if the project data base cell has the focus*/
	protected boolean projectDataBaseCellHasFocus = false;

	/**
	 * Constructor of the renderer
	 * @param tree
	 * 		the tree
	 */
	public ProjectDataBaseCellRenderer(final JTree tree){
		labelCmp = new JLabel(){
			@Override
			protected void paintComponent(final Graphics g) {
				// The highlight starts after the icon and its gap, so only the text area is
				// coloured; with a 16-pixel icon and a gap of 4, painting starts at x = 20. An
				// icon must be set before the label is painted.
				final int paintedX = getIcon().getIconWidth() + getIconTextGap();

				if (projectDataBaseCellSelected) {
					g.setColor(backgroundSelectionColor);
				}
				else {
					g.setColor(backgroundNonSelectionColor);
				}

				// Width and height are reduced by one so the fill covers the same area as the
				// focus rectangle drawn below.
				g.fillRect(paintedX, 0, (getWidth() - paintedX) - 1, getHeight() - 1);

				// Text is painted over the filled background and under the focus border, so this
				// order must stay.
				super.paintComponent(g);

				if (projectDataBaseCellHasFocus){
					g.setColor(borderSelectionColor);
					g.drawRect(paintedX, 0, (getWidth() - paintedX) - 1, getHeight() - 1);
				}
			}
		};

		labelCmp.setBorder(new EmptyBorder(2, 2, 2, 2));
		// Orientation is copied once from the tree; later changes to the tree's orientation are
		// not followed.
		labelCmp.setComponentOrientation(tree.getComponentOrientation());
	}

	/**
	 * called by the tree when the tree cell renderer is being created
	 * @param tree
	 * 		the tree for which this renderer is being created
	 * @param value
	 * 		the tree node value
	 * @param sel
	 * 		indicates if the node is selected
	 * @param expanded
	 * 		indicates if the node is expanded
	 * @param leaf
	 * 		indicates if the node is a leaf
	 * @param row
	 * 		the row
	 * @param hasFcs
	 * 		indicates if the node has the focus
	 * @return
	 * 		the component that renders the value
	 */
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFcs) {
		// A null value yields no component at all.
		if (value == null) {
			return null;
		}

		// One label serves every row; these flags are read by paintComponent, so they are set
		// before the label is returned and painted.
		projectDataBaseCellSelected = sel;
		projectDataBaseCellHasFocus = hasFcs;

		if (value instanceof Root) {
			final Root node = (Root) value;

			// Set new values
			labelCmp.setIcon(getIcon(node));
			labelCmp.setToolTipText(getToolTipText(node));
			labelCmp.setText(getName(node));
		}
		else if (value instanceof Module) {
			final Module node = (Module) value;

			// Set new values
			labelCmp.setIcon(getIcon(node));
			labelCmp.setToolTipText(getToolTipText(node));
			labelCmp.setText(getName(node));
		}
		else if (value instanceof View) {
			final View node = (View) value;

			// Set new values
			labelCmp.setIcon(getIcon(node, (Root) tree.getModel().getRoot()));
			labelCmp.setToolTipText(getToolTipText(node));
			labelCmp.setText(getExtendedViewName(node));
		}

		// The foreground is set for every non-null value, including types not handled above.
		if (sel) {
			labelCmp.setForeground(textSelectionColor);
		}
		else {
			labelCmp.setForeground(textNonSelectionColor);
		}

		return labelCmp;
	}

	/**
	 * Builds the view name followed by its resolution (and orientation for mobile resolutions)
	 * @param view
	 * 		the view
	 * @return
	 * 		the html text, or the view id if it cannot be built
	 */
	private String getExtendedViewName(View view) {
		// Any failure, such as no open handle for this view id or a resolution or orientation
		// index outside the NewDialog arrays, falls back to the bare id and is logged only at
		// trace level.
		try {
			// Get the canvas
			SVGCanvas canvas = Editor.getEditor().getHandlesManager().getSVGHandleDisplayName(view.id).getCanvas();
			// Get resolution and orientation
			ResolutionComboItem res = NewDialog.resolutions[canvas.getResIndex()];
			// Mobile resolutions show the resolution and orientation in grey italics after the id;
			// other resolutions show the resolution only.
			OrientationComboItem ori = NewDialog.orientations[canvas.getOrIndex()];
			// Return pretty text
			if (res.isMobile())
				return "<html>" + view.id + "<font color='#C6C6C6'> <i>" + res.getText() + " - " + ori.getText() + "</i></font></html>";
			else
				return "<html>" + view.id + "<font color='#C6C6C6'> <i>" + res.getText() + "</i></font></html>";
		} catch (Exception ex) {
			logger.trace("Failed to construct extended view name.", ex);
			return view.id;
		}
	}
	/**
	 * Gets the Module node name
	 * @return
	 * 		the name
	 */
	private String getName(final Module node) {
		return node.id;
	}

	/**
	 * Gets the Root node name
	 * @return
	 * 		the name
	 */
	private String getName(final Root node) {
		return node.id;
	}

	/**
	 * Gets the Root node tool tip text
	 * @return
	 * 		the tool tip text
	 */
	private String getToolTipText(final Root node) {
		// Root and Module share the folder label and icon; only View differs.
		return TagToolkit.getTagLabel(TagToolkit.FOLDER);
	}

	/**
	 * Gets the Module node tool tip text
	 * @return
	 * 		the tool tip text
	 */
	private String getToolTipText(final Module node) {
		return TagToolkit.getTagLabel(TagToolkit.FOLDER);
	}

	/**
	 * Gets the View node tool tip text
	 * @return
	 * 		the tool tip text
	 */
	private String getToolTipText(final View node) {
		return TagToolkit.getTagLabel(TagToolkit.VIEW);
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
		if(module == null) {
			return null;
		}

		return ResourcesManager.getIcon(TagToolkit.getIconName(TagToolkit.FOLDER), false);
	}

	/**
	 * Gets the View node icon, according to its type
	 * @return
	 * 		the icon
	 */
	protected ImageIcon getIcon(final View view, Root root){
		if(view == null) {
			return null;
		}

		// The project's default view gets a distinct icon from the application's own
		// ResourcesManager; root and its default view name must be non-null here.
		if (root.getDefaultView().contentEquals(view.id)) {
			return biz.belralia.viewon.editor.resources.ResourcesManager.getIcon("DefaultViewIcon", false);
		}
		
		return ResourcesManager.getIcon(TagToolkit.getIconName(TagToolkit.VIEW), false);
	}

	/**
	 * Gets the background color when a node is not selected
	 * @return
	 */
	public Color getBackgroundNonSelectionColor() {
		return backgroundNonSelectionColor;
	}

	/**
	 * Gets the background color when a node is selected
	 * @return
	 */
	public Color getBackgroundSelectionColor() {
		return backgroundSelectionColor;
	}

	/**
	 * Gets the border color when a node is selected
	 * @return
	 */
	public Color getBorderSelectionColor() {
		return borderSelectionColor;
	}

	/**
	 * Gets the text color when a node is not selected
	 * @return
	 */
	public Color getTextNonSelectionColor() {
		return textNonSelectionColor;
	}

	/**
	 * Gets the text color when a node is selected
	 * @return
	 */
	public Color getTextSelectionColor() {
		return textSelectionColor;
	}

}
