package fr.zallavel.glips.svgeditor.io.managers.open;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.HandlesManager;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.io.managers.dialog.FileChooserDialog;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Frame;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.log4j.Logger;
import org.w3c.dom.svg.SVGDocument;

/**
 * Opens views: each SVG file is shown in a tab of the main window, or brought forward if it is
 * already open
 */
public class FileOpen {

	private static final Logger logger = Logger.getLogger(FileOpen.class);

	/**
	 * the IO manager
	 */
	private final IOManager ioManager;

	/**
	 * Creates the manager
	 * 
	 * @param ioManager the IO manager
	 */
	public FileOpen(IOManager ioManager) {
		this.ioManager = ioManager;
	}

	/**
	 * Asks the user for SVG files
	 * 
	 * @param relativeComponent the dialog is centred on this component
	 * @return the chosen files, or null if the user cancelled
	 */
	public File[] askUserForFile(JComponent relativeComponent) {
		FileChooserDialog dialog = new FileChooserDialog((Frame) Editor.getParent(), FileChooserDialog.OPEN_VIEWS_MODE);
		dialog.showDialog(relativeComponent);
		File[] files = dialog.getSelectedFiles();
		return files.length > 0 ? files : null;
	}

	/**
	 * Opens SVG files as views, or brings their views forward if they are already open
	 * 
	 * @param files the SVG files
	 * @param relativeComponent the error messages are shown on this component
	 * @return the handles of the views of the files that could be read
	 */
	public SVGHandle[] openFiles(File[] files, JComponent relativeComponent) {
		HandlesManager handlesManager = Editor.getEditor().getHandlesManager();
		List<SVGHandle> opened = new LinkedList<SVGHandle>();
		ioManager.setRequestPending(true);
		try {
			for (File file : files) {
				String uri = file.toURI().toASCIIString();
				SVGHandle handle = handlesManager.getSVGHandle(uri);
				if (handle == null) {
					try {
						SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
						SVGDocument document = factory.createSVGDocument(uri);
						handle = handlesManager.createSVGHandle(uri, document);
					} catch (Exception e) {
						logger.error("Cannot open the file " + file, e);
						JOptionPane.showMessageDialog(relativeComponent != null ? relativeComponent : Editor.getParent(),
								ResourcesManager.bundle.getString("FileOpenError") + " " + file.getName(),
								ResourcesManager.bundle.getString("FileOpenErrorTitle"), JOptionPane.ERROR_MESSAGE);
						continue;
					}
				} else {
					handlesManager.setCurrentHandle(handle);
				}
				opened.add(handle);
			}
		} finally {
			ioManager.setRequestPending(false);
		}
		return opened.toArray(new SVGHandle[opened.size()]);
	}
}
