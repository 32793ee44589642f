/*
 * Maps a ViewOnTagBoolean object to and from an unqualified viewontag.boolean XML element with the
 * JiBX runtime. Reading finds the start tag and passes the object to one helper while that tag is
 * current and to another for the element body. It then moves past the end tag. Writing emits
 * attributes, opens the element for content, writes the body and closes it. isExtension names both
 * this type and ViewOnTag, which the abstract ViewOnTag mapping checks in baseMarshal.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingViewOnTagBoolean_access implements IUnmarshaller, IMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "viewontag.boolean");
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        ViewOnTagBoolean inst;

        // Without a target object a new instance is created; with one, that object is filled and
        // returned.
        if(obj == null) {
            inst = (ViewOnTagBoolean)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_19
                (null, (UnmarshallingContext)ctx);
        } else {
            inst = (ViewOnTagBoolean)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "viewontag.boolean");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_19
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "viewontag.boolean");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshal_1_20
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "viewontag.boolean");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        ViewOnTagBoolean inst = (ViewOnTagBoolean)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "viewontag.boolean");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_20
            (inst, (MarshallingContext)ctx);
        // The start tag is left open for content because a body is written before the endTag call.
        ctx.closeStartContent();
        JiBX_bindingMungeAdapter.JiBX_binding_marshal_1_20
            (inst, (MarshallingContext)ctx);
        ctx.endTag(0, "viewontag.boolean");
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagBoolean") ||
            mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag");
    }


}
