package fr.zallavel.glips.compiler.rtdb.file;

import java.io.File;

/**
 * A symbol of a library that a view includes: the SVG file an image of the view shows
 */
public class SVGWidgetFile {

	/**
	 * the file of the symbol
	 */
	private final File svgFile;

	/**
	 * @param svgFile the file of the symbol
	 */
	SVGWidgetFile(File svgFile) {
		this.svgFile = svgFile;
	}

	/**
	 * @return the URI of the symbol's file, where it is now
	 */
	public String getCurrentPath() {
		return svgFile.toURI().toASCIIString();
	}

	/**
	 * @return the file of the symbol
	 */
	public File getSvgFile() {
		return svgFile;
	}
}
