/*
 * Converts between sets of ACL flags and a long bitmask kept in an element's data-acl attribute,
 * and rewrites SecurityAst tags in SVG text into a <%#SecurityAst,ACL n%> token. It also ranks
 * users by role flags and checks or fills in the rights each role needs, and checks that the users
 * together hold every role used in the project.
 */
package biz.belralia.viewon.rtda.access;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ACLManager {
	
	private static final Logger logger = Logger.getLogger(ACLManager.class);
	
	public static final String SECURITY_AST = "SecurityAst";
	
	public static final String ACL_ATTRIBUTE_NAME = "data-acl";

	public static final String ACLSSI_ATTRIBUTE_NAME = "aclssi";

	/**
	 * Matches a self-closing tag such as <SecurityAst aclssi='12' /> with either kind of quote,
	 * capturing the digits as group 1, so the tag becomes <%#SecurityAst,ACL 12%>.
	 */
	private static Pattern pattern = Pattern.compile( "<"+ SECURITY_AST + "\\s+"+ ACLSSI_ATTRIBUTE_NAME +"=[\"']([0-9]+)[\"']\\s*/>");
	
	
	public ACLManager() {
		
	}
	
	public static String removeACLArroundSsiTag(String svgContent) {	
		Matcher  matcher =  pattern.matcher(svgContent);
		return matcher.replaceAll("<%#"+ SECURITY_AST + ",ACL $1%>");
	}

	/**
	 * ORs every flag's value into one mask; an empty set gives 0.
	 */
	public static long getACLBitsValue(Set<ACL> bits) {
		long value = 0;
		for (ACL acl : bits) {
			value |= acl.getValue();
		}
		return value;
	}
	
	public static EnumSet<ACL> getACLBits(long value) {
		EnumSet<ACL> result = EnumSet.noneOf(ACL.class);
		for (ACL acl : ACL.values()) {
			// A flag is added only when all of its bits are set, and a flag whose value is 0 would
			// always match.
			if ((value & acl.getValue()) == acl.getValue()) {
				result.add(acl);
			}
		}
		return result;
	}
	
	/**
	 * Returns an empty set when the attribute is absent or empty, when project user access is off
	 * or cannot be read, or when the text is not a valid long.
	 */
	public static EnumSet<ACL> getElementAccess(Element element) {
		EnumSet<ACL> result = EnumSet.noneOf(ACL.class);
		String bitfieldStr = element.getAttribute(ACL_ATTRIBUTE_NAME);
		boolean userAccessEnabled = false;
		try {
			userAccessEnabled = Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject().getRoot().isUserAccessEnabled();
		} catch (Exception e) {
			logger.error("Failed to get project user access preference.", e);
		}
		if (!bitfieldStr.isEmpty() && userAccessEnabled) {
			try {
				long bitfield = Long.parseLong(bitfieldStr);
				result = getACLBits(bitfield);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	public static void setElementAccess(Element element, EnumSet<ACL> accessBits) {
		element.setAttribute(ACL_ATTRIBUTE_NAME, Long.toString(getACLBitsValue(accessBits)));
	}

	
	/* This checks if ACL rights for a user are according to ACL roles*/
	public static boolean isRightsInAccordanceWithRoles(List<User> users){
		for(User user : users) {
			if(isViewer(user.rights)) {
				if(!user.rights.containsAll(EnumSet.of(ACL.VIEW_IO_RIGHT, ACL.EWON_FILE_ACCESS_RIGHT))) {
					return false;
				}
			}
			else if(isOperator(user.rights)) {
				if(!user.rights.containsAll(EnumSet.of(ACL.VIEW_IO_RIGHT, ACL.EWON_FILE_ACCESS_RIGHT, ACL.ACK_ALARM_RIGHT, ACL.FORCE_OUTPUT_RIGHT))) {
					return false;
				}
			}
			else if(isAdministrator(user.rights)) {
				if(!user.rights.containsAll(EnumSet.of(ACL.VIEW_IO_RIGHT, ACL.EWON_FILE_ACCESS_RIGHT, ACL.ACK_ALARM_RIGHT, ACL.FORCE_OUTPUT_RIGHT, ACL.CHANGE_CONFIG_RIGHT))) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Adds the rights each role needs, so that afterwards isRightsInAccordanceWithRoles returns
	 * true for the same list.
	 */
	public static void updateRightsInAccordanceWithRoles(List<User> users) {
		for (User user : users) {
			if (isViewer(user.rights)) {
				user.rights.addAll(EnumSet.of(ACL.VIEW_IO_RIGHT, ACL.EWON_FILE_ACCESS_RIGHT));
			} else if (isOperator(user.rights)) {
				user.rights.addAll(EnumSet.of(ACL.VIEW_IO_RIGHT, ACL.EWON_FILE_ACCESS_RIGHT, ACL.ACK_ALARM_RIGHT, ACL.FORCE_OUTPUT_RIGHT));
			} else if (isAdministrator(user.rights)) {
				user.rights.addAll(EnumSet.of(ACL.VIEW_IO_RIGHT, ACL.EWON_FILE_ACCESS_RIGHT, ACL.ACK_ALARM_RIGHT, ACL.FORCE_OUTPUT_RIGHT, ACL.CHANGE_CONFIG_RIGHT));
			}
		}

	}
	
	/**
	 * ROLE1 outranks ROLE2, which outranks ROLE3, so exactly one of these four checks is true for
	 * any set.
	 */
	public static Boolean isAdministrator(EnumSet<ACL> rights) {
		return rights.contains(ACL.VIEWON_ROLE1);
	}
	
	public static Boolean isOperator(EnumSet<ACL> rights) {
		return rights.contains(ACL.VIEWON_ROLE2) && !rights.contains(ACL.VIEWON_ROLE1);
	}
	
	public static Boolean isViewer(EnumSet<ACL> rights) {
		return rights.contains(ACL.VIEWON_ROLE3) && !rights.contains(ACL.VIEWON_ROLE2) && !rights.contains(ACL.VIEWON_ROLE1);
	}
	
	public static Boolean isNone(EnumSet<ACL> rights) {
		return !rights.contains(ACL.VIEWON_ROLE1) && !rights.contains(ACL.VIEWON_ROLE2) && !rights.contains(ACL.VIEWON_ROLE3);
	}
	
	/**
	 * Gathers all users' rights into one set; an empty rolesUsedInProject always gives true.
	 */
	public static boolean isAllRoleExisting(EnumSet<ACL> rolesUsedInProject, List<User> userList) {
		EnumSet<ACL> allUserRole = EnumSet.noneOf(ACL.class);
		for (User user : userList) {
			allUserRole.addAll(user.rights);
		}
		return allUserRole.containsAll(rolesUsedInProject);


	}
}
