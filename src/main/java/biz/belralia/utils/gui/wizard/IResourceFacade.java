package biz.belralia.utils.gui.wizard;

/**
 * The resources of a wizard, given by its controller
 */
public interface IResourceFacade {
}
