package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The model of the {@link UserManagementTable}.
 */
public class UserManagementTableModel extends AbstractTableModel
{
	private List<User> userList;
	private List<User> originalUserList;

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		if (userList == null)
		{
			return 0;
		}
		return userList.size();
	}
	
	/**
	 * Modifies the roles in {@link #userList} based on the new selection made by the user.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	{
		if (aValue instanceof Boolean && (boolean)aValue)
		{
			EnumSet<ACL> rights = userList.get(rowIndex).rights;
			switch (columnIndex)
			{
			case 1:
				rights.remove(ACL.VIEWON_ROLE1);
				rights.remove(ACL.VIEWON_ROLE2);
				rights.remove(ACL.VIEWON_ROLE3);
				break;
			case 2:
				rights.remove(ACL.VIEWON_ROLE1);
				rights.remove(ACL.VIEWON_ROLE2);
				rights.add(ACL.VIEWON_ROLE3);
				break;
			case 3: 
				rights.remove(ACL.VIEWON_ROLE1);
				rights.add(ACL.VIEWON_ROLE2);
				rights.add(ACL.VIEWON_ROLE3);
				break;
			case 4:
				rights.add(ACL.VIEWON_ROLE1);
				rights.add(ACL.VIEWON_ROLE2);
				rights.add(ACL.VIEWON_ROLE3);
				break;
			default: break;
		}
		fireTableDataChanged();
	}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		EnumSet<ACL> rights = userList.get(rowIndex).rights;
		switch (columnIndex)
		{
		case 0 : return userList.get(rowIndex).login;
		case 1: return ACLManager.isNone(rights);
		case 2: return ACLManager.isViewer(rights);
		case 3: return ACLManager.isOperator(rights);
		case 4: return ACLManager.isAdministrator(rights);
		
		default: return null;
		}
	}

	/**
	 * Checks if a certain selection in the given row and column corresponds to the original
	 * selection (the rights the users had when the list was set in this model).
	 */
	boolean isOriginalSelection(int rowIndex, int columnIndex) 
	{
		EnumSet<ACL> rights = originalUserList.get(rowIndex).rights;
		switch (columnIndex)
		{
		case 1: return ACLManager.isNone(rights);
		case 2: return ACLManager.isViewer(rights);
		case 3: return ACLManager.isOperator(rights);
		case 4: return ACLManager.isAdministrator(rights);
		
		default: return false;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) 
	{
		if (columnIndex == 0)
		{
			return String.class;
		}
		return Boolean.class;
	}
	
	@Override
	public String getColumnName(int col)
	{
		switch (col)
		{
		case 0: return "User"; 
		case 1: return "None";
		case 2: return "Viewer";
		case 3: return "Operator";
		case 4: return "Admin";
		default: return "";
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
		return (columnIndex != 0);
	}
	
	public List<User> getUserList()
	{
		return originalUserList;
	}
		
	public void setUserList(List<User> userList)
	{
		this.userList = userList;
		originalUserList = deepClone(userList);
		fireTableDataChanged();
	}
	
	/**
	 * Clones a list of users by cloning each individual user <b>and its rights</b>.
	 * @param list the list of users
	 * @return the deep-cloned list
	 */
	private List<User> deepClone(List<User> list) 
	{
		ArrayList<User> returnedList = new ArrayList<>(list.size());
		for (User user : list)
		{
			returnedList.add(new User(user));
		}
		return returnedList;
	}
	
	/**
	 * @return the table's list of users, including the modifications made by the user
	 */
	public List<User> getModifiedUserList()
	{
		return userList;
	}

}
