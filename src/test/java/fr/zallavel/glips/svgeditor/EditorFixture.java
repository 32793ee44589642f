package fr.zallavel.glips.svgeditor;

import javax.swing.SwingUtilities;

/**
 * Starts the editor once for all the tests of a run, as its main method does
 */
public class EditorFixture {

	/**
	 * @return the editor, started on the Swing thread the first time
	 * @throws Exception if the editor can't be started
	 */
	public static synchronized Editor getEditor() throws Exception {
		// synchronized, so concurrent callers start only one editor; the editor is built on the
		// Swing thread and read back through Editor.getEditor()
		if (Editor.getEditor() == null) {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					new Editor();
				}
			});
		}
		return Editor.getEditor();
	}
}
