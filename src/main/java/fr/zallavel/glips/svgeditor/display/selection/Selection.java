package fr.zallavel.glips.svgeditor.display.selection;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The selected elements of a view
 */
public class Selection {

	/**
	 * the selected elements, in the order they were selected
	 */
	private final Set<Element> selectedElements = new LinkedHashSet<Element>();

	/**
	 * the listeners of the selection
	 */
	private final List<SelectionChangedListener> listeners = new LinkedList<SelectionChangedListener>();

	/**
	 * @return the selected elements
	 */
	public Set<Element> getSelectedElements() {
		return Collections.unmodifiableSet(selectedElements);
	}

	/**
	 * Selects an element, as a click on it does
	 * 
	 * @param element the element, or null to clear the selection
	 * @param addToSelection whether the element is added to the selection (shift-click) rather
	 *            than replacing it; an element already selected is then removed from it
	 */
	public void select(Element element, boolean addToSelection) {
		if (!addToSelection) {
			selectedElements.clear();
			if (element != null)
				selectedElements.add(element);
		} else if (element != null && !selectedElements.remove(element)) {
			selectedElements.add(element);
		}
		Set<Element> selected = getSelectedElements();
		for (SelectionChangedListener listener : new LinkedList<SelectionChangedListener>(listeners))
			listener.selectionChanged(selected);
	}

	/**
	 * @param listener a listener of the selection
	 */
	public void addSelectionChangedListener(SelectionChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param listener a listener of the selection
	 */
	public void removeSelectionChangedListener(SelectionChangedListener listener) {
		listeners.remove(listener);
	}
}
