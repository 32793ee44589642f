/*
 * Offers a modal list of the projects found in the default workspace and reports which project
 * file the user picked. Building the content panel scans the workspace for subdirectories that
 * hold both a .project file and a .gv file named after the directory. Selecting an entry enables
 * OK and derives the .gv path. OK just hides the dialog, while cancel and closing the window clear
 * the choice, so getSelectedProject returns null unless a project was confirmed. Two helpers
 * search a container for a text field and resolve quoted file names against a directory.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * the dialog used to choose a project to open
 */
public class ProjectChooserDialog extends TitledDialog 
implements ListSelectionListener
{

	/**
	 * the title label string
	 */
	private String titleLabel = "";
	
	/**
	 * the message label string
	 */
	private String messageLabel = "";
	
	/**
	 * Holds the matching project directories, as File objects, that back the list.
	 */
	private DefaultListModel listModel;
	private JList list;
	
	public ProjectChooserDialog(Frame parent)
	{
		super(parent, true, true);
		initialize();
	}
	
	public ProjectChooserDialog(JDialog parent)
	{
		super(parent, true);
		initialize();
	}
	
	/**
	 * initializes the dialog
	 */
	protected void initialize()
	{
		// setting the title and the message
		titleLabel = ResourcesManager.bundle.getString("ProjectOpenTitle");
		messageLabel = ResourcesManager.bundle.getString("ProjectOpenMessage");
		
		setTitleMessage(titleLabel);
		setMessage(messageLabel, INFORMATION);
		
		/*
		 * to manage the dialog's close button 
		 */
		WindowAdapter windowsListener = new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window counts as cancel, so a selection made before closing is
				// discarded.
				selectedProject = null;
				setVisible(false);
			}
		};
		addWindowListener(windowsListener);
	}
	
	/**
	 * returns the selected project file
	 */
	public File getSelectedProject()
	{
		return this.selectedProject;
	}
	
	
	private File selectedProject;
	
	public void valueChanged(ListSelectionEvent e) 
	{
		// Skips the intermediate events fired while the selection is still changing and acts only
		// on the settled value.
		if (!e.getValueIsAdjusting())
		{
			if (list.getSelectedIndex() == -1)
				okButton.setEnabled(false);
			else
			{
				okButton.setEnabled(true);
				// Entries are project directories, and the result points at the file named after
				// the directory inside it; for example, directory workspace/Demo yields
				// workspace/Demo/Demo.gv.
				File projectName = (File)list.getSelectedValue();
				selectedProject = 
					new File(projectName.getPath() + File.separator + projectName.getName() + ".gv");
			}
		}
	}

	@Override
	protected JPanel buildContentPanel() 
	{
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		
		listModel = new DefaultListModel();
		PopulateModelWithProjectName(listModel);
        
		list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Starts with nothing selected, which matches OK being disabled below.
        list.setSelectedIndex(-1);
        list.setVisibleRowCount(6);        
        // With six visible rows, entries fill a column of six before wrapping into the next
        // column, so overflow scrolls sideways, which is why the horizontal scrollbar is always
        // shown.
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        JScrollPane listScrollPane = new JScrollPane(list);
        listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        ListBoxProjectRenderer renderer = new ListBoxProjectRenderer();
        list.setCellRenderer(renderer);
        list.addListSelectionListener(this);
        
        contentPane.add(listScrollPane);
		
		okButton.setEnabled(false);
		
		/*
		 * to manage the ok and cancel button events
		 */
		ActionListener okListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// OK keeps the path set by valueChanged; OK is only enabled once a selection
				// exists.
				setVisible(false);
			}
		};
		
		ActionListener cancelListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				selectedProject = null;
				setVisible(false);
			}
		};
		
		okButtonListener = okListener;
		cancelButtonListener = cancelListener;
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);
		
		return contentPane;
	}

	private void PopulateModelWithProjectName(DefaultListModel model)
	{
		FilenameFilter filter = new FilenameFilter() 
		{
		    public boolean accept(File dir, String name) 
		    {
		    	File projectDir = new File(dir.getPath() + File.separator + name);
		    	
		    	// listFiles returns null for a plain file or an unreadable entry, which rejects
		    	// it.
		    	File[] filesInProjectDir = projectDir.listFiles();
				if (filesInProjectDir == null)
					return false;
				
				boolean dotProjectFilePresent = false;
				for(File file : filesInProjectDir)
				{
					// Two passes are made: first a .project file must be present, then a file
					// named after the directory plus .gv. Both are exact, case-sensitive name
					// matches.
					if (file.getName().contentEquals(".project"))
					{
						dotProjectFilePresent = true;
						break;
					}
				}
				
				if (!dotProjectFilePresent)
					return false;
				
				for(File file : filesInProjectDir)
				{
					if (file.getName().contentEquals(name + ".gv"))
						return true;
				}
				
				return false;		
		    }
		};
		
		File[] projectFiles = new File(Editor.getEditor().getResourcesManager().getDefaultWorkspace()).listFiles(filter);
		// A missing or unreadable workspace leaves the list empty.
		if (projectFiles == null)
			return;
		
		for(File file : projectFiles)
			model.addElement(file);
	}
	
	@Override
	public void showDialog(JComponent relativeComponent) 
	{
		// requesting the focus for the ok button
		okButton.requestFocusInWindow();

		// The relative component is not passed on; the base dialog always receives null.
		super.showDialog(null);
	}
	
	/**
	 * returns the first text field found in the component tree of the given container
	 */
	protected JTextField getTextField(Container c)
	{
		// Searches depth-first: each child is tested before its own descendants, and the first
		// match ends the search. Returns null if no text field is found.
		JTextField textField = null;
		
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component cnt = c.getComponent(i);
			
			if(cnt instanceof JTextField)
				return (JTextField)cnt;
			
			if(cnt instanceof Container)
			{
				textField = getTextField((Container)cnt);
				
				if(textField != null)
					return textField;
			}
		}
		
		return null;
	}
	
	/**
	 * returns the pathes of the referenced files
	 */
	protected File[] getFiles(File baseDirectory, String content)
	{
		File[] computedFiles = null;
		// Splitting on double quotes yields both the quoted names and the text between them. Blank
		// pieces are dropped and the rest are appended to the base URI, so "a.svg" under a base
		// ending in /proj/ becomes /proj/a.svg.
		String[] splitContent = content.split("\"");
		File file = null;
		String baseURI = baseDirectory.toURI().toASCIIString();
		
		// The set drops duplicates, so the result can be shorter than the number of pieces, and
		// its order follows set iteration, not the text.
		Set<File> filesSet = new HashSet<File>();
		
		for(String name : splitContent)
		{
			name = name.trim();
			
			if(!name.equals(""))
			{
				try
				{
					file = new File(new URI(baseURI + name));
				}
				catch(Exception ex)
				{
					// A piece that does not form a valid file URI is stored as null.
					file = null;
				}
				
				filesSet.add(file);
			}
		}
		
		computedFiles = new File[filesSet.size()];
		int i = 0;
		for(File theFile : filesSet)
		{
			computedFiles[i] = theFile;
			i++;
		}

		return computedFiles;
	}
}
