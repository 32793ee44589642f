package biz.belralia.utils.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A label looking like a hyperlink, which runs an action when it is clicked
 */
public class JActionLinkLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the link
	 * 
	 * @param text the text of the link
	 * @param action the action run when the link is clicked
	 */
	public JActionLinkLabel(String text, final ActionListener action) {
		super("<html><a href=\"\">" + text + "</a></html>");
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				action.actionPerformed(new ActionEvent(JActionLinkLabel.this, ActionEvent.ACTION_PERFORMED, getText()));
			}
		});
	}
}
