package fr.zallavel.glips.compiler.rtdb.file;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The colour blinkings (<code>rtda:blink</code> animations) of the views compiled
 */
public class ColorsBlinkingsFile {

	/**
	 * the blinkings found since the last clearing
	 */
	private static final List<Element> blinkings = new LinkedList<Element>();

	/**
	 * @param blinking a blinking of a compiled view
	 */
	static synchronized void addBlinking(Element blinking) {
		blinkings.add(blinking);
	}

	/**
	 * Forgets the blinkings found
	 */
	public static synchronized void clearStaticElements() {
		blinkings.clear();
	}
}
