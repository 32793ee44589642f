package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.wizard.IResourceFacade;

/**
 * The resources of the viewON wizards: their pages read them from the viewON bundles
 */
public class ResourceFacade implements IResourceFacade {
}
