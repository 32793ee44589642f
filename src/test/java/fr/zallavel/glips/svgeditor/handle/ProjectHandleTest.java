/*
 * Reads the Demo.gv resource into a ProjectHandle, saves its XMLProject into another folder, and
 * reads that copy back. It checks root settings, views, modules and tags, then Module.buildTree.
 * The second test checks that a file with an unclosed root makes createXmlProjectFromFile return
 * null, and that save reports a failed write by an IOException.
 */
package fr.zallavel.glips.svgeditor.handle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagFloat;
import fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagBoolean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project file read through XMLProject into a project handle, saved and read again
 */
public class ProjectHandleTest {

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	/**
	 * Fails the test if reading or saving takes more than 20 s.
	 */
	@Test(timeout = 20000)
	public void projectFileRoundTripsThroughTheHandle() throws Exception {
		// Each project file sits in a folder of its own name, as Demo/Demo.gv.
		File gv = new File(workspace.newFolder("Demo"), "Demo.gv");
		try (InputStream in = getClass().getResourceAsStream("/Demo.gv")) {
			Files.copy(in, gv.toPath());
		}
		ProjectHandle handle = new ProjectHandle("Demo");
		handle.setXmlProject(XMLProject.createXmlProjectFromFile(gv.toURI()));
		// The handle's name URI is the ASCII form of the file URI it was read from.
		assertEquals(gv.toURI().toASCIIString(), handle.getNameUri());

		File copy = new File(workspace.newFolder("Copy"), "Copy.gv");
		handle.getXmlProject().save(copy, null);
		Root root = XMLProject.createXmlProjectFromFile(copy.toURI()).getRoot();

		// The root id follows the file it was saved to: Copy, not Demo.
		assertEquals("Copy", root.id);
		assertEquals("Main", root.getDefaultView());
		assertEquals("127.0.0.1", root.getServerIPAddress());
		assertEquals(60000, root.getRefreshTimeout());
		assertTrue(root.isUserAccessEnabled());
		assertEquals("Main.svg", root.views.get(0).location);
		// The second tag of the first view is a ViewOnTagBoolean holding 2 items.
		assertEquals(2, ((ViewOnTagBoolean) root.views.get(0).viewONTags.get(1)).items.size());
		Module area = root.modules.get(0);
		assertEquals("Detail", area.views.get(0).id);
		assertEquals(4, root.tags.size());
		assertTrue(root.tags.get(0) instanceof TagFloat);
		assertEquals("Temperature", root.tags.get(0).historytagname);
		assertEquals("On", ((Enumeration) ((TagEnumerated) root.tags.get(2)).items.get(1)).value);

		// the modules leading to a view, to a module, or to no object outside the tree
		assertArrayEquals(new Module[] {root, area}, Module.buildTree(root, area.views.get(0)));
		// From a module to itself, the path is just that module.
		assertArrayEquals(new Module[] {area}, Module.buildTree(area, area));
		// A tag is not a module or view of the tree, so the path is empty.
		assertArrayEquals(new Module[0], Module.buildTree(root, root.tags.get(0)));
	}

	@Test
	public void projectFilesThatCantBeReadOrWrittenFail() throws Exception {
		File gv = new File(workspace.newFolder("Broken"), "Broken.gv");
		// The root element is never closed, so this is not well-formed XML.
		Files.write(gv.toPath(), "<root id=\"Broken\">".getBytes(StandardCharsets.UTF_8));
		assertNull(XMLProject.createXmlProjectFromFile(gv.toURI()));

		XMLProject project = XMLProject.createNewXmlProject(workspace.newFolder("Full").toURI().toString(), "Full", "127.0.0.1", "adm",
				"adm", "", "", 30, 80, 21, 5000, 0, 60000);
		try {
			// a full disk
			project.save(new File("/dev/full"), null);
			// Reached only if save returned without throwing.
			fail();
		} catch (IOException e) {
			// the caller is told the file is not written
		}
	}
}
