package fr.zallavel.glips.rtda.config;

import java.awt.Container;

/**
 * This is the login management utility class, used to make the necessary
 * operations linked to login operations<br>
 * 
 * 
 */
public class LoginManager {
	/**
	 * The login manager instance
	 */
	private static LoginManager instance;

	/**
	 * The login manager instance
	 * 
	 * @return the login manager instance
	 */
	public static LoginManager getInstance() {
		
		if(instance != null)
			return instance;
		
		instance = new LoginManager();
		return instance;
	}

	/**
	 * If it is the first connecting time
	 */
	private boolean firstTime = true;

	/**
	 * The container to use for the login dialog
	 */
	private Container container;

	/**
	 * Displays the login dialog, making the user enter login and password <br>
	 * Stores the entered login and password as the current user
	 * 
	 * @param hostInfo
	 *            info about the current host
	 * @return true if the login operations have succeeded, false otherwise
	 */
	public boolean ShowLoginDialog(String hostInfo) {

		final LoginDialog loginDialog = new LoginDialog(container, hostInfo);
		loginDialog.showDialog(null);

		setCurrentUserPassword(loginDialog.getLogin(),
				loginDialog.getPassword());

		return loginDialog.hasSucceeded();
	}

	/**
	 * Sets the current user
	 * 
	 * @param login
	 *            the user login
	 * @param password
	 *            the user password
	 */
	public void setCurrentUserPassword(String login, String password) {
		currentUser = login;
		currentPassword = password;
	}

	/**
	 * @return the current active user
	 */
	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * @return the current active user password
	 */
	public String getCurrentPassword() {
		return currentPassword;
	}

	/**
	 * Invalidates the current user
	 */
	public void invalidateUser() {
		this.currentUser = "";
	}

	/**
	 * @return tells if the current user is valid or not.
	 * 
	 *         An empty user is not valid
	 */
	public boolean isValidUser() {
		return this.currentUser.length() > 0;
	}

	/**
	 * @return the firstTime
	 */
	public boolean isFirstTime() {
		return firstTime;
	}

	/**
	 * The creation of the login manager
	 */
	private LoginManager() {
		container = null;
		currentUser = "";
		currentPassword = "";
	}

	/**
	 * Sets the container for the login dialog
	 * 
	 * @param container
	 *            for the login dialog
	 */
	public void setContainer(Container container) {
		this.container = container;
	}

	/**
	 * Sets the default user, if no current user is set
	 * 
	 * @param login
	 *            the user login
	 * @param password
	 *            the user password
	 */
	public void setDefaultUserPassword(String login, String password) {
		if (currentUser.length() == 0) {
			currentUser = login;
			currentPassword = password;
		}
	}

	/**
	 * Sets the new user
	 * 
	 * @param login
	 *            the user login
	 * @param password
	 *            the user password
	 */
	public void setNewUserPassword(String login, String password) {
		this.currentUser = login;
		this.currentPassword = password;
	}

	/**
	 * @param firstTime
	 *            the firstTime to set
	 */
	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	/**
	 * The current active user
	 */
	private String currentUser = "";

	/**
	 * The password associated with the current active user
	 */
	private String currentPassword = "";
}
