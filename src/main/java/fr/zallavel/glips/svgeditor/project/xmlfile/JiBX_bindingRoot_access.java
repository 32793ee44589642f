/*
 * Reads and writes a Root as a root element in no namespace. Unmarshalling reuses or creates the
 * object, reads the start-tag attributes, steps inside to read child content, then consumes the
 * end tag. Marshalling follows the same order with attributes, content and the end tag, all inside
 * one namespace push and pop.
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
 * JiBX marshaller and unmarshaller for the root of an XML project.
 * 
 */
@SuppressWarnings("unused")

public class JiBX_bindingRoot_access implements IUnmarshaller, IMarshaller {


    public final boolean isPresent(IUnmarshallingContext ctx)
            throws JiBXException {
        return ctx.isAt(null, "root");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
            throws JiBXException {
        if (obj == null) {
            // A new Root is created only when the caller passes null, as happens when the Module
            // unmarshaller delegates here.
            obj = JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_0((Root) obj,
                    (UnmarshallingContext) ctx);
        }
        Root objx = (Root) obj;
        ((UnmarshallingContext) ctx).parseToStartTag(null, "root");
        objx = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_0(objx,
                (UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastStartTag(null, "root");
        objx = JiBX_bindingMungeAdapter.JiBX_binding_unmarshal_1_4(objx,
                (UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastCurrentEndTag(null, "root");
        return objx;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
            throws JiBXException {
        ctx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        Root objx = (Root) obj;
        ((MarshallingContext) ctx).startTagAttributes(0, "root");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_4(objx,
                (MarshallingContext) ctx);
        ((MarshallingContext) ctx).closeStartContent();
        JiBX_bindingMungeAdapter.JiBX_binding_marshal_1_7(objx,
                (MarshallingContext) ctx);
        ((MarshallingContext) ctx).endTag(0, "root");
        ctx.popNamespaces();
    }

    public final boolean isExtension(String mapping) {
        // Accepting the Module name as well lets Module's baseMarshal pass Root objects through
        // its extension check.
        if (!mapping.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Root")
                && !mapping.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Module")) {
            return false;
        } else {
            return true;
        }
    }
}
