package biz.belralia.viewon.editor.project.management.editor;

import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Representing the tree model in the project management dialog.
 *
 */
public class ProjectModel implements TreeModel {

	/**
	 * the logger
	 */
	private static final Logger logger = Logger.getLogger(ProjectModel.class);

	/**
	 * xmlProject is the wrapper of the root of the project
	 * or the xmlProject that will be wrapper in the JTree
	 */
	private XMLProject xmlProject;

	/**
	 * the tree model listeners
	 */
	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

	/**
	 * Constructor
	 *
	 * @param xmlProject the xmlProject to wrap
	 */
	public ProjectModel(XMLProject xmlProject) {
		this.xmlProject = xmlProject;
	}

	/**
	 * {@inheritDoc}
	 * Sub modules come first, followed by the views.
	 */
	public Object getChild(Object parent, int index) {

		if(parent instanceof Module) {
			Module module = (Module)parent;

			// Children are numbered modules first, then views: with 2 sub modules and 3 views,
			// indexes 0-1 are modules and 2-4 are views, so index 3 gives views.get(1).
			if(index < module.modules.size()) {
				return module.modules.get(index);
			}
			else if(index >= module.modules.size() && index < (module.modules.size() + module.views.size())) {
				return module.views.get(index - module.modules.size());
			}

			// An index past modules plus views gives null instead of an exception.
			return null;
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getChildCount(Object parent) {

		if(parent instanceof Module) {
			Module module = (Module) parent;
			return(module.modules.size() + module.views.size());
		}

		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getIndexOfChild(Object parent, Object child) {

		if(parent instanceof Module) {

			Module module = (Module)parent;

			if(child instanceof Module) {
				for(int i = 0; i < module.modules.size(); i++) {
					// Children are matched by identity, not equals, so an equal but distinct
					// object gets -1.
					if(module.modules.get(i) == child) {
						return i;
					}
				}
			}
			else if(child instanceof View) {
				for(int i = 0; i < module.views.size(); i++) {
					if(module.views.get(i) == child) {
						// Views are offset by the module count to match the numbering used in
						// getChild.
						return i + module.modules.size();
					}
				}
			}

			return -1;
		}

		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getRoot() {
		return xmlProject.getRoot();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLeaf(Object node) {

		if(node instanceof Root){
			Root root = (Root)node;
			return (root.modules.size() + root.views.size() == 0);
		}

		if(node instanceof Module) {
			Module module = (Module) node;
			return (module.modules.size() + module.views.size() == 0);
		}

		// A node that is neither a module nor a view is reported as non-leaf.
		return (node instanceof View);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.remove(l);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.add(l);
	}

	/**
	 * {@inheritDoc}
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {}

	/**
	 * Fires an event indicating that the tree has almost completely changed
	 *
	 * @param oldModule the oldModule of the changes
	 */
	protected void fireTreeStructureChanged(Module oldModule) {

		// The event path holds only the given module, the node whose subtree listeners should
		// reload.
		TreeModelEvent e = new TreeModelEvent(this,	new Object[] {oldModule});

		for(TreeModelListener tml : treeModelListeners) {
			tml.treeStructureChanged(e);
		}
	}

	/**
	 * Set default view
	 */
	public void setDefaultView(Object currentNode) {

		// do nothing if the element is not a view
		if(! (currentNode instanceof View)) {
			return;
		}

		View viewNode = (View) currentNode;

		xmlProject.getRoot().setDefaultView(viewNode.id);

		fireTreeStructureChanged(xmlProject.getRoot());
	}


	/**
	 * Set the default view name
	 * @param displayName
	 */
	public void setDefaultViewName(String displayName) {

		xmlProject.getRoot().setDefaultView(displayName);

		fireTreeStructureChanged(xmlProject.getRoot());
	}

	/**
	 * Remove tree node
	 * @param currentNode
	 */
	public void remove(Object currentNode) {

		TreePath path = createTreePath(currentNode);
		Object[] obj = path.getPath();
		// The path ends at the direct parent, so its last element is the module that holds the
		// node.
		Module parent = (Module) obj[obj.length -1];

		if(currentNode instanceof Module) {
			parent.modules.remove(currentNode);
		}
		else if(currentNode instanceof View) {
			parent.views.remove(currentNode);
		}

		logger.debug(currentNode + " : removed from parent : " + parent);

		// Element 0 of the path is the root, so listeners reload the whole tree.
		fireTreeStructureChanged((Module)path.getPath()[0]);
	}

	/**
	 * Create parent nodes path, from the root down to the direct parent
	 * @param currentNode
	 * @return
	 */
	private TreePath createTreePath(Object currentNode) {

		List<Module> reversePath = new LinkedList<Module>();

		Module parent = Module.findParent(xmlProject.getRoot(), currentNode);

		reversePath.add(parent);

		// Climbs by identity until the root is reached, so the list holds the direct parent first
		// and the root last; the node itself is never included.
		while(parent != xmlProject.getRoot()) {
			parent = Module.findParent(xmlProject.getRoot(), parent);
			reversePath.add(parent);
		}

		List<Module> orderedPath = new LinkedList<Module>();
		// Starting at size-1 and calling next() puts the cursor past the root, so previous() walks
		// from the root down. For a node in module B inside A under root R, [B, A, R] becomes [R,
		// A, B].
		ListIterator<Module> it = reversePath.listIterator(reversePath.size()-1);
		it.next();

		while(it.hasPrevious()){
			orderedPath.add(it.previous());
		}
		return new TreePath(orderedPath.toArray());
	}

	/**
	 * Add view node
	 * @param newInstance
	 * @param parent
	 */
	public void add(View newInstance, Module parent) {
		// The new view goes after the existing views, so its child index is modules plus views
		// minus one.
		parent.views.add(newInstance);

		logger.debug(newInstance + " : added to parent : " + parent);

		fireTreeStructureChanged(parent);
	}

	/**
	 * add module node
	 * @param newInstance
	 * @param parent
	 */
	public void add(Module newInstance, Module parent) {
		parent.modules.add(newInstance);

		logger.debug(newInstance + " : added to parent : " + parent);

		fireTreeStructureChanged(parent);
	}
}
