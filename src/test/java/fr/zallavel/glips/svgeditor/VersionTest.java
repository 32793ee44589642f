/*
 * Tests the update check against a local HttpServer whose one context answers with whatever
 * versionFile holds and counts the answers it sends. Before each test, the settings file in the
 * user's home is rewritten so that its updateUrl points at that server. After each test, the
 * server stops. One test checks that the panel stays hidden for the running major version and
 * shows for a higher one. The other checks that the default URL and the checkout's settings use
 * HTTPS.
 */
package fr.zallavel.glips.svgeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.svgeditor.actions.updatenotifier.UpdateNotificationPanel;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The update check: the settings' updateUrl points at a local server serving the version file
 */
public class VersionTest {

	private HttpServer server;
	/**
	 * It is counted only after the body is written, so waitFor sees a request once its answer has
	 * been sent.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * This is volatile because the test thread sets it and the server's handler thread reads it.
	 */
	private volatile String versionFile;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the
		// updateUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/viewon.txt", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = versionFile.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
				requests.incrementAndGet();
			}
		});
		server.start();
		// This replaces whatever settings file the user's home already held.
		File config = new File(System.getProperty("user.home"), SettingsManager.DEFAULT_SETTING_FILENAME);
		FileUtils.writeStringToFile(config, "<viewOnConfig><updateUrl>http://127.0.0.1:" + server.getAddress().getPort()
				+ "/viewon.txt</updateUrl></viewOnConfig>", StandardCharsets.UTF_8);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void panelShowsForANewerVersionOnly() throws Exception {
		UpdateNotificationPanel panel = new UpdateNotificationPanel();
		versionFile = "version = " + Version.getMajorVersion() + "\r\nurl = http://127.0.0.1/download\r\n";
		Version.checkDisplayUpdate(panel);
		// Waiting for one request only proves the file was fetched. The extra half second lets the
		// check act on it before the panel is looked at.
		waitFor(1);
		Thread.sleep(500);
		assertFalse(panel.isVisible());

		versionFile = "version = 9.9.9\nurl = http://127.0.0.1/download\n";
		Version.checkDisplayUpdate(panel);
		// Polls for up to 10 s, since the panel can show only after the answer has been read.
		long end = System.currentTimeMillis() + 10000;
		while (!panel.isVisible() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(panel.isVisible());
	}

	@Test
	public void updateCheckGoesByHttpsUnlessTheSettingsSayOtherwise() throws Exception {
		FileUtils.writeStringToFile(new File(System.getProperty("user.home"), SettingsManager.DEFAULT_SETTING_FILENAME), "<viewOnConfig/>",
				StandardCharsets.UTF_8);
		assertTrue(SettingsManager.getVersionControlUrl().startsWith("https://"));
		// the settings the editor starts with, in the root of the checkout
		assertTrue(new XMLConfiguration(new File("../" + SettingsManager.DEFAULT_SETTING_FILENAME)).getString("updateUrl").startsWith("https://"));
	}

	/**
	 * Returns after 10 s even if fewer requests came, without failing.
	 */
	private void waitFor(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (requests.get() < count && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}
}
