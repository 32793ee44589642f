package fr.zallavel.glips.rtda.animaction;

import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * An animation of the runtime: it listens to the changes of the data (tags) it names; its element in
 * the view describes it
 */
public abstract class DataChangedListener {

	/**
	 * the picture the animation belongs to
	 */
	protected SVGPicture rootPicture;

	/**
	 * the element describing the animation
	 */
	protected Element baseElement;

	/**
	 * the names of the data listened to
	 */
	protected final Set<String> data = new LinkedHashSet<String>();

	/**
	 * Creates the animation
	 * 
	 * @param rootPicture the picture the animation belongs to
	 * @param baseElement the element describing the animation
	 */
	public DataChangedListener(SVGPicture rootPicture, Element baseElement) {
		this.rootPicture = rootPicture;
		this.baseElement = baseElement;
	}

	/**
	 * Listens to the changes of a datum
	 * 
	 * @param tag the name of the datum
	 */
	protected void addData(String tag) {
		data.add(tag);
	}

	/**
	 * Releases what the animation holds
	 */
	public abstract void dispose();
}
