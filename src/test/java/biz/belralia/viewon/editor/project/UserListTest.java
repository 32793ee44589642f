/*
 * Tests that UserList.build reads users only from the ":UserList" section, where each UserId line
 * opens a user, so Login lines of other sections are ignored, and that getDiffUserList writes back
 * only the users whose rights changed since they were read.
 */
package biz.belralia.viewon.editor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * The users of the eWON's configuration, and the config.txt lines of the changed ones
 */
public class UserListTest {

	@Test
	public void usersAreReadFromTheirSectionAndOnlyTheChangedOnesAreWritten() throws Exception {
		List<User> users = UserList.build(new StringReader(":System\r\nIdentification:E1\r\nLogin:none\r\n"
				+ ":UserList\r\nUserId:4\r\nFirstName:Ann\r\nLogin:adm\r\nRight:-1\r\n"
				+ "UserId:9\r\nLogin:op\r\nRight:47\r\n:Server\r\nLogin:x\r\n"));
		assertEquals(2, users.size());
		assertEquals("Ann", users.get(0).firstName);
		assertTrue(ACLManager.isAdministrator(users.get(0).rights));
		assertTrue(ACLManager.isNone(users.get(1).rights));
		// No rights changed yet, so only the section header is written.
		assertEquals(":UserList\r\n", UserList.getDiffUserList(users));

		users.get(1).rights.add(ACL.VIEWON_ROLE3);
		// Rights 47 plus VIEWON_ROLE3 give 67108911, which is 47 + 67108864 (bit 26); the user is
		// written with its id, login and new right, and no FirstName line since it had none.
		assertEquals(":UserList\r\nUserId:9\r\nLogin:op\r\nRight:67108911\r\n", UserList.getDiffUserList(users));
	}
}
