package fr.zallavel.glips.svgeditor;

import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectOpen;
import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.io.manager.creation.ProjectNew;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;

/**
 * Drives the editor in the tests as a user: projects made and closed as the project menu does,
 * modal dialogs shown later and handled from the test thread
 */
public class UiDriver {

	/**
	 * @return the workspace, set as the project module sets it
	 */
	public static File workspace() throws Exception {
		// the folder is created if absent; an existing folder is kept
		File workspace = new File(System.getProperty("user.home"), "viewON Projects");
		workspace.mkdirs();
		EditorFixture.getEditor().getResourcesManager().setDefaultWorkspace(workspace.toURI());
		return workspace;
	}

	/**
	 * Creates a project and opens it, as the project module does
	 */
	public static ProjectHandle newProject(final String name) throws Exception {
		workspace();
		onEdt(new Runnable() {
			@Override
			public void run() {
				// run can't throw checked exceptions, so they are wrapped; invokeAndWait rethrows
				// them to the test thread
				try {
					URI gv = new ProjectNew(Editor.getEditor().getIOManager()).createNewProject(name, "127.0.0.1", "adm", "", "", "",
							30, 80, 21, 5000, 0, 60000);
					new ProjectOpen(Editor.getEditor().getIOManager()).open(new File(gv));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// read after invokeAndWait returns, once the new project has been opened
		return Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
	}

	/**
	 * Adds a view made of an SVG text to the current project, and opens it
	 */
	public static SVGHandle addView(final String name, String svg) throws Exception {
		final ProjectHandle project = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
		final File dir = new File(new URI(project.getXmlProject().getProjectPath()));
		final File file = new File(dir, name + ".svg");
		// the file is written on the test thread before it is opened on the Swing thread
		Files.write(file.toPath(), svg.getBytes(StandardCharsets.UTF_8));
		return call(new Callable<SVGHandle>() {
			@Override
			public SVGHandle call() throws Exception {
				SVGHandle handle = Editor.getEditor().getIOManager().getFileOpenManager().openFiles(new File[] {file}, null)[0];
				// the view is added to the project's list and the project saved, so the project
				// file lists it
				project.getXmlProject().getRoot().views.add(View.newInstance(handle, dir));
				new ProjectSave(Editor.getEditor().getIOManager()).saveHandleProject(project, false, null);
				return handle;
			}
		});
	}

	/**
	 * Closes the projects without saving and deletes folders of the workspace
	 */
	public static void closeAndDelete(String... names) throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				// every view is marked unmodified first, so they close as unchanged and nothing is
				// saved
				for (SVGHandle handle : Editor.getEditor().getHandlesManager().getHandles())
					handle.setModified(false);
				new ProjectClose(Editor.getEditor().getIOManager()).closeAll();
			}
		});
		// deleteQuietly ignores folders that don't exist and errors while deleting
		for (String name : names)
			FileUtils.deleteQuietly(new File(workspace(), name));
	}

	public static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	public static <T> T call(final Callable<T> task) throws Exception {
		// the list carries the result out of the runnable; a failing task makes invokeAndWait
		// throw, so get(0) is never reached on an empty list
		final List<T> result = new ArrayList<T>();
		onEdt(new Runnable() {
			@Override
			public void run() {
				try {
					result.add(task.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result.get(0);
	}

	/**
	 * Runs a task later, for the tasks showing modal dialogs
	 */
	public static void later(Runnable task) {
		// invokeAndWait would block the test thread until a modal dialog closes, so such tasks are
		// queued with invokeLater instead
		SwingUtilities.invokeLater(task);
	}
	public static void clickLater(final AbstractButton button) {
		later(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Waits for a window of a class to be shown, or for a message dialog if the class is Window
	 */
	public static <T extends Window> T waitWindow(Class<T> type) throws Exception {
		// 200 tries 50 ms apart give about 10 s before failing; the class must match exactly, not
		// a subclass
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows())
				if (window.isShowing() && (type == Window.class ? !find(window, JOptionPane.class).isEmpty() : window.getClass() == type))
					return type.cast(window);
			Thread.sleep(50);
		}
		throw new AssertionError("No window " + type.getSimpleName() + " shown");
	}

	/**
	 * Waits for a message or question dialog to be shown and clicks one of its buttons
	 * 
	 * @return the message of the dialog
	 */
	public static Object answerOptionPane(String buttonText) throws Exception {
		Window dialog = waitWindow(Window.class);
		JOptionPane pane = find(dialog, JOptionPane.class).get(0);
		// the click is queued on the Swing thread, then the test thread waits with no time limit
		// for the dialog to hide
		clickLater(button(pane, buttonText));
		while (dialog.isShowing())
			Thread.sleep(50);
		return pane.getMessage();
	}

	/**
	 * @return the components of a type in a container, in the order of their adding
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		// depth-first; the children of a matching container are searched too
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/**
	 * @return the button of a container showing a text
	 */
	public static AbstractButton button(Container container, String text) {
		// the first button whose text matches exactly
		for (AbstractButton button : find(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("No button " + text);
	}

	public static void type(final JTextComponent field, final String text) throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * Waits for the Swing thread to have run the tasks given to it so far
	 */
	public static void flush() throws Exception {
		// the empty task runs only after the tasks queued before it, so invokeAndWait returns once
		// they are done
		onEdt(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Waits for a window to be hidden, then for the task that showed it to end
	 */
	public static void waitHidden(Window window) throws Exception {
		// waits about 10 s at most, then lets the Swing thread finish what was queued before
		for (int i = 0; i < 200 && window.isShowing(); i++)
			Thread.sleep(50);
		flush();
	}
}
