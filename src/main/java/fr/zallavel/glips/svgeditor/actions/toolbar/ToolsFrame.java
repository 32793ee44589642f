package fr.zallavel.glips.svgeditor.actions.toolbar;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * A tool window owned by the main frame of the editor, shown and hidden by its menu item and its
 * tool bar button
 */
public class ToolsFrame {

	/**
	 * the tool window
	 */
	private final JDialog frame;

	/**
	 * the menu item showing or hiding the window
	 */
	private final JMenuItem menuItem;

	/**
	 * the tool bar button showing or hiding the window
	 */
	private final JToggleButton toolBarButton;

	/**
	 * the labels of the menu item when the window is hidden and when it is shown
	 */
	private final String showLabel, hideLabel;

	/**
	 * the runnable run each time the window is shown or hidden
	 */
	private Runnable visibilityChangedRunnable;

	/**
	 * Creates the tool window, hidden
	 * 
	 * @param editor the editor
	 * @param id the identifier of the window, whose lower case gives its preferred bounds
	 * @param label the title of the window
	 * @param showLabel the label of the menu item showing the window
	 * @param hideLabel the label of the menu item hiding the window
	 * @param icon the icon of the menu item and of the tool bar button
	 * @param frameIcon the icon of the window
	 * @param content the content of the window
	 */
	public ToolsFrame(Editor editor, String id, String label, String showLabel, String hideLabel,
			ImageIcon icon, ImageIcon frameIcon, JComponent content) {
		this.showLabel = showLabel;
		this.hideLabel = hideLabel;

		frame = new JDialog((Frame) Editor.getParent(), label, false);
		frame.setIconImage(frameIcon.getImage());
		frame.getContentPane().add(new JScrollPane(content), BorderLayout.CENTER);
		frame.setBounds(editor.getPreferredWidgetBounds(id.toLowerCase()));

		ActionListener toggleListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(!frame.isVisible());
			}
		};
		menuItem = new JMenuItem(showLabel, icon);
		menuItem.addActionListener(toggleListener);
		toolBarButton = new JToggleButton(icon);
		toolBarButton.setToolTipText(label);
		toolBarButton.addActionListener(toggleListener);

		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				visibilityChanged();
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				visibilityChanged();
			}
		});
	}

	/**
	 * Updates the menu item and the button to the visibility of the window, and runs the runnable
	 */
	private void visibilityChanged() {
		menuItem.setText(frame.isVisible() ? hideLabel : showLabel);
		toolBarButton.setSelected(frame.isVisible());
		if (visibilityChangedRunnable != null)
			visibilityChangedRunnable.run();
	}

	/**
	 * @param visibilityChangedRunnable the runnable run each time the window is shown or hidden
	 */
	public void setVisibilityChangedRunnable(Runnable visibilityChangedRunnable) {
		this.visibilityChangedRunnable = visibilityChangedRunnable;
	}

	/**
	 * @return the menu item showing or hiding the window
	 */
	public JMenuItem getMenuItem() {
		return menuItem;
	}

	/**
	 * @return the tool bar button showing or hiding the window
	 */
	public AbstractButton getToolBarButton() {
		return toolBarButton;
	}

	/**
	 * @return whether the window is shown
	 */
	public boolean isVisible() {
		return frame.isVisible();
	}

	/**
	 * Lays the content of the window out again after it changed
	 */
	public void revalidate() {
		frame.getContentPane().revalidate();
		frame.repaint();
	}
}
