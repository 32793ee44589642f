/*
 * Checks, on the editor shared through EditorFixture, that the last menu of the frame's menu bar
 * is Help, that every menu item of the two named modules sits in some menu, and that Help's first
 * item is the SupportPages item. The placed items are gathered once, and each module's items are
 * then looked up in that set.
 */
package fr.zallavel.glips.svgeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * The start of the editor: its modules and their menu items in the menu bar
 */
public class EditorTest {

	@Test
	public void startPlacesEachModuleMenuItemInTheMenuBar() throws Exception {
		Editor editor = EditorFixture.getEditor();
		JMenuBar menuBar = ((JFrame) Editor.getParent()).getJMenuBar();
		// JMenuItem keeps Object's equals, so the set matches the very item objects the modules
		// hold.
		Set<JMenuItem> placed = new HashSet<JMenuItem>();
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
				placed.add(menu.getItem(j));
		}

		JMenu help = menuBar.getMenu(menuBar.getMenuCount() - 1);
		assertEquals("Help", help.getText());
		for (String name : new String[] {"SupportPagesModule", "LicenseCheckerModule"}) {
			ModuleAdapter module = editor.getModule(name);
			assertNotNull(name, module);
			for (Map.Entry<String, JMenuItem> item : module.getMenuItems().entrySet())
				assertTrue(item.getKey(), placed.contains(item.getValue()));
		}
		// Order counts here: the SupportPages item must come first in Help, ahead of any other
		// item placed there.
		assertSame(help.getItem(0), editor.getModule("SupportPagesModule").getMenuItems().get("SupportPages"));
	}
}
