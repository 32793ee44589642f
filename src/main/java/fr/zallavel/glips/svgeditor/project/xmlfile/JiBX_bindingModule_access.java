/*
 * Reads and writes a Module as a module element, and acts as the abstract mapping that Root
 * extends. When the current element is not module, presence checks and null-target unmarshalling
 * fall back to the Root unmarshaller, so a root element can stand where a Module is expected.
 * Marshalling writes the start tag's attributes, then the content, then the end tag. baseMarshal
 * dispatches by runtime class to whichever marshaller declares that it extends Module.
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

/**
 * JiBX marshaller and unmarshaller for the modules of a project.
 * 
 */
@SuppressWarnings("unused")

public class JiBX_bindingModule_access implements IUnmarshaller, IMarshaller, IAbstractMarshaller {


    public final boolean isPresent(IUnmarshallingContext ctx)
            throws JiBXException {
        // Example: at a root element, isAt fails, the Root unmarshaller reports that it is
        // present, and the method returns true.
        if (!ctx.isAt(null, "module")) {
            IUnmarshaller iux = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Root");
            if (!iux.isPresent(ctx)) {
                return false;
            }
        }
        return true;
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
            throws JiBXException {
        if (obj == null) {
            // The element name picks the type only when no object is supplied; a non-null obj is
            // always parsed as a module element.
            if (ctx.isAt(null, "module")) {
                obj = JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_20((Module) obj,
                        (UnmarshallingContext) ctx);
            } else {
                IUnmarshaller iux = ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Root");
                if (!iux.isPresent(ctx)) {
                    throw new JiBXException("Element " + ((UnmarshallingContext) ctx).currentNameString()
                            + " has no mapping that extends fr.zallavel.glips.svgeditor.project.xmlfile.Module");
                } else {
                    // The Root unmarshaller handles the whole element itself, so none of the
                    // module parsing below runs.
                    return iux.unmarshal(obj, ctx);
                }
            }
        }
        Module objx = (Module) obj;
        ((UnmarshallingContext) ctx).parseToStartTag(null, "module");
        objx = JiBX_bindingMungeAdapter.JiBX_binding_unmarshalAttr_1_20(objx,
                (UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastStartTag(null, "module");
        // Child content is read after stepping past the start tag and before stepping past the end
        // tag; the adapter's result replaces objx.
        objx = JiBX_bindingMungeAdapter.JiBX_binding_unmarshal_1_21(objx,
                (UnmarshallingContext) ctx);
        ((UnmarshallingContext) ctx).parsePastCurrentEndTag(null, "module");
        return objx;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
            throws JiBXException {
        ctx.pushNamespaces("fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory");
        Module objx = (Module) obj;
        ((MarshallingContext) ctx).startTagAttributes(0, "module");
        JiBX_bindingMungeAdapter.JiBX_binding_marshalAttr_1_21(objx,
                (MarshallingContext) ctx);
        ((MarshallingContext) ctx).closeStartContent();
        JiBX_bindingMungeAdapter.JiBX_binding_marshal_1_21(objx,
                (MarshallingContext) ctx);
        ((MarshallingContext) ctx).endTag(0, "module");
        ctx.popNamespaces();
    }

    public final boolean isExtension(String mapping) {
        if (!mapping.equals("fr.zallavel.glips.svgeditor.project.xmlfile.Module")) {
            return false;
        } else {
            return true;
        }
    }

    public final void baseMarshal(Object obj, IMarshallingContext ctx)
            throws JiBXException {
        // The marshaller is looked up by the object's concrete class name, so a Root instance
        // reaches the Root marshaller.
        IMarshaller imx = ctx.getMarshaller(obj.getClass().getName());
        // Any class whose marshaller does not report extending Module fails here with a
        // JiBXException.
        if (!imx.isExtension("fr.zallavel.glips.svgeditor.project.xmlfile.Module")) {
            throw new JiBXException("Mapping for type " + obj.getClass().getName()
                    + " must extend abstract mapping for type fr.zallavel.glips.svgeditor.project.xmlfile.Module");
        } else {
            imx.marshal(obj, ctx);
        }
    }
}
