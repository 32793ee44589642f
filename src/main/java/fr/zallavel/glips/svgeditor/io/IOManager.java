package fr.zallavel.glips.svgeditor.io;

import fr.zallavel.glips.svgeditor.io.managers.creation.FileNew;
import fr.zallavel.glips.svgeditor.io.managers.edit.FileEdit;
import fr.zallavel.glips.svgeditor.io.managers.open.FileOpen;

/**
 * Holds the managers that open, create and edit the views
 */
public class IOManager {

	/**
	 * the manager opening the views
	 */
	private final FileOpen fileOpenManager = new FileOpen(this);

	/**
	 * the manager creating new views
	 */
	private final FileNew fileNewManager = new FileNew();

	/**
	 * the manager editing the views
	 */
	private final FileEdit fileEditManager = new FileEdit();

	/**
	 * the number of requests being carried out
	 */
	private int pendingRequests;

	/**
	 * @return the manager opening the views
	 */
	public FileOpen getFileOpenManager() {
		return fileOpenManager;
	}

	/**
	 * @return the manager creating new views
	 */
	public FileNew getFileNewManager() {
		return fileNewManager;
	}

	/**
	 * @return the manager editing the views
	 */
	public FileEdit getFileEditManager() {
		return fileEditManager;
	}

	/**
	 * @return whether a request is being carried out
	 */
	public synchronized boolean isRequestPending() {
		return pendingRequests > 0;
	}

	/**
	 * Tells that a request starts, or ends
	 * 
	 * @param started true when the request starts, false when it ends
	 */
	public synchronized void setRequestPending(boolean started) {
		pendingRequests += started ? 1 : -1;
	}
}
