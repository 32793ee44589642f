package fr.zallavel.glips.library.widgets;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * A widget telling its listeners each time its value changes
 */
public class ActionWidget extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the widget, laying its parts out in a row
	 */
	public ActionWidget() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}

	/**
	 * @param listener a listener told each time the value of the widget changes
	 */
	public void addListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	/**
	 * @param listener a listener of the widget
	 */
	public void removeListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	/**
	 * Tells the listeners that the value of the widget has changed
	 */
	protected void fireValueChanged() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		for (ActionListener listener : listenerList.getListeners(ActionListener.class))
			listener.actionPerformed(event);
	}
}
