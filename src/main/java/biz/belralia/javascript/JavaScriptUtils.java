/*
 * Wraps user JavaScript bodies in marker-delimited anonymous functions for embedding in a
 * configuration string, and later swaps each quoted, escaped block back for its unescaped code. It
 * also syntax-checks a script with Rhino, returning a JSErrorReporter that holds the last reported
 * problem, and lists the distinct tag names that a script reads through getEwonTagVal calls with
 * literal arguments.
 */
package biz.belralia.javascript;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.IRFactory;

public class JavaScriptUtils
{
	private static final Logger logger = Logger.getLogger(JavaScriptUtils.class);

	public static final String USER_DEFINED_JS_START = "@JSSCRIPTSTART@";
	public static final String USER_DEFINED_JS_END = "@JSSCRIPTEND@";

	/**
	 * The body goes inside "function(id) {", so jsCode must be valid as a function body, and the
	 * comment text appears in both the start and end comment lines.
	 */
	private static String constructUserDefinedJSScript(String jsCode, String comment)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(USER_DEFINED_JS_START).append('\n');
		builder.append("/**Start of ").append(comment).append("**/").append('\n');
		builder.append("function(id) {").append('\n');
		builder.append(jsCode).append('\n');
		builder.append('}').append('\n');
		builder.append("/**End of ").append(comment).append("**/").append('\n');
		builder.append(USER_DEFINED_JS_END);
		return builder.toString();
	}

	public static String decodeUserDefinedJSScripts(String config)
	{
		// substringBetween yields null when either marker is missing, which isNotBlank treats as
		// blank, so a config without markers comes back unchanged.
		String js = StringUtils.substringBetween(config, USER_DEFINED_JS_START, USER_DEFINED_JS_END);

		while (StringUtils.isNotBlank(js))
		{
			// Undoes JavaScript string escaping, so an escaped \n in the stored text becomes a
			// real newline.
			String decodedJs = StringEscapeUtils.unescapeJavaScript(js);
			// The pattern includes the surrounding double quotes, so the quotes and markers go
			// together and the next search moves on to the following block.
			config = config.replace("\"" + USER_DEFINED_JS_START + js + USER_DEFINED_JS_END + "\"", decodedJs);
			js = StringUtils.substringBetween(config, USER_DEFINED_JS_START, USER_DEFINED_JS_END);
		}
		return config;
	}

	public static JSErrorReporter parseJavaScript(String jsCode)
	{
		CompilerEnvirons env = new CompilerEnvirons();
		// Lets the parser keep going past errors, so it reports to the reporter instead of
		// stopping at the first problem.
		env.setRecoverFromErrors(true);
		env.setStrictMode(true);
		env.setIdeMode(true);

		JSErrorReporter reporter = new JSErrorReporter();
		try
		{
			IRFactory factory = new IRFactory(env, reporter);
			factory.parse(jsCode, null, 0);
		}
		catch (Exception e)
		{
			// Parse exceptions are only logged at trace level; callers learn of problems through
			// the returned reporter.
			logger.trace("Javascript parsing error: " + e.getMessage());
		}
		return reporter;
	}

	public static String constructGlobalJSScript(String jsCode, String sectionName)
	{
		return constructUserDefinedJSScript(jsCode, sectionName);
	}

	public static String constructExecuteJSScript(String jsCode, String elType)
	{
		// For elType "Button" the comment reads "Execute JS Action of Button element.".
		String comment = "Execute JS Action of " + elType + " element.";
		return constructUserDefinedJSScript(jsCode, comment);
	}

	public static List<String> extractUsedTags(String jsCode)
	{
		List<String> result = new ArrayList<String>();
		
		// Group 1 is the quoted argument, which may not contain parentheses; in getEwonTagVal(
		// 'Temp1' ) it captures 'Temp1', whitespace excluded.
		Pattern pattern = Pattern.compile("(?:.*?)getEwonTagVal\\((?:\\s*)('[^\\(\\)]+'|\"[^\\(\\)]+\")(?:\\s*)\\)(?:.*?)", Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(jsCode);
		while (matcher.find())
		{
			String tagName = matcher.group(1);
			// Strips every quote character, so 'Temp1' becomes Temp1.
			tagName = tagName.replace("'", "").replace("\"", "");
			// Skips repeats, so each name appears once, in order of first use.
			if(!result.contains(tagName))
			{
				result.add(tagName);
			}
		}
		return result;
	}

}
