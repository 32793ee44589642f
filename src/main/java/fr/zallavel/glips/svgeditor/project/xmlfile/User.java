/*
 * Keeps a project user's names, login and ACL rights; the copy constructor clones the rights set
 * so the copy's rights can change without touching the original.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import biz.belralia.viewon.rtda.access.ACL;

import java.util.EnumSet;

/**
 * This class is a project user
 */
public class User {

	public final String firstName, lastName, login;
	public final EnumSet<ACL> rights;

	@Override
	public String toString() {
		return firstName + " " + lastName + "[" + login + "]";
	}

	public User(User other) {
		// Login goes first here, matching the four-argument constructor's parameter order.
		this(other.login, other.firstName, other.lastName, other.rights.clone());
	}

	public User(String login, String firstName, String lastName, EnumSet<ACL> bits) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.login = login;
		this.rights = bits;
	}

}
