package biz.belralia.viewon.rtda.action;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

/**
 * The links of a page seen through M2Web
 */
public class LoadUrlTest {

	@Test
	public void linksGoThroughTheDevicesM2WebAddress() throws Exception {
		LoadUrl action = new LoadUrl(null, "loadUrl", null, null, null, null);
		// A page served through M2Web; the links it holds are rewritten under the same "/t2m/abc"
		// prefix.
		URL page = new URL("https://m2web.example/t2m/abc/usr/viewon/Main.shtm");

		// A link to a device address goes through that prefix's proxy path.
		assertEquals("https://m2web.example/t2m/abc/proxy/192.168.1.20/status.html",
				action.manageM2WebUrl(new URL("http://192.168.1.20/status.html"), page).toString());
		// A file link resolves against the site under the prefix.
		assertEquals("https://m2web.example/t2m/abc/usr/help.html", action.manageM2WebUrl(new URL("file:/usr/help.html"), page).toString());
		// A link to any other host is left as it is.
		assertEquals("http://www.example.org/x", action.manageM2WebUrl(new URL("http://www.example.org/x"), page).toString());
	}
}
