package fr.zallavel.glips.svgeditor.project.xmlfile;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.BindingFactoryBase;

@SuppressWarnings("unused")

public class JiBX_bindingFactory extends BindingFactoryBase implements IBindingFactory {

    private JiBX_bindingFactory() {
        super("binding", 0, 0, getClassList(), "fr.zallavel.glips.svgeditor.project.xmlfile.Root|......View|......TagFloat|......TagString|......Enumeration|......TagEnumerated|......Tag|......ViewOnTag|......ViewOnTagFloat|......ViewOnTagBoolean|......Module", "fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingRoot_access|......JiBX_bindingView_access|......JiBX_bindingTagFloat_access|......JiBX_bindingTagString_access|......JiBX_bindingEnumeration_access|......JiBX_bindingTagEnumerated_access|......JiBX_bindingTag_access|......JiBX_bindingViewOnTag_access|......JiBX_bindingViewOnTagFloat_access|......JiBX_bindingViewOnTagBoolean_access|......JiBX_bindingModule_access", "fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingRoot_access|......JiBX_bindingView_access|......JiBX_bindingTagFloat_access|......JiBX_bindingTagString_access|......JiBX_bindingEnumeration_access|......JiBX_bindingTagEnumerated_access|......JiBX_bindingTag_access|......JiBX_bindingViewOnTag_access|......JiBX_bindingViewOnTagFloat_access|......JiBX_bindingViewOnTagBoolean_access|......JiBX_bindingModule_access", new String[]{"", "http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2001/XMLSchema-instance"}, new String[]{"", "xml", "xsi"}, "root|view|tag.float|tag.string|item|tag.enumerated|tag|viewontag|viewontag.float|viewontag.boolean|module", "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001", null, "", "", "", "", "", new String[0]);
    }

    public int getCompilerVersion() {
        return 196608;
    }

    public String getCompilerDistribution() {
        return "jibx_1_2_5-SNAPSHOT";
    }

    public int getTypeIndex(String mapping) {
        return -1;
    }
    private static IBindingFactory m_inst;

    public static IBindingFactory getInstance() {
        if (m_inst == null) {
            m_inst = new JiBX_bindingFactory();
        }
        return m_inst;
    }

    private static String getClassList() {
        return "fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration|......JiBX_bindingEnumeration_access|......JiBX_bindingFactory|......JiBX_bindingModule_access|......JiBX_bindingMungeAdapter|......JiBX_bindingRoot_access|......JiBX_bindingTagEnumerated_access|......JiBX_bindingTagFloat_access|......JiBX_bindingTagString_access|......JiBX_bindingTag_access|......JiBX_bindingViewOnTagBoolean_access|......JiBX_bindingViewOnTagFloat_access|......JiBX_bindingViewOnTag_access|......JiBX_bindingView_access|......Module|......Root|......Tag|......TagEnumerated|......TagFloat|......TagString|......View|......ViewOnTag|......ViewOnTagBoolean|......ViewOnTagFloat";
    }
}
