/*
 * Rebuilds the "open recent" menu from the editor's recent-file list, keeping only paths ending in
 * "gv". Each rebuild first drops the old items and their listeners, and removes entries that
 * cannot become a file from the recent list. Choosing an item closes the current project, then
 * opens the chosen file if that close succeeded or no project was open.
 */
package biz.belralia.viewon.editor.project.module;

import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectOpen;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.module.OpenRecentMenuManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * manage the 'open recent' menu
 * 
 *
 */
public class OpenRecentProjectMenuManager extends OpenRecentMenuManager{
	
	/**
	 * {@inheritDoc}
	 */
	protected void updateMenuItems() {
		
		if(menuItems.size() > 0){

			// Listeners are detached before the items are discarded, so old items no longer
			// trigger opens.
			for(JMenuItem item : menuItems){
				removeListeners(item);
			}
			
			menuItems.clear();
			menu.removeAll();
		}
		
		List<String> recentFilesList = Editor.getEditor().getResourcesManager().getRecentFiles();
		// The filter returns a new list, so removing bad entries from the resources manager below
		// does not disturb this loop.
		recentFilesList = filterOnProjectType(recentFilesList);
		
		if(recentFilesList.size() == 0){
			menu.setEnabled(false);
		}
		else{
			
			menu.setEnabled(true);
			ActionListener listener = null;
			
			File file = null;
			
			for(String recentFilePath : recentFilesList){
				
				try{
					// A malformed string throws URISyntaxException, and a relative or non-file URI
					// makes the File constructor throw IllegalArgumentException; both leave file
					// null.
					file = new File(new URI(recentFilePath));
				}catch(Exception e){
					file = null;
				}

				if(file != null){
					JMenuItem menuItem = new JMenuItem();
					menuItem.setText(file.getName());
					menuItem.setToolTipText(recentFilePath);

					menu.add(menuItem);
					menuItems.add(menuItem);

					// The loop reassigns file on each pass, so this final copy fixes the path each
					// listener opens.
					final File ffile = file;
					//adding listener
					listener = new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							
							ProjectHandle currentHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();
							ProjectClose projectclose = new ProjectClose(Editor.getEditor().getIOManager());
							
							// try to close any currently active handle (ask for close if there is unsaved changes)
							boolean isClosed = projectclose.closeProjectHandle(currentHandle, menuItem);
							

							//if no project was opened, or it could be closed
							if((currentHandle == null) || isClosed) {

								ProjectOpen projectOpen = new ProjectOpen(Editor.getEditor().getIOManager());
								projectOpen.open(ffile);
							}
						}
					};
					
					menuItem.addActionListener(listener);
				}
				else {
					Editor.getEditor().getResourcesManager().removeRecentFile(recentFilePath);
				}
			}
		}
	}
	
	/**
	 * Filter on project files (paths ending with "gv")
	 * 
	 * @param recentFilesList
	 * @return
	 */
	private List<String> filterOnProjectType(List<String> recentFilesList) {
		
		List<String> returnedList = new LinkedList<String>();

		for (String recentFilePath : recentFilesList) {

			// Plain suffix test with no dot, so any path whose last two characters are "gv"
			// passes, for example "a/b.gv" or "a/bgv".
			if (recentFilePath.endsWith("gv"))
				returnedList.add(recentFilePath);
		}

		return returnedList;
	}
}
