/*
 * A card-layout panel that switches between three cards: the per-element access editor ("comp"),
 * the view editor ("view") and the enable-access card ("enable"). Both display methods first check
 * the project. If no project is set, or user access is off in its root, the enable card is shown
 * instead of the requested editor. setProject therefore has to be called before either editor card
 * can appear.
 */
package biz.belralia.viewon.rtdaeditor.access;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.XMLProject;

import java.awt.CardLayout;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class AccessEditorPanel extends JPanel {
	
	private static final Logger logger = Logger.getLogger(AccessEditorPanel.class);


	/**
	 * These initial instances are replaced in the constructor, and only the constructor's
	 * instances are added as cards.
	 */
	private AccessElementEditor elementEditorCard = new AccessElementEditor();
	private AccessViewEditor viewEditorCard = new AccessViewEditor();
	private AccessEnableAccessEditor enableAccessCard = new AccessEnableAccessEditor();

	private XMLProject project;
	
	public void displayViewSelected(SVGHandle handle){
		logger.trace("EDITOR: page selected: "+handle.getDisplayName());
		try {
			if (accessNotNet()) {
				((CardLayout) getLayout()).show(this, "enable");
			}
			else{
				viewEditorCard.setHandle(handle);
				((CardLayout) getLayout()).show(this, "view");
			}
		}catch (Exception ex) {
			logger.error(ex);
		}
		
	}
	
	public void displayComponnentsSelected(SVGHandle handle, Set<Element> selectedElements){
		logger.trace("EDITOR: component selected. nb:"+selectedElements.size());
		try {
			if (accessNotNet()) {
				((CardLayout) getLayout()).show(this, "enable");
			}
			else{
				elementEditorCard.setElements(handle, selectedElements);
				((CardLayout) getLayout()).show(this, "comp");
			}
		}catch (Exception ex) {
			logger.error(ex);
		}

	}

	/**
	 * The project is also handed to the enable card so that its button can act on it.
	 */
	void setProject(ProjectHandle projetcHandle) {
		this.project = projetcHandle.getXmlProject();
		enableAccessCard.setProject(this.project);	
	}
	
	public AccessEditorPanel(){
		elementEditorCard = new AccessElementEditor();
		viewEditorCard = new AccessViewEditor();
		enableAccessCard = new AccessEnableAccessEditor();
		
		// The card names given to add here must match the names passed to show in the display
		// methods.
		setLayout(new CardLayout());

		add(elementEditorCard,"comp");
		add(viewEditorCard,"view");
		add(enableAccessCard,"enable");
	}
	
	/**
	 * Returns true when no project is set yet, so a fresh panel shows the enable card.
	 */
	private boolean accessNotNet(){
		if (project==null)
			return true;
		

		return !(project.getRoot()).isUserAccessEnabled();
	}

}
