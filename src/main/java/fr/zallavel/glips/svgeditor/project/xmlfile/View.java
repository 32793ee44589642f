/*
 * Describes one project view: an id, two descriptions, a location path and a list of ViewOnTag
 * entries, read and written through JiBX under its class name. The factories build a view from an
 * open SVG handle: the id is the handle's display name, the location is the canvas file's path
 * relative to the workspace, URI-encoded, and both descriptions start empty. The three-argument
 * factory does the same, then carries over an existing view's tag list.
 */
package fr.zallavel.glips.svgeditor.project.xmlfile;

import fr.zallavel.glips.library.Toolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.tools.RelativePath;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This class is a view of a project
 */
public class View implements IUnmarshallable, IMarshallable {

	public String location;
	public String longDescription;
	public String description;
	public String id;
	public ArrayList<ViewOnTag> viewONTags = new ArrayList<ViewOnTag>();

	public static View newInstance(final SVGHandle nHandle, final File projectPath, final View oldView)
			throws UnsupportedEncodingException, URISyntaxException {
		final View newView = View.newInstance(nHandle, projectPath);
		// The list is shared, not copied, so adding or removing entries through either view
		// changes both.
		newView.viewONTags = oldView.viewONTags;

		return newView;
	}

	public static View newInstance(final SVGHandle handle, final File workspacePath) throws URISyntaxException,
			UnsupportedEncodingException {

		final View returned = new View();
		returned.description = "";
		returned.id = handle.getDisplayName();

		// The canvas URI string is parsed and turned into a File; a malformed string throws
		// URISyntaxException, and a URI that is not an absolute file URI makes the File
		// constructor throw IllegalArgumentException.
		final File svgFile = new File(new URI(handle.getSVGFrame().getCanvas().getURI()));
		// The stored location is relative to workspacePath, so it stays valid only while the SVG
		// file keeps the same position relative to the workspace.
		returned.location = Toolkit.uriEncode(RelativePath.getRelativePath(workspacePath, svgFile));

		returned.longDescription = "";

		return returned;
	}

	/**
	 * Leaves every string null and the tag list empty.
	 */
	protected View() {
	}

	@Override
	public String toString() {
		return "View[" + this.id + ']';
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		ctx.getUnmarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.View").unmarshal(this, ctx);
	}

	public String JiBX_getName() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.View";
	}

	public String JiBX_className() {
		return "fr.zallavel.glips.svgeditor.project.xmlfile.View";
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller("fr.zallavel.glips.svgeditor.project.xmlfile.View").marshal(this, ctx);
	}

	/**
	 * static {@link String} that indicates the class JiBX mapping file for
	 * reading
	 */
	public static final String JiBX_bindingList = "|fr.zallavel.glips.svgeditor.project.xmlfile.JiBX_bindingFactory|";
}
