/*
 * Checks that a project exported to a zip archive holds its files and the symbols it uses, that no
 * export folder is left behind, and that the archive imports back into the projects folder. It
 * also checks how a missing .zip extension is added. The ShopProject rule gives each test a
 * project and its root folder.
 */
package biz.belralia.viewon.editor.io.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.html5.ShopProject;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * The export of a project to an archive, imported back
 */
public class ProjectExportTest {

	@Rule
	public ShopProject workspace = new ShopProject();

	@Test
	public void archiveHoldsTheProjectAndItsSymbolsAndImportsBack() throws Exception {
		File zip = new File(workspace.getRoot(), "Shop.zip");
		// createAndSaveArchiveFile is not public, so it is reached through reflection.
		// setAccessible must come before invoke, or the call throws IllegalAccessException.
		Method create = ProjectExport.class.getDeclaredMethod("createAndSaveArchiveFile", ProjectHandle.class, File.class);
		create.setAccessible(true);
		create.invoke(new ProjectExport(EditorFixture.getEditor().getIOManager()), workspace.getHandle(), zip);
		List<String> entries = new ArrayList<String>();
		try (ZipFile archive = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(archive.entries()))
				entries.add(entry.getName());
		}
		// The order of entries in a zip is not asserted on, so the names are sorted before being
		// compared as one string. The symbol sits under Symbols/ beside the project files.
		Collections.sort(entries);
		assertEquals("[.project, Main.svg, Second.svg, Shop.gv, Symbols/pump.svg]", entries.toString());
		// Once the archive is written, no Shop/export folder may remain in the workspace root.
		assertFalse(new File(workspace.getRoot(), "Shop/export").exists());

		File imported = new File(ProjectArchive.viewOnProjectsFolder, "Shop");
		File symbol = new File(ProjectArchive.viewOnProjectsFolder, "Symbols/pump.svg");
		// Anything an earlier run left in the projects folder is deleted first, so the isFile
		// checks pass only if this import wrote the files. The finally block deletes them again
		// whatever the outcome.
		FileUtils.deleteQuietly(imported);
		FileUtils.deleteQuietly(symbol);
		try {
			assertTrue(new ProjectImport().importArchiveFile(zip));
			assertTrue(new File(imported, "Main.svg").isFile());
			assertTrue(symbol.isFile());
		} finally {
			FileUtils.deleteQuietly(imported);
			FileUtils.deleteQuietly(symbol);
		}
	}

	@Test
	public void aMissingExtensionIsLookedForInTheFileNameOnly() throws Exception {
		ProjectExport export = new ProjectExport(EditorFixture.getEditor().getIOManager());
		File folder = new File(workspace.getRoot(), "arch.v2");
		// The folder name arch.v2 holds a dot, but the extension is looked for in the file name
		// only. So betanoext gets .zip appended, while beta.zip comes back unchanged.
		assertEquals(new File(folder, "betanoext.zip"), export.checkMissingFileExtension(new File(folder, "betanoext")));
		assertEquals(new File(folder, "beta.zip"), export.checkMissingFileExtension(new File(folder, "beta.zip")));
	}
}
