/*
 * Drives the shared editor on the Swing thread through SVGHandle and the handles manager. The
 * first test opens a red rect at x 0..100 and a group holding a blue rect at x 200..300, both at y
 * 0..100. It records each selection notice, then dispatches a plain press at (50,50) and a shift
 * press at (250,50). The second test opens two files and registers a HandlesListener only after
 * both opens, so that only the close is recorded. It then closes the file opened first.
 */
package fr.zallavel.glips.svgeditor.display.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.display.selection.SelectionChangedListener;
import fr.zallavel.glips.svgeditor.handle.IHandle;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Clicking an element of an open view selects it and tells the selection listeners; closing a view
 * tells the listeners of the views
 */
public class SelectionTest {

	/**
	 * Each test gets a new folder, deleted after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clickSelectsTheElementAndShiftClickAddsOne() throws Exception {
		final Editor editor = EditorFixture.getEditor();
		final File file = folder.newFile("Clicks.svg");
		FileUtils.writeStringToFile(file, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"300\">"
				+ "<rect id=\"left\" x=\"0\" y=\"0\" width=\"100\" height=\"100\" fill=\"red\"/>"
				+ "<g id=\"group\"><rect x=\"200\" y=\"0\" width=\"100\" height=\"100\" fill=\"blue\"/></g></svg>",
				StandardCharsets.UTF_8);
		// This is a one-element array because the Runnable can only capture final locals, and so
		// it hands the opened handle back through this.
		final SVGHandle[] handle = new SVGHandle[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				handle[0] = editor.getIOManager().getFileOpenManager().openFiles(new File[] {file}, null)[0];
			}
		});
		// Opening a file makes its handle the current one.
		assertSame(handle[0], editor.getHandlesManager().getCurrentHandle());
		final List<Set<Element>> notified = new LinkedList<Set<Element>>();
		handle[0].getSelection().addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(Set<Element> selectedElements) {
				notified.add(selectedElements);
			}
		});

		final Component component = handle[0].getCanvas().getSVGComponent();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 s until the canvas finds an element under (250,50), inside the blue rect,
		// as a sign the document can be hit-tested.
		while (handle[0].getCanvas().getElementAt(new java.awt.Point(250, 50)) == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Both presses run in one Swing task, so the listener has been called by the time
				// invokeAndWait returns. The second press carries SHIFT_DOWN_MASK as its
				// modifiers.
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 250, 50, 1, false, MouseEvent.BUTTON1));
			}
		});

		// There is one notice per press.
		assertEquals(2, notified.size());
		assertEquals("left", notified.get(0).iterator().next().getAttribute("id"));
		// Two elements after the shift press: left, and the group rather than the rect inside it.
		assertEquals(2, notified.get(1).size());
		assertTrue(handle[0].getSelection().getSelectedElements().contains(
				handle[0].getCanvas().getDocument().getElementById("group")));
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Closed so that later tests on the shared editor don't see this view.
				handle[0].close();
			}
		});
	}

	@Test
	public void closingAViewBehindTheCurrentOneTellsTheListeners() throws Exception {
		final Editor editor = EditorFixture.getEditor();
		final File[] files = {folder.newFile("Behind.svg"), folder.newFile("Front.svg")};
		for (File file : files)
			FileUtils.writeStringToFile(file, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\"/>", StandardCharsets.UTF_8);
		final SVGHandle[] handles = new SVGHandle[2];
		final List<Set<IHandle>> notified = new LinkedList<Set<IHandle>>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				handles[0] = editor.getIOManager().getFileOpenManager().openFiles(new File[] {files[0]}, null)[0];
				handles[1] = editor.getIOManager().getFileOpenManager().openFiles(new File[] {files[1]}, null)[0];
				// Registered after both opens, so the opens themselves add no notice.
				editor.getHandlesManager().addHandlesListener(new HandlesListener() {
					@Override
					public void handleChanged(IHandle currentHandle, Set<IHandle> all) {
						notified.add(all);
					}
				});
				// handles[1], opened last, is current, so this closes a view behind it.
				handles[0].close();
			}
		});
		// Exactly one notice, whose set holds the views left open.
		assertEquals(1, notified.size());
		assertFalse(notified.get(0).contains(handles[0]));
		assertTrue(notified.get(0).contains(handles[1]));
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				handles[1].close();
			}
		});
	}
}
