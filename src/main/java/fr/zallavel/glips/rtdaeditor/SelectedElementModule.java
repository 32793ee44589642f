package fr.zallavel.glips.rtdaeditor;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.actions.toolbar.ToolsFrame;
import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.SelectionChangedListener;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * A module whose tools frame edits the one selected element of the current view: it follows the
 * current view and its selection, and tells when there is no view or not one selected element
 */
public abstract class SelectedElementModule extends ModuleAdapter {

	/**
	 * the identifier of the tools frame
	 */
	private final String id;

	/**
	 * the tools frame, and the panel it shows
	 */
	private final ToolsFrame toolsFrame;
	private final JPanel panel = new JPanel(new BorderLayout());

	/**
	 * the current view, whose selection is followed
	 */
	private SVGHandle handle;

	/**
	 * the listener of the selection of the current view
	 */
	private final SelectionChangedListener selectionListener = new SelectionChangedListener() {
		@Override
		public void selectionChanged(Set<Element> selectedElements) {
			refresh();
		}
	};

	/**
	 * Creates the module and its tools frame, whose title and menu labels are the keys "label_",
	 * "label_shown_" and "label_hidden_" followed by the identifier in lower case
	 * 
	 * @param editor the editor
	 * @param id the identifier of the tools frame
	 */
	protected SelectedElementModule(final Editor editor, String id) {
		this.id = id;
		String key = id.toLowerCase();
		toolsFrame = new ToolsFrame(editor, id, ResourcesManager.bundle.getString("label_" + key),
				ResourcesManager.bundle.getString("label_shown_" + key), ResourcesManager.bundle.getString("label_hidden_" + key),
				ResourcesManager.getIcon(id, false), ResourcesManager.getIcon(id + "Window", false), panel);
		toolsFrame.setVisibilityChangedRunnable(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
		editor.getHandlesManager().addHandlesListener(new HandlesListener() {
			@Override
			public void handleChanged(IHandle currentHandle, Set<IHandle> handles) {
				if (handle != null)
					handle.getSelection().removeSelectionChangedListener(selectionListener);
				handle = editor.getHandlesManager().getCurrentHandle();
				if (handle != null)
					handle.getSelection().addSelectionChangedListener(selectionListener);
				refresh();
			}
		});
	}

	/**
	 * Shows the selected element of the current view, or why none is shown, while the tools frame is
	 * visible
	 */
	public void refresh() {
		if (!toolsFrame.isVisible())
			return;
		panel.removeAll();
		Set<Element> selected = handle != null ? handle.getSelection().getSelectedElements() : null;
		panel.add(handle == null ? createMessage("rtdaanim_empty_dialog_noframe")
				: selected.size() != 1 ? createMessage("rtdaanim_empty_dialog_nowidgetnode")
						: display(handle, selected.iterator().next()), BorderLayout.CENTER);
		toolsFrame.revalidate();
	}

	/**
	 * @param handle the current view
	 * @param element its one selected element
	 * @return the component editing the element
	 */
	protected abstract JComponent display(SVGHandle handle, Element element);

	/**
	 * @param key the key of a message
	 * @return a label showing the message at the top of the tools frame
	 */
	protected JComponent createMessage(String key) {
		JLabel label = new JLabel(ResourcesManager.bundle.getString(key));
		label.setVerticalAlignment(SwingConstants.TOP);
		return label;
	}

	/**
	 * @return the current view, or null if no view is open
	 */
	public SVGHandle getHandle() {
		return handle;
	}

	@Override
	public HashMap<String, JMenuItem> getMenuItems() {
		HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		menuItems.put("ToolFrame_" + id, toolsFrame.getMenuItem());
		return menuItems;
	}

	@Override
	public HashMap<String, AbstractButton> getToolItems() {
		HashMap<String, AbstractButton> toolItems = new HashMap<String, AbstractButton>();
		toolItems.put(id, toolsFrame.getToolBarButton());
		return toolItems;
	}
}
