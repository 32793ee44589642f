/*
 * Rewrites a link URL so that it goes through the gateway address given by a second URL. The first
 * two segments of that gateway URL's path are kept as the base. Hosts that look like dotted-quad
 * IPs get a proxy segment; any other non-empty host is returned unchanged.
 */
package biz.belralia.viewon.rtda.action;

import fr.zallavel.glips.rtda.animaction.Action;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class LoadUrl extends Action {

	private static final Logger logger = Logger.getLogger(LoadUrl.class);
	
	protected static final String urlAttributeName = "url";
	protected static final String destinationTagAttributeName = "destination";
	protected static final String userDefinedDestinationTagAttributeName = "item_userDefined";
	
	public LoadUrl (final SVGPicture rootPicture, final String actionName,
			final Container actionsContainer, final JComponent component,
			final Object reference, final Element baseElement) {
		super(rootPicture, actionName, actionsContainer, component, reference, baseElement);
	}
	
	/**
	 * With limit 4, a path "/a/b/c/d" splits into "", "a", "b", "c/d", so index 3 holds the whole
	 * remainder.
	 */
	public String[] getPaths(URL url) {
		return url.getPath().split("/", 4);
	}
	
	public boolean isIP(String host) {
		return host.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
	}
	
	/**
	 * Needs at least two segments in the gateway path, or path[2] throws
	 * ArrayIndexOutOfBoundsException. An IP host H with path "/p.html" becomes
	 * "<base>/proxy/H/p.html".
	 */
	public URL manageM2WebUrl(URL url, URL ewonUrl) throws MalformedURLException {
		final String host = url.getHost();
		final String[] path = getPaths(ewonUrl);
		String newUrl = ewonUrl.getProtocol() + "://" + ewonUrl.getHost() + "/"+ path[1] + "/" + path[2];
		logger.trace("URL: " + url.toString() + " | ewonURL: " + ewonUrl.toString());
		logger.trace("Host: " + host);
		logger.trace("NewURL0: " + newUrl);
		if(host.isEmpty()) {
			// For an empty host, the gateway's remaining path is reused only when the link path is
			// relative.
			if(path.length == 4 && !url.getPath().startsWith("/")) {
				newUrl = newUrl + "/" + path[3];
			}	
			logger.trace("NewURL1: " + newUrl);
		} else if(isIP(host)) {
			newUrl = newUrl + "/proxy/" + host;
			logger.trace("NewURL2: " + newUrl);
		} else {
			return url;
		}
	
		// Adds a slash only when neither the link path starts with one nor the gateway path ends
		// with one.
		newUrl = newUrl +  ((url.getPath().startsWith("/") 
							|| ewonUrl.getPath().endsWith("/")) ? "" : "/") + url.getPath();
		logger.trace("Rewritten URL: " + newUrl);
		return new URL(newUrl);
	}
		
}
