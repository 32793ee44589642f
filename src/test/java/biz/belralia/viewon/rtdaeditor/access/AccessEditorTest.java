/*
 * Drives the access editor panel of AccessModule on a new project "Access": it enables user
 * access, gives the view the operator role and a circle the administrator role, saves the project,
 * then reads the data-acl attributes from the saved SVG. Each role is stored in data-acl as a
 * decimal bit mask, the view's on the root svg element and the element's on the element itself;
 * tearDown removes the project.
 */
package biz.belralia.viewon.rtdaeditor.access;

import static fr.zallavel.glips.svgeditor.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The access rights editor of the Editor's access module: user access of the project, roles of a
 * view and of an element
 */
public class AccessEditorTest {

	@After
	public void tearDown() throws Exception {
		closeAndDelete("Access");
	}

	@Test
	public void rolesOfTheViewAndOfAnElementAreKeptInTheSavedView() throws Exception {
		final ProjectHandle project = newProject("Access");
		final SVGHandle view = addView("Main", "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
				+ "<circle id='pump' cx='50' cy='50' r='20'/></svg>");
		final Element circle = view.getCanvas().getDocument().getElementById("pump");
		Root root = project.getXmlProject().getRoot();

		AccessModule module = (AccessModule) Editor.getEditor().getModule("AccessModule");
		AccessEditorPanel panel = null;
		// Clicks the tool frame's menu item until a showing window holds the panel; the loop has
		// no upper bound.
		while (panel == null) {
			for (Window window : Window.getWindows())
				if (window.isShowing() && !find(window, AccessEditorPanel.class).isEmpty())
					panel = find(window, AccessEditorPanel.class).get(0);
			if (panel == null) {
				clickLater(module.getMenuItems().get("ToolFrame_RtdaAccessEditor"));
				flush();
			}
		}

		clickLater(button(find(panel, AccessEnableAccessEditor.class).get(0), ResourcesManager.bundle.getString("access_enableaccessbtn")));
		flush();
		flush();
		assertTrue(root.isUserAccessEnabled());
		AccessViewEditor viewCard = find(panel, AccessViewEditor.class).get(0);
		assertTrue(viewCard.isVisible());
		clickLater(button(viewCard, ResourcesManager.bundle.getString("access_operatorStr")));
		flush();
		assertEquals(EnumSet.of(ACL.VIEWON_ROLE2), view.getSvgAccessManager().getViewAccess());
		// The operator role VIEWON_ROLE2 is bit 25, so the svg root's data-acl is 33554432.
		assertEquals(String.valueOf(1L << 25), view.getCanvas().getDocument().getDocumentElement().getAttribute("data-acl"));

		onEdt(new Runnable() {
			@Override
			public void run() {
				// Selecting the circle switches the panel to its element card; the view is marked
				// unmodified first, so the assertion below shows the role change alone marks it
				// modified.
				view.getSelection().select(circle, false);
				view.setModified(false);
			}
		});
		AccessElementEditor elementCard = find(panel, AccessElementEditor.class).get(0);
		assertTrue(elementCard.isVisible());
		clickLater(button(elementCard, ResourcesManager.bundle.getString("access_adminStr")));
		flush();
		// The administrator role is bit 24, so the circle's data-acl is 16777216.
		assertEquals(String.valueOf(1L << 24), circle.getAttribute("data-acl"));
		assertTrue(view.isModified());

		onEdt(new Runnable() {
			@Override
			public void run() {
				// The project is saved on the event thread, writing Main.svg into the project
				// folder.
				new ProjectSave(Editor.getEditor().getIOManager()).saveHandleProject(project, false, null);
			}
		});
		String text = new String(Files.readAllBytes(new File(workspace(), "Access/Main.svg").toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("data-acl=\"16777216\"") && text.contains("data-acl=\"33554432\""));
		// the roles only count in a project with user access
		root.setUserAccessEnabled(false);
		// The circle still holds data-acl 16777216 here, but with user access disabled no role is
		// read from it.
		assertTrue(ACLManager.getElementAccess(circle).isEmpty());
	}
}
