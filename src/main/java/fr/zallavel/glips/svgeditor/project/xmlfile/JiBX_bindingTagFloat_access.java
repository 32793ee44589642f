/*
 * Maps a TagFloat object to and from an unqualified tag.float XML element with the JiBX runtime,
 * using only the start tag. Reading finds the start tag and passes the object to a helper while
 * that tag is current; a new object is made when none is given. It then moves past the end tag.
 * Writing emits attributes and closes the element empty. isExtension names both TagFloat and Tag,
 * so the abstract Tag mapping treats this as one of its subtypes.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingTagFloat_access implements IUnmarshaller, IMarshaller
{


    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // Only checks the current element; the Tag mapping asks the unmarshaller registered for
        // TagFloat this question first when choosing a subtype.
        return ctx.isAt(null, "tag.float");
    }


    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
    {
        TagFloat inst;

        if(obj == null) {
            inst = (TagFloat)JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_10
                (null, (UnmarshallingContext)ctx);
        } else {
            inst = (TagFloat)obj;
        }
        ((UnmarshallingContext)ctx).parseToStartTag(null, "tag.float");
        inst = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_10
            (inst, (UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "tag.float");
        ((UnmarshallingContext)ctx).parsePastCurrentEndTag(null, "tag.float");
        return inst;
    }


    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        ictx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        TagFloat inst = (TagFloat)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        ctx.startTagAttributes(0, "tag.float");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_10
            (inst, (MarshallingContext)ctx);
        // Empty-element close: nothing follows the attributes, so no endTag call is needed.
        ctx.closeStartEmpty();
        ictx.popNamespaces();
    }


    public final boolean isExtension(String mapName)
    {
        return mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.TagFloat") ||
            mapName.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Tag");
    }


}
