/*
 * A wizard page that shows the project's users in an editable role table and hands the edited list
 * to the edition page that follows. getComponent builds the table model, so it must run before
 * onPageShow, which reads the project root from the handle and loads its users into that model.
 * Every model change re-checks the edited users against ACLManager, and a warning banner is shown
 * while rights and roles disagree. gotoNext passes the modified list on to the edition page and
 * always allows the move.
 */
package biz.belralia.viewon.editor.project;

import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.viewon.editor.IViewONWizardPage;
import biz.belralia.viewon.editor.io.manager.dialogs.RadioButtonCellRenderer;
import biz.belralia.viewon.editor.io.manager.dialogs.UserManagementCellEditor;
import biz.belralia.viewon.editor.io.manager.dialogs.UserManagementTableModel;
import biz.belralia.viewon.editor.resources.ResourcesManager;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class WizardUserManagementRoles extends WizardPage implements IViewONWizardPage {

	/**
	 * Created only in getComponent, so it is null until then, and calls to setUserList,
	 * getUserList or gotoNext before that would throw a NullPointerException.
	 */
	private UserManagementTableModel tableModel;
	private String name;
	private String address;
	private ProjectHandle handle;
	
	private WizardUserManagementEdition wizardUserManagementEdition;

	public WizardUserManagementRoles(ProjectHandle handle, WizardUserManagementEdition wizardUserManagementEdition) {
		super("USERMANAGEMENT_ROLE", ResourcesManager.getString("UserManagementTitle"));
		this.handle = handle;
		this.wizardUserManagementEdition = wizardUserManagementEdition;
	}

	public boolean gotoNext() {
		// Pushes the model's current edits to the edition page before advancing, so the next page
		// works from what the user picked here rather than from the saved project.
		wizardUserManagementEdition.setModifiedUserList(tableModel.getModifiedUserList());
		return true;
	}

	public boolean gotoPrevious() {
		return true;
	}

	public Component getComponent() {
		JPanel widgetsPanel = new JPanel();
		widgetsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout layout = new GridBagLayout();
		widgetsPanel.setLayout(layout);
		
		// Declared final so the anonymous model listener below can capture it and toggle its
		// visibility.
		final JPanel warningPanel = new JPanel(new BorderLayout(10,10));
		warningPanel.setBackground(UIManager.getColor("ToolTip.background"));
		warningPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		JLabel warningLabel =
			new JLabel("<html>Selected roles requires some changes in Ewon's " +
					"rights defined in Config.<br>Ewon's Configuration will be changed.");
		warningPanel.add(warningLabel, BorderLayout.LINE_START);
		
		// Table setup and containing panel
		tableModel = new UserManagementTableModel();
		tableModel.addTableModelListener(new TableModelListener(){

			public void tableChanged(TableModelEvent e) {
				// Visibility is recomputed on each model event, so the banner reflects the latest
				// roles without any separate refresh call.
				warningPanel.setVisible(
						!ACLManager.isRightsInAccordanceWithRoles(tableModel.getModifiedUserList()));
			}
		});
		JTable table = new JTable(tableModel);
		table.setAutoCreateColumnsFromModel(true);
		// Boolean cells are drawn and edited as radio buttons instead of the default check boxes.
		table.setDefaultEditor(Boolean.class, new UserManagementCellEditor());
		table.setDefaultRenderer(Boolean.class, new RadioButtonCellRenderer());
		// Center string cells
		table.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component comp =
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The default renderer is a JLabel subclass, so String cells are centered; the
				// instanceof guard leaves any other component type unchanged.
				if (comp instanceof JLabel) ((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
				return comp;
			}
		});
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setIntercellSpacing(new Dimension(1, 1));
		table.setRowSelectionAllowed(false);
		table.setShowGrid(true);
		table.setOpaque(true);
		table.setRowHeight(20);
		
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.getViewport().setBackground(Color.white);
		scrollpane.setPreferredSize(new Dimension(500, 220));
		// The table sits in grid row 1 across three columns and, with weight 1.0 both ways, grows
		// in both directions as the dialog is resized.
		layout.setConstraints(scrollpane,
				new GBC(0, 1).setSpan(3, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.FIRST_LINE_START).setWeight(1.0, 1.0));
		widgetsPanel.add(scrollpane);
		
		// Setup warning panel
		layout.setConstraints(warningPanel,
				new GBC(0, 2).setSpan(3, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.FIRST_LINE_START).setWeight(1.0, 1.0).setInsets(10, 0, 5, 0));
		// The banner goes in row 2 under the table, stretches only horizontally, and has a
		// 10-pixel gap above it.
		widgetsPanel.add(warningPanel);
		
		return widgetsPanel;
	}

	public void onPageShow() {
		Root root = handle.getXmlProject().getRoot();
		setEWONInfo(root.getName(), root.getSN(), root.getServerIPAddress());
		// EWON info is set before the users, so the header message already has the project name
		// when the base page is shown.
		setUserList(root.users);
		super.onPageShow();
	}

	public String getHelpId() {
		return null;
	}

	public void setEWONInfo(String name, String sn, String address) {
		this.name = name;
		this.address = address;
	}

	public List<User> getUserList() {
		return tableModel.getModifiedUserList();
	}

	public void setUserList(List<User> userList) {
		tableModel.setUserList(userList);
	}	

	public String getTitleMessage() {
		return "Assigning roles to user";
	}

	public String getMessageText() {
		// Before onPageShow runs, name is still null and string concatenation renders it as the
		// text "null".
		return ResourcesManager.getString("Connectedto") + " " + name;
	}

	public int getMessageType() {
		return 0;
	}

	public String getActionName() {
		return "Modify Ewon's Config >";
	}

}
