/*
 * Holds one tag's descriptive strings and optional history settings, and hands XML reading and
 * writing to the JiBX unmarshaller and marshaller looked up under its fully qualified class name.
 * The history fields start as empty strings, so needHistoryManager reports false until a manager
 * name is read or set.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.apache.commons.lang.StringUtils;
import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class is a tag
 */
public class Tag implements IUnmarshallable, IMarshallable {

	public String longDescription;
	public String description;
	public String defautValue;
	public String id;
	public String numericalId;

	public String historymanager = "";
	public String historytable = "";
	public String historytagname = "";

	/**
	 * StringUtils.isBlank treats null, empty and whitespace-only text alike, so a manager of "  "
	 * or null still counts as none.
	 */
	public boolean needHistoryManager() {
		return !StringUtils.isBlank(historymanager);
	}

	@Override
	public String toString() {
		return this.id + '[' + this.longDescription + ']';
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		// The lookup key is the fully qualified class name, the same string JiBX_getName returns,
		// so it must change with any rename or package move.
		ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Tag").unmarshal(this, ctx);
	}

	public String JiBX_getName() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.Tag";
	}

	public String JiBX_className() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.Tag";
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Tag").marshal(this, ctx);
	}

	/**
	 * static {@link String} that indicates the class JiBX mapping file for
	 * reading
	 */
	public static final String JiBX_bindingList = "|fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory|";
}
