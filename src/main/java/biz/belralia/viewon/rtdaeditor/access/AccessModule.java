/*
 * An editor module that wires the access panel into the SVG editor. It puts an AccessEditorPanel
 * inside a tool frame and registers two listeners: an AccessEditorHandlesListener for document
 * handles and an anonymous listener for project handles. It also exposes the frame's menu item and
 * toolbar button to the editor. displaySelected is the shared entry point that picks the view card
 * or the element card. It is called on handle changes, selection changes, project content changes
 * and frame visibility changes.
 */
package biz.belralia.viewon.rtdaeditor.access;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;
import fr.zallavel.glips.svgeditor.actions.toolbar.ToolsFrame;
import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class AccessModule extends ModuleAdapter
{
	private static final Logger logger = Logger.getLogger(AccessModule.class);
	
	/**
	 * This id is the common key for the icons, the label bundle keys, and the menu and toolbar
	 * maps.
	 */
	private final String idrtdaAccess = "RtdaAccessEditor";
		
	private ToolsFrame rtdaAccessEditorFrame;	
	
		
	private AccessEditorPanel rtdaAccessEditorPanel = new AccessEditorPanel();

	protected String titleEditor = "";
	
	protected String noFrameMessage = "";
	protected String noWidgetNodeSelected = "";

	
	private Editor editor;
		
	public AccessModule( Editor editor )
	{
		this.editor = editor;
		ResourceBundle bundle = ResourcesManager.bundle;
		if(bundle != null) {
			// If any lookup throws, it is logged and that string and any later ones keep their
			// empty defaults.
			try {
				titleEditor = bundle.getString("label_accesseditor");
				noFrameMessage= bundle.getString("rtdaanim_empty_dialog_noframe");
				noWidgetNodeSelected = bundle.getString("rtdaanim_empty_dialog_nowidgetnode");
			}
			catch(Exception ex) {
				logger.error("Exception caugth", ex);
			}
		}
		
		// Registering here lets the panel follow document handles from the moment the module
		// exists.
		HandlesListener svgHandleListener = new AccessEditorHandlesListener(this);
		editor.getHandlesManager().addHandlesListener(svgHandleListener);
		
		editor.getHandlesManager().addProjectHandlesListener(new HandlesListener() {

			@Override
			public void handleChanged(IHandle currentHandle, Set<IHandle> handles) {
				
				// A change of project only updates the panel's project; it does not trigger a
				// redisplay.
				if(currentHandle instanceof ProjectHandle) {
					rtdaAccessEditorPanel.setProject((ProjectHandle)currentHandle);
				}
				
			}
			
			@Override
			public void handleContentChanged(IHandle currentHandle) {
				
				if(currentHandle instanceof ProjectHandle) {
					rtdaAccessEditorPanel.setProject((ProjectHandle)currentHandle);
					
					// After the content changes, for example when the enable button is pressed,
					// the panel is refreshed later on the event thread so it can leave the enable
					// card.
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							displaySelected(getSVGEditor().getHandlesManager().getCurrentHandle());
						}
					});
				}
			}
		});
		
		//setting the tools frame
		ImageIcon icon = ResourcesManager.getIcon(idrtdaAccess, false);
		// Unlike the guarded lookups above, these two read the bundle directly, so the bundle must
		// be loaded by this point. The keys are built from the lower-cased id, giving
		// "label_hidden_rtdaaccesseditor".
		String hideLabel = ResourcesManager.bundle.getString("label_hidden_"+idrtdaAccess.toLowerCase());
		String showLabel = ResourcesManager.bundle.getString("label_shown_"+idrtdaAccess.toLowerCase());
		// The frame icon key is the id plus "Window", that is "RtdaAccessEditorWindow".
		ImageIcon toolFrameIcon = ResourcesManager.getIcon(idrtdaAccess+"Window", false);

		rtdaAccessEditorFrame = new ToolsFrame(editor, idrtdaAccess, titleEditor, showLabel,
												hideLabel, icon, toolFrameIcon,
												rtdaAccessEditorPanel);
		
		Runnable visibilityRunnable = new Runnable()
		{
			@Override
			public void run()
			{				
				AccessModule.this.displaySelected(getSVGEditor().getHandlesManager().getCurrentHandle());
			}
		};
		
		// The panel is refreshed whenever the tool frame is shown or hidden.
		rtdaAccessEditorFrame.setVisibilityChangedRunnable(visibilityRunnable);
		
	}
	
	public void displaySelected(SVGHandle currentHandle)
	{
		// no document open
		if (currentHandle == null) {
			// With no document open the panel is left as it was.
			return;
		}
		// An empty selection shows the view card; otherwise the selected elements go to the
		// element card.
		if (currentHandle.getSelection().getSelectedElements().isEmpty()){
			rtdaAccessEditorPanel.displayViewSelected(currentHandle);
		}
		else{			
			rtdaAccessEditorPanel.displayComponnentsSelected(currentHandle, currentHandle.getSelection().getSelectedElements());
		}
	}
		
	public Editor getSVGEditor()
	{
		return editor;
	}

	@Override
	public HashMap<String, JMenuItem> getMenuItems()
	{
		HashMap<String, JMenuItem> menuItems = new HashMap<String, JMenuItem>();
		
		// The menu entry is keyed "ToolFrame_RtdaAccessEditor", while the toolbar entry uses the
		// bare id.
		menuItems.put("ToolFrame_"+idrtdaAccess, rtdaAccessEditorFrame.getMenuItem());
		
		return menuItems;
	}

	@Override
	public HashMap<String, AbstractButton> getToolItems()
	{
		HashMap<String, AbstractButton> map = new HashMap<String, AbstractButton>();
				
		map.put(idrtdaAccess, rtdaAccessEditorFrame.getToolBarButton());
		return map;
	}
	
}
