/*
 * Shows a project's modules and views as a Swing tree and lets the user import, create, duplicate,
 * edit, tag, delete and mark as default the views in it. buildPanel wires everything together: a
 * placeholder tree model is shown until a queued task installs a ProjectModel over the XMLProject.
 * Every action listener reads the shared currentNode field, which the selection and mouse
 * listeners set before a button or popup item fires. Each change updates the model, touches view
 * files found by joining the project path and the view location as a URI, then saves the current
 * project handle through ProjectSave. handlePopup rebuilds the popup for the node's type, and
 * dispose runs a runnable from buildPanel that unhooks the listeners it registered.
 */
package biz.belralia.viewon.editor.project.management.editor;

import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.io.manager.ViewFileSave;
import biz.belralia.viewon.editor.io.manager.dialogs.ViewOnTagsEditDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.FileLib;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.managers.creation.FileNew;
import fr.zallavel.glips.svgeditor.io.managers.creation.NewDialog;
import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * A database editor panel
 * 
 */
public class ProjectDataBaseEditorPanel extends ProjectEditorPanel {
    
    private static final Logger logger = Logger.getLogger(ProjectDataBaseEditorPanel.class);
    
    // the editor
    private ProjectEditorModule dbEditor = null;
    
    // the xml project to be edited 
    private XMLProject xmlProject = null;
    
    // the databasetree of this panel
    private JTree projectTree = null;
    
    // the project model
    private ProjectModel model = null;
    
    // the cell editor of the tree
    private ProjectDataBaseCellEditor cellEditor = null;
    
    // the buttons panel 
    private JPanel buttonsPanel = new JPanel();
    
    // the runnable called to dispose this panel
    private Runnable disposeRunnable = null;

    // labels
    private static final String topDescriptionLabel = ResourcesManager.getString("projectdb_databasecreation");    
    /**
     * Labels are looked up once, when the class is initialised, and every panel instance shares
     * them.
     */
    private static final String insertViewLabel = ResourcesManager.getString("projectdb_insert");
    private static final String insertNewViewLabel = ResourcesManager.getString("projectdb_insertnew");
    private static final String duplicateViewLabel = ResourcesManager.getString("projectdb_duplicateview");
    private static final String insertButtonLabel = ResourcesManager.getString("projectdb_insertButtonLabel"); 
    private static final String defaultViewLabel = ResourcesManager.getString("projectdb_defaultViewLabel");
    private static final String editViewLabel = ResourcesManager.getString("projectdb_editview");
    private static final String editViewOnTagsLabel = ResourcesManager.getString("ViewOnTagManagementItemLabel");
    private static final String removeLabel = ResourcesManager.getString("projectdb_remove");
    private static final String errorLabel = ResourcesManager.getString("labelerror");
    private static final String cannotRemoveModuleNodeLabel =  ResourcesManager.getString("projectdb_cannotdeleteview");
    private static final String malformedIdLabel = ResourcesManager.getString("projectdb_malformedId");
    private static final String duplicatedIdLabel = ResourcesManager.getString("projectdb_duplicatedId");
    private static final String removeConfirmationMessage = ResourcesManager.getString("removeConfirmationMessage");
    private static final String removeConfirmationTitle = ResourcesManager.getString("removeConfirmationTitle");

    // the popup menu
     protected JPopupMenu popupMenu;

     /**
      * These items are created once in buildPanel and are re-added to popupMenu by handlePopup
      * whenever the node changes. deleteItem shares its listener with the remove button, so both
      * run the same removal.
      */
     private JMenuItem importViewItem;
     private JMenuItem addNewViewItem;
     private JMenuItem duplicateViewItem;
     private JMenuItem deleteItem;
     private JMenuItem defaultViewItem;
     private JMenuItem editViewItem;
     private JMenuItem editViewOnTagsItem;

     // current selected node
      private Object currentNode;
      
    /**
     * Constructor
     * 
     * @param dbEditor
     *            , the editor module
     * @param projectHandle
     *            , the project handle
     */
    public ProjectDataBaseEditorPanel(ProjectEditorModule dbEditor,
            ProjectHandle projectHandle) {
        // Only the XMLProject is taken from the given handle. buildPanel separately asks
        // dbEditor's handles manager for the current project handle, and uses it only to decide
        // whether to install the tree model.
        this.dbEditor = dbEditor;
        this.xmlProject = projectHandle.getXmlProject();
        buildPanel();
    }

    /**
     * Builds the database panel
     */
    protected void buildPanel() {
        // first, we build the project Tree
        projectTree = new JTree();
        projectTree.setScrollsOnExpand(true);
        projectTree.setShowsRootHandles(true);
        // With editing off the tree does not start in-place editing by itself, even though a cell
        // editor is installed later.
        projectTree.setEditable(false);

        // we set a dummy model
        projectTree.setModel(new TreeModel() {
            // The placeholder model has no root and no children, so the tree shows nothing until
            // the queued task near the end of buildPanel swaps in a ProjectModel.
            @Override
            public void addTreeModelListener(TreeModelListener listener) {

            }

            @Override
            public Object getChild(Object parent, int index) {
                return null;
            }

            @Override
            public int getChildCount(Object parent) {
                return 0;
            }

            @Override
            public int getIndexOfChild(Object parent, Object child) {
                return 0;
            }

            @Override
            public Object getRoot() {
                return null;
            }

            @Override
            public boolean isLeaf(Object node) {
                return false;
            }

            @Override
            public void removeTreeModelListener(TreeModelListener listener) {

            }

            @Override
            public void valueForPathChanged(TreePath path, Object newValue) {

            }

        });

        // A JTree shows per-cell tooltips only while it is registered with the shared
        // ToolTipManager. The dispose runnable unregisters it again.
        ToolTipManager.sharedInstance().registerComponent(projectTree);

        // the insets for the buttons of this panel
        final Insets buttonInsets = new Insets(1, 1, 1, 1);

        // the images
        final ImageIcon insertViewIcon = ResourcesManager.getIcon("ExistingView", false);
        final ImageIcon insertNewViewIcon = ResourcesManager.getIcon("NewView", false);
        final ImageIcon duplicateViewIcon = ResourcesManager.getIcon("DuplicateView", false);        
        final ImageIcon editViewIcon = ResourcesManager.getIcon("ProjectEdit", false); 
        // The icons fetched with true are the ones handed to setDisabledIcon, so they are what a
        // disabled button shows.
        final ImageIcon dinsertNewViewIcon = ResourcesManager.getIcon("NewView", true);
        final ImageIcon removeIcon = ResourcesManager.getIcon("Delete", false);
        final ImageIcon dremoveIcon = ResourcesManager.getIcon("Delete", true);
        final ImageIcon defaultViewIcon = ResourcesManager.getIcon("DefaultViewIcon", false);
        final ImageIcon editViewOnTagsIcon = ResourcesManager.getIcon("ViewOnTagManagement", false);

         // the buttons
        final JButton insertButton = new JButton();
        // The insert button has no action of its own; its listener only shows popupMenu, so it
        // offers whatever handlePopup last put there.
        insertButton.setIcon(insertNewViewIcon);
        insertButton.setDisabledIcon(dinsertNewViewIcon);
        insertButton.setToolTipText(insertButtonLabel);
        insertButton.setMargin(buttonInsets);

        final JButton removeButton = new JButton();
        removeButton.setIcon(removeIcon);
        removeButton.setDisabledIcon(dremoveIcon);
        removeButton.setToolTipText(removeLabel);
        removeButton.setMargin(buttonInsets);

        // the popup menu and its items
        popupMenu = new JPopupMenu();

        importViewItem = new JMenuItem(insertViewLabel, insertViewIcon);
        addNewViewItem = new JMenuItem(insertNewViewLabel, insertNewViewIcon);
        duplicateViewItem = new JMenuItem(duplicateViewLabel, duplicateViewIcon);
        deleteItem = new JMenuItem(removeLabel, removeIcon);
        defaultViewItem = new JMenuItem(defaultViewLabel, defaultViewIcon);
        editViewItem = new JMenuItem(editViewLabel, editViewIcon);
        editViewOnTagsItem = new JMenuItem(editViewOnTagsLabel, editViewOnTagsIcon);

                // we disable the buttons
        insertButton.setEnabled(false);
        // Both buttons stay disabled until the selection listener sees a View or a Module.
        removeButton.setEnabled(false);

        // the tree listeners
        final TreeSelectionListener selectionListener = new TreeSelectionListener() {
            // currentNode is cleared first, so a selection event without a path leaves it null and
            // disables both buttons. A View enables only remove, a Module enables insert and
            // remove. Any other node, such as Root, leaves the buttons as they were.
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                currentNode = null;

                final TreePath selectedPath = evt.getPath();

                if (selectedPath == null) {
                    insertButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    return;
                }

                currentNode = selectedPath.getLastPathComponent();

                if (currentNode == null) {
                    insertButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    return;
                }

                // Rebuilds the popup for the new node without showing it. For a Module this is
                // what lets the insert button's popup offer the two creation items.
                handlePopup(currentNode,false);

                if (currentNode instanceof View) {
                    insertButton.setEnabled(false);
                    removeButton.setEnabled(true);
                } else if (currentNode instanceof Module) {
                    insertButton.setEnabled(true);
                    removeButton.setEnabled(true);
                }
            }
        };

        projectTree.addTreeSelectionListener(selectionListener);

        // the insert button listener
        final ActionListener insertButtonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // getMousePosition is null when the pointer is not over the button, for example
                // after a keyboard press, and then no popup is shown.
                Point mousePosition = insertButton.getMousePosition();
                if (mousePosition != null) {
                    popupMenu.show(insertButton, mousePosition.x,mousePosition.y);
                }
            }
        };

        insertButton.addActionListener(insertButtonListener);

        // the listener listening to the tree panel's events
        final MouseListener mouseListener = new MouseAdapter() {
        	
            @Override
            public void mousePressed(MouseEvent evt) {
				// On a popup gesture, the node nearest the press becomes currentNode and its row
				// is selected, which runs the selection listener right away. The menu is rebuilt
				// and shown in a later event-queue task, after this press and the selection change
				// have been handled.
				if (isPopUp(evt)) {
                    currentNode = null;

                    final TreePath path = projectTree.getClosestPathForLocation(evt.getX(), evt.getY());
                    if (path != null) {
                        Object node = path.getLastPathComponent();
                        if (node != null) {
                            currentNode = node;
                            projectTree.setSelectionRow(projectTree.getRowForLocation(evt.getX(), evt.getY()));
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    handlePopup(currentNode,true);
                                    // handlePopup leaves the menu disabled for nodes that are
                                    // neither Module nor View, so the root gets no popup.
                                    if (popupMenu.isEnabled()) {
                                        popupMenu.show(projectTree, evt.getX(), evt.getY());
                                    }
                                }
                            });
                        }
                    }
					// A popup gesture also opens the view under the pointer, just as a single left
					// click does.
					updateSelectedViewTab(evt); 
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of 1 opens the view. The second press of a double click has
                // count 2 and does nothing here.
                if(e.getClickCount() == 1){
					updateSelectedViewTab(e); 
                }
            }

			// Sets currentNode to the node nearest the click, even a click below the last row. In
			// a later task it opens that node's file through the file-open manager when it is a
			// View. The task reads currentNode when it runs, not the node found here, and it
			// ignores modules and the root.
			private void updateSelectedViewTab(MouseEvent e) {
				
				final TreePath path = projectTree.getClosestPathForLocation(e.getX(), e.getY());     
				
				if (path == null) {
					return;
				}

				Object node = path.getLastPathComponent();
				
				if (node == null) {
					 return;
				}
				
				currentNode = node;
				
				SwingUtilities.invokeLater(new Runnable() {
                    
					public void run() {
						
						if(!(currentNode instanceof View)) {
							return;
						}
						
						View view = (View) currentNode;
						
						File file;

						try {
							// The file URI is the project path string with the view location
							// appended, so getProjectPath must already be a URI prefix that the
							// location can follow directly. A URISyntaxException is only logged.
							file = new File(new URI(xmlProject.getProjectPath() + view.location));
							Editor.getEditor().getIOManager().getFileOpenManager().openFiles(new File[]{file}, projectTree);
							
						} catch (URISyntaxException e) {
							ProjectDataBaseEditorPanel.logger.error("Cannot send " 
									+ view + " to foreground", e);
						}
							
					}
				});
			}

            // isPopupTrigger is set on press on some platforms and on release on others, so a
            // right-button press is accepted as well.
            protected boolean isPopUp(MouseEvent evt) {
                return evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt);
            }
        };

        projectTree.addMouseListener(mouseListener);

         // the remove button listener  
        final ActionListener removeButtonListener = new ActionListener() {
            // Removes a View, or a Module together with every view Module.getViews returns for it,
            // and their files. It refuses if any of them is the root's default view and asks for
            // confirmation. After a yes the order is: close the open views, delete the files,
            // remove the node from the model, then save the project.
            @Override
			public void actionPerformed(ActionEvent evt) {
            	// the root node is never deleted
                if ( currentNode != null && !(currentNode instanceof Root)) {
                    
            		// Stays empty for any other non-root node. In that case only model.remove and
            		// the save run after confirmation.
            		View[] views = {};
            		 
            		if (currentNode instanceof Module) {
            			views = Module.getViews((Module) currentNode);
            		} 
            		else if (currentNode instanceof View) {
            			views = new View[]{(View) currentNode};
            		}
            	
            		// Checking each view id blocks deleting the default view directly or through
            		// its module. One match cancels the whole removal, not just that view.
            		String mainView = xmlProject.getRoot().getDefaultView();
                    for(int i = 0; i < views.length; i++) {
                    	View view = views[i];
                    	if(mainView.equals(view.id)) {
                    		String title = ResourcesManager.getString("CanNotDeleteMainViewTitle");
                    		String msg = ResourcesManager.getString("CanNotDeleteMainViewMessage");
                    		JOptionPane.showMessageDialog(Editor.getParent(),
                    	            msg,
                    	            title,
                    	            JOptionPane.ERROR_MESSAGE );
                    		return;
                    	}
                    }
                	
	            	if (JOptionPane.showOptionDialog(Editor.getParent(), removeConfirmationMessage, removeConfirmationTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) == JOptionPane.YES_OPTION ) {
	
		                logger.debug("removing node : " + currentNode);		                
		                
	               		// The views are closed through ProjectClose before their files are deleted
	               		// below.
	               		ProjectClose.closeAllView(views, xmlProject.getProjectPath()); 
	                    
	               		for (View view :  views) {
	               			try {
								// remove the file in the filesystem
								final File orgViewFile = new File(new URI(xmlProject.getProjectPath() 
                                        + view.location));
								// A failed delete is only logged. The node is still removed from
								// the model and the project saved.
								if(!orgViewFile.delete()) {
	                                logger.error("Cannot remove " + view + ": could not delete file[" + orgViewFile +"]" );    
								}
							} catch (URISyntaxException e) {
	                               logger.error("Cannot remove " + view + e.getMessage());
							}
	               		}
						// Removes the selected node itself, a Module or a View, using the same
						// currentNode read at the start.
						model.remove(currentNode);
								                		                
		                // The save uses the handles manager's current project handle, not the
		                // handle given to the constructor. Every action in this panel saves the
		                // same way.
		                ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
		                ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
		                projectSave.saveHandleProject(currentHandle, false, null);
	            	} 
                } 
                else {
                    // Reached when currentNode is null or is the Root node.
                    JOptionPane.showMessageDialog(Editor.getParent(), cannotRemoveModuleNodeLabel, errorLabel, JOptionPane.ERROR_MESSAGE);
                }
            }
        };

        removeButton.addActionListener(removeButtonListener);
        deleteItem.addActionListener(removeButtonListener);
        
         // the add items listener 
        final ActionListener addViewItemListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only a Module can receive imported views. The chosen files are copied into the
                // project directory and opened, and each returned handle becomes a View under that
                // module before the project is saved.
                if (!(currentNode instanceof Module)) {
                    return;
                }

                File[] files = Editor.getEditor().getIOManager().getFileOpenManager().askUserForFile(projectTree);
                // A null or empty choice ends the action with nothing copied or changed.
                if (files == null || files.length == 0) {
                    return;
                }

                try {
                    final File projectDir = new File(new URI(xmlProject.getProjectPath()));
                    // The copies, not the files the user picked, are opened and added, so the
                    // views point inside the project directory.
                    final File[] importedFiles = moveImportedFile(projectDir,files); 
                    logger.debug("adding node : " + Arrays.toString(files));
                    // openFiles returns one handle per copy, and each becomes a View below.
                    SVGHandle[] newHandles = Editor.getEditor().getIOManager().getFileOpenManager().openFiles(importedFiles,projectTree);

                    // wait for the svghandles to be added
                    while(Editor.getEditor().getIOManager().isRequestPending()){
                        try {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                            // ignore
                        }
                    }

                    for (SVGHandle handle : newHandles) {
                        try {
                            // Views are built relative to projectDir and added to currentNode,
                            // which the check at the start found to be a Module. A view that fails
                            // with URISyntaxException is logged and skipped, and the rest are
                            // still added and saved.
                            model.add(View.newInstance(handle, projectDir), (Module) currentNode);
                        } catch (URISyntaxException e) {
                            logger.error("Cannot import this view : " + handle.getDisplayName(), e);
                        }
                    }
                    ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
                    ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
                    projectSave.saveHandleProject(currentHandle, false, null);
                } catch (URISyntaxException e) {
                    logger.error("Cannot add import view ", e);
                } catch (IOException e) {
                    logger.error("Cannot add import view ", e);
                }
            }
            
             // Copies each file into projectDir under its own file name and returns the
             // destinations in input order. The originals stay where they are. Two inputs with the
             // same name share one destination, for example a/x.svg and b/x.svg both target
             // projectDir/x.svg, and that path then appears twice in the result. An IOException
             // stops the loop and reaches the caller's catch.
             private File[] moveImportedFile(File projectDir,File[] files) 
                     throws IOException {
                final LinkedList<File> importedFiles = new LinkedList<File>();
                for (File fileToImport : files) {
                    File destFile = new File(projectDir.getPath() + File.separator + fileToImport.getName());                    
                    FileLib.fileCopy(fileToImport, destFile);
                    importedFiles.add(destFile);
                }                
                
                return importedFiles.toArray(new File[importedFiles.size()]);
            }
        };   
      
        importViewItem.addActionListener(addViewItemListener);
        
         // the add new view item listener
        final ActionListener addNewViewItemListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only a Module can get a new view. The dialog's handle is saved as a file in the
                // project, then added as a View under that module, and the project is saved.
                if (!(currentNode instanceof Module)) {
                    return;
                }

                final FileNew.NewFileParams fileParams = Editor.getEditor().getIOManager().getFileNewManager().askForNewFileParameters(projectTree,NewDialog.VIEW_TYPE); 

                // A blank name such as "  " trims to empty and ends the action here. So does a
                // missing handle, or a handle without a name URI.
                if (fileParams.fileName == null || fileParams.fileName.trim().isEmpty() || fileParams.handle == null || fileParams.handle.getNameUri() == null) {
                    return;
                }

                ViewFileSave viewfilesave = new ViewFileSave(Editor.getEditor().getIOManager(), xmlProject.getProjectPath());
                // The SVG reference is updated before the document is written. If
                // saveHandleDocument returns false, the method returns before anything is added to
                // the model.
                ProjectSave.updateSvgReference(fileParams.handle, (Module) currentNode, xmlProject);
                if(!viewfilesave.saveHandleDocument(fileParams.handle, false, projectTree, fileParams.fileName)) {
                    return;
                }

                // wait for the svgHandle to be added
                while(Editor.getEditor().getIOManager().isRequestPending()) {
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        // ignore
                    }
                }

                try {
                    // The view is built relative to the project directory. On failure it is only
                    // logged, and the project is still saved without it.
                    model.add(View.newInstance(fileParams.handle, new File(new URI(xmlProject.getProjectPath()))), (Module) currentNode);    
                } catch (URISyntaxException e) {
                    logger.error("Cannot create this view : " + fileParams.handle.getDisplayName(), e);
                } catch (UnsupportedEncodingException e) {
                    logger.error("Cannot create this view : " + fileParams.handle.getDisplayName(), e);
                }
                // The handles manager is told about the change once the model holds the new view
                // and before the project is saved.
                Editor.getEditor().getHandlesManager().handleChanged();

                ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
                ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
                projectSave.saveHandleProject(currentHandle, false, null);
            }
        };
        
        addNewViewItem.addActionListener(addNewViewItemListener);
   
         // the duplicate view item listener
        final ActionListener duplicateViewItemListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {

                // Only a View can be duplicated. The copy's handle comes from the open handle of
                // the original, and the new View goes under the original's parent module.
                if (!(currentNode instanceof View)) {
                    return;
                }

                View orgView = (View) currentNode; 
                
                try {
                    ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
                                        
                    ViewFileSave viewfilesave = new ViewFileSave(Editor.getEditor().getIOManager(), xmlProject.getProjectPath());                                                                 
                    // The location is URL-decoded and spaces are encoded again as %20, so the
                    // string still parses as a URI. For example "my%20view.svg" decodes to "my
                    // view.svg" and comes back as "my%20view.svg". URLDecoder also turns "+" into
                    // a space, so "a+b.svg" becomes "a%20b.svg".
                    final String decodedViewName = URLDecoder.decode(orgView.location,"UTF-8").replaceAll(" ", "%20");
                    // The open handle is looked up by the ASCII string of the full URI.
                    // duplicateHandle then makes the new handle from it.
                    SVGHandle newHandle = viewfilesave.duplicateHandle(Editor.getEditor().getHandlesManager().getSVGHandle(new URI(xmlProject.getProjectPath() + decodedViewName).toASCIIString()));                    
                    File projectPath = new File(new URI(xmlProject.getProjectPath()));
                    // The new View is built from the copied handle together with orgView.
                    // Module.findParent locates, from the root, the module that holds the
                    // original.
                    model.add(View.newInstance(newHandle,projectPath,orgView), Module.findParent(xmlProject.getRoot(),currentNode));

                    Editor.getEditor().getHandlesManager().handleChanged();

                    ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
                    projectSave.saveHandleProject(currentHandle, false, null);
                } catch (Exception e) {
                    logger.error("Cannot duplicate this view : " + orgView.id, e);
                }
            }
        };
        
        duplicateViewItem.addActionListener(duplicateViewItemListener);

        // the set default view listener  
        final ActionListener defaultViewListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
                // There is no type check here. handlePopup offers this item only for a View, and
                // model.setDefaultView receives whatever currentNode holds.
                model.setDefaultView(currentNode);
                ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
                projectSave.saveHandleProject(currentHandle, false, null);
            }
        };
        
        defaultViewItem.addActionListener(defaultViewListener);
        
       // the edit view listener 
        final ActionListener editViewItemListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {

                if (!(currentNode instanceof View)) {
                    return;
                }
                
                final View view = (View) currentNode;

                try {                	
                    
					// The same decode and re-encode as in duplication turns the stored location
					// into the key the handles manager is asked for.
					String decodedViewName = URLDecoder.decode(view.location,"UTF-8").replaceAll(" ", "%20");
					SVGHandle handle = Editor.getEditor().getHandlesManager().getSVGHandle(new URI(xmlProject.getProjectPath()+ decodedViewName).toASCIIString());
					// The file-edit manager gets the tree, the view's handle, the model and the
					// View, so the dialog can apply its parameters to them.
					Editor.getEditor().getIOManager().getFileEditManager().askForNewParameters(projectTree, handle, model, view); 
					// updateUI re-creates the tree's UI delegate, so every row is laid out and
					// drawn again after the dialog returns.
					projectTree.updateUI();
					
                } catch (Exception e) {
                    logger.error("Failed to edit view.", e);
                }
            }
        };        
        editViewItem.addActionListener(editViewItemListener);
        
        // the project edit file listener for ViewON tag management 
         final ActionListener editViewOnTagsItemListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {

                // The selected View only enables this action. The dialog is built from the current
                // project handle and is not given the view.
                if (false == (currentNode instanceof View)) {
                    return;
                }
                
                try {                  	
                	  
                	ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
                	ViewOnTagsEditDialog viewOnTagsEdit = new ViewOnTagsEditDialog(currentHandle);
                	// Showing the dialog is wrapped in a catch, so any exception from building or
                	// showing it is logged rather than reaching the event thread.
                	viewOnTagsEdit.setVisible(true);
                    
				} catch (Exception e) {
                    logger.error("Failed to edit viewON tags.", e);
				}
            }
        };     
        editViewOnTagsItem.addActionListener(editViewOnTagsItemListener);
        
        // we build the buttonsPanel
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.add(insertButton);
        buttonsPanel.add(removeButton);
                
        // we build the panel
        setLayout(new BorderLayout(0,5));
        
        final JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        // Placing the tree NORTH inside a white panel keeps it at its preferred height at the top,
        // with white filling the rest of the scroll viewport.
        treePanel.add(projectTree,BorderLayout.NORTH);
        treePanel.setBackground(Color.white);
        
        final JScrollPane scrollpane = new JScrollPane(treePanel);  
        scrollpane.setWheelScrollingEnabled(true);
        scrollpane.setDoubleBuffered(true);
        projectTree.setDoubleBuffered(true);
        
        // The html wrapper makes the JLabel render the resource text as HTML.
        final JLabel label = new JLabel("<html><body>"+topDescriptionLabel+" :</body></html>");
        
        final JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(label);
        
        add(labelPanel,BorderLayout.NORTH);
        add(scrollpane,BorderLayout.CENTER);
        add(buttonsPanel,BorderLayout.SOUTH);

        // we get the current project handle
        ProjectHandle handle = dbEditor.getSVGEditor().getHandlesManager().getCurrentProjectHandle();

        // we build the tree structure
        if (handle != null) {
            // The real model, renderer and cell editor are installed in a later event-queue task,
            // and only when the editor has a current project handle. Until then model stays null,
            // which selectNode checks, and cellEditor stays null, which the dispose runnable
            // checks.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    model = new ProjectModel(xmlProject);          
                    projectTree.setModel(model);
                
                    // short delay after setting the model
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                
                    final ProjectDataBaseCellRenderer renderer = new ProjectDataBaseCellRenderer(projectTree);
                    projectTree.setCellRenderer(renderer);
                    // The cell editor is given the same renderer instance that the tree uses.
                    cellEditor = new ProjectDataBaseCellEditor(projectTree, renderer);
                    projectTree.setCellEditor(cellEditor);
                    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
                    // Single selection keeps currentNode to one node, so each action works on
                    // exactly the node the user picked.
                    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                    projectTree.setSelectionModel(selectionModel);
                    projectTree.setVisible(true);
                    // The enclosing frame is revalidated so its layout takes in the new model and
                    // renderer.
                    dbEditor.getProjectDataBaseEditorFrame().revalidate();
                }
            });
        }

        // the Objects to dispose
        disposeRunnable = new Runnable() {
            @Override
            public void run() {
                // Undoes what buildPanel registered: the tooltip registration, the two tree
                // listeners and every action listener on the buttons and items. It then empties
                // the buttons panel and this panel.
                ToolTipManager.sharedInstance().unregisterComponent(projectTree);

                projectTree.removeTreeSelectionListener(selectionListener);
                projectTree.removeMouseListener(mouseListener);
                 
                if (model != null) {                    
                }

                if (cellEditor != null) {
                    // cellEditor exists only if the queued model task has run, which needs a
                    // current project handle.
                    cellEditor.dispose();
                }

                insertButton.removeActionListener(insertButtonListener);
                removeButton.removeActionListener(removeButtonListener);
                deleteItem.removeActionListener(removeButtonListener);
                importViewItem.removeActionListener(addViewItemListener);
                addNewViewItem.removeActionListener(addNewViewItemListener);
                duplicateViewItem.removeActionListener(duplicateViewItemListener);
                defaultViewItem.removeActionListener(defaultViewListener);
                editViewItem.removeActionListener(editViewItemListener);
                editViewOnTagsItem.removeActionListener(editViewOnTagsItemListener);
                
                buttonsPanel.removeAll();
                removeAll();
            }
        };
    }

    /**
     * Selects the node of the given handle
     * 
     * @param handle
     *            , the handle
     */
    public void selectNode(SVGHandle handle) {
        // after the job that changed the view shown, which may still use the node it acts on
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Returns until the queued task has installed the model. Otherwise it checks every
                // view under the root and selects and scrolls to the first one whose file URI
                // matches the handle's name URI. When no view matches, the selection stays as it
                // was.
                if (model == null) {
                    return;
                }
                for (View view : Module.getViews(xmlProject.getRoot())) {
                    try {
                        // File.toURI encodes the path again, so a space in the location becomes
                        // %20 before the ASCII string is compared with getNameUri.
                        if (new File(new URI(xmlProject.getProjectPath() + view.location)).toURI().toASCIIString().equals(handle.getNameUri())) {
                            // Module.buildTree supplies the nodes from the root down to the view's
                            // module, and the view is appended as the last path component.
                            final TreePath path = new TreePath(Module.buildTree(xmlProject.getRoot(), view)).pathByAddingChild(view);
                            projectTree.setSelectionPath(path);
                            projectTree.scrollPathToVisible(path);
                            return;
                        }
                    } catch (URISyntaxException e) {
                        logger.error("Cannot select the node of " + view, e);
                    }
                }
            }
        });
    }

     /**
     * Handles the popup menu (popupMenu)
     *
     * @param node  node for which popup menu should be built
     * @param isPopupEvent   whether the call comes from a popup trigger
     */
    protected void handlePopup(Object node,boolean isPopupEvent) {
        // Each call starts from a disabled, empty menu. A Module gets the two creation items. A
        // View gets default, edit and tag items, a separator, then duplicate and delete. Any other
        // node leaves the menu disabled and empty.
        popupMenu.setEnabled(false);
        popupMenu.removeAll();

        if (node instanceof Module) {
            popupMenu.setEnabled(true);
            popupMenu.add(addNewViewItem);
            popupMenu.add(importViewItem);
        }

        if (node instanceof View) {
            popupMenu.setEnabled(true);
            popupMenu.add(defaultViewItem);
            popupMenu.add(editViewItem);
            popupMenu.add(editViewOnTagsItem);
            // The count already includes the three items just added, so a View always gets the
            // separator.
            if (popupMenu.getComponentCount() > 0)
                popupMenu.addSeparator();
            popupMenu.add(duplicateViewItem);
            popupMenu.add(deleteItem);
        }
    }


    /**
     * Shows the Dialog displaying that fact that the id of the svg element is duplicated
     */
    protected void showDuplicatedIdDialog() {
        // Shows a modal error dialog over the editor's parent window with the shared error title.
        JOptionPane.showMessageDialog(Editor.getParent(), duplicatedIdLabel, errorLabel, JOptionPane.ERROR_MESSAGE);
    }


     /**
     * Shows the Dialog displaying that fact that the id of the svg element is malformed
     */
    protected void showMalformedIdDialog() {
        // Same modal error dialog as the duplicated-id case, with the malformed-id message.
        JOptionPane.showMessageDialog(Editor.getParent(), malformedIdLabel, errorLabel, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Disposes this panel
     */
    @Override
    public void dispose() {
        // Calling this before buildPanel has set the runnable does nothing. Each later call runs
        // the same runnable again.
        if (disposeRunnable != null) {
            disposeRunnable.run();
        }
    }
}
