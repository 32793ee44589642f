/*
 * Abstract Swing panel base; every subclass must implement dispose.
 */
package biz.belralia.viewon.editor.project.management.editor;

import javax.swing.JPanel;

public abstract class ProjectEditorPanel extends JPanel {

	public abstract void dispose();
	
}
