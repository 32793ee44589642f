package fr.zallavel.glips.rtda.action;

/**
 * The action writing into a tag the value that matches the state of a reference tag
 * (<code>rtda:sendCommand</code>, holding one <code>rtda:sendCommandValue</code> per state): the
 * names of its attributes
 */
public abstract class AbstractSendCommand {

	/**
	 * the attribute holding the name of the reference tag
	 */
	public static final String referenceTagName = "referenceTag";

	/**
	 * the attribute holding the name of the tag to write
	 */
	public static final String tagToWriteName = AbstractSimpleSendCommand.tagToWriteName;

	/**
	 * the attributes holding the values written when the reference tag has no matching state, and
	 * when it is invalid
	 */
	public static final String defaultValueName = "defaultValue", invalidValueName = "invalidValue";

	/**
	 * the attributes of a state: whether it is used, the value of the reference tag, and the value
	 * written then
	 */
	public static final String usedAttName = "used", valueName = AbstractSimpleSendCommand.valueName,
			commandToSendName = "commandToSend";
}
