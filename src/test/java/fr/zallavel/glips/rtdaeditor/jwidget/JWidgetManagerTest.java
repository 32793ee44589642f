package fr.zallavel.glips.rtdaeditor.jwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import biz.belralia.viewon.editor.io.manager.ViewFileSave;
import biz.belralia.viewon.extension.jwidget.trends.edition.TrendsConfigurationPanel;
import biz.belralia.viewon.extension.jwidget.trends.edition.display.GridPanel;
import biz.belralia.viewon.extension.jwidget.trends.edition.display.LegendPanel;

import fr.zallavel.glips.library.widgets.IntegerSpinnerWidget;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Selecting a widget in a view shows its configuration in the widget tools frame; a change lands on
 * its rtda:jwidget element, marks the view modified and survives save and reopen
 */
public class JWidgetManagerTest {

	/**
	 * namespace of xlink:href, which is read with getAttributeNS on the image holding the widget
	 */
	private static final String XLINK = "http://www.w3.org/1999/xlink";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * the view holding the widget
	 */
	private SVGHandle handle;

	@Test
	public void configuresATrendsWidget() throws Exception {
		// the widget starts with legendPosition set and no showGrid, so the panel must show legend
		// index 1, the grid unchecked and the view unmodified
		File file = open("<rtda:jwidget jwidget-name=\"TrendsWidget\" legendPosition=\"nw\"/>");
		TrendsConfigurationPanel panel = shown(TrendsConfigurationPanel.class);
		final JComboBox<?> legendCombo = find(find(panel, LegendPanel.class).get(0), JComboBox.class).get(0);
		final JCheckBox gridCheckBox = find(find(panel, GridPanel.class).get(0), JCheckBox.class).get(0);
		assertEquals(1, legendCombo.getSelectedIndex());
		assertFalse(gridCheckBox.isSelected());
		assertFalse(handle.isModified());

		// invokeAndWait returns only after the listeners of both changes have run on the Swing
		// thread, so the asserts below see their effect
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				legendCombo.setSelectedIndex(3);
				gridCheckBox.doClick();
			}
		});
		// legend index 3 is written to the element as "bottom"
		assertEquals("bottom", jwidget().getAttribute("legendPosition"));
		assertTrue(handle.isModified());
		// showGrid is checked only after reopening, so it must reach the written file
		Element reopened = saveAndReopen(file);
		assertEquals("bottom", reopened.getAttribute("legendPosition"));
		assertEquals("true", reopened.getAttribute("showGrid"));
	}

	@Test
	public void configuresAnAlarmHistoryWidgetAndDrawsItsImage() throws Exception {
		File file = open("<rtda:jwidget jwidget-name=\"AlarmHistoryWidget\" timeInterval=\"10080\"/>");
		JWidgetConfigurationPanel panel = shown(JWidgetConfigurationPanel.class);
		List<JComboBox> combos = find(panel, JComboBox.class);
		final IntegerSpinnerWidget rowHeightChooser = find(panel, IntegerSpinnerWidget.class).get(0);
		// timeInterval 10080 must show as index 2 in the last combo of the panel
		assertEquals(2, combos.get(combos.size() - 1).getSelectedIndex());
		assertEquals(16, rowHeightChooser.getWidgetValue());
		assertFalse(handle.isModified());

		// the rtda:jwidget sits inside the image container whose href is redrawn on a change
		Element image = (Element) jwidget().getParentNode();
		String placeholder = image.getAttributeNS(XLINK, "href");
		// frames are counted before the change, so a frame left over from drawing makes the count
		// differ
		int frames = displayableFrames();
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				// the value is set on the spinner inside the chooser, as a user typing would
				find(rowHeightChooser, JSpinner.class).get(0).setValue(30);
			}
		});
		assertEquals("30", jwidget().getAttribute("rowHeight"));
		assertTrue(handle.isModified());
		// the href must change from the placeholder to a drawn PNG data URI
		assertNotEquals(placeholder, image.getAttributeNS(XLINK, "href"));
		assertTrue(image.getAttributeNS(XLINK, "href").startsWith("data:image/png;base64,"));
		// drawing the image leaves no window behind
		assertEquals(frames, displayableFrames());
		assertEquals("30", saveAndReopen(file).getAttribute("rowHeight"));
	}

	/**
	 * the editor outlives each test, so the view is closed and the tools frame hidden to leave it
	 * as found; shown expects exactly one panel
	 */
	@After
	public void closeView() throws Exception {
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				handle.close();
				showFrame(false);
			}
		});
	}

	/**
	 * Shows or hides the widget tools frame through its tool bar button
	 */
	private static void showFrame(boolean visible) {
		AbstractButton frameButton = Editor.getEditor().getModule("JWidgetManager").getToolItems().get("JWidgetEditor");
		// doClick toggles the frame, so it is clicked only when the state differs; calling twice
		// with the same value leaves it unchanged
		if (frameButton.isSelected() != visible)
			frameButton.doClick();
	}

	/**
	 * Opens a view holding a widget in an image container, and selects the container
	 * 
	 * @param jwidget the rtda:jwidget element of the widget
	 * @return the file of the view
	 */
	private File open(String jwidget) throws Exception {
		final File file = folder.newFile("Widget.svg");
		FileUtils.writeStringToFile(file, "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"" + XLINK
				+ "\" xmlns:rtda=\"urn:glips:rtda\" width=\"400\" height=\"300\"><image id=\"widgetContainer\" x=\"10\" y=\"10\""
				+ " width=\"300\" height=\"150\" xlink:href=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptV"
				+ "AAAACklEQVR4nGM4AAAAwgDBUl5XUQAAAABJRU5ErkJggg==\">" + jwidget + "</image></svg>", StandardCharsets.UTF_8);
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				showFrame(true);
				// openFiles gets one file, so the only handle is at index 0
				handle = Editor.getEditor().getIOManager().getFileOpenManager().openFiles(new File[] {file}, null)[0];
				// selecting the container is what makes the tools frame show the panel of the
				// widget it holds
				handle.getSelection().select(handle.getCanvas().getDocument().getElementById("widgetContainer"), false);
			}
		});
		return file;
	}

	/**
	 * @return the rtda:jwidget element of the view
	 */
	private Element jwidget() {
		// the first element with that qualified name
		return (Element) handle.getCanvas().getDocument().getElementsByTagName("rtda:jwidget").item(0);
	}

	/**
	 * Saves the view, closes it and opens it again
	 * 
	 * @param file the file of the view
	 * @return the rtda:jwidget element of the view opened again
	 */
	private Element saveAndReopen(final File file) throws Exception {
		// the document is written straight to the file, then the view is closed and opened from
		// it, so the returned element comes from the file only
		ViewFileSave.writeDocument(handle.getCanvas().getDocument(), file);
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				handle.close();
				handle = Editor.getEditor().getIOManager().getFileOpenManager().openFiles(new File[] {file}, null)[0];
			}
		});
		return jwidget();
	}

	/**
	 * @param type the class of a configuration panel
	 * @return the panel the tools frames of the main window show
	 */
	private static <T extends Component> T shown(Class<T> type) throws Exception {
		// the editor must be started before its main window is read
		EditorFixture.getEditor();
		List<T> found = new LinkedList<T>();
		// only the windows owned by the main window are searched, and exactly one panel of the
		// type must be found there
		for (Window window : Editor.getParent().getOwnedWindows())
			found.addAll(find(window, type));
		assertEquals(1, found.size());
		return found.get(0);
	}

	/**
	 * @param container a container
	 * @param type a class of components
	 * @return the components of the class in the container, in depth-first order
	 */
	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new LinkedList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	/**
	 * @return the number of frames that hold native resources
	 */
	private static int displayableFrames() {
		int count = 0;
		// a disposed frame is still listed by getFrames but is not displayable, so it is not
		// counted
		for (Frame frame : Frame.getFrames())
			if (frame.isDisplayable())
				count++;
		return count;
	}

	/**
	 * @param runnable a runnable run on the Swing thread, the editor started
	 */
	private static void onSwingThread(Runnable runnable) throws Exception {
		// invokeAndWait blocks until the runnable ends; an exception it throws comes back wrapped
		// in an InvocationTargetException
		EditorFixture.getEditor();
		SwingUtilities.invokeAndWait(runnable);
	}
}
