/*
 * Reads and writes a TagString object as an unqualified tag.string XML element through the JiBX
 * runtime, carried by its start tag alone. On reading, the given or newly made object goes to a
 * helper while the start tag is current, and the parser then moves past the end tag. On writing,
 * attributes are emitted and the element is closed empty. isExtension accepts both TagString and
 * Tag, which is what lets the abstract Tag mapping marshal it.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingTagString_access implements IUnmarshaller, IMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // The Tag mapping asks this second, after the tag.float check, when it must pick a
        // subtype.
        return ctx.isAt(null, "tag.string");
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        TagString inst;

        if(obj == null) {
            inst = (TagString)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_11
                (null, (UnmarshallingContext)ctx);
        } else {
            inst = (TagString)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "tag.string");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_11
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "tag.string");
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "tag.string");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        TagString inst = (TagString)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "tag.string");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_11
            (inst, (MarshallingContext)ctx);
        // Ends the element as empty right after the attributes, so this form never writes child
        // content.
        ctx.closeStartEmpty();
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.TagString") ||
            mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Tag");
    }


}
