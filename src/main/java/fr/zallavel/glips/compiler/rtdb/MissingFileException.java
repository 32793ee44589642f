package fr.zallavel.glips.compiler.rtdb;

/**
 * Thrown when a file the compilation of a project needs, the project file or a view, can't be read
 */
public class MissingFileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the file that is missing
	 * @param cause the cause, or null
	 */
	public MissingFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
