/*
 * Maps a TagEnumerated object to and from an unqualified tag.enumerated XML element with the JiBX
 * runtime. Reading finds the start tag and passes the object to a helper while that tag is
 * current. It then passes the object to a second helper for the element body and ends past the end
 * tag. Writing emits attributes, closes the start tag open for content, writes the body and ends
 * the element. isExtension names both this type and Tag, so the abstract Tag mapping's baseMarshal
 * accepts it.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingTagEnumerated_access implements IUnmarshaller, IMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        return ctx.isAt(null, "tag.enumerated");
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        TagEnumerated inst;

        if(obj == null) {
            // A null target gets a fresh instance; otherwise the caller's object is filled in
            // place.
            inst = (TagEnumerated)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_13
                (null, (UnmarshallingContext)ctx);
        } else {
            inst = (TagEnumerated)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "tag.enumerated");
        // Called before parsePastStartTag so the start tag's attributes are still current; its
        // return value replaces inst for the following steps.
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_13
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "tag.enumerated");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshal_1_15
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "tag.enumerated");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        TagEnumerated inst = (TagEnumerated)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "tag.enumerated");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_15
            (inst, (MarshallingContext)ctx);
        // Content form, unlike the empty elements of tag.float and tag.string, because a body is
        // written next and closed by endTag.
        ctx.closeStartContent();
        JiBX_bindingMungeAdapter.JiBX_binding_marshal_1_16
            (inst, (MarshallingContext)ctx);
        ctx.endTag(0, "tag.enumerated");
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated") ||
            mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Tag");
    }


}
