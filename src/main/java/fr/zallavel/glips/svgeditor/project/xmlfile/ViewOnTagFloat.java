package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class is a real tag used by a view
 */
public class ViewOnTagFloat extends ViewOnTag implements IUnmarshallable, IMarshallable {

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat").unmarshal(this, ctx);
	}

	public String JiBX_getName() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat";
	}

	public String JiBX_className() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat";
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat").marshal(this, ctx);
	}

	/**
	 * static {@link String} that indicates the class JiBX mapping file for
	 * reading
	 */
	public static final String JiBX_bindingList = "|fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory|";
}
