package fr.zallavel.glips.svgeditor.handle;

/**
 * The interface of what the editor opens: a project or a view
 */
public interface IHandle {

	/**
	 * @return whether the handle holds modifications that are not saved
	 */
	public boolean isModified();

	/**
	 * @return the URI of the file of the handle
	 */
	public String getNameUri();

	/**
	 * Closes the handle
	 */
	public void close();
}
