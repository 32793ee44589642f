/*
 * Drives the project jobs (new, open, close, save as, edit and import) through their own dialogs
 * with the UiDriver helpers. A job that blocks on a modal dialog is started with later; the test
 * then waits for the window, fills it in, clicks and waits for it to hide. current reads the
 * project the handles manager holds, and close closes that project on the Swing thread. tearDown
 * closes and deletes the project folders the tests create, so each test starts without them.
 */
package biz.belralia.viewon.editor.io.manager;

import static fr.zallavel.glips.svgeditor.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import biz.belralia.library.ZipUtility;
import biz.belralia.viewon.editor.io.manager.creation.ProjectNew;
import biz.belralia.viewon.editor.io.manager.creation.ProjectNewDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectChooserDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectPropertyEditionDialog;
import biz.belralia.viewon.editor.io.manager.dialogs.ProjectSaveAsDialog;
import biz.belralia.viewon.editor.project.ProjectEdit;
import biz.belralia.viewon.editor.project.module.OpenRecentProjectMenuManager;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.Bundle;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.InvalidPropertiesFormatException;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the project menu, called as the project module calls them
 */
public class ProjectJobsTest {

	@After
	public void tearDown() throws Exception {
		// Runs after each test whether it passed or not, so a failed test leaves none of these
		// folders for the next one.
		closeAndDelete("Jobs A", "Jobs (A)", "Jobs B", "NotAProject");
	}

	private static ProjectHandle current() {
		return Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
	}

	private static void close() throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				// Closed with a null relative component; the assertNull that follows confirms no
				// project is current any more.
				new ProjectClose(Editor.getEditor().getIOManager()).closeProjectHandle(current(), null);
			}
		});
		assertNull(current());
	}

	@Test
	public void newProjectChecksItsNameAndReopensFromTheChooserAndTheRecentMenu() throws Exception {
		final File workspace = workspace();
		// later runs the whole job on the Swing thread without waiting, because
		// askForNewProjectParameters blocks in its modal dialog until the test clicks OK. The URI
		// it returns, that of the .gv file, is then opened.
		later(new Runnable() {
			@Override
			public void run() {
				URI gv = new ProjectNew(Editor.getEditor().getIOManager()).askForNewProjectParameters(null);
				new ProjectOpen(Editor.getEditor().getIOManager()).open(new File(gv));
			}
		});
		ProjectNewDialog dialog = waitWindow(ProjectNewDialog.class);
		// OK with an empty name: the dialog refuses it with an option pane. answerOptionPane
		// presses that pane's OK button and returns the pane's text.
		clickLater(button(dialog, Bundle.bundle.getString("OK")));
		assertEquals(ResourcesManager.getString("invalidprojectname"), answerOptionPane(UIManager.getString("OptionPane.okButtonText")));
		// an existing project is not replaced
		new File(workspace, "Jobs B").mkdir();
		// With a Jobs B folder already there, the same name is refused and no Jobs B.gv is written
		// into that folder.
		type(find(dialog, JTextField.class).get(0), "Jobs B");
		clickLater(button(dialog, Bundle.bundle.getString("OK")));
		assertEquals(ResourcesManager.getString("invalidprojectname"), answerOptionPane(UIManager.getString("OptionPane.okButtonText")));
		assertFalse(new File(workspace, "Jobs B/Jobs B.gv").exists());
		// Parentheses in the name are accepted. The first check box turns user access on, which is
		// then read back from the root of the opened project.
		type(find(dialog, JTextField.class).get(0), "Jobs (A)");
		find(dialog, JCheckBox.class).get(0).setSelected(true);
		clickLater(button(dialog, Bundle.bundle.getString("OK")));
		waitHidden(dialog);
		assertTrue(new File(workspace, "Jobs (A)/.project").exists());
		assertTrue(current().getXmlProject().getRoot().isUserAccessEnabled());
		close();
		// a folder without .project is not a project for the chooser
		new File(workspace, "NotAProject").mkdir();
		// An empty .gv in a folder without .project must not be listed by the chooser.
		Files.write(new File(workspace, "NotAProject/NotAProject.gv").toPath(), new byte[0]);

		later(new Runnable() {
			@Override
			public void run() {
				new ProjectOpen(Editor.getEditor().getIOManager()).askUserForProject(null);
			}
		});
		ProjectChooserDialog chooser = waitWindow(ProjectChooserDialog.class);
		final JList<?> list = find(chooser, JList.class).get(0);
		// The list is used on the Swing thread. setSelectedValue selects nothing when the value is
		// not in the list, which the -1 index proves.
		onEdt(new Runnable() {
			@Override
			public void run() {
				list.setSelectedValue(new File(workspace, "NotAProject"), false);
				assertEquals(-1, list.getSelectedIndex());
				list.setSelectedValue(new File(workspace, "Jobs (A)"), false);
			}
		});
		clickLater(button(chooser, Bundle.bundle.getString("OK")));
		waitHidden(chooser);
		assertEquals("Jobs (A)", current().getXmlProject().getRoot().id);
		close();

		onEdt(new Runnable() {
			@Override
			public void run() {
				// A new OpenRecentProjectMenuManager builds its items from the recent files. Item
				// 0 is expected to be the project just opened from the chooser, shown by its .gv
				// file name, and clicking it reopens the project closed just before.
				JMenuItem recent = new OpenRecentProjectMenuManager().getMenu().getItem(0);
				assertEquals("Jobs (A).gv", recent.getText());
				recent.doClick();
			}
		});
		assertEquals("Jobs (A)", current().getXmlProject().getRoot().id);
	}

	@Test
	public void aNewProjectThatCannotBeSavedIsNotReturned() throws Exception {
		// a folder in the place of the project file makes its saving fail
		new File(workspace(), "Jobs B/Jobs B.gv").mkdirs();
		// A one-element array lets the anonymous Runnable hand its result back. It starts as a
		// non-null marker, so assertNull proves createNewProject really returned null rather than
		// never running.
		final Object[] created = { "not returned" };
		later(new Runnable() {
			@Override
			public void run() {
				try {
					// Saving fails because Jobs B.gv is a folder, which brings up the error pane
					// answered below. The other arguments are passed as they stand.
					created[0] = new ProjectNew(Editor.getEditor().getIOManager()).createNewProject("Jobs B", "127.0.0.1", "adm", "", "",
							"", 30, 80, 21, 5000, 0, 60000);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		answerOptionPane(UIManager.getString("OptionPane.okButtonText"));
		// flush is called before created[0] is read, so the job started by later has finished by
		// then.
		flush();
		assertNull(created[0]);
	}

	@Test
	public void saveAsRefusesAnExistingNameAndMovesTheViewsToTheNewProject() throws Exception {
		File workspace = workspace();
		final ProjectHandle project = newProject("Jobs A");
		// The view name holds a space and parentheses, so its URI form differs from its plain
		// name.
		addView("Main (1)", "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>");

		later(new Runnable() {
			@Override
			public void run() {
				new ProjectSaveAs(project).handleProjectSaveAs(null);
			}
		});
		ProjectSaveAsDialog dialog = waitWindow(ProjectSaveAsDialog.class);
		String save = ResourcesManager.getString("ProjectSaveAsDialogButton");
		JTextField name = find(dialog, JTextField.class).get(0);
		// The existing name typed in another case keeps the save button disabled, so names are
		// compared without regard to case.
		type(name, "JOBS a");
		assertFalse(button(dialog, save).isEnabled());
		type(name, "Jobs B");
		clickLater(button(dialog, save));
		waitHidden(dialog);

		assertEquals("Jobs B", current().getXmlProject().getRoot().id);
		assertTrue(new File(workspace, "Jobs B/.project").exists());
		String view = new String(Files.readAllBytes(new File(workspace, "Jobs B/Main (1).svg").toPath()), StandardCharsets.UTF_8);
		// The saved view now points at the new project. Its referenceFile is the URI-encoded
		// Jobs%20B.gv, while referenceNode keeps the plain name with its space.
		assertTrue(view, view.contains("referenceFile=\"Jobs%20B.gv\"") && view.contains("referenceNode=\"/Jobs B\""));
		// the views of the first project have been closed, found by their URIs
		for (SVGHandle handle : Editor.getEditor().getHandlesManager().getHandles())
			assertFalse(handle.getNameUri().contains("Jobs%20A"));
		// Save as leaves the first project's view file on disk, even though the loop above shows
		// no open handle still has a URI in that project.
		assertTrue(new File(workspace, "Jobs A/Main (1).svg").exists());
	}

	@Test
	public void editSavesThePropertiesInTheProject() throws Exception {
		final ProjectHandle project = newProject("Jobs A");
		later(new Runnable() {
			@Override
			public void run() {
				new ProjectEdit(project).showDialog(null);
			}
		});
		ProjectPropertyEditionDialog dialog = waitWindow(ProjectPropertyEditionDialog.class);
		// Fields are taken in layout order. Field 0 is the project name, shown but disabled; field
		// 2 is the port; field 7 is a rate.
		List<JTextField> fields = find(dialog, JTextField.class);
		assertEquals("Jobs A", fields.get(0).getText());
		assertFalse(fields.get(0).isEnabled());
		assertEquals("5", fields.get(7).getText());
		type(fields.get(2), "8080");
		type(fields.get(7), "10");
		find(dialog, JCheckBox.class).get(0).setSelected(true);
		clickLater(button(dialog, Bundle.bundle.getString("OK")));
		waitHidden(dialog);

		Root root = project.getXmlProject().getRoot();
		// Typing 10 in field 7 gives 10000 in the root, so the field shows seconds while the root
		// holds milliseconds.
		assertEquals(10000, root.getPolingRate());
		assertEquals(8080, root.getPort());
		assertTrue(root.isUserAccessEnabled());
		// The values are also checked in the written .gv, so editing saves the project file and
		// not only the model.
		String gv = new String(Files.readAllBytes(new File(workspace(), "Jobs A/Jobs A.gv").toPath()), StandardCharsets.UTF_8);
		assertTrue(gv, gv.contains("polingRate=\"10000\"") && gv.contains("userAccessEnabled=\"true\""));
	}

	@Test
	public void importRestoresAZippedProjectAndRefusesAnArchiveWithoutProjectFile() throws Exception {
		final File workspace = workspace();
		newProject("Jobs A");
		addView("Main", "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>");
		close();
		// The archive is written beside the workspace, not inside it, so deleting the project
		// folder leaves the archive in place.
		File zip = new File(workspace.getParentFile(), "Jobs A.zip");
		ZipUtility.zipDir(zip.getPath(), new File(workspace, "Jobs A").getPath());
		closeAndDelete("Jobs A");

		ProjectImport projectImport = new ProjectImport();
		// importArchiveFile returns true and unpacks the project folder with its view back into
		// the workspace.
		assertTrue(projectImport.importArchiveFile(zip));
		assertTrue(new File(workspace, "Jobs A/.project").exists());
		assertTrue(new File(workspace, "Jobs A/Main.svg").exists());
		onEdt(new Runnable() {
			@Override
			public void run() {
				// ProjectOpen is built here with a null IO manager. The open runs on the Swing
				// thread and must find the view Main in the imported project.
				new ProjectOpen(null).open(new File(workspace, "Jobs A/Jobs A.gv"));
			}
		});
		assertEquals("Main", current().getXmlProject().getRoot().views.get(0).id);

		// With .project removed, the folder is zipped again. The import must then throw
		// InvalidPropertiesFormatException; fail() is reached only if it returns normally.
		new File(workspace, "Jobs A/.project").delete();
		ZipUtility.zipDir(zip.getPath(), new File(workspace, "Jobs A").getPath());
		try {
			projectImport.importArchiveFile(zip);
			fail();
		} catch (InvalidPropertiesFormatException e) {
			// an archive without .project is not a project
		} finally {
			zip.delete();
		}
	}
}
