package fr.zallavel.glips.svgeditor.display.handle;

import fr.zallavel.glips.svgeditor.handle.IHandle;

import java.util.Set;

/**
 * The listener of the handles of the handles manager: of the views, or of the projects
 */
public abstract class HandlesListener {

	/**
	 * Called when a handle is opened, closed or becomes the current one
	 * 
	 * @param currentHandle the current handle, or null if there is none
	 * @param handles all the handles
	 */
	public abstract void handleChanged(IHandle currentHandle, Set<IHandle> handles);

	/**
	 * Called when the content of the current handle has changed
	 * 
	 * @param currentHandle the current handle
	 */
	public void handleContentChanged(IHandle currentHandle) {
	}
}
