package fr.zallavel.glips.rtdaeditor.anim.components;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.ModuleAdapter;

/**
 * The module editing the animations and actions of the selected element of the current view
 */
public class RtdaAnimationsAndActionsModule extends ModuleAdapter {

	/**
	 * the name of the module, under which the editor keeps it
	 */
	public static final String moduleName = "RtdaAnimationsAndActionsModule";

	/**
	 * Creates the module
	 * 
	 * @param editor the editor
	 */
	public RtdaAnimationsAndActionsModule(Editor editor) {
	}

	/**
	 * Clears what the module shows
	 */
	public void reset() {
	}
}
