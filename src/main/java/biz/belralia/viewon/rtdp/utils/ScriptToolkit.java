package biz.belralia.viewon.rtdp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The links to scripts that stand in place of a tag name:
 * <ul>
 * <li>a BASIC script run by the eWON: <code>$script$code$/script$</code>, numbered
 * <code>$scriptN$code$/scriptN$</code> when it is sent to the eWON, which answers with the
 * numbered form;</li>
 * <li>a JavaScript run by the viewON pages: <code>#jsscript#</code> followed by the code, escaped
 * as a Java string and URL encoded.</li>
 * </ul>
 */
public class ScriptToolkit {

	/**
	 * the marker of a JavaScript link
	 */
	public static final String JS_SCRIPT_MARKER = "#jsscript#";

	/**
	 * a BASIC script link, numbered or not, and its code
	 */
	private static final Pattern SCRIPT_PATTERN = Pattern.compile("\\$script(\\d*)\\$(.*)\\$/script\\1\\$", Pattern.DOTALL);

	/**
	 * the start of a numbered BASIC script, as the eWON answers it
	 */
	private static final Pattern SCRIPT_RESPONSE_PATTERN = Pattern.compile("^\\$script\\d+\\$");

	/**
	 * @param name a tag name
	 * @return whether it is a link to a BASIC script
	 */
	public static boolean isScript(String name) {
		return name != null && SCRIPT_PATTERN.matcher(name).find();
	}

	/**
	 * @param name a tag name
	 * @return whether it is a link to a JavaScript
	 */
	public static boolean isJsScript(String name) {
		return name != null && name.contains(JS_SCRIPT_MARKER);
	}

	/**
	 * @param name a variable name answered by the eWON
	 * @return whether it is a numbered BASIC script, as sent to the eWON
	 */
	public static boolean isScriptResponse(String name) {
		return name != null && SCRIPT_RESPONSE_PATTERN.matcher(name).find();
	}

	/**
	 * @param script a link to a BASIC script, numbered or not
	 * @return the code of the script, or "" if it is not a script link
	 */
	public static String getScriptCode(String script) {
		Matcher matcher = SCRIPT_PATTERN.matcher(script);
		return matcher.find() ? matcher.group(2) : "";
	}

	/**
	 * @param code the code of a BASIC script
	 * @return the link to the script
	 */
	public static String getScriptLine(String code) {
		return "$script$" + code + "$/script$";
	}

	/**
	 * @param id the number of the script
	 * @param code the code of a BASIC script
	 * @return the numbered link to the script, as sent to the eWON
	 */
	public static String getScriptLine(int id, String code) {
		return "$script" + id + "$" + code + "$/script" + id + "$";
	}

	/**
	 * @param code a JavaScript
	 * @return the link to the script
	 */
	public static String encodeJsScript(String code) {
		try {
			return JS_SCRIPT_MARKER + URLEncoder.encode(StringEscapeUtils.escapeJava(code), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param jsScript a link to a JavaScript, starting at its marker
	 * @return the code, still escaped as a Java string
	 */
	public static String decodeJsScript(String jsScript) {
		try {
			return URLDecoder.decode(jsScript.substring(jsScript.indexOf(JS_SCRIPT_MARKER) + JS_SCRIPT_MARKER.length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
