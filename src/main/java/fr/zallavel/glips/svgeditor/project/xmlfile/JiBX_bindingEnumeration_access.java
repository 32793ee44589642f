/*
 * Reads and writes an Enumeration as an empty item element through the JiBX runtime, leaving
 * attribute handling to JiBX_bindingMungeAdapter. Unmarshalling reuses or creates the object,
 * reads attributes at the start tag, then skips past both tags. Marshalling writes the start tag
 * with its attributes and closes it empty.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX marshaller and unmarshaller for the enumeration items.
 * 
 */
@SuppressWarnings("unused")

public class JiBX_bindingEnumeration_access implements IUnmarshaller, IMarshaller {


    public final boolean isPresent(IUnmarshallingContext ctx)
            throws JiBXException {
        return ctx.isAt(null, "item");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
            throws JiBXException {
        if (obj == null) {
            // Only a null argument makes the adapter create a new instance; an object that is
            // passed in is filled in place.
            obj = JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_12((Enumeration) obj,
                    (UnmarshallingContext) ctx);
        }
        Enumeration objx = (Enumeration) obj;
        ((UnmarshallingContext) ctx).parseToStartTag(null, "item");
        // Runs while the parser still sits on the item start tag, and the adapter's return value
        // replaces objx.
        objx = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_12(objx,
                (UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastStartTag(null, "item");
        ((UnmarshallingContext) ctx).parsePastCurrentEndTag(null, "item");
        return objx;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
            throws JiBXException {
        ctx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        Enumeration objx = (Enumeration) obj;
        ((MarshallingContext) ctx).startTagAttributes(0, "item");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_12(objx,
                (MarshallingContext) ctx);
        ((MarshallingContext) ctx).closeStartEmpty();
        // Must pair with pushNamespaces above so that the context's namespace stack stays
        // balanced.
        ctx.popNamespaces();
    }

    public final boolean isExtension(String mapping) {
        if (!mapping.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration")) {
            return false;
        } else {
            return true;
        }
    }
}
