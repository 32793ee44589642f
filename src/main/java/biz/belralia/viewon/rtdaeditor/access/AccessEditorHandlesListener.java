/*
 * Keeps the access panel in step with the editor's current document handle and its selection. On
 * each handle change it detaches the selection listener from the previous handle's selection. It
 * then builds a new listener for the current handle's selection and shows that handle's state at
 * once. The new listener is attached later on the Swing event thread. The fields lastHandle,
 * selection and selectionListener carry this state from one call to the next.
 */
package biz.belralia.viewon.rtdaeditor.access;

import fr.zallavel.glips.svgeditor.display.handle.HandlesListener;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.display.selection.SelectionChangedListener;
import fr.zallavel.glips.svgeditor.handle.IHandle;

import java.util.Set;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class AccessEditorHandlesListener extends HandlesListener {

	private SelectionChangedListener selectionListener;
	
	private SVGHandle lastHandle;	
	private Selection selection;
	    
	private AccessModule accessModule;
	
	public AccessEditorHandlesListener(AccessModule accessModule) {		
		this.accessModule = accessModule;
	}

	/**
	 * @see fr.zallavel.glips.svgeditor.display.handle.HandlesListener#handleChanged(fr.zallavel.glips.svgeditor.handle.IHandle, java.util.Set)
	 */
	@Override
	public void handleChanged(IHandle currentHandle, Set<IHandle> handles) {
		// Handles that are not SVG documents are ignored, so lastHandle and the listener fields
		// keep their previous values.
		if(!(currentHandle instanceof SVGHandle)) {
			return;
		}

		if (lastHandle!=null && selectionListener!=null){
			if (lastHandle.getSelection()!=null)
				lastHandle.getSelection().removeSelectionChangedListener(selectionListener);			
		}
		
		// The handle shown is read from the handles manager rather than taken from the argument.
		SVGHandle handle = accessModule.getSVGEditor().getHandlesManager().getCurrentHandle();
		
		if (handle!=null){
			selection = handle.getSelection();
			if (selection!=null){
				selectionListener = new SelectionChangedListener() {
					@Override
					public void selectionChanged(Set<Element> selectedElements) {						
						accessModule.displaySelected(handle);
					}
				};
			}
			accessModule.displaySelected(handle);
		}
		else{
			selectionListener = null;
			selection = null;
		}
							
		// The handle passed in is remembered so the next call can detach the listener from its
		// selection.
		this.lastHandle = (SVGHandle)currentHandle;
			
		// Attaching is queued with invokeLater, and the run reads selection and selectionListener
		// when it executes, not when it is queued.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				if(selectionListener != null) {
					selection.addSelectionChangedListener(selectionListener);
				}
			}
		});
	}

}
