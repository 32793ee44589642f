/*
 * Checks the string rules of tag names in TagToolkit and ScriptToolkit. A viewON tag puts a
 * "#viewOnTag#" marker before its name, and "$" splits a tag from its attribute, but not inside
 * script links or viewON names. "#const#", alone or after a path, brings an integer, a double or a
 * quoted string constant. BASIC script links sit between "$script" markers, and JavaScript links
 * are encoded so that their code comes back after decoding and Java unescaping.
 */
package biz.belralia.viewon.rtdp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;

/**
 * The rules of the tag names: a tag with its type and attribute, viewON tags, constant values, and
 * the links to BASIC scripts and JavaScripts
 */
public class TagToolkitTest {

	@Test
	public void tagNamesHoldTheirTypeAndAttribute() {
		// The VIEWON_FLOAT type puts the marker before the last part of the path; a FLOAT tag
		// keeps its path unchanged.
		assertEquals("/Main/#viewOnTag#setpoint", TagToolkit.buildTagNameWithType(new DataBaseNodeInformation(fr.zallavel.glips.rtda.toolkit.TagToolkit.VIEWON_FLOAT, "/Main/setpoint", null, "")));
		assertEquals("/Area1/Level", TagToolkit.buildTagNameWithType(new DataBaseNodeInformation(fr.zallavel.glips.rtda.toolkit.TagToolkit.FLOAT, "/Area1/Level", null, "")));
		assertTrue(TagToolkit.isViewOnTag("/Main/#viewOnTag#setpoint"));
		assertEquals("setpoint", TagToolkit.getViewOnTagName("/Main/#viewOnTag#setpoint"));

		assertEquals("almstate", TagToolkit.getAttribute("/Area1/Level$almstate"));
		assertEquals("/Area1/Level", TagToolkit.getTagName("/Area1/Level$almstate"));
		// A $ inside a script link is no attribute separator, so the whole link is the tag name.
		assertFalse(TagToolkit.hasAttribute("$script$a$b$/script$"));
		assertEquals("$script$a$b$/script$", TagToolkit.getTagName("$script$a$b$/script$"));
		assertFalse(TagToolkit.hasAttribute("/Main/#viewOnTag#set$x"));

		assertTrue(TagToolkit.isIntegerConstantValue("/#const#-42"));
		assertTrue(TagToolkit.isDoubleConstantValue("#const#1.5"));
		assertTrue(TagToolkit.isStringConstantValue("#const#\"on\""));
		assertEquals("on", TagToolkit.getConstantValue("#const#\"on\""));
		// A slash inside the quoted constant does not split the path; the value is the text
		// between the quotes.
		assertTrue(TagToolkit.isStringConstantValue("/Main/#const#\"1/2 open\""));
		assertEquals("1/2 open", TagToolkit.getConstantValue("/Main/#const#\"1/2 open\""));
		assertFalse(TagToolkit.isConstantValueTag("Level"));
	}

	@Test
	public void scriptLinksKeepTheirCode() {
		assertTrue(ScriptToolkit.isScript("/P/$script$a=1$/script$"));
		// The numbered script line keeps the $ inside its code, and getScriptCode gives it back
		// unchanged.
		assertEquals("a$=1", ScriptToolkit.getScriptCode(ScriptToolkit.getScriptLine(7, "a$=1")));
		assertTrue(ScriptToolkit.isScriptResponse("$script7$a$/script7$"));
		// A script line built without a number is not taken as a response, unlike "$script7$".
		assertFalse(ScriptToolkit.isScriptResponse(ScriptToolkit.getScriptLine("a")));

		// The code holds a non-ASCII letter, a percent sign, double quotes, a newline and a
		// backslash escape, all of which must survive the round trip.
		String code = "var s = \"é 100%\";\nalert(s + '\\n');";
		String link = ScriptToolkit.encodeJsScript(code);
		assertTrue(ScriptToolkit.isJsScript(link));
		assertFalse(ScriptToolkit.isScript(link));
		// Decoding works after a "/P/" path prefix and gives the code Java-escaped; unescapeJava
		// restores the original text.
		assertEquals(code, StringEscapeUtils.unescapeJava(ScriptToolkit.decodeJsScript("/P/" + link)));
	}
}
