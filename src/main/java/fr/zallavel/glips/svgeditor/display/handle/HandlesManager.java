package fr.zallavel.glips.svgeditor.display.handle;

import fr.zallavel.glips.svgeditor.handle.IHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.svg.SVGDocument;

/**
 * Holds the open projects and the open views, shown as the tabs of the main window, and tells
 * their listeners when they change
 */
public class HandlesManager {

	/**
	 * the open views, and the current one
	 */
	private final LinkedList<SVGHandle> handles = new LinkedList<SVGHandle>();
	private SVGHandle currentHandle;

	/**
	 * the open projects, and the current one
	 */
	private final LinkedList<ProjectHandle> projectHandles = new LinkedList<ProjectHandle>();
	private ProjectHandle currentProjectHandle;

	/**
	 * the listeners of the views and of the projects
	 */
	private final List<HandlesListener> handlesListeners = new LinkedList<HandlesListener>(),
			projectHandlesListeners = new LinkedList<HandlesListener>();

	/**
	 * the tabs of the views
	 */
	private final JTabbedPane viewsPane = new JTabbedPane();

	/**
	 * Creates the manager
	 */
	public HandlesManager() {
		// Keeps currentHandle in step with the selected tab; a tab's index is always the index of
		// its view in handles.
		viewsPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int index = viewsPane.getSelectedIndex();
				// The listener only tells the listeners of the views when the current view really
				// changes.
				SVGHandle selected = index >= 0 ? handles.get(index) : null;
				if (selected != currentHandle) {
					currentHandle = selected;
					handleChanged();
				}
			}
		});
	}

	/**
	 * @return the component holding the tabs of the views
	 */
	public JComponent getViewsPane() {
		return viewsPane;
	}

	/**
	 * Opens a view in a new tab, which becomes the current one
	 * 
	 * @param nameUri the URI of the file of the view
	 * @param document the document of the view
	 * @return the handle of the view
	 */
	public SVGHandle createSVGHandle(String nameUri, SVGDocument document) {
		SVGHandle handle = new SVGHandle(this, nameUri, document);
		// The view joins the list before its tab is added, since adding the first tab selects it
		// and fires the listener, which reads the list at that index.
		handles.add(handle);
		viewsPane.addTab(handle.getDisplayName(), handle.getSVGFrame());
		viewsPane.setToolTipTextAt(handles.size() - 1, nameUri);
		// The listener then makes the new view current and tells the listeners of the views.
		viewsPane.setSelectedIndex(handles.size() - 1);
		return handle;
	}

	/**
	 * Makes a view the current one, bringing its tab forward
	 * 
	 * @param handle the handle of the view
	 */
	public void setCurrentHandle(SVGHandle handle) {
		viewsPane.setSelectedIndex(handles.indexOf(handle));
	}

	/**
	 * Removes the tab of a closed view
	 * 
	 * @param handle the handle of the view
	 */
	void removeHandle(SVGHandle handle) {
		int index = handles.indexOf(handle);
		if (index < 0)
			return;
		// Kept before the removal, since removing a tab may fire the listener of the tabs, which
		// changes currentHandle.
		SVGHandle current = currentHandle;
		// The list loses the view before its tab, so that the listener, if fired, reads the list
		// at the new indices.
		handles.remove(index);
		viewsPane.removeTabAt(index);
		// Still the removed view: the listener did not change it, so the view of the tab now
		// selected becomes current, or null when no tab is left.
		if (handle == currentHandle) {
			currentHandle = viewsPane.getSelectedIndex() >= 0 ? handles.get(viewsPane.getSelectedIndex()) : null;
			handleChanged();
		} else if (handle != current) {
			// the tab of another view was closed: the listener of the tabs has told nothing
			handleChanged();
		}
	}

	/**
	 * Shows the name of a view in its tab, marked when the view is modified
	 * 
	 * @param handle the handle of the view
	 */
	void updateTitle(SVGHandle handle) {
		int index = handles.indexOf(handle);
		if (index >= 0) {
			// A modified view "Main" shows as "*Main".
			viewsPane.setTitleAt(index, (handle.isModified() ? "*" : "") + handle.getDisplayName());
			viewsPane.setToolTipTextAt(index, handle.getNameUri());
		}
	}

	/**
	 * @return the current view, or null if no view is open
	 */
	public SVGHandle getCurrentHandle() {
		return currentHandle;
	}

	/**
	 * @return the open views
	 */
	public Collection<SVGHandle> getHandles() {
		// A copy, so callers may go through it while views open and close.
		return new LinkedList<SVGHandle>(handles);
	}

	/**
	 * @param nameUri the URI of the file of a view, as an ASCII string
	 * @return the handle of the view, or null if it is not open
	 */
	public SVGHandle getSVGHandle(String nameUri) {
		for (SVGHandle handle : handles)
			if (handle.getNameUri().equals(nameUri))
				return handle;
		return null;
	}

	/**
	 * @param displayName the name of a view
	 * @return the handle of the view, or null if it is not open
	 */
	public SVGHandle getSVGHandleDisplayName(String displayName) {
		for (SVGHandle handle : handles)
			if (handle.getDisplayName().equals(displayName))
				return handle;
		return null;
	}

	/**
	 * Tells the listeners of the views that the views have changed
	 */
	public void handleChanged() {
		// The listeners are copied so that one of them may add a listener while being told.
		Set<IHandle> all = new HashSet<IHandle>(handles);
		for (HandlesListener listener : new LinkedList<HandlesListener>(handlesListeners))
			listener.handleChanged(currentHandle, all);
	}

	/**
	 * Creates the handle of a project, without making it the current one: its project is created
	 * or read afterwards
	 * 
	 * @param projectName the name of the project
	 * @return the handle of the project
	 */
	public ProjectHandle createProjectHandle(String projectName) {
		// The listeners of the projects are not told until setCurrentProjectHandle.
		ProjectHandle handle = new ProjectHandle(projectName);
		projectHandles.add(handle);
		return handle;
	}

	/**
	 * Makes a project the current one and tells the listeners of the projects
	 * 
	 * @param handle the handle of the project
	 */
	public void setCurrentProjectHandle(ProjectHandle handle) {
		currentProjectHandle = handle;
		fireProjectHandlesChanged();
	}

	/**
	 * Removes a closed project
	 * 
	 * @param nameUri the URI of the project file
	 */
	public void removeProjectHandle(String nameUri) {
		// Goes through a copy, as removing from the list while going through it would throw a
		// ConcurrentModificationException.
		for (ProjectHandle handle : new LinkedList<ProjectHandle>(projectHandles)) {
			// A null URI removes the handles whose URI is null.
			if (nameUri == null ? handle.getNameUri() == null : nameUri.equals(handle.getNameUri())) {
				projectHandles.remove(handle);
				// The last project left in the list, the one created most recently, becomes
				// current.
				if (handle == currentProjectHandle)
					currentProjectHandle = projectHandles.isEmpty() ? null : projectHandles.getLast();
			}
		}
		// Told even when no project had that URI.
		fireProjectHandlesChanged();
	}

	/**
	 * @return the current project, or null if no project is open
	 */
	public ProjectHandle getCurrentProjectHandle() {
		return currentProjectHandle;
	}

	/**
	 * @return the open projects
	 */
	public Collection<ProjectHandle> getProjectHandles() {
		return new LinkedList<ProjectHandle>(projectHandles);
	}

	/**
	 * Tells the listeners of the projects that the content of the current project has changed
	 */
	public void projectHandleContentChanged() {
		// Called even when no project is current, with a null handle.
		for (HandlesListener listener : new LinkedList<HandlesListener>(projectHandlesListeners))
			listener.handleContentChanged(currentProjectHandle);
	}

	/**
	 * @param listener a listener of the views
	 */
	public void addHandlesListener(HandlesListener listener) {
		handlesListeners.add(listener);
	}

	/**
	 * @param listener a listener of the projects
	 */
	public void addProjectHandlesListener(HandlesListener listener) {
		projectHandlesListeners.add(listener);
	}

	/**
	 * Tells the listeners of the projects that the projects have changed
	 */
	private void fireProjectHandlesChanged() {
		Set<IHandle> all = new HashSet<IHandle>(projectHandles);
		for (HandlesListener listener : new LinkedList<HandlesListener>(projectHandlesListeners))
			listener.handleChanged(currentProjectHandle, all);
	}
}
