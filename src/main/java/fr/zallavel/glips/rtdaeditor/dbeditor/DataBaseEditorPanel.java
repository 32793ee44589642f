package fr.zallavel.glips.rtdaeditor.dbeditor;

import javax.swing.JPanel;

/**
 * A panel of the data base editor
 */
public abstract class DataBaseEditorPanel extends JPanel {

	/**
	 * Disposes of the panel, once the editor no longer shows it
	 */
	public abstract void dispose();
}
