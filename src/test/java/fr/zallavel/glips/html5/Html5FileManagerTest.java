/*
 * Runs Html5FileManager.compile on the Shop project from ShopProject, as the export to the device
 * does. The first test compiles for the device, removes the debugger script and checks the .shtm
 * pages. The second breaks the JavaScript of an action, runs the compile on its own thread because
 * it shows a dialog, closes that dialog, and expects an exception and no page for that view.
 */
package fr.zallavel.glips.html5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JDialog;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * The compilation the export to the device uploads, and its errors
 */
public class Html5FileManagerTest {

	@Rule
	public ShopProject workspace = new ShopProject();

	@Test
	public void deviceSiteHoldsServerSideIncludesWithoutTheDebugger() throws Exception {
		// Returns the directory of the compiled site, which the next calls check and then strip of
		// the debugger script.
		File site = Html5FileManager.compile(workspace.getHandle(), true, "14#2#0");
		assertTrue(Html5FileManager.isCompileSuccessfull(site));
		Html5FileManager.removeDebuggerJsBeforeFtp(site);

		String main = FileUtils.readFileToString(new File(site, "Main.shtm"), StandardCharsets.UTF_8);
		// Protected elements close with a server-side include that carries their ACL value.
		assertTrue(main.contains("<%#SecurityAst,ACL 16777216%></rect>"));
		assertTrue(main.contains("<%#SecurityAst,ACL 67108864%></svg>"));
		assertTrue(main.contains("js/viewon.js"));
		assertFalse(main.contains("debugger.js"));
		assertTrue(FileUtils.readFileToString(new File(site, "Second.shtm"), StandardCharsets.UTF_8).contains("\"url\":\"Main.shtm\""));
	}

	@Test
	public void javaScriptSyntaxErrorIsReportedAndStopsTheCompile() throws Exception {
		File second = new File(workspace.getRoot(), "Shop/Second.svg");
		// The call is left unclosed, and String.replace puts it before every rtda:text of the
		// view.
		FileUtils.writeStringToFile(second, FileUtils.readFileToString(second, StandardCharsets.UTF_8).replace("<rtda:text",
				"<rtda:executeJS jsCode=\"#jsscript#alert%28%27unclosed%29%3B\"/><rtda:text"), StandardCharsets.UTF_8);
		final Exception[] failure = new Exception[1];
		// The error dialog blocks the compile, so it runs off the test thread; the one-slot array
		// carries its exception out of the anonymous class.
		Thread compile = new Thread() {
			@Override
			public void run() {
				try {
					Html5FileManager.compile(workspace.getHandle(), false, null);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		compile.start();
		JDialog dialog = null;
		// Polls every 100 ms for up to ten seconds for any showing JDialog.
		for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					dialog = (JDialog) window;
		assertNotNull(dialog);
		assertTrue(dialog.getTitle().contains("JavaScript"));
		// Disposing the dialog lets the compile go on and fail; join waits up to ten seconds for
		// that.
		dialog.dispose();
		compile.join(10000);
		assertNotNull(failure[0]);
		// The failed view gets no page written.
		assertFalse(new File(workspace.getRoot(), "Shop/export/Second.html").exists());
	}
}
