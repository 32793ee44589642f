package fr.zallavel.glips.rtda.action;

/**
 * The action writing a fixed value into a tag (<code>rtda:simpleSendCommand</code>): the names of
 * its attributes
 */
public abstract class AbstractSimpleSendCommand {

	/**
	 * the attribute holding the name of the tag to write
	 */
	public static final String tagToWriteName = "tagToWrite";

	/**
	 * the attribute holding the value to write
	 */
	public static final String valueName = "value";
}
