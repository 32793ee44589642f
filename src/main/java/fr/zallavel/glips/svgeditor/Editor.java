package fr.zallavel.glips.svgeditor;

import biz.belralia.viewon.editor.LicenseCheckerModule;
import biz.belralia.viewon.editor.SupportPagesModule;
import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.project.module.ProjectModule;
import biz.belralia.viewon.editor.project.management.editor.ProjectEditorModule;
import biz.belralia.viewon.rtdaeditor.access.AccessModule;

import fr.zallavel.glips.html5.HTML5TestScreenModule;
import fr.zallavel.glips.rtdaeditor.anim.components.RtdaAnimationsAndActionsModule;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetManager;
import fr.zallavel.glips.rtdaeditor.dbeditor.DataBaseEditorModule;
import fr.zallavel.glips.svgeditor.actions.popup.PopupItem;
import fr.zallavel.glips.svgeditor.actions.updatenotifier.UpdateNotificationPanel;
import fr.zallavel.glips.svgeditor.display.handle.HandlesManager;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The main window of the editor: it creates the modules and places their menu items, tool items
 * and popup items
 */
public class Editor {

	private static final Logger logger = Logger.getLogger(Editor.class);

	/**
	 * the menus of the menu bar: the key of each menu's title, then the identifiers of its items;
	 * the items whose identifier starts with {@link #TOOL_FRAME_PREFIX} go to the window menu
	 */
	private static final String[][] MENUS = {
			{"menuFile", "ProjectNew", "ProjectOpen", "ProjectOpenRecent", "ProjectImportFromArchive",
				"ProjectExportToArchive", "ProjectSave", "ProjectSaveAs", "ProjectClose"},
			{"menuProject", "ProjectEdit", "ProjectImport", "UserManagement", "ProjectExport", "ProjectViewTestPage",
				"SynopticTestPage"},
			{"menuWindow"},
			{"menuHelp", "SupportPages", "LicenseChecker"}};

	/**
	 * the index of the window menu in {@link #MENUS}
	 */
	private static final int WINDOW_MENU = 2;

	/**
	 * the prefix of the identifiers of the menu items showing tool windows
	 */
	private static final String TOOL_FRAME_PREFIX = "ToolFrame_";

	/**
	 * the size of the tool windows, and their distance to the top right corner of the main window
	 */
	private static final Rectangle DEFAULT_WIDGET_BOUNDS = new Rectangle(10, 100, 320, 480);

	/**
	 * the editor
	 */
	private static Editor editor;

	/**
	 * the main window
	 */
	private static JFrame mainFrame;

	/**
	 * the resources manager
	 */
	private ResourcesManager resourcesManager;

	/**
	 * the manager of the open projects and views
	 */
	private HandlesManager handlesManager;

	/**
	 * the manager opening and creating the views
	 */
	private IOManager ioManager;

	/**
	 * the modules, mapped by their names
	 */
	private final Map<String, ModuleAdapter> modules = new LinkedHashMap<String, ModuleAdapter>();

	/**
	 * the items of the views' popup menu
	 */
	private final LinkedList<PopupItem> popupItems = new LinkedList<PopupItem>();

	/**
	 * Starts the editor
	 * 
	 * @param args not used
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Editor();
			}
		});
	}

	/**
	 * Creates the editor, its main window and its modules, and shows the main window
	 */
	public Editor() {
		editor = this;
		mainFrame = new JFrame(ResourcesManager.bundle.getString("editorTitle") + " " + Version.getMajorVersion());
		mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		mainFrame.setSize(1024, 768);
		mainFrame.setLocationRelativeTo(null);
		resourcesManager = new ResourcesManager();
		handlesManager = new HandlesManager();
		ioManager = new IOManager();

		createModules();

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		mainFrame.setJMenuBar(buildMenuBar(toolBar));
		for (ModuleAdapter module : modules.values())
			popupItems.addAll(module.getPopupItems());

		UpdateNotificationPanel updateNotificationPanel = new UpdateNotificationPanel();
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(updateNotificationPanel, BorderLayout.NORTH);
		northPanel.add(toolBar, BorderLayout.SOUTH);
		mainFrame.getContentPane().add(northPanel, BorderLayout.NORTH);
		mainFrame.getContentPane().add(handlesManager.getViewsPane(), BorderLayout.CENTER);

		mainFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		mainFrame.setVisible(true);

		Version.checkDisplayUpdate(updateNotificationPanel);
	}

	/**
	 * Creates the modules
	 */
	private void createModules() {
		try {
			addModule(new ProjectModule(this));
		} catch (URISyntaxException e) {
			logger.error("Cannot create the project module", e);
		}
		addModule(new SupportPagesModule(this));
		addModule(new LicenseCheckerModule(this));
		addModule(new AccessModule(this));
		addModule(new RtdaAnimationsAndActionsModule(this));
		addModule(new JWidgetManager(this));
		addModule(new HTML5TestScreenModule(this));
		addModule(new ProjectEditorModule(this));
		addModule(new DataBaseEditorModule(this));
	}

	/**
	 * @param module a module, kept by the simple name of its class
	 */
	private void addModule(ModuleAdapter module) {
		modules.put(module.getClass().getSimpleName(), module);
	}

	/**
	 * Builds the menu bar from the menu items of the modules, and fills the tool bar with their tool items
	 * 
	 * @param toolBar the tool bar
	 * @return the menu bar
	 */
	private JMenuBar buildMenuBar(JToolBar toolBar) {
		Map<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		JMenu windowMenu = new JMenu();
		for (ModuleAdapter module : modules.values()) {
			for (Map.Entry<String, JMenuItem> entry : module.getMenuItems().entrySet()) {
				if (entry.getKey().startsWith(TOOL_FRAME_PREFIX))
					windowMenu.add(entry.getValue());
				else
					menuItems.put(entry.getKey(), entry.getValue());
			}
			for (AbstractButton button : module.getToolItems().values())
				toolBar.add(button);
		}

		JMenuBar menuBar = new JMenuBar();
		for (int i = 0; i < MENUS.length; i++) {
			JMenu menu = i == WINDOW_MENU ? windowMenu : new JMenu();
			menu.setText(ResourcesManager.bundle.getString(MENUS[i][0]));
			for (int j = 1; j < MENUS[i].length; j++) {
				JMenuItem item = menuItems.remove(MENUS[i][j]);
				if (item != null)
					menu.add(item);
			}
			if (menu.getItemCount() > 0)
				menuBar.add(menu);
		}
		for (String id : menuItems.keySet())
			logger.warn("No menu for the menu item " + id);
		return menuBar;
	}

	/**
	 * Closes the projects, asking to save their modified views, then closes the main window and
	 * exits; a project the user chose not to close keeps the editor open
	 */
	public void exit() {
		new ProjectClose(ioManager).closeAll();
		if (handlesManager.getProjectHandles().isEmpty()) {
			mainFrame.dispose();
			System.exit(0);
		}
	}

	/**
	 * @return the editor
	 */
	public static Editor getEditor() {
		return editor;
	}

	/**
	 * @return the main window of the editor
	 */
	public static Window getParent() {
		return mainFrame;
	}

	/**
	 * @return the resources manager
	 */
	public ResourcesManager getResourcesManager() {
		return resourcesManager;
	}

	/**
	 * @return the manager of the open projects and views
	 */
	public HandlesManager getHandlesManager() {
		return handlesManager;
	}

	/**
	 * @return the manager opening and creating the views
	 */
	public IOManager getIOManager() {
		return ioManager;
	}

	/**
	 * @return the items of the views' popup menu
	 */
	public LinkedList<PopupItem> getPopupItems() {
		return popupItems;
	}

	/**
	 * @param name the simple name of the class of a module
	 * @return the module, or null if there is none with this name
	 */
	public ModuleAdapter getModule(String name) {
		return modules.get(name);
	}

	/**
	 * @param key the key of a widget
	 * @return the preferred bounds of the widget
	 */
	public Rectangle getPreferredWidgetBounds(String key) {
		Rectangle frame = mainFrame.getBounds();
		return new Rectangle(frame.x + frame.width - DEFAULT_WIDGET_BOUNDS.width - DEFAULT_WIDGET_BOUNDS.x,
				frame.y + DEFAULT_WIDGET_BOUNDS.y, DEFAULT_WIDGET_BOUNDS.width, DEFAULT_WIDGET_BOUNDS.height);
	}
}
