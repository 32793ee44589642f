package fr.zallavel.glips.compiler.rtdb.file;

/**
 * Gives ids to the elements of the compiled views that have none, so that the runtime finds the
 * elements holding widgets, actions and animations; the ids are numbered from the start of each
 * compilation
 */
public class JwidgetIdToolkit {

	/**
	 * the number of the last id given
	 */
	private static int lastId;

	/**
	 * @param prefix the start of the id
	 * @return an id not given since the last reset
	 */
	public static synchronized String getUniqueId(String prefix) {
		return prefix + "_" + (++lastId);
	}

	/**
	 * Numbers the next ids from the start
	 */
	public static synchronized void reset() {
		lastId = 0;
	}
}
