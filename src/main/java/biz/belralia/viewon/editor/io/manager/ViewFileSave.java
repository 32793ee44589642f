package biz.belralia.viewon.editor.io.manager;

import biz.belralia.viewon.editor.io.manager.dialogs.FileNameChooserDialog;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.IOManager;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Saves the views of a project in the project's folder
 */
public class ViewFileSave {

	private static final Logger logger = Logger.getLogger(ViewFileSave.class);

	/**
	 * the IO manager
	 */
	private final IOManager ioManager;

	/**
	 * the URI of the project's folder, ending with '/'
	 */
	private final String projectPath;

	/**
	 * Creates the manager
	 * 
	 * @param ioManager the IO manager
	 * @param projectPath the URI of the project's folder, ending with '/'
	 */
	public ViewFileSave(IOManager ioManager, String projectPath) {
		this.ioManager = ioManager;
		this.projectPath = projectPath;
	}

	/**
	 * Saves a view
	 * 
	 * @param handle the handle of the view
	 * @param askForName whether the user is asked for the name of the view's file; he also is when
	 *            the view has no file yet and no name is given
	 * @param relativeComponent the dialogs are centred on this component
	 * @param fileName the name of the view's file, without ".svg"; "" keeps its current file
	 * @return whether the view has been saved
	 */
	public boolean saveHandleDocument(SVGHandle handle, boolean askForName, JComponent relativeComponent, String fileName) {
		try {
			String uri = handle.getNameUri();
			if (!fileName.isEmpty()) {
				uri = getViewUri(fileName);
			} else if (askForName || !URI.create(uri).isAbsolute()) {
				URI chosen = askForFileName(relativeComponent);
				if (chosen == null)
					return false;
				uri = chosen.toASCIIString();
			}
			writeDocument(handle.getCanvas().getDocument(), new File(new URI(uri)));
			if (!uri.equals(handle.getNameUri()))
				handle.setNameUri(uri);
			handle.setModified(false);
			return true;
		} catch (Exception e) {
			logger.error("Cannot save the view " + handle.getDisplayName(), e);
			JOptionPane.showMessageDialog(Editor.getParent(), ResourcesManager.getString("ViewSaveErrorMessage") + " "
					+ handle.getDisplayName(), ResourcesManager.getString("ViewSaveTitle"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Saves a copy of a view under a name the user chooses, and opens it
	 * 
	 * @param handle the handle of the view
	 * @return the handle of the copy, or null if the user cancelled or it could not be saved
	 */
	public SVGHandle duplicateHandle(SVGHandle handle) {
		URI chosen = askForFileName(null);
		return chosen == null ? null : saveCopy(handle, new File(chosen));
	}

	/**
	 * Saves a copy of a view under a new name, and opens it; the view itself stays open, the caller
	 * closes it and removes its file
	 * 
	 * @param handle the handle of the view
	 * @param newName the new name of the view, without ".svg"
	 * @return the handle of the view under its new name, or null if it could not be saved
	 */
	public SVGHandle renameHandle(SVGHandle handle, String newName) {
		try {
			return saveCopy(handle, new File(new URI(getViewUri(newName))));
		} catch (Exception e) {
			logger.error("Cannot rename the view " + handle.getDisplayName(), e);
			return null;
		}
	}

	/**
	 * @param name the name of a view, without ".svg"
	 * @return the URI of the view's file in the project's folder, in the form the views are opened
	 *         by (that of {@link File#toURI()})
	 */
	private String getViewUri(String name) {
		return new File(new File(URI.create(projectPath)), name + ".svg").toURI().toASCIIString();
	}

	/**
	 * Writes the document of a view into a file, and opens the file as a view
	 */
	private SVGHandle saveCopy(SVGHandle handle, File file) {
		try {
			writeDocument(handle.getCanvas().getDocument(), file);
		} catch (Exception e) {
			logger.error("Cannot save the view " + handle.getDisplayName() + " as " + file, e);
			return null;
		}
		SVGHandle[] handles = ioManager.getFileOpenManager().openFiles(new File[] {file}, null);
		return handles.length > 0 ? handles[0] : null;
	}

	/**
	 * Asks the user for the name of a view's file in the project's folder
	 * 
	 * @return the URI of the file, or null if the user cancelled
	 */
	private URI askForFileName(JComponent relativeComponent) {
		try {
			FileNameChooserDialog dialog = new FileNameChooserDialog((Frame) Editor.getParent(), projectPath);
			dialog.showDialog(relativeComponent);
			URI chosen = dialog.getSelectedUri();
			dialog.disposeDialog();
			return chosen;
		} catch (Exception e) {
			logger.error("Cannot ask for the name of a view", e);
			return null;
		}
	}

	/**
	 * Writes a document into a file, in UTF-8
	 * 
	 * @param document the document
	 * @param file the file
	 * @throws Exception if the file can't be written
	 */
	public static void writeDocument(Document document, File file) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		try (OutputStream out = new FileOutputStream(file)) {
			transformer.transform(new DOMSource(document), new StreamResult(out));
		}
	}
}
