package fr.zallavel.glips.rtdaeditor.dbeditor;

import fr.zallavel.glips.rtda.database.DataBaseToolkit;
import fr.zallavel.glips.rtdaeditor.SelectedElementModule;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.util.ResourceBundle;

import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * The module editing the data base of the selected element of the current view: for an inserted
 * widget holding its data base, the project tags its own tags are mapped to
 */
public class DataBaseEditorModule extends SelectedElementModule {

	/**
	 * the panel shown, or null
	 */
	private DataBaseEditorPanel editorPanel;

	/**
	 * Creates the module
	 * 
	 * @param editor the editor
	 */
	public DataBaseEditorModule(Editor editor) {
		super(editor, "WidgetDataBaseEditor");
	}

	@Override
	protected JComponent display(SVGHandle handle, Element element) {
		if (editorPanel != null)
			editorPanel.dispose();
		editorPanel = element.getElementsByTagName(DataBaseToolkit.WIDGET_DATABASE).getLength() > 0
				? new InsertedWidgetDataBaseEditorPanel(this, element) : null;
		return editorPanel != null ? editorPanel : createMessage("rtdadb_nowidget");
	}

	/**
	 * @return the bundle of the labels of the editor
	 */
	public ResourceBundle getBundle() {
		return ResourcesManager.bundle;
	}
}
