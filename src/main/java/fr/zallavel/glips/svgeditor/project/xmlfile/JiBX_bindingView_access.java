/*
 * Maps a View object to and from an unqualified view XML element with the JiBX runtime. Reading
 * finds the start tag and gives the object to one helper while that tag is current and to another
 * for the body. It then moves past the end tag. Writing emits attributes, opens the element for
 * content, writes the body and closes it. Unlike the tag types, isExtension matches only its own
 * type name.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingView_access implements IUnmarshaller, IMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "view");
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        View inst;

        if(obj == null) {
            // A null target yields a new View; a given one is filled in place.
            inst = (View)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_7
                (null, (UnmarshallingContext)ctx);
        } else {
            inst = (View)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "view");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_7
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "view");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshal_1_9
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "view");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        // The namespace push and pop stay paired around the element so the context's namespace
        // state is restored for the caller.
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        View inst = (View)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "view");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_9
            (inst, (MarshallingContext)ctx);
        ctx.closeStartContent();
        JiBX_bindingMungeAdapter.JiBX_binding_marshal_1_10
            (inst, (MarshallingContext)ctx);
        ctx.endTag(0, "view");
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.View");
    }


}
