/*
 * Opens one project and a view with four elements once for the whole class: a color animation, a
 * view load, a JavaScript action and a widget with its own tag database. Each test selects an
 * element, shows a module's tools frame through its tool bar button, drives the chooser dialog or
 * text area there, and checks the attribute written back. editor, project and handle are shared by
 * all tests; only the animation test changes the anim element. Swing work is done through
 * invokeAndWait, windows are found by polling Window.getWindows, and components by a depth-first
 * search of their containers.
 */
package fr.zallavel.glips.rtdaeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectOpen;
import biz.belralia.viewon.rtdaeditor.anim.widgets.EnhancedTagChooser;
import biz.belralia.viewon.rtdaeditor.dbchooser.EnhancedDataBaseNodeChooser;
import biz.belralia.viewon.rtdp.utils.ScriptToolkit;

import fr.zallavel.glips.library.Bundle;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The jobs of the modules editing the selected element of a view, as the Editor creates them, on a
 * view of a project: the tag of an animation, the view of a load-view action, the JavaScript of an
 * action, and the tags of an inserted widget
 */
public class SelectedElementModulesTest {

	/**
	 * A class rule, so the one folder outlives every test and is deleted after closeProject.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These three are set once in openProjectAndView and used by every test and helper.
	 */
	private static Editor editor;
	private static ProjectHandle project;
	private static SVGHandle handle;

	@BeforeClass
	public static void openProjectAndView() throws Exception {
		editor = EditorFixture.getEditor();
		File dir = folder.newFolder("Demo");
		final File gv = new File(dir, "Demo.gv");
		Files.copy(SelectedElementModulesTest.class.getResourceAsStream("/Demo.gv"), gv.toPath());
		final File view = new File(dir, "Main.svg");
		// xmlns="" puts the widget database tags in no namespace, so getElementsByTagName finds
		// them by plain name later. The script is stored encoded, and the module must decode it
		// back to "alert('hi');".
		FileUtils.writeStringToFile(view, "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:rtda=\"urn:glips:rtda\" width=\"400\""
				+ " height=\"300\" referenceFile=\"Demo.gv\" referenceNode=\"/Demo\">"
				+ "<rect id=\"anim\" width=\"10\" height=\"10\"><rtda:colorOnState tag=\"Mode\"/></rect>"
				+ "<rect id=\"load\" width=\"10\" height=\"10\"><rtda:loadView view=\"\" target=\"\"/></rect>"
				+ "<rect id=\"js\" width=\"10\" height=\"10\"><rtda:executeJS jsCode=\"" + ScriptToolkit.encodeJsScript("alert('hi');")
				+ "\"/></rect><g id=\"widget\"><rect width=\"10\" height=\"10\"/><rtda:widgetDatabase xmlns=\"\"><tag.float id=\"level\"/>"
				+ "<tag.enumerated id=\"state\"><item id=\"off\"/><item id=\"on\"/></tag.enumerated></rtda:widgetDatabase></g></svg>",
				StandardCharsets.UTF_8);
		// Opening is done on the event thread; openFiles returns the handles of the files, and the
		// view is the first.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				new ProjectOpen(editor.getIOManager()).open(gv);
				project = editor.getHandlesManager().getCurrentProjectHandle();
				handle = editor.getIOManager().getFileOpenManager().openFiles(new File[] {view}, null)[0];
			}
		});
	}

	@AfterClass
	public static void closeProject() throws Exception {
		// The frame is shown before the project closes, so that its empty-state label can be
		// checked afterwards.
		final JDialog frame = showToolsFrame("RtdaAnimationsAndActionsModule", "RtdaAnimationsAndActions");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Clears the modified flag that tests such as the tag choice leave set, before the
				// project closes.
				handle.setModified(false);
				new ProjectClose(editor.getIOManager()).closeProjectHandle(project, null);
			}
		});
		assertEquals(ResourcesManager.bundle.getString("rtdaanim_empty_dialog_noframe"), find(frame, JLabel.class).getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Toggles off every selected tool button of both modules, so none of their frames
				// stays shown after the class.
				for (String module : new String[] {"RtdaAnimationsAndActionsModule", "DataBaseEditorModule"})
					for (AbstractButton button : editor.getModule(module).getToolItems().values())
						if (button.isSelected())
							button.doClick();
			}
		});
	}

	@Test
	public void chooseTheTagOfAnAnimation() throws Exception {
		// The rect has no whitespace children, so its first child is the colorOnState element.
		Element animation = (Element) select("anim").getFirstChild();
		JDialog frame = showToolsFrame("RtdaAnimationsAndActionsModule", "RtdaAnimationsAndActions");
		EnhancedTagChooser tagChooser = find(frame, EnhancedTagChooser.class);
		assertEquals("Mode", find(tagChooser, JLabel.class).getText());

		// Picking a tag both writes the attribute and marks the view modified.
		choose(find(tagChooser, JButton.class), "Temperature");
		assertEquals("Temperature", animation.getAttribute("tag"));
		assertTrue(handle.isModified());
		// The chooser is looked up again in the frame, so the label checked is the one the frame
		// holds after the change.
		tagChooser = find(frame, EnhancedTagChooser.class);
		assertEquals("Temperature", find(tagChooser, JLabel.class).getText());

		// A null label presses Cancel, which must leave the tag as it was.
		choose(find(tagChooser, JButton.class), null);
		assertEquals("Temperature", animation.getAttribute("tag"));
		choose(find(find(frame, EnhancedTagChooser.class), JButton.class), "<none>");
		assertEquals("", animation.getAttribute("tag"));
	}

	@Test
	public void chooseTheViewOfALoadViewActionOtherThanTheCurrentOne() throws Exception {
		Element action = (Element) select("load").getFirstChild();
		JDialog frame = showToolsFrame("RtdaAnimationsAndActionsModule", "RtdaAnimationsAndActions");
		// The labels are every row the dialog showed; picking "Detail" writes its full path
		// "/Area1/Detail".
		List<String> labels = choose(findButton(frame, ResourcesManager.bundle.getString("rtdaanim_tagchooserbutton")), "Detail");
		assertEquals("/Area1/Detail", action.getAttribute("view"));
		// "Previous view" is offered, but no row names Main, the view being edited.
		assertTrue(labels.contains("Previous view"));
		for (String label : labels)
			assertFalse(label, label.contains("Main"));
	}

	@Test
	public void editTheJavaScriptOfAnActionWithCompletionAndErrorMarks() throws Exception {
		final Element action = (Element) select("js").getFirstChild();
		JDialog frame = showToolsFrame("RtdaAnimationsAndActionsModule", "RtdaAnimationsAndActions");
		final RSyntaxTextArea area = find(frame, RSyntaxTextArea.class);
		// The text area shows the decoded script, not the stored form.
		assertEquals("alert('hi');", area.getText());

		final List<String> completions = new LinkedList<String>();
		// An assertion failing inside invokeAndWait comes back as an InvocationTargetException, so
		// it still fails the test.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				area.setText("var x = getEwonTagVal('A');\n");
				// Each edit is written to jsCode at once, encoded as ScriptToolkit encodes it.
				assertEquals(ScriptToolkit.encodeJsScript(area.getText()), action.getAttribute("jsCode"));
				// Fires the "AutoComplete" action from the action map, as its key binding would.
				area.getActionMap().get("AutoComplete").actionPerformed(new ActionEvent(area, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		// The popup is matched by the simple name of its class, since it has no title.
		Window popup = waitForWindow(Window.class, "AutoCompletePopupWindow");
		JList<?> list = find(popup, JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++)
			completions.add(((Completion) list.getModel().getElementAt(i)).getReplacementText());
		popup.setVisible(false);
		// containsAll lets the popup offer other completions besides these four.
		assertTrue(completions.toString(), completions.containsAll(Arrays.asList("getEwonTagVal('tagName')",
				"getViewOnTagVal('tagName')", "setEwonTagVal('tagName', value)", "setViewOnTagVal('tagName', value)")));

		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// An unclosed brace is a syntax error for the parser.
				area.setText("if (a) {");
			}
		});
		// The parser runs after a delay, so this polls up to ten seconds; if no notice comes,
		// get(0) throws and fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (area.getParserNotices().isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(ParserNotice.Level.ERROR, area.getParserNotices().get(0).getLevel());
	}

	@Test
	public void mapTheTagsOfAnInsertedWidgetToProjectTags() throws Exception {
		// The widget group itself is selected, not a child, so its database is edited.
		Element widget = select("widget");
		// The frame title comes from the key "label_widgetdatabaseeditor".
		JDialog frame = showToolsFrame("DataBaseEditorModule", "WidgetDataBaseEditor");
		final JTree tree = find(frame, JTree.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				selectRow(tree, "state");
			}
		});
		// Mapping the enumerated tag to "Mode" also fills its items: "on", the second item, gets
		// "1".
		choose(findButton(frame, ResourcesManager.bundle.getString("rtdadb_tagchooser")), "Mode");
		Element state = (Element) widget.getElementsByTagName("tag.enumerated").item(0);
		Element on = (Element) state.getElementsByTagName("item").item(1);
		assertEquals("Mode", state.getAttribute("correspondingValue"));
		assertEquals("1", on.getAttribute("correspondingValue"));

		// One-slot array so the combo found on the event thread can be kept.
		final JComboBox<?>[] values = new JComboBox<?>[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// With the "on" row selected, the frame shows a combo holding the item's value;
				// index 0 clears it to an empty string.
				selectRow(tree, "on");
				values[0] = find(tree.getTopLevelAncestor(), JComboBox.class);
				assertEquals("1", values[0].getSelectedItem());
				values[0].setSelectedIndex(0);
			}
		});
		assertEquals("", on.getAttribute("correspondingValue"));
	}

	/**
	 * Selects the element of the view of an id, as a click does, and returns it
	 */
	private static Element select(final String id) throws Exception {
		// Ids are looked up in the canvas document, the one the editor shows.
		final Element element = handle.getCanvas().getDocument().getElementById(id);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// The second argument is false here, as in every selection this class makes.
				handle.getSelection().select(element, false);
			}
		});
		return element;
	}

	/**
	 * Shows the tools frame of a module with its tool bar button, and returns it
	 */
	private static JDialog showToolsFrame(String module, String id) throws Exception {
		final AbstractButton button = editor.getModule(module).getToolItems().get(id);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// The button toggles its frame, so clicking when it is already selected would hide
				// the frame.
				if (!button.isSelected())
					button.doClick();
			}
		});
		// The title key is "label_" plus the lowercased id, e.g. "RtdaAnimationsAndActions" gives
		// "label_rtdaanimationsandactions".
		JDialog frame = (JDialog) waitForWindow(JDialog.class, ResourcesManager.bundle.getString("label_" + id.toLowerCase()));
		// Lets events posted while the frame appeared run before the frame is searched.
		flush();
		return frame;
	}

	/**
	 * Presses a chooser button, and in the dialog it opens selects the node whose label holds a text,
	 * then presses OK, or Cancel for a null text
	 * 
	 * @return the labels of the nodes the dialog showed
	 */
	private static List<String> choose(final JButton button, final String label) throws Exception {
		// Posted without waiting, since the click opens the dialog that this thread must then find
		// and close; if that dialog is modal, the click returns only once it closes.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
		// A null name accepts any showing chooser dialog.
		final JDialog dialog = (JDialog) waitForWindow(EnhancedDataBaseNodeChooser.class, null);
		final List<String> labels = new LinkedList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				JTree tree = find(dialog, JTree.class);
				labels.addAll(selectRow(tree, label));
				// OK and Cancel texts come from the library Bundle; a null label cancels.
				findButton(dialog, Bundle.bundle.getString(label != null ? "OK" : "Cancel")).doClick();
			}
		});
		// Waits until what OK or Cancel triggered has run, before callers read attributes.
		flush();
		return labels;
	}

	/**
	 * Waits for the events posted so far to be handled
	 */
	private static void flush() throws Exception {
		// invokeAndWait with an empty runnable returns once every event queued before it has been
		// handled.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Selects the row of a tree whose label holds a text
	 * 
	 * @return the labels of the rows
	 */
	private static List<String> selectRow(JTree tree, String label) {
		List<String> labels = new LinkedList<String>();
		// getRowCount counts only visible rows, so nodes inside collapsed branches are neither
		// listed nor selectable.
		for (int i = 0; i < tree.getRowCount(); i++)
			labels.add(tree.getPathForRow(i).getLastPathComponent().toString());
		// Walking backwards, each match resets the selection, so the first matching row wins: with
		// rows "Detail" at 1 and "Detail2" at 2, row 2 then row 1 is set and row 1 stays. A null
		// label selects nothing.
		for (int i = labels.size() - 1; i >= 0; i--)
			if (label != null && labels.get(i).contains(label))
				tree.setSelectionRow(i);
		return labels;
	}

	/**
	 * Waits for a window of a class, and of a title or whose class has a simple name, to show
	 */
	private static Window waitForWindow(Class<?> type, String name) throws Exception {
		// Polls every 50 ms for up to ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// A showing window of the type matches when the name is null, equals the simple class
			// name, or equals a dialog's title.
			for (Window window : Window.getWindows())
				if (window.isShowing() && type.isInstance(window)
						&& (name == null || window.getClass().getSimpleName().equals(name)
								|| window instanceof JDialog && ((JDialog) window).getTitle().equals(name)))
					return window;
			Thread.sleep(50);
		}
		// The message names the type and name searched for, so a timeout shows which window never
		// came.
		throw new AssertionError("no window " + type + " " + name);
	}

	/**
	 * @return the button of a text in a container, or null
	 */
	private static JButton findButton(Container container, String text) {
		// Texts must match exactly; callers use the result without a null check.
		for (JButton button : findAll(container, JButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	/**
	 * @return the first component of a class in a container, or null
	 */
	private static <T> T find(Container container, Class<T> type) {
		List<T> found = findAll(container, type);
		// Returns the first match in depth-first order, or null when there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return the components of a class in a container, in depth first order
	 */
	private static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new LinkedList<T>();
		// A component is listed before its children, and matched containers are searched too.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(findAll((Container) component, type));
		}
		return found;
	}
}
