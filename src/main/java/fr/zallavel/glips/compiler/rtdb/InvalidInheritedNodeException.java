package fr.zallavel.glips.compiler.rtdb;

/**
 * Thrown when a view of a project takes its data base from another project: its root names another
 * project file
 */
public class InvalidInheritedNodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the view and the node it names
	 */
	public InvalidInheritedNodeException(String message) {
		super(message);
	}
}
