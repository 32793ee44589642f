package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class is the representation of a list item linked to an
 * enumeration. This item is made of several string attributes.
 * 
 */

public class Enumeration implements IUnmarshallable, IMarshallable {

    // -----------------------------------------------------------------------------------
    //
    // the different attributes avaibles for an item of a list
    public String longDescription;
    public String description;
    public String value;
    public String id;

    /**
     * This constructor initialize an item of an enumeration.
     */
    public Enumeration() {
    }
    public static final String JiBX_bindingList =
            "|fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory|";

    public void unmarshal(IUnmarshallingContext ctx)
            throws JiBXException {
        ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration").unmarshal(this, ctx);
    }

    public String JiBX_getName() {
        return "fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration";
    }

    public String JiBX_className() {
        return "fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration";
    }

    public void marshal(IMarshallingContext ctx)
            throws JiBXException {
        ctx.getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration").marshal(this, ctx);
    }
}
