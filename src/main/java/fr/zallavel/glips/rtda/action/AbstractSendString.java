package fr.zallavel.glips.rtda.action;

/**
 * The action writing a text into a tag (<code>rtda:sendString</code>): the names of its attributes
 */
public abstract class AbstractSendString {

	/**
	 * the attribute holding the name of the tag to write
	 */
	public static final String tagToWriteName = AbstractSimpleSendCommand.tagToWriteName;
}
