package fr.zallavel.glips.rtdaeditor.anim.components;

import biz.belralia.javascript.RhinoJavaScriptLanguageSupport;
import biz.belralia.utils.gui.GBC;
import biz.belralia.viewon.rtdaeditor.anim.widgets.EnhancedTagChooser;
import biz.belralia.viewon.rtdaeditor.dbchooser.EnhancedViewChooser;
import biz.belralia.viewon.rtdp.utils.ScriptToolkit;

import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.rtdaeditor.SelectedElementModule;
import fr.zallavel.glips.rtdaeditor.anim.EditableItem;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringEscapeUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The module editing the animations and actions of the selected element of the current view: its
 * tools frame shows one row per item of the rtda elements the element holds: a tag chooser for a
 * tag, a view chooser for the view of a load-view action, a script area for a JavaScript action
 */
public class RtdaAnimationsAndActionsModule extends SelectedElementModule {

	/**
	 * the name of the module, under which the editor keeps it
	 */
	public static final String moduleName = "RtdaAnimationsAndActionsModule";

	/**
	 * the prefix of the animations and actions
	 */
	private static final String RTDA_PREFIX = "rtda:";

	/**
	 * the animations and actions whose items are tags, mapped to the node type of the tags they take:
	 * numeric or boolean for the states, numeric for the measures
	 */
	private static final Map<String, Integer> TAG_TYPES = new HashMap<String, Integer>();

	static {
		for (String name : new String[] {"colorOnState", "opacityOnState", "visibilityOnState", "label", "blink",
				"simpleSendCommand", "sendCommand", "stateCurve"})
			TAG_TYPES.put(name, TagToolkit.ANY_NUMERIC_OR_BOOLEAN);
		for (String name : new String[] {"colorOnMeasure", "bargraph", "opacityOnInterval", "visibilityOnInterval",
				"opacityOnMeasure", "translation", "rotation", "scale", "simplescale", "measureText", "textOnInterval",
				"sendMeasure", "measureCurve"})
			TAG_TYPES.put(name, TagToolkit.NUMERIC);
		TAG_TYPES.put("text", TagToolkit.ANY_TAG);
		TAG_TYPES.put("stringText", TagToolkit.STRING);
		TAG_TYPES.put("sendString", TagToolkit.STRING);
	}

	/**
	 * the load-view action, its attribute, the JavaScript actions and their attribute
	 */
	private static final String LOAD_VIEW = "loadView", VIEW_ATTRIBUTE = "view", EXECUTE_JS = "executeJS",
			JS_SECTION = "jsSection", JS_CODE_ATTRIBUTE = "jsCode";

	/**
	 * the runnable showing the element again once an item has changed
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	/**
	 * Creates the module
	 * 
	 * @param editor the editor
	 */
	public RtdaAnimationsAndActionsModule(Editor editor) {
		super(editor, "RtdaAnimationsAndActions");
	}

	/**
	 * Clears what the module shows: the items of the views of a closed project
	 */
	public void reset() {
		refresh();
	}

	@Override
	protected JComponent display(SVGHandle handle, Element element) {
		JPanel rows = new JPanel(new GridBagLayout());
		int row = 0;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (!(child instanceof Element) || !name.startsWith(RTDA_PREFIX))
				continue;
			Element item = (Element) child;
			name = name.substring(RTDA_PREFIX.length());
			if (name.equals(LOAD_VIEW)) {
				row = addRow(rows, row, name, createViewChooser(handle, item), false);
			} else if (name.equals(EXECUTE_JS) || name.equals(JS_SECTION)) {
				row = addRow(rows, row, name, createScriptArea(handle, item), true);
			} else if (TAG_TYPES.containsKey(name)) {
				for (String attribute : getTagAttributes(item)) {
					EnhancedTagChooser tagChooser = new EnhancedTagChooser(true);
					tagChooser.edit(new EditableItem(handle, item, attribute, TAG_TYPES.get(name)), refreshRunnable);
					row = addRow(rows, row, attribute.equals("tag") ? name : name + " (" + attribute + ")", tagChooser, false);
				}
			}
		}
		// the rows stay at the top of the frame
		rows.add(new JPanel(), new GBC(0, row).setWeight(0, 1));
		return row > 0 ? rows : createMessage("rtdaanim_noitem");
	}

	/**
	 * @param item the element of an animation or action
	 * @return its attributes naming tags: those starting with "tag" or ending with "Tag", "tag"
	 *         first, or "tag" if it has none; the trigger of a global action ("tagEvent") holds
	 *         more than a tag name and is not one of them
	 */
	private static LinkedList<String> getTagAttributes(Element item) {
		LinkedList<String> attributes = new LinkedList<String>();
		NamedNodeMap map = item.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			String attribute = map.item(i).getNodeName();
			if (attribute.equals("tag"))
				attributes.addFirst(attribute);
			else if ((attribute.startsWith("tag") || attribute.endsWith("Tag")) && !attribute.equals("tagEvent"))
				attributes.add(attribute);
		}
		if (attributes.isEmpty())
			attributes.add("tag");
		return attributes;
	}

	/**
	 * Adds a row: the name of the item and the component editing it, beside it or below it
	 * 
	 * @return the next row
	 */
	private static int addRow(JPanel rows, int row, String name, JComponent component, boolean below) {
		rows.add(new JLabel(name), new GBC(0, row).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 5));
		rows.add(component, new GBC(below ? 0 : 1, below ? row + 1 : row).setSpan(below ? 2 : 1, 1)
				.setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(2, 2, 2, 2));
		return below ? row + 2 : row + 1;
	}

	/**
	 * @return the view chooser of a load-view action: the view and a button choosing another one in
	 *         the project, the current view left out
	 */
	private JComponent createViewChooser(final SVGHandle handle, final Element action) {
		final EditableItem item = new EditableItem(handle, action, VIEW_ATTRIBUTE, TagToolkit.VIEW);
		JPanel panel = new JPanel(new BorderLayout(1, 0));
		panel.add(new JLabel(item.getValue().isEmpty() ? "<" + TagToolkit.noneLabel + ">" : item.getValue()), BorderLayout.CENTER);
		JButton button = new JButton(ResourcesManager.bundle.getString("rtdaanim_tagchooserbutton"));
		button.setMargin(new Insets(1, 1, 1, 1));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DataBaseNodeFilter filter = new DataBaseNodeFilter(item.getValue(), 0, TagToolkit.VIEW, false, false,
						handle.getCanvas().getURI(), action);
				EnhancedViewChooser chooser = EnhancedViewChooser.getDataBaseNodeChooser(Editor.getParent(),
						item.getDocument(), filter, true, true);
				chooser.showDialog(null);
				chooser.disposeDialog();
				DataBaseNodeInformation info = chooser.getInfo();
				if (info != null) {
					item.setValue(info.getXmlPath());
					refresh();
				}
			}
		});
		panel.add(button, BorderLayout.EAST);
		return panel;
	}

	/**
	 * @return the script area of a JavaScript action, with completion and error marks, writing the
	 *         link to its code into the action as it is edited
	 */
	private static JComponent createScriptArea(SVGHandle handle, Element action) {
		final EditableItem item = new EditableItem(handle, action, JS_CODE_ATTRIBUTE, TagToolkit.ANY_TAG);
		final RSyntaxTextArea area = new RSyntaxTextArea(8, 20);
		area.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
		if (ScriptToolkit.isJsScript(item.getValue()))
			area.setText(StringEscapeUtils.unescapeJava(ScriptToolkit.decodeJsScript(item.getValue())));
		new RhinoJavaScriptLanguageSupport().install(area);
		area.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				item.setValue(area.getText().isEmpty() ? "" : ScriptToolkit.encodeJsScript(area.getText()));
			}
		});
		return new RTextScrollPane(area);
	}
}
