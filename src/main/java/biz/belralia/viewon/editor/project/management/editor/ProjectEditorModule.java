package biz.belralia.viewon.editor.project.management.editor;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.actions.toolbar.ToolsFrame;
import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The project editor module, which adds a tools frame and its menu items to the editor's frame, 
 * displaying the panel helping to edit the project tree
 */
public class ProjectEditorModule extends ModuleAdapter {

	/**Identifiers of the module*/
	private final String idprojectDataBase = "ProjectDataBaseEditor";

	/**The project data base editor label to appear in the SVG Editor*/
	protected String labelProjectDatabaseEditor = ResourcesManager.getString("label_projectdatabaseeditor");

	/**The message displayed when no project panel is displayed*/
	protected String noFrameMessage = ResourcesManager.getString("project_empty_dialog_noframe");

	/**The project data base editor label for undo/redo*/
	protected String labelProjectDatabaseEditorUndoRedo = ResourcesManager.getString("labelprojectdatabaseeditorundoredo");

	/**The editor*/
	private Editor editor = null;

	/**The small font*/
	public final Font smallFont = new Font("smallFont", Font.PLAIN, 9);

	/**The standard font*/
	public final Font theFont = new Font("theFont", Font.PLAIN, 10);

	/**The bounds of the project frame*/
	private Rectangle frameBounds = null;

	/**The wrapping frame*/
	private ToolsFrame projectDataBaseEditorFrame;

	/**The panel which will contain the project editor panel*/
	private JPanel projectDataBaseEditorPanel = new JPanel();

	/**The project editor panel*/
	private ProjectDataBaseEditorPanel editorPanel = null;

	/**is true if the handle has been reinitialized*/
	private boolean hasBeenReinitialized = false;

	/**
	 * Constructor of the module, initialize it
	 */
	public ProjectEditorModule(final Editor editor){
		// Save the editor
		this.editor = editor;

		// Create handles listeners
		final HandlesListener projectHandleListener = new HandlesListener(){
			public void handleChanged(IHandle currentHandle, Set<IHandle> handles){
				projectDataBaseEditor();
			}
		};
		final HandlesListener svgHandleListener = new HandlesListener(){
			public void handleChanged(IHandle currentHandle, Set<IHandle> handles){
				// Abort if not an SVG handle
				if (!(currentHandle instanceof SVGHandle))
					return;
				// Get the handle
				SVGHandle handle = (SVGHandle) currentHandle;
				// Set the selected node
				if (editorPanel != null)
					editorPanel.selectNode(handle);
			}
		};

		// Register handles listener
		editor.getHandlesManager().addHandlesListener(svgHandleListener);
		editor.getHandlesManager().addProjectHandlesListener(projectHandleListener);
		projectDataBaseEditorPanel.setLayout(new BoxLayout(projectDataBaseEditorPanel, BoxLayout.X_AXIS));
		frameBounds = editor.getPreferredWidgetBounds("projectdatabaseeditor");

		// Create the tool frame
		final ImageIcon icon = ResourcesManager.getIcon(idprojectDataBase, false);
		final String hideLabel = ResourcesManager.getString("label_hidden_" + idprojectDataBase.toLowerCase());
		final String showLabel = ResourcesManager.getString("label_shown_" + idprojectDataBase.toLowerCase());
		final ImageIcon toolFrameIcon = ResourcesManager.getIcon(idprojectDataBase + "Window", false);
		projectDataBaseEditorFrame = new ToolsFrame(editor, idprojectDataBase, labelProjectDatabaseEditor, showLabel, hideLabel, icon, toolFrameIcon, projectDataBaseEditorPanel);

		final Runnable visibilityRunnable = new Runnable(){
			public void run() {
				projectDataBaseEditor();
			}
		};

		// the visibility listener is added to the frame
		projectDataBaseEditorFrame.setVisibilityChangedRunnable(visibilityRunnable);
	}

	/**
	 * Get the module's svg editor
	 * @return
	 * 		the editor
	 */
	public Editor getSVGEditor(){
		return editor;
	}

	/**
	 * Gets the menu items, mapped by their registry identifiers
	 * @return
	 * 		the map that contains all the menu items
	 */
	public HashMap<String, JMenuItem> getMenuItems(){
		final HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		menuItems.put("ToolFrame_" + idprojectDataBase, projectDataBaseEditorFrame.getMenuItem());
		return menuItems;
	}

	/**
	 * Gets the tool items, mapped by their registry identifiers
	 * @return
	 * 		the map that contains all the tool items
	 */
	public HashMap<String, AbstractButton> getToolItems(){
		final HashMap<String, AbstractButton> map = new HashMap<String, AbstractButton>();
		map.put(idprojectDataBase, projectDataBaseEditorFrame.getToolBarButton());
		return map;
	}

	/**
	 * Gets the project editor frame
	 * @return
	 * 		the project editor frame
	 */
	public ToolsFrame getProjectDataBaseEditorFrame() {
		return projectDataBaseEditorFrame;
	}

	/**
	 * this method is called in order to display the project editor panel
	 */
	public void projectDataBaseEditor(){
		ProjectHandle handle = editor.getHandlesManager().getCurrentProjectHandle();
		if(hasBeenReinitialized && (!projectDataBaseEditorFrame.isVisible() || handle == null)) {
			return;
		}

		if(!projectDataBaseEditorFrame.isVisible()) handle = null;

		hasBeenReinitialized = handle == null;

		projectDataBaseEditorPanel.removeAll();

		if (editorPanel != null) {
			editorPanel.dispose();
		}

		if(handle != null){
			editorPanel = new ProjectDataBaseEditorPanel(this, handle);
			if(editorPanel != null) {
				projectDataBaseEditorPanel.setPreferredSize(new Dimension(frameBounds.width, frameBounds.height));
				projectDataBaseEditorPanel.add(editorPanel);
			}
			projectDataBaseEditorFrame.revalidate();
		}
		else{
			final String message = "<html><body align=\"center\">" + noFrameMessage + "</body></html>"; 
			final JLabel label = new JLabel(message);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setBorder(new EmptyBorder(5, 5, 5, 5));

			projectDataBaseEditorPanel.removeAll();
			projectDataBaseEditorPanel.add(label);
			projectDataBaseEditorPanel.setPreferredSize(null);
			projectDataBaseEditorFrame.revalidate();

			editorPanel = null;
		}
	}
}
