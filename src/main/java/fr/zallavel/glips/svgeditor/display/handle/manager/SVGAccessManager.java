package fr.zallavel.glips.svgeditor.display.handle.manager;

import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.util.EnumSet;

/**
 * The access rights of a whole view, kept on the root of its document as on any element
 */
public class SVGAccessManager {

	/**
	 * the handle of the view
	 */
	private final SVGHandle handle;

	/**
	 * Creates the manager
	 * 
	 * @param handle the handle of the view
	 */
	public SVGAccessManager(SVGHandle handle) {
		this.handle = handle;
	}

	/**
	 * @return the access rights of the view
	 */
	public EnumSet<ACL> getViewAccess() {
		return ACLManager.getElementAccess(handle.getCanvas().getDocument().getDocumentElement());
	}

	/**
	 * Sets the access rights of the view, and marks it modified
	 * 
	 * @param accessBits the access rights
	 */
	public void setViewAccess(EnumSet<ACL> accessBits) {
		ACLManager.setElementAccess(handle.getCanvas().getDocument().getDocumentElement(), accessBits);
		handle.setModified(true);
	}
}
