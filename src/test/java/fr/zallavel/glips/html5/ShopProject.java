package fr.zallavel.glips.html5;

import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectOpen;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * The test project "Shop" (src/test/resources/html5), two views and a library symbol, copied into a
 * temporary workspace and opened with its view Main as the editor opens them, then closed
 */
public class ShopProject extends TemporaryFolder {

	/**
	 * the files of the test workspace
	 */
	private static final String[] FILES = {"Shop/Shop.gv", "Shop/Main.svg", "Shop/Second.svg", "Symbols/pump.svg"};

	/**
	 * the handle of the project
	 */
	private ProjectHandle handle;

	@Override
	protected void before() throws Throwable {
		super.before();
		for (String name : FILES) {
			File file = new File(getRoot(), name);
			// The workspace keeps the folder layout of the resources.
			file.getParentFile().mkdirs();
			try (InputStream in = ShopProject.class.getResourceAsStream("/html5/" + name)) {
				// Files.copy fails when the target exists; every test gets a new root.
				Files.copy(in, file.toPath());
			}
		}
		// The project file of Shop is created before the opening, as it is not among the copied
		// resources.
		XMLProject.createDotProjectFile(new File(getRoot(), "Shop").toURI().toASCIIString(), "Shop");
		final Editor editor = EditorFixture.getEditor();
		// Opening runs on the EDT, and invokeAndWait makes the handle readable once it returns.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				new ProjectOpen(editor.getIOManager()).open(new File(getRoot(), "Shop/Shop.gv"));
				editor.getIOManager().getFileOpenManager().openFiles(new File[] {new File(getRoot(), "Shop/Main.svg")}, null);
			}
		});
		// The current project handle is the one just opened.
		handle = editor.getHandlesManager().getCurrentProjectHandle();
	}

	@Override
	protected void after() {
		try {
			// The project is closed on the EDT before the temporary folder is deleted.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					new ProjectClose(Editor.getEditor().getIOManager()).close(handle);
				}
			});
		} catch (Exception e) {
			// after() can't throw checked exceptions, so the failure is wrapped.
			throw new IllegalStateException(e);
		}
		super.after();
	}

	/**
	 * @return the handle of the project, the current one
	 */
	public ProjectHandle getHandle() {
		return handle;
	}
}
