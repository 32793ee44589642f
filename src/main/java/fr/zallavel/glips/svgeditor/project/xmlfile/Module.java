package fr.zallavel.glips.svgeditor.project.xmlfile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class is a project module
 */
public class Module implements IUnmarshallable, IMarshallable {

	public String id;
	public String longDescription;
	public String description;
	public ArrayList<View> views = new ArrayList<View>();
	public ArrayList<Module> modules = new ArrayList<Module>();
	public ArrayList<Tag> tags = new ArrayList<Tag>();
	public ArrayList<User> users = new ArrayList<User>();

	@Override
	public String toString() {
		return "Module[" + id + "]";
	}

	/**
	 * Only id is set; views, modules, tags and users all start empty.
	 */
	public static Module newInstance(String name) {
		Module returned = new Module();
		returned.id = name;
		return returned;
	}

	/**
	 * Finds the parent module of an object
	 * 
	 * @param ancestor
	 *            the ancestor from where to find the parent
	 * @param node
	 *            the object from where to find the parent
	 * @return the parent Module
	 */
	public static Module findParent(final Module ancestor, final Object node) {

		// Views are checked before child modules. Module does not override equals, so child
		// modules are matched by identity.
		if (ancestor.views.contains(node)) {
			return ancestor;
		}

		if (ancestor.modules.contains(node)) {
			return ancestor;
		}

		// Depth-first search: the first subtree holding the node wins. Null means the node is
		// nowhere under the ancestor.
		for (Module childModule : ancestor.modules) {

			Module finded = findParent(childModule, node);

			if (finded != null) {
				return finded;
			}
		}

		return null;
	}

	/**
	 * Builds the nodes, with the first one beeing the root
	 * 
	 * @param root
	 *            the root Module
	 * @param node
	 *            where to start
	 * @return the node list, empty if the object is not in the tree of the root
	 */
	public static Module[] buildTree(final Module root, final Object node) {

		// Any Root instance yields the root alone, even if it is not this root.
		if (node == root || node instanceof Root) {
			return new Module[] { root };
		}

		final LinkedList<Module> list = new LinkedList<Module>();
		// A non-Module node such as a view is not added itself, so the result holds only modules.
		if (node instanceof Module) {
			list.add((Module) node);
		}

		Module finded = findParent(root, node);
		if (finded == null) {
			return new Module[0];
		}

		list.add(finded);

		// Climbs one level per pass. Each finded lies under root, so findParent keeps finding a
		// parent until root is reached.
		while (finded != root) {
			finded = findParent(root, finded);

			list.add(finded);
		}

		/*
		 * we create the ordered list
		 */
		final List<Module> nodes = new LinkedList<Module>();
		// The list runs from the deepest module up to root. Starting before the last item and
		// stepping past it lets previous() walk back from root, e.g. [C, B, A] becomes [A, B, C].
		final ListIterator<Module> it = list.listIterator(list.size() - 1);

		it.next();
		while (it.hasPrevious()) {
			nodes.add(it.previous());
		}

		return nodes.toArray(new Module[nodes.size()]);
	}

	/**
	 * Provide all view inside this module (internals included)
	 * 
	 * @param m
	 *            the parent module
	 * @return all views in this module
	 */
	public static View[] getViews(Module m) {
		// Views of nested modules come before this module's own views.
		final List<View> views = new LinkedList<View>();

		for (Module mod : m.modules) {
			View[] internalViews = getViews(mod);
			for (View view : internalViews) {
				views.add(view);
			}
		}

		for (View view : m.views) {
			views.add(view);
		}

		return views.toArray(new View[views.size()]);
	}

	/**
	 * Scans recursively the path and return the firs view found.
	 * 
	 * @param m
	 *            the Module path
	 * @return the first view
	 */
	public static View getFirstView(final Module m) {

		// Unlike getViews, own views come first. Null entries are skipped, and null is returned
		// when no view exists anywhere below.
		for (final View v : m.views) {
			if (v != null) {
				return v;
			}
		}

		for (final Module module : m.modules) {
			final View fir = getFirstView(module);
			if (fir != null)
				return fir;
		}

		return null;
	}

	/**
	 * Protected, so instances come from newInstance, subclasses or the binding.
	 */
	protected Module() {
	}

	@Override
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		// The looked-up name must stay equal to JiBX_getName and the name the binding registers.
		ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Module").unmarshal(this, ctx);
	}

	@Override
	public String JiBX_getName() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.Module";
	}

	@Override
	public String JiBX_className() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.Module";
	}

	@Override
	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Module").marshal(this, ctx);
	}

	/**
	 * static {@link String} that indicates the class JiBX mapping file for
	 * reading
	 */
	public static final String JiBX_bindingList = "|fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory|";

}
