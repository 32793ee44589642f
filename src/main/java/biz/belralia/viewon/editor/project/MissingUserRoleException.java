package biz.belralia.viewon.editor.project;

/**
 * Thrown when the project uses a viewON role that no user of the device has
 */
public class MissingUserRoleException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message shown to the user
	 */
	public MissingUserRoleException(String message) {
		super(message);
	}
}
