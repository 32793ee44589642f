package fr.zallavel.glips.compiler.rtdb.file;

/**
 * The colour blinkings of the compiled views: the HTML5 runtime makes the elements blink itself,
 * from the colours and periods HTML5AnimationManager gives for each <code>rtda:blink</code>, so the
 * compilation keeps no blinking between the views
 */
public class ColorsBlinkingsFile {

	/**
	 * Forgets the blinkings kept by a compilation: there are none to forget
	 */
	public static void clearStaticElements() {
	}
}
