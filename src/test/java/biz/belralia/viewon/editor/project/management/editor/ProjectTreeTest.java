/*
 * Drives the project data-base editor panel through the popup menus of its tree, using the
 * UiDriver helpers: each test creates a project named "Tree", shows its tree, then right-clicks
 * rows and answers the dialogs that menu items open. It checks both the in-memory Root model and
 * the files written to the project folder. showTree must run before popup or newView, since they
 * use the panel and tree fields it sets, and tearDown removes the project after each test.
 */
package biz.belralia.viewon.editor.project.management.editor;

import static fr.zallavel.glips.svgeditor.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import biz.belralia.viewon.editor.io.manager.dialogs.FileNameChooserDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.NewViewOnTagDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.ViewOnTagsEditDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.Bundle;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.io.managers.creation.NewDialog;
import fr.zallavel.glips.svgeditor.io.managers.edit.FileEditDialog;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagBoolean;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the popup menus of the project tree the Editor's module shows
 */
public class ProjectTreeTest {

	/**
	 * A minimal SVG document used as the content of views added directly, without the tree.
	 */
	private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>";

	/**
	 * The panel found in a showing window; its popupMenu is where popup looks for items.
	 */
	private ProjectDataBaseEditorPanel panel;

	private JTree tree;

	/**
	 * The current project's root; the tree counts as filled only when its model root is this same
	 * object.
	 */
	private Root root;

	@After
	public void tearDown() throws Exception {
		// Closes and deletes the project so the next test can create "Tree" again.
		closeAndDelete("Tree");
	}

	/**
	 * Shows the tree of the current project, built anew, once filled
	 */
	private void showTree() throws Exception {
		root = Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject().getRoot();
		ProjectEditorModule module = (ProjectEditorModule) Editor.getEditor().getModule("ProjectEditorModule");
		// When the frame is already showing, its menu item is clicked once more first, so that the
		// second click opens it on the current project.
		if (module.getProjectDataBaseEditorFrame().isVisible())
			clickLater(module.getProjectDataBaseEditorFrame().getMenuItem());
		clickLater(module.getProjectDataBaseEditorFrame().getMenuItem());
		flush();
		// Polls up to 100 times, 100 ms apart (about ten seconds), until a showing window holds a
		// panel whose tree has this project's root; a tree still showing an earlier project fails
		// the identity check and the polling continues.
		for (int i = 0; i < 100 && (tree == null || tree.getModel().getRoot() != root); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				for (ProjectDataBaseEditorPanel found : find(window, ProjectDataBaseEditorPanel.class))
					if (window.isShowing()) {
						panel = found;
						tree = find(panel, JTree.class).get(0);
					}
		}
		assertTrue(tree.getModel().getRoot() == root);
	}

	/**
	 * Right-clicks a row of the tree and clicks an item of the popup menu
	 */
	private void popup(final int row, String labelKey) throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				// A button-3 press 2 pixels inside the row's bounds opens the panel's popup on
				// that row; it runs on the event thread because it touches the Swing tree.
				Rectangle r = tree.getRowBounds(row);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
			}
		});
		flush();
		for (Component item : panel.popupMenu.getComponents()) {
			// Items are matched by their localised text, so the key must resolve to the label the
			// panel shows.
			if (item instanceof JMenuItem && ResourcesManager.getString(labelKey).equals(((JMenuItem) item).getText())) {
				// The popup is hidden before the item is clicked, so it does not stay open over
				// the dialog the item may show.
				panel.popupMenu.setVisible(false);
				clickLater((JMenuItem) item);
				return;
			}
		}
		fail("No item " + labelKey);
	}

	private void newView(String name) throws Exception {
		// Row 0 is the project node, where the item adds a new view.
		popup(0, "projectdb_insertnew");
		NewDialog dialog = waitWindow(NewDialog.class);
		type(find(dialog, JTextField.class).get(0), name);
		clickLater(button(dialog, Bundle.bundle.getString("OK")));
		waitHidden(dialog);
	}

	private static File file(String name) throws Exception {
		// A project's files sit in a folder named after it in the workspace.
		return new File(workspace(), "Tree/" + name);
	}

	@Test
	public void newViewsTheDefaultViewAndTheDeletionOfViews() throws Exception {
		newProject("Tree");
		showTree();
		newView("Main");
		newView("Second (2)");
		assertEquals(2, root.views.size());
		String main = new String(Files.readAllBytes(file("Main.svg").toPath()), StandardCharsets.UTF_8);
		// A new view's SVG refers to its project node "/Tree".
		assertTrue(main, main.contains("referenceNode=\"/Tree\""));

		// The views follow the project row in order: row 1 is Main, row 2 is "Second (2)".
		popup(1, "projectdb_defaultViewLabel");
		flush();
		assertEquals("Main", root.getDefaultView());
		popup(1, "projectdb_remove");
		// Removing the default view is refused: answerOptionPane returns the message shown, and
		// the file stays.
		assertEquals(ResourcesManager.getString("CanNotDeleteMainViewMessage"), answerOptionPane(UIManager.getString("OptionPane.okButtonText")));
		assertTrue(file("Main.svg").exists());

		popup(2, "projectdb_remove");
		// Confirming the removal of the second view deletes its file, its entry in the root and
		// its handle, leaving one handle.
		answerOptionPane(UIManager.getString("OptionPane.yesButtonText"));
		flush();
		assertFalse(file("Second (2).svg").exists());
		assertEquals(1, root.views.size());
		assertEquals(1, Editor.getEditor().getHandlesManager().getHandles().size());
		String gv = new String(Files.readAllBytes(file("Tree.gv").toPath()), StandardCharsets.UTF_8);
		// The saved .gv file keeps Main as the default view and no longer names the removed one.
		assertTrue(gv, gv.contains("defaultView=\"Main\"") && !gv.contains("Second"));
	}

	@Test
	public void renameViewOnTagsAndDuplicationOfAView() throws Exception {
		newProject("Tree");
		addView("Main", SVG);
		addView("Second", SVG);
		showTree();
		// Selecting the first views tab must select that view's node in the tree.
		onEdt(new Runnable() {
			@Override
			public void run() {
				((JTabbedPane) Editor.getEditor().getHandlesManager().getViewsPane()).setSelectedIndex(0);
			}
		});
		flush();
		assertTrue(tree.getSelectionPath().getLastPathComponent() == root.views.get(0));

		// Here row 0 is the project, row 1 Main and row 2 Second.
		popup(2, "projectdb_editview");
		FileEditDialog edit = waitWindow(FileEditDialog.class);
		JTextField name = find(edit, JTextField.class).get(0);
		type(name, "Main");
		// The name of an existing view disables OK; a new name re-enables it.
		assertFalse(button(edit, Bundle.bundle.getString("OK")).isEnabled());
		type(name, "Alarms");
		clickLater(button(edit, Bundle.bundle.getString("OK")));
		waitHidden(edit);
		// The rename moves the file and changes the view's id.
		assertTrue(file("Alarms.svg").exists());
		assertFalse(file("Second.svg").exists());
		assertEquals("Alarms", root.views.get(1).id);

		popup(2, "ViewOnTagManagementItemLabel");
		ViewOnTagsEditDialog tags = waitWindow(ViewOnTagsEditDialog.class);
		clickLater(button(tags, ResourcesManager.getString("ViewOnTagTableNewButton")));
		NewViewOnTagDialog tag = waitWindow(NewViewOnTagDialog.class);
		type(find(tag, JTextField.class).get(0), "Pump");
		// Index 1 picks the type that gives a boolean viewON tag with two items, as the assertions
		// on root.views below check.
		find(tag, JComboBox.class).get(0).setSelectedIndex(1);
		clickLater(button(tag, ResourcesManager.getString("ViewOnTagsAdd")));
		waitHidden(tag);
		clickLater(button(tags, ResourcesManager.getString("ViewOnTagTableNewButton")));
		tag = waitWindow(NewViewOnTagDialog.class);
		type(find(tag, JTextField.class).get(0), "PUMP");
		// "PUMP" differs from "Pump" only in case, yet Add stays disabled, so viewON tag names
		// clash regardless of case.
		assertFalse(button(tag, ResourcesManager.getString("ViewOnTagsAdd")).isEnabled());
		clickLater(button(tag, Bundle.bundle.getString("Cancel")));
		waitHidden(tag);
		clickLater(button(tags, ResourcesManager.getString("ViewOnTagTableSave")));
		waitHidden(tags);
		assertEquals(1, root.views.get(1).viewONTags.size());
		assertEquals(2, ((ViewOnTagBoolean) root.views.get(1).viewONTags.get(0)).items.size());
		String gv = new String(Files.readAllBytes(file("Tree.gv").toPath()), StandardCharsets.UTF_8);
		assertTrue(gv, gv.contains("<viewontag.boolean id=\"Pump\""));

		popup(2, "projectdb_duplicateview");
		FileNameChooserDialog copy = waitWindow(FileNameChooserDialog.class);
		type(find(copy, JTextField.class).get(0), "Alarms copy");
		clickLater(button(copy, Bundle.bundle.getString("OK")));
		waitHidden(copy);
		assertTrue(file("Alarms copy.svg").exists());
		// The copy's location is URL-encoded, the space becoming %20, and the copy keeps the
		// viewON tags of the view it came from.
		assertEquals("Alarms%20copy.svg", root.views.get(2).location);
		assertEquals("Pump", root.views.get(2).viewONTags.get(0).id);
	}
}
