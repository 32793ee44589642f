/*
 * Registers the data named by the base element's tag attribute for change listening. Each child
 * element marked used="true" is wrapped so that its attributeValue1 can be read, and stored under
 * its normalized value. Children whose used attribute is missing or not "true" are skipped.
 */
package biz.belralia.viewon.rtda.animations;

import fr.zallavel.glips.rtda.AnimationsToolkit;
import fr.zallavel.glips.rtda.animaction.DataChangedListener;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpacityOnState extends DataChangedListener {

	private final String attributeName = "opacity";

	protected static final String tagAtt = "tag";
	protected static final String invalidValue1Att = "invalidValue1";
	protected static final String defaultValue1Att = "defaultValue1";
	protected static final String usedAtt = "used";
	protected static final String valueAtt = "value";
	protected static final String attributeValue1Att = "attributeValue1";
	/**
	 * Keys are values passed through normalizeEnumeratedValue; if two used children give the same
	 * normalized value, the later child replaces the earlier one.
	 */
	private Map<String, ChildrenAttributeOnState> m_childrenMap = new HashMap<String, ChildrenAttributeOnState>();

	public OpacityOnState(final SVGPicture rootPicture, final Element baseElement) {
		super(rootPicture, baseElement);

		/*
		 * adds the data to the data listening manager
		 */
		addData(baseElement.getAttribute(tagAtt));

		/*
		 * creates the children match this value on state
		 */
		ChildrenAttributeOnState child = null;
		boolean isUsed = false;
		LinkedList<String> realValuesNames = new LinkedList<String>();
		for (Node cur = baseElement.getFirstChild(); cur != null; cur = cur
				.getNextSibling()) {
			if (cur instanceof Element) {
				final Element childElement = (Element) cur;

				// parseBoolean gives true only for "true" in any letter case, so a missing
				// attribute leaves the child out.
				isUsed = Boolean.parseBoolean(childElement
						.getAttribute(usedAtt));

				if (isUsed) {
					child = new ChildrenAttributeOnState(childElement);
					m_childrenMap.put(AnimationsToolkit
							.normalizeEnumeratedValue(childElement
									.getAttribute(valueAtt)), child);
					realValuesNames.add(childElement.getAttribute(valueAtt));
				}

			}
		}

	}

	public void dispose() {
	}

	/**
	 * This class represents the children of a child match this value on state.
	 */
	protected class ChildrenAttributeOnState {

		private Element valueElement = null;

		protected ChildrenAttributeOnState(final Element valueElement) {
			super();
			this.valueElement = valueElement;
		}

		/**
		 * Reads attributeValue1 from the wrapped child, which is an empty string if the child
		 * lacks it.
		 */
		protected String getAttributeValue() {
			return valueElement.getAttribute(attributeValue1Att);
		}
	}
}
