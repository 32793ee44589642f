/*
 * Creates a new document through the file-new manager, writes its DOM with Batik's DOMUtilities to
 * a temporary file, and opens that file as a second handle, all in one Swing task. It then checks
 * the new document's root attributes. It also checks that the opened canvas reads back the same
 * size, colour, flags and indexes, and that it is unmodified.
 */
package fr.zallavel.glips.svgeditor.io.managers.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.apache.batik.dom.util.DOMUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * A new view keeps its view properties in its SVG root, and a canvas reads them back from it
 */
public class FileNewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newDocumentCarriesItsPropertiesInItsRoot() throws Exception {
		final Editor editor = EditorFixture.getEditor();
		final SVGHandle[] handles = new SVGHandle[2];
		final File file = folder.newFile("Tablet.svg");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// The size, colour, flags and indexes given here are the values checked on the
				// reopened canvas below.
				handles[0] = editor.getIOManager().getFileNewManager().createNewDocument("768", "1024", "#336699",
						true, false, 1, 1, true);
				try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
					// Writing the DOM as it stands, without a save, keeps the new handle modified.
					DOMUtilities.writeDocument(handles[0].getCanvas().getDocument(), out);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				handles[1] = editor.getIOManager().getFileOpenManager().openFiles(new File[] {file}, null)[0];
			}
		});
		// A new document counts as modified, while the one opened from the file does not.
		assertTrue(handles[0].isModified());
		Element root = handles[0].getCanvas().getDocument().getRootElement();
		assertEquals("768", root.getAttribute("width"));
		// The viewBox spans the whole size given: 0 0 768 1024.
		assertEquals("0 0 768 1024", root.getAttribute("viewBox"));

		SVGCanvas canvas = handles[1].getCanvas();
		// The display name is the file name without .svg.
		assertEquals("Tablet", handles[1].getDisplayName());
		assertEquals(768, canvas.getWidth());
		assertEquals(1024, canvas.getHeight());
		assertEquals("#336699", canvas.getBackgroundColor());
		assertTrue(canvas.isFitToScreen());
		assertFalse(canvas.isKeepAspectRatio());
		assertTrue(canvas.isCenterView());
		assertEquals(1, canvas.getResIndex());
		assertEquals(1, canvas.getOrIndex());
		assertFalse(handles[1].isModified());
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Both are closed so that later tests on the shared editor don't see them.
				handles[0].close();
				handles[1].close();
			}
		});
	}
}
