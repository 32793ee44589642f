/*
 * Configures a JavaScript language support for the Rhino engine and adds four fixed script
 * function completions to what the editor offers. The constructor sets the token version, the ECMA
 * type declarations, strict mode, the description window, the Rhino error parser and
 * auto-completion. createJavaScriptCompletionProvider wraps the nested source provider. Each time
 * that provider computes the already-entered text, it adds its own completions to the inherited
 * completions collection. Those entries always report the same relevance.
 */
package biz.belralia.javascript;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import java.util.ArrayList;

import javax.swing.text.JTextComponent;

import org.fife.rsta.ac.LanguageSupport;
import org.fife.rsta.ac.js.IconFactory;
import org.fife.rsta.ac.js.JavaScriptCompletionProvider;
import org.fife.rsta.ac.js.JavaScriptLanguageSupport;
import org.fife.rsta.ac.js.JsErrorParser;
import org.fife.rsta.ac.js.SourceCompletionProvider;
import org.fife.rsta.ac.js.ast.type.ecma.v5.TypeDeclarationsECMAv5;
import org.fife.rsta.ac.js.completion.JSCompletionUI;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.modes.JavaScriptTokenMaker;

public class RhinoJavaScriptLanguageSupport
	extends JavaScriptLanguageSupport
{
	private final static String ENGINE= "RHINO";
	
	public RhinoJavaScriptLanguageSupport()
	{
		JavaScriptTokenMaker.setJavaScriptVersion("1.7");
		setECMAVersion(TypeDeclarationsECMAv5.class.getName(), this.getJarManager());
		setStrictMode(true);
		setShowDescWindow(true);
		setErrorParser(JsErrorParser.RHINO);
		setAutoCompleteEnabled(true);
	}
	
	@Override
	protected JavaScriptCompletionProvider createJavaScriptCompletionProvider()
	{
		return new JavaScriptCompletionProvider(new MySourceCompletionProvider(), getJarManager(), this);
	}

	@Override
	public void install(RSyntaxTextArea textArea)
	{
		// Removes whatever language support is already registered on the text area under the
		// library's client property key, so installing this one does not leave two supports
		// attached to the same editor.
		LanguageSupport support = (LanguageSupport) textArea.getClientProperty("org.fife.rsta.ac.LanguageSupport");
		if (support != null)
		{
			support.uninstall(textArea);
		}
		super.install(textArea);
	}

	private static class MySourceCompletionProvider
		extends SourceCompletionProvider
	{
		private ArrayList<Completion> myCompletions;

		public MySourceCompletionProvider()
		{
			// Passes the engine name and false to the superclass. The extra completions are built
			// once here and reused on every request.
			super(ENGINE, false);
			myCompletions = new ArrayList<Completion>();
			createMyCompletions();
		}

		private void createMyCompletions()
		{
			myCompletions.add(new MyBasicCompletion(this, "getEwonTagVal('tagName')", "Object", ResourcesManager.getString("getEwonTagValSummary")));
			myCompletions.add(new MyBasicCompletion(this, "getViewOnTagVal('tagName')", "Object", ResourcesManager.getString("getViewOnTagValSummary")));
			myCompletions.add(new MyBasicCompletion(this, "setEwonTagVal('tagName', value)", "Object", ResourcesManager.getString("setEwonTagValSummary")));
			myCompletions.add(new MyBasicCompletion(this, "setViewOnTagVal('tagName', value)", "Object", ResourcesManager.getString("setViewOnTagValSummary")));
		}

		@Override
		public String getAlreadyEnteredText(JTextComponent comp)
		{
			// The fixed completions are added only when the superclass returns entered text, and
			// nothing is added on null. completions is the inherited collection, and the four
			// entries are appended to it on each such call.
			String retVal = super.getAlreadyEnteredText(comp);
			if (retVal != null)
			{
				completions.addAll(myCompletions);
			}
			return retVal;
		}
		
		private static class MyBasicCompletion
			extends BasicCompletion
			implements JSCompletionUI
		{
			/**
			 * Returned for every extra completion whatever has been typed, so these entries are
			 * ranked by this constant against the library's own completions.
			 */
			private static final int ALWAYS_TOP_RELEVANCE= 10;
			
			public MyBasicCompletion(CompletionProvider provider, String replacementText, String shortDesc, String summary)
			{
				super(provider, replacementText, shortDesc, summary);
				// Uses the library's function icon so these entries look like the built-in
				// function completions.
				this.setIcon(IconFactory.getIcon("function"));
			}
			
			@Override
			public int getRelevance()
			{
				return ALWAYS_TOP_RELEVANCE;
			}
		}
	}
}
