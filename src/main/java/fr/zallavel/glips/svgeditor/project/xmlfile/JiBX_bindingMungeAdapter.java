package fr.zallavel.glips.svgeditor.project.xmlfile;

import java.util.ArrayList;

import org.jibx.runtime.IAbstractMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Helper class for JiBX generated class: do not modify
 */
public abstract class JiBX_bindingMungeAdapter {

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static Root JiBX_binding_newinstance_1_0
        (Root obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new Root();
        }
        return obj;
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static ArrayList JiBX_binding_newinstance_1_1
        (ArrayList obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new ArrayList<>();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static Root JiBX_binding_unmarshalAttr_1_0
        (Root obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.JiBX_access_store_defaultView_2_0
            (ctx.attributeText(null, "defaultView"));
        obj.JiBX_access_store_serverIPAddress_2_0
            (ctx.attributeText(null, "serverIPAddress"));
        obj.JiBX_access_store_userName_2_0
            (ctx.attributeText(null, "username"));
        obj.JiBX_access_store_password_2_0
            (ctx.attributeText(null, "password"));
        obj.JiBX_access_store_viewerloginname_2_0
            (ctx.attributeText(null, "viewerloginname", null));
        obj.JiBX_access_store_viewerpassword_2_0
            (ctx.attributeText(null, "viewerpassword", null));
        obj.JiBX_access_store_polingRate_2_0
            (ctx.attributeInt(null, "polingRate", 0));
        obj.JiBX_access_store_port_2_0
            (ctx.attributeInt(null, "port", 0));
        obj.JiBX_access_store_ftpPort_2_0
            (ctx.attributeInt(null, "ftpPort", 0));
        obj.JiBX_access_store_ftpMode_2_0
            (ctx.attributeInt(null, "ftpMode", 0));
        obj.JiBX_access_store_connectionTimeout_2_0
            (ctx.attributeInt(null, "connectiontimeout"));
        obj.JiBX_access_store_refreshTimeout_2_0
            (ctx.attributeInt(null, "refreshTimeout", 0));
        obj.JiBX_access_store_userAccessEnabled_2_0
            (ctx.attributeBoolean(null, "userAccessEnabled", false));
        obj.id = ctx.attributeText(null, "id");
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ArrayList JiBX_binding_unmarshal_1_1
        (ArrayList obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        while (((IUnmarshallingContext)ctx).getUnmarshaller
            ("fr.zallavel.glips.svgeditor.project.xmlfile.View").isPresent
            (ctx)) {
            obj.add((View)((IUnmarshallingContext)ctx).getUnmarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.View")
                .unmarshal(null, ctx));
        }
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ArrayList JiBX_binding_unmarshal_1_2
        (ArrayList obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        while (((IUnmarshallingContext)ctx).getUnmarshaller
            ("fr.zallavel.glips.svgeditor.project.xmlfile.Module").isPresent
            (ctx)) {
            obj.add((Module)((IUnmarshallingContext)ctx).getUnmarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.Module")
                .unmarshal(null, ctx));
        }
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ArrayList JiBX_binding_unmarshal_1_3
        (ArrayList obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        while (((IUnmarshallingContext)ctx).getUnmarshaller
            ("fr.zallavel.glips.svgeditor.project.xmlfile.Tag").isPresent
            (ctx)) {
            obj.add((Tag)((IUnmarshallingContext)ctx).getUnmarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.Tag")
                .unmarshal(null, ctx));
        }
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static Root JiBX_binding_unmarshal_1_4
        (Root obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushObject(obj);
        if (((IUnmarshallingContext)ctx)
            .isAt(null, "equipment.historymanager")) {
            ctx.parseToStartTag
                (null, "equipment.historymanager");
            obj.JiBX_access_store_historymanagerName_2_0
                (ctx.attributeText(null, "id"));
            obj.JiBX_access_store_serverIPAddress_2_0
                (ctx.attributeText(null, "host"));
            obj.JiBX_access_store_port_2_0
                (ctx.attributeInt(null, "port"));
            ctx.parsePastStartTag
                (null, "equipment.historymanager");
            ctx.parseToStartTag
                (null, "historymanager.table");
            obj.JiBX_access_store_historicalLoggingTableName_2_0
                (ctx.attributeText(null, "id"));
            ctx.parsePastStartTag
                (null, "historymanager.table");
            ctx.parsePastCurrentEndTag
                (null, "historymanager.table");
            ctx.parsePastCurrentEndTag
                (null, "equipment.historymanager");
        }
        obj.views = (ArrayList)JiBX_binding_unmarshal_1_1
            (JiBX_binding_newinstance_1_1(obj.views, ctx), ctx);
        obj.modules = (ArrayList)JiBX_binding_unmarshal_1_2
            (JiBX_binding_newinstance_1_1(obj.modules, ctx), ctx);
        obj.tags = (ArrayList)JiBX_binding_unmarshal_1_3
            (JiBX_binding_newinstance_1_1(obj.tags, ctx), ctx);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_4
        (Root obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "defaultView",
            obj.JiBX_access_load_defaultView_2_0()));
        mctx = (MarshallingContext)(mctx.attribute(0, "serverIPAddress",
            obj.JiBX_access_load_serverIPAddress_2_0()));
        mctx = (MarshallingContext)(mctx.attribute(0, "username",
            obj.JiBX_access_load_userName_2_0()));
        mctx = (MarshallingContext)(mctx.attribute(0, "password",
            obj.JiBX_access_load_password_2_0()));
        if (obj.JiBX_access_load_viewerloginname_2_0() != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "viewerloginname",
                obj.JiBX_access_load_viewerloginname_2_0()));
        }
        if (obj.JiBX_access_load_viewerpassword_2_0() != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "viewerpassword",
                obj.JiBX_access_load_viewerpassword_2_0()));
        }
        {
            int value = obj.JiBX_access_load_polingRate_2_0();
            if (value != 0) {
                mctx = (MarshallingContext)(mctx.attribute(0, "polingRate",
                    Utility.serializeInt(value)));
            }
        }
        {
            int value = obj.JiBX_access_load_port_2_0();
            if (value != 0) {
                mctx = (MarshallingContext)(mctx.attribute(0, "port",
                    Utility.serializeInt(value)));
            }
        }
        {
            int value = obj.JiBX_access_load_ftpPort_2_0();
            if (value != 0) {
                mctx = (MarshallingContext)(mctx.attribute(0, "ftpPort",
                    Utility.serializeInt(value)));
            }
        }
        {
            int value = obj.JiBX_access_load_ftpMode_2_0();
            if (value != 0) {
                mctx = (MarshallingContext)(mctx.attribute(0, "ftpMode",
                    Utility.serializeInt(value)));
            }
        }
        mctx = (MarshallingContext)(mctx.attribute(0, "connectiontimeout",
            Utility.serializeInt(obj.JiBX_access_load_connectionTimeout_2_0())));
        {
            int value = obj.JiBX_access_load_refreshTimeout_2_0();
            if (value != 0) {
                mctx = (MarshallingContext)(mctx.attribute(0, "refreshTimeout",
                    Utility.serializeInt(value)));
            }
        }
        {
            boolean value = obj.JiBX_access_load_userAccessEnabled_2_0();
            if (value) {
                mctx = (MarshallingContext)(mctx.attribute(0, "userAccessEnabled",
                    Utility.serializeBoolean(value)));
            }
        }
        mctx = (MarshallingContext)(mctx.attribute(0, "id", obj.id));
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_4
        (ArrayList obj, MarshallingContext iter) throws JiBXException {
        View ital;
        iter.pushObject(obj);
        for (int i2 = -1, sze3 = obj.size(); ++i2 - sze3 < 0;) {
            ital = (View)obj.get(i2);
            ((IMarshallingContext)iter).getMarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.View")
                .marshal(ital, iter);
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_5
        (ArrayList obj, MarshallingContext iter) throws JiBXException {
        Module ital;
        iter.pushObject(obj);
        for (int i2 = -1, sze3 = obj.size(); ++i2 - sze3 < 0;) {
            ital = (Module)obj.get(i2);
            ((IAbstractMarshaller)((IMarshallingContext)iter)
                .getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Module")).baseMarshal
                (ital, iter);
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_6
        (ArrayList obj, MarshallingContext iter) throws JiBXException {
        Tag ital;
        iter.pushObject(obj);
        for (int i2 = -1, sze3 = obj.size(); ++i2 - sze3 < 0;) {
            ital = (Tag)obj.get(i2);
            ((IAbstractMarshaller)((IMarshallingContext)iter)
                .getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.Tag")).baseMarshal
                (ital, iter);
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_7
        (Root obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        ((MarshallingContext)(iter.startTagAttributes(0, "equipment.historymanager")
            .attribute(0, "id", obj.JiBX_access_load_historymanagerName_2_0())
            .attribute(0, "host", obj.JiBX_access_load_serverIPAddress_2_0())
            .attribute(0, "port", Utility.serializeInt(obj.JiBX_access_load_port_2_0())))).closeStartContent();
        iter.startTagAttributes(0, "historymanager.table")
            .attribute(0, "id", obj.JiBX_access_load_historicalLoggingTableName_2_0()).closeStartEmpty();
        iter.endTag(0, "equipment.historymanager");
        JiBX_binding_marshal_1_4
            (obj.views, iter);
        JiBX_binding_marshal_1_5
            (obj.modules, iter);
        JiBX_binding_marshal_1_6
            (obj.tags, iter);
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static View JiBX_binding_newinstance_1_7
        (View obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new View();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static View JiBX_binding_unmarshalAttr_1_7
        (View obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.id = ctx.attributeText(null, "id");
        obj.location = ctx.attributeText(null, "location");
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ArrayList JiBX_binding_unmarshal_1_8
        (ArrayList obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        while (((IUnmarshallingContext)ctx).getUnmarshaller
            ("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag").isPresent
            (ctx)) {
            obj.add((ViewOnTag)((IUnmarshallingContext)ctx).getUnmarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag")
                .unmarshal(null, ctx));
        }
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static View JiBX_binding_unmarshal_1_9
        (View obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushObject(obj);
        obj.viewONTags = (ArrayList)JiBX_binding_unmarshal_1_8
            (JiBX_binding_newinstance_1_1(obj.viewONTags, ctx), ctx);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_9
        (View obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "id", obj.id));
        mctx = (MarshallingContext)(mctx.attribute(0, "location",
            obj.location));
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_9
        (ArrayList obj, MarshallingContext iter) throws JiBXException {
        ViewOnTag ital;
        iter.pushObject(obj);
        for (int i2 = -1, sze3 = obj.size(); ++i2 - sze3 < 0;) {
            ital = (ViewOnTag)obj.get(i2);
            ((IAbstractMarshaller)((IMarshallingContext)iter)
                .getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.ViewOnTag")).baseMarshal
                (ital, iter);
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_10
        (View obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        JiBX_binding_marshal_1_9
            (obj.viewONTags, iter);
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static TagFloat JiBX_binding_newinstance_1_10
        (TagFloat obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new TagFloat();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static TagFloat JiBX_binding_unmarshalAttr_1_10
        (TagFloat obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.numericalId = ctx.attributeText(null, "numericalId", null);
        obj.id = ctx.attributeText(null, "id");
        obj.defautValue = ctx.attributeText(null, "defautValue", null);
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        obj.historymanager = ctx.attributeText(null, "historymanager", null);
        obj.historytable = ctx.attributeText(null, "historytable", null);
        obj.historytagname = ctx.attributeText(null, "historytagname", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_10
        (TagFloat obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = iter;
        if (obj.numericalId != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "numericalId",
                obj.numericalId));
        }
        mctx = (MarshallingContext)(mctx.attribute(0, "id", obj.id));
        if (obj.defautValue != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "defautValue",
                obj.defautValue));
        }
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historymanager",
                obj.historymanager));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytable",
                obj.historytable));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytagname",
                obj.historytagname));
        }
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static TagString JiBX_binding_newinstance_1_11
        (TagString obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new TagString();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static TagString JiBX_binding_unmarshalAttr_1_11
        (TagString obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.numericalId = ctx.attributeText(null, "numericalId", null);
        obj.id = ctx.attributeText(null, "id");
        obj.defautValue = ctx.attributeText(null, "defautValue", null);
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        obj.historymanager = ctx.attributeText(null, "historymanager", null);
        obj.historytable = ctx.attributeText(null, "historytable", null);
        obj.historytagname = ctx.attributeText(null, "historytagname", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_11
        (TagString obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = iter;
        if (obj.numericalId != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "numericalId",
                obj.numericalId));
        }
        mctx = (MarshallingContext)(mctx.attribute(0, "id", obj.id));
        if (obj.defautValue != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "defautValue",
                obj.defautValue));
        }
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historymanager",
                obj.historymanager));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytable",
                obj.historytable));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytagname",
                obj.historytagname));
        }
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static Enumeration JiBX_binding_newinstance_1_12
        (Enumeration obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new Enumeration();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static Enumeration JiBX_binding_unmarshalAttr_1_12
        (Enumeration obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.id = ctx.attributeText(null, "id");
        obj.value = ctx.attributeText(null, "value");
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_12
        (Enumeration obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "id", obj.id));
        mctx = (MarshallingContext)(mctx.attribute(0, "value", obj.value));
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static TagEnumerated JiBX_binding_newinstance_1_13
        (TagEnumerated obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new TagEnumerated();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static TagEnumerated JiBX_binding_unmarshalAttr_1_13
        (TagEnumerated obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.numericalId = ctx.attributeText(null, "numericalId", null);
        obj.id = ctx.attributeText(null, "id");
        obj.defautValue = ctx.attributeText(null, "defautValue", null);
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        obj.historymanager = ctx.attributeText(null, "historymanager", null);
        obj.historytable = ctx.attributeText(null, "historytable", null);
        obj.historytagname = ctx.attributeText(null, "historytagname", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ArrayList JiBX_binding_unmarshal_1_14
        (ArrayList obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        while (((IUnmarshallingContext)ctx).getUnmarshaller
            ("fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration").isPresent
            (ctx)) {
            obj.add((Enumeration)((IUnmarshallingContext)ctx).getUnmarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration")
                .unmarshal(null, ctx));
        }
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static TagEnumerated JiBX_binding_unmarshal_1_15
        (TagEnumerated obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushObject(obj);
        obj.items = (ArrayList)JiBX_binding_unmarshal_1_14
            (JiBX_binding_newinstance_1_1(obj.items, ctx), ctx);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_15
        (TagEnumerated obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = iter;
        if (obj.numericalId != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "numericalId",
                obj.numericalId));
        }
        mctx = (MarshallingContext)(mctx.attribute(0, "id", obj.id));
        if (obj.defautValue != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "defautValue",
                obj.defautValue));
        }
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historymanager",
                obj.historymanager));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytable",
                obj.historytable));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytagname",
                obj.historytagname));
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_15
        (ArrayList obj, MarshallingContext iter) throws JiBXException {
        Enumeration ital;
        iter.pushObject(obj);
        for (int i2 = -1, sze3 = obj.size(); ++i2 - sze3 < 0;) {
            ital = (Enumeration)obj.get(i2);
            ((IMarshallingContext)iter).getMarshaller
                ("fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration")
                .marshal(ital, iter);
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_16
        (TagEnumerated obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        JiBX_binding_marshal_1_15
            (obj.items, iter);
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static Tag JiBX_binding_newinstance_1_16
        (Tag obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new Tag();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static Tag JiBX_binding_unmarshalAttr_1_16
        (Tag obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.numericalId = ctx.attributeText(null, "numericalId", null);
        obj.id = ctx.attributeText(null, "id");
        obj.defautValue = ctx.attributeText(null, "defautValue", null);
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        obj.historymanager = ctx.attributeText(null, "historymanager", null);
        obj.historytable = ctx.attributeText(null, "historytable", null);
        obj.historytagname = ctx.attributeText(null, "historytagname", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_16
        (Tag obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = iter;
        if (obj.numericalId != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "numericalId",
                obj.numericalId));
        }
        mctx = (MarshallingContext)(mctx.attribute(0, "id", obj.id));
        if (obj.defautValue != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "defautValue",
                obj.defautValue));
        }
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historymanager",
                obj.historymanager));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytable",
                obj.historytable));
        }
        if (obj.needHistoryManager()) {
            mctx = (MarshallingContext)(mctx.attribute(0, "historytagname",
                obj.historytagname));
        }
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static ViewOnTag JiBX_binding_newinstance_1_17
        (ViewOnTag obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new ViewOnTag();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ViewOnTag JiBX_binding_unmarshalAttr_1_17
        (ViewOnTag obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.id = ctx.attributeText(null, "id");
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_17
        (ViewOnTag obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "id", obj.id));
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static ViewOnTagFloat JiBX_binding_newinstance_1_18
        (ViewOnTagFloat obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new ViewOnTagFloat();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ViewOnTagFloat JiBX_binding_unmarshalAttr_1_18
        (ViewOnTagFloat obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.id = ctx.attributeText(null, "id");
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_18
        (ViewOnTagFloat obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "id", obj.id));
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static ViewOnTagBoolean JiBX_binding_newinstance_1_19
        (ViewOnTagBoolean obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new ViewOnTagBoolean();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ViewOnTagBoolean JiBX_binding_unmarshalAttr_1_19
        (ViewOnTagBoolean obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.id = ctx.attributeText(null, "id");
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static ViewOnTagBoolean JiBX_binding_unmarshal_1_20
        (ViewOnTagBoolean obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushObject(obj);
        obj.items = (ArrayList)JiBX_binding_unmarshal_1_14
            (JiBX_binding_newinstance_1_1(obj.items, ctx), ctx);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_20
        (ViewOnTagBoolean obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "id", obj.id));
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_20
        (ViewOnTagBoolean obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        JiBX_binding_marshal_1_15
            (obj.items, iter);
        iter.popObject();
    }

    /**
     * Auto-generated 'newinstance' method for JiBX unmarshalling.
     *
     * @param obj    existing object, or null to create a new one
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    @SuppressWarnings("unused")
    public static Module JiBX_binding_newinstance_1_20
        (Module obj, UnmarshallingContext ctx) throws JiBXException {
        if (obj == null) {
            obj = new Module();
        }
        return obj;
    }

    /**
     * Auto-generated attribute unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static Module JiBX_binding_unmarshalAttr_1_20
        (Module obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushTrackedObject(obj);
        obj.id = ctx.attributeText(null, "id");
        obj.longDescription = ctx.attributeText(null, "longDescription", null);
        obj.description = ctx.attributeText(null, "description", null);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated main unmarshalling method for JiBX.
     *
     * @param obj    existing object
     * @param ctx    unmarshalling context
     * @return object instance
     * @throws JiBXException 
     */
    public static Module JiBX_binding_unmarshal_1_21
        (Module obj, UnmarshallingContext ctx) throws JiBXException {
        // skip creation of new instance, since passed in
        ctx.pushObject(obj);
        obj.views = (ArrayList)JiBX_binding_unmarshal_1_1
            (JiBX_binding_newinstance_1_1(obj.views, ctx), ctx);
        obj.modules = (ArrayList)JiBX_binding_unmarshal_1_2
            (JiBX_binding_newinstance_1_1(obj.modules, ctx), ctx);
        ctx.popObject();
        return obj;
    }

    /**
     * Auto-generated attribute marshalling method for JiBX.
     *
     * @param obj    marshalled object
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshalAttr_1_21
        (Module obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        MarshallingContext mctx = (MarshallingContext)
            (iter.attribute(0, "id", obj.id));
        if (obj.longDescription != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "longDescription",
                obj.longDescription));
        }
        if (obj.description != null) {
            mctx = (MarshallingContext)(mctx.attribute(0, "description",
                obj.description));
        }
        iter.popObject();
    }

    /**
     * Auto-generated main marshalling method for JiBX.
     *
     * @param obj    object to marshal
     * @param iter   marshalling context
     * @throws JiBXException 
     */
    public static void JiBX_binding_marshal_1_21
        (Module obj, MarshallingContext iter) throws JiBXException {
        iter.pushObject(obj);
        JiBX_binding_marshal_1_4
            (obj.views, iter);
        JiBX_binding_marshal_1_5
            (obj.modules, iter);
        iter.popObject();
    }

}
