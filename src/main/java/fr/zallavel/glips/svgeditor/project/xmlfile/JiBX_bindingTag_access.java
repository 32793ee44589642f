/*
 * Maps the base Tag type to an unqualified tag element and dispatches to its subtypes tag.float,
 * tag.string and tag.enumerated. Reading with no target object checks the current element and
 * hands it to the first subtype unmarshaller that recognises it, so the caller gets the concrete
 * subtype. Only a literal tag element is read here as a plain Tag. marshal writes a plain tag
 * element, while baseMarshal looks up the mapping for the object's runtime class and requires that
 * it list Tag in isExtension.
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

public class JiBX_bindingTag_access implements IUnmarshaller, IMarshaller, IAbstractMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // True for a tag element or for any subtype element, asked in the same order unmarshal
        // tries them.
        return ctx.isAt(null, "tag") ||
            ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.TagFloat").isPresent(ctx) ||
            ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.TagString").isPresent(ctx) ||
            ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated").isPresent(ctx);
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        Tag inst;

        if(obj == null) {
            // Subtype choice: at a tag.string element, TagFloat's check fails, TagString's
            // succeeds, and that unmarshaller builds and returns a TagString.
            if(!ctx.isAt(null, "tag")) {
                IUnmarshaller dum = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.TagFloat");
                if(!dum.isPresent(ctx)) {
                    dum = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.TagString");
                    if(!dum.isPresent(ctx)) {
                        dum = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated");
                        if(!dum.isPresent(ctx)) {
                            // An element that none of the three subtypes recognise is an error
                            // rather than being skipped.
                            throw new JiBXException("Element " + ((UnmarshallingContext)ctx)
                                .currentNameString() + " has no mapping that extends " +
                                "fr.zallavel.glips.svgeditor.project.xmlfile.Tag");
                        }
                    }
                }
                // Returns straight away, since the subtype unmarshaller handles the whole element
                // itself.
                return dum.unmarshal(null, ctx);
            } else {
                inst = (Tag)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_16
                    (null, (UnmarshallingContext)ctx);
            }
        } else {
            // A caller-supplied object skips subtype dispatch and is read as a tag element.
            inst = (Tag)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "tag");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_16
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "tag");
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "tag");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        Tag inst = (Tag)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "tag");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_16
            (inst, (MarshallingContext)ctx);
        ctx.closeStartEmpty();
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Tag");
    }


    public final void baseMarshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        IMarshaller dum = ictx.getMarshaller(obj.getClass().getName());
        // TagFloat, TagString and TagEnumerated each pass this test because their isExtension
        // includes Tag; a mapping that does not is rejected.
        if(dum.isExtension("fr.zallavel.glips.svgeditor.project.xmlfile.Tag")) {
            dum.marshal(obj, ictx);
        } else {
            throw new JiBXException("Mapping for type " + obj.getClass().getName() +
                " must extend abstract mapping for type " +
                "fr.zallavel.glips.svgeditor.project.xmlfile.Tag");
        }
    }


}
