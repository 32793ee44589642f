package fr.zallavel.glips.compiler.rtdb.file;

import java.util.HashMap;

/**
 * A compiled project: its views
 */
public class CompiledXMLFile {

	/**
	 * the views, mapped by their ids
	 */
	private final HashMap<String, SVGFile> svgFiles;

	/**
	 * @param svgFiles the views, mapped by their ids
	 */
	CompiledXMLFile(HashMap<String, SVGFile> svgFiles) {
		this.svgFiles = svgFiles;
	}

	/**
	 * @return the views, mapped by their ids, in the order of the project file
	 */
	public HashMap<String, SVGFile> getSVGfiles() {
		return svgFiles;
	}
}
