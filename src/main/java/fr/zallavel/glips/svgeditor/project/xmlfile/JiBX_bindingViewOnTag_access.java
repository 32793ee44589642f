/*
 * Maps the base ViewOnTag type to an unqualified viewontag element and dispatches to the subtypes
 * viewontag.float and viewontag.boolean. Reading with no target object returns whatever the first
 * subtype unmarshaller that recognises the current element builds. A plain ViewOnTag is read only
 * for a literal viewontag element. marshal writes the plain element with attributes only;
 * baseMarshal writes any object through the mapping registered for its runtime class, provided
 * that mapping names ViewOnTag in isExtension.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IAbstractMarshaller;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingViewOnTag_access implements IUnmarshaller, IMarshaller, IAbstractMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // Subtypes are asked float first, then boolean, the same order unmarshal uses.
        return ctx.isAt(null, "viewontag") ||
            ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat").isPresent(ctx) ||
            ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagBoolean").isPresent(ctx);
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        ViewOnTag inst;

        if(obj == null) {
            // Example: at a viewontag.boolean element, the float check fails, the boolean check
            // succeeds, and a ViewOnTagBoolean is returned.
            if(!ctx.isAt(null, "viewontag")) {
                IUnmarshaller dum = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagFloat");
                if(!dum.isPresent(ctx)) {
                    dum = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTagBoolean");
                    if(!dum.isPresent(ctx)) {
                        // Neither viewontag nor a known subtype element, so reading fails with the
                        // current element's name in the message.
                        throw new JiBXException("Element " + ((UnmarshallingContext)ctx)
                            .currentNameString() + " has no mapping that extends " +
                            "fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag");
                    }
                }
                return dum.unmarshal(null, ctx);
            } else {
                inst = (ViewOnTag)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_17
                    (null, (UnmarshallingContext)ctx);
            }
        } else {
            // A supplied object bypasses dispatch, so the element must be a plain viewontag.
            inst = (ViewOnTag)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "viewontag");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_17
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "viewontag");
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "viewontag");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        ViewOnTag inst = (ViewOnTag)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "viewontag");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_17
            (inst, (MarshallingContext)ctx);
        ctx.closeStartEmpty();
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag");
    }


    public final void baseMarshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        // Looked up by runtime class name, so a ViewOnTagFloat goes to its own mapping, which
        // passes the check below.
        IMarshaller dum = ictx.getMarshaller(obj.getClass().getName());
        if(dum.isExtension("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag")) {
            dum.marshal(obj, ictx);
        } else {
            throw new JiBXException("Mapping for type " + obj.getClass().getName() +
                " must extend abstract mapping for type " +
                "fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag");
        }
    }


}
