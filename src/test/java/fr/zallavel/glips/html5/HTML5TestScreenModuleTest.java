/*
 * Drives the two menu items of HTML5TestScreenModule, as a user would, on the Shop project that
 * the ShopProject rule copies and opens, then reads back the pages they write. The project test
 * page writes Main.html and Second.html under Shop/export, with tags, actions, animations,
 * redirections and trends compiled in and library images copied beside them; the synoptic test
 * page writes only the open view, under .temp of the default workspace. click runs each item on
 * the event thread and waits for it.
 */
package fr.zallavel.glips.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.belralia.viewon.rtda.access.ACL;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * The test pages of the current view, opened from the Project menu
 */
public class HTML5TestScreenModuleTest {

	/**
	 * Copies and opens Shop with its view Main before each test and closes it after, so each test
	 * starts from the resource files.
	 */
	@Rule
	public ShopProject workspace = new ShopProject();

	@Test
	public void projectTestPageHoldsTheCompiledViews() throws Exception {
		click("ProjectViewTestPage");

		String main = FileUtils.readFileToString(new File(workspace.getRoot(), "Shop/export/Main.html"), StandardCharsets.UTF_8);
		assertTrue(main.contains("pollingRate: \"2000\","));
		assertTrue(main.contains("\"Mode\":{\"tagGroup\":\"eWON\",\"type\":\"boolean\",\"defaultVal\":\"\",\"value\":\"\",\"tagId\":\"2\""));
		assertTrue(main.contains("\"setpoint\":{\"tagGroup\":\"viewON\",\"type\":\"viewOnTagFloat\""));
		// The JavaScript of an action is embedded as the body of a function taking the element id.
		assertTrue(main.contains("function(id) {\nalert(getEwonTagVal('Pressure'));\n}"));
		assertTrue(main.contains("\"Pressure\":{\"tagGroup\":\"eWON\",\"type\":\"analog\""));
		assertTrue(main.contains("\"Label\":{\"tagGroup\":\"eWON\",\"type\":\"string\""));
		assertTrue(main.contains("\"id\":\"lamp\",\"opts\":{\"type\":\"colorOnState\""));
		assertTrue(main.contains("\"condition\":{\"type\":\"analogic\",\"tag\":\"Temperature\",\"comparison\":\"egreater\",\"value\":\"50\"}"));
		assertTrue(main.contains("\"type\":\"jsSection\",\"interval\":2000"));
		// Test pages link each other as .html, where the device compile uses .shtm.
		assertTrue(main.contains("redirections: [{\"view\":\"Second.html\""));
		assertTrue(main.contains("\"curves\":[{\"type\":\"measure\",\"tag\":\"Temperature\""));
		// The library symbol is referenced under css/images, and the next line checks that its
		// file was copied there.
		assertTrue(main.contains("xlink:href=\"css/images/pump.svg\""));
		assertTrue(new File(workspace.getRoot(), "Shop/export/css/images/pump.svg").isFile());
		String second = FileUtils.readFileToString(new File(workspace.getRoot(), "Shop/export/Second.html"), StandardCharsets.UTF_8);
		// Restricting the search to the text between "tags:" and "actions:" checks what the tag
		// table holds, apart from the actions that follow it.
		String secondTags = second.substring(second.indexOf("tags:"), second.indexOf("actions:"));
		assertTrue(secondTags.contains("\"#const#42\":{\"tagGroup\":\"constantValue\",\"type\":\"integerConstantValue\",\"defaultVal\":\"42\""));
		// A script read by an animation is listed as a tag, but the script that an action writes,
		// "Level=0", is not; it appears only as the action's tag with sendType script.
		assertTrue(secondTags.contains("\"$script2$Level*2$/script2$\":{\"tagGroup\":\"eWON\",\"type\":\"script\""));
		assertFalse(secondTags.contains("Level=0"));
		assertTrue(second.contains("\"tag\":\"$script1$Level=0$/script1$\",\"sendType\":\"script\""));
		assertTrue(second.contains("\"url\":\"Main.html\""));
		assertTrue(second.contains("<!--<button id=\"b1\" type=\"button\""));
		// The roles used by the views are exactly ROLE1 and ROLE3.
		assertEquals(EnumSet.of(ACL.VIEWON_ROLE1, ACL.VIEWON_ROLE3), workspace.getHandle().getXmlProject().getUsedRoles());
	}

	@Test
	public void synopticTestPageShowsTheOpenViewAlone() throws Exception {
		// The synoptic page goes under the default workspace, so it is pointed at the temporary
		// root and restored in finally, even when the click fails.
		URI defaultWorkspace = Editor.getEditor().getResourcesManager().getDefaultWorkspace();
		Editor.getEditor().getResourcesManager().setDefaultWorkspace(workspace.getRoot().toURI());
		try {
			click("SynopticTestPage");
		} finally {
			Editor.getEditor().getResourcesManager().setDefaultWorkspace(defaultWorkspace);
		}

		String page = FileUtils.readFileToString(new File(workspace.getRoot(), ".temp/Main.html"), StandardCharsets.UTF_8);
		// The view alone keeps widget placeholders as rects, leaves the trends div commented out
		// and holds no image element.
		assertTrue(page.contains("<rect type=\"jwidget\""));
		assertTrue(page.contains("<!--<div class=\"trends\""));
		assertFalse(page.contains("<image"));
		assertFalse(page.contains("var viewON"));
	}

	/**
	 * Clicks a menu item of the module, as the Editor created it
	 */
	private void click(String id) throws Exception {
		// Menu items are looked up by id in the module's map; a disabled item would make doClick
		// do nothing, hence the check.
		final JMenuItem item = EditorFixture.getEditor().getModule("HTML5TestScreenModule").getMenuItems().get(id);
		assertTrue(item.isEnabled());
		// invokeAndWait returns only after doClick has run on the event thread, so the files are
		// read after the item's action has returned.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				item.doClick();
			}
		});
	}
}
