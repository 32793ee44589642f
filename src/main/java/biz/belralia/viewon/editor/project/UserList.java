package biz.belralia.viewon.editor.project;

import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the users of an eWON from its configuration (<code>$dtCF</code>, the device's
 * config.txt), and gives the users changed since as the config.txt lines the device takes. The
 * configuration is made of sections beginning with a line <code>:Name</code>, holding lines
 * <code>Key:Value</code>; in the section <code>:UserList</code> each user begins with
 * <code>UserId:</code> and has the lines <code>FirstName:</code>, <code>LastName:</code>,
 * <code>Login:</code> and <code>Right:</code> (its 32 rights bits as a signed decimal), among
 * others left here.
 */
public class UserList {

	/**
	 * the section of the users
	 */
	private static final String USER_LIST = ":UserList";

	/**
	 * the ids and the rights of the users of the last list read, by login
	 */
	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static final Map<String, Long> readRights = new HashMap<String, Long>();

	/**
	 * Reads the users of a configuration, and keeps their rights to tell the changed ones
	 * 
	 * @param reader the reader of the configuration
	 * @return the users, in their order
	 * @throws IOException if the configuration can't be read
	 */
	public static synchronized List<User> build(Reader reader) throws IOException {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		BufferedReader in = new BufferedReader(reader);
		boolean inList = false;
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith(":")) {
				inList = line.trim().equals(USER_LIST);
			} else if (inList && line.indexOf(':') > 0) {
				String key = line.substring(0, line.indexOf(':'));
				if (key.equals("UserId")) {
					records.add(new HashMap<String, String>());
				}
				if (!records.isEmpty()) {
					records.get(records.size() - 1).put(key, line.substring(line.indexOf(':') + 1));
				}
			}
		}

		userIds.clear();
		readRights.clear();
		List<User> users = new ArrayList<User>();
		for (Map<String, String> record : records) {
			String login = record.get("Login");
			if (login == null || login.isEmpty()) {
				continue;
			}
			long rights;
			try {
				rights = Long.parseLong(record.get("Right").trim()) & 0xFFFFFFFFL;
			} catch (RuntimeException e) {
				throw new IOException("Invalid rights of the user " + login, e);
			}
			users.add(new User(login, record.get("FirstName"), record.get("LastName"), ACLManager.getACLBits(rights)));
			userIds.put(login, record.get("UserId"));
			readRights.put(login, rights);
		}
		return users;
	}

	/**
	 * Gives the users of the last list read whose rights changed since, as config.txt lines
	 * 
	 * @param users users with their rights as they are to be
	 * @return the section of the users holding the changed ones, with their id, login and rights
	 */
	public static synchronized String getDiffUserList(List<User> users) {
		StringBuilder diff = new StringBuilder(USER_LIST).append("\r\n");
		for (User user : users) {
			long rights = ACLManager.getACLBitsValue(user.rights);
			Long read = readRights.get(user.login);
			if (read == null || read == rights) {
				continue;
			}
			diff.append("UserId:").append(userIds.get(user.login)).append("\r\n");
			diff.append("Login:").append(user.login).append("\r\n");
			diff.append("Right:").append((int) rights).append("\r\n");
		}
		return diff.toString();
	}
}
