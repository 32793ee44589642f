/*
 * Maps a ViewOnTagFloat object to and from an unqualified viewontag.float XML element with the
 * JiBX runtime, using the start tag alone. Reading locates the start tag, gives the object to a
 * helper while that tag is current, then passes the end tag. Writing emits attributes and closes
 * the element empty. isExtension names this type and ViewOnTag, so the abstract ViewOnTag mapping
 * accepts it as a subtype.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingViewOnTagFloat_access implements IUnmarshaller, IMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // The ViewOnTag mapping checks this first when it picks a subtype; the check alone does
        // not consume the element.
        return ctx.isAt(null, "viewontag.float");
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        ViewOnTagFloat inst;

        if(obj == null) {
            inst = (ViewOnTagFloat)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_18
                (null, (UnmarshallingContext)ctx);
        } else {
            inst = (ViewOnTagFloat)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "viewontag.float");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_18
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "viewontag.float");
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "viewontag.float");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        ViewOnTagFloat inst = (ViewOnTagFloat)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "viewontag.float");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_18
            (inst, (MarshallingContext)ctx);
        // No body and no endTag: the element is written in empty form.
        ctx.closeStartEmpty();
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat") ||
            mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag");
    }


}
