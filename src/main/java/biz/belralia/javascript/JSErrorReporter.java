/*
 * Records what Rhino reports while parsing a script: each callback overwrites the stored message,
 * formatted with its line number, and sets the type to warning or error, so only the latest report
 * survives. Callers read the message and type after parsing ends.
 */
package biz.belralia.javascript;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class JSErrorReporter
    implements ErrorReporter
{
	public static final int WARNING_TYPE = 1;
	public static final int ERROR_TYPE = 2;
	
	private String errorMessage;
	/**
	 * Stays 0 until a warning or error arrives, which tells callers nothing was reported.
	 */
	private int errorType;
	
	public JSErrorReporter()
	{
		errorMessage = "";
		errorType = 0;
	}
	
	public void warning(String message, String sourceName, int line, String lineSource, int lineOffset)
	{
		errorMessage = "SYNTAX WARNING: \"" + message + "\" at line " + line;
		errorType = WARNING_TYPE;
	}
	
	public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset)
	{
		errorMessage = "SYNTAX ERROR: \"" + message + "\" at line " + line;
		errorType = ERROR_TYPE;
		// The returned exception carries the bare message and line, without the prefix and quotes
		// kept in errorMessage.
		return new EvaluatorException(message + " at line " + line);
	}

	public void error(String message, String sourceName, int line, String lineSource, int lineOffset)
	{
		errorType = ERROR_TYPE;
		errorMessage = "SYNTAX ERROR: \"" + message + "\" at line " + line;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	public void resetErrorMessage()
	{
		// Only the message is cleared; errorType keeps its last value.
		errorMessage = "";
	}

	public int getErrorType()
	{
		return errorType;
	}

	public void setErrorType(int errorType)
	{
		this.errorType = errorType;
	}
}
