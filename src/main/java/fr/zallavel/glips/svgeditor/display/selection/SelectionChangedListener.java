package fr.zallavel.glips.svgeditor.display.selection;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * The listener of the selection of a view
 */
public interface SelectionChangedListener {

	/**
	 * Called each time the selection changes
	 * 
	 * @param selectedElements the selected elements
	 */
	public void selectionChanged(Set<Element> selectedElements);
}
