/*
 * A panel with three grouped radio buttons that picks which one of three ACL roles a single
 * selected SVG element carries. setElements reads the element's current access through ACLManager
 * and selects the matching button. When more than one element is selected, all three buttons are
 * disabled. Clicking a button writes a one-role set back through ACLManager and marks the handle
 * modified. setElements must run before any click, because the listener reads the selectedElements
 * and handle fields that it stores.
 */
package biz.belralia.viewon.rtdaeditor.access;

import biz.belralia.utils.gui.GBC;
import biz.belralia.viewon.rtda.access.ACL;
import biz.belralia.viewon.rtda.access.ACLManager;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Element;

public class AccessElementEditor extends JPanel {
		
	private JLabel title;	
	private String access_adminStr;
	private String access_operatorStr;
	private String access_viewerStr;
	private String access_viewaccesstitle;
	
	private JRadioButton adminRb;
	private JRadioButton operatorRb;
	private JRadioButton viewerRb;
	
	private JPanel filler;
	
	
	private Set<Element> selectedElements;
	private SVGHandle handle;
	
	/**
	 * The constraints refer to the component fields, so this layout must be built after buildGui
	 * has created them, which is why setLayout comes last there. Rows run top to bottom: title,
	 * the three buttons, then the filler.
	 */
	public class AccessElementEditorLayout extends GridBagLayout implements LayoutManager{
		public AccessElementEditorLayout(){
			int y = 0;
	
			setConstraints(title, new GBC(0,y++).setInsets(20, 10, 5, 0).setFill( GBC.HORIZONTAL ).setAnchor( GBC.PAGE_START ).setWeight(0.0, 0.0));		
						
			setConstraints(adminRb, new GBC(0,y++).setInsets(5, 40, 5, 0).setFill( GBC.NONE ).setAnchor( GBC.LINE_START ).setWeight(0.0, 0.0));
			setConstraints(operatorRb, new GBC(0,y++).setInsets(5, 40, 5,0).setFill( GBC.HORIZONTAL ).setAnchor( GBC.LINE_START ).setWeight(0.0, 0.0));
			setConstraints(viewerRb, new GBC(0,y++).setInsets(5, 40, 5, 0).setFill( GBC.HORIZONTAL ).setAnchor( GBC.LINE_START ).setWeight(0.0, 0.0));

			// The filler alone has weight 1.0, so it takes all spare space and keeps the other
			// rows packed at the top.
			setConstraints(filler, new GBC(0,y++).setInsets(5, 5, 5, 0).setFill( GBC.BOTH ).setAnchor( GBC.LINE_START ).setWeight(1.0, 1.0));			
		}
	}
	
	
	public AccessElementEditor(){
		buildGui();
	}
	
	private void buildGui(){
		// Without a bundle the four label strings stay null, and the title and buttons show no
		// text.
		ResourceBundle bundle = ResourcesManager.bundle;
		if(bundle != null) {					
			access_viewaccesstitle = bundle.getString("access_elementaccesstitle");
			access_adminStr = bundle.getString("access_adminStr");
			access_operatorStr = bundle.getString("access_operatorStr");
			access_viewerStr = bundle.getString("access_viewerStr");
		}						
		
		title = new JLabel(access_viewaccesstitle);
		adminRb = new JRadioButton(access_adminStr);
		// linetener is a field initializer, so it has already been assigned when the constructor
		// body calls buildGui.
		adminRb.addActionListener(linetener);
		operatorRb = new JRadioButton(access_operatorStr);
		operatorRb.addActionListener(linetener);
		viewerRb = new JRadioButton(access_viewerStr);
		viewerRb.addActionListener(linetener);

		
		ButtonGroup group = new ButtonGroup();
		group.add(adminRb);
		group.add(operatorRb);
		group.add(viewerRb);		

		add(title);
		add(adminRb);
		add(operatorRb);
		add(viewerRb);
		filler = new JPanel();
		add(filler);

		setLayout(new AccessElementEditorLayout());

	}
	
	public void setElements(SVGHandle handle, Set<Element> selectedElements) {
		this.selectedElements = selectedElements;
		this.handle = handle;
	
		// Callers only pass a non-empty set, because AccessModule routes here only when the
		// selection is non-empty; the else branch relies on that when it reads the first element.
		if (selectedElements.size()>1){
			adminRb.setEnabled(false);
			operatorRb.setEnabled(false);
			viewerRb.setEnabled(false);
		}
		else{
			adminRb.setEnabled(true);
			operatorRb.setEnabled(true);
			viewerRb.setEnabled(true);
			EnumSet<ACL> accessBits = ACLManager.getElementAccess( selectedElements.iterator().next());
			// ROLE1 takes precedence over ROLE2: for example, {ROLE1, ROLE2} selects admin. Any
			// other set, including an empty one, selects viewer. Calling setSelected does not fire
			// action events, so loading the state does not write it back.
			if (accessBits.contains(ACL.VIEWON_ROLE1))
				adminRb.setSelected(true);
			else
			if (accessBits.contains(ACL.VIEWON_ROLE2))
				operatorRb.setSelected(true);
			else
				viewerRb.setSelected(true);
		}
	}

	private ActionListener linetener = new ActionListener(){	
		@Override
        public void actionPerformed(ActionEvent e) {
			// A multi-selection is never written, which matches the buttons being disabled for it.
			if (selectedElements.size()>1) return;
			
			// The ButtonGroup allows only one button to be selected, so the resulting set holds
			// exactly one role and replaces the element's previous bits entirely.
			EnumSet<ACL> accessBits = EnumSet.noneOf(ACL.class);
			if (adminRb.isSelected())
				accessBits = EnumSet.of(ACL.VIEWON_ROLE1);
			if (operatorRb.isSelected())
				accessBits = EnumSet.of(ACL.VIEWON_ROLE2);
			if (viewerRb.isSelected())
				accessBits = EnumSet.of(ACL.VIEWON_ROLE3);
			ACLManager.setElementAccess(selectedElements.iterator().next(),accessBits);											
			// Flags the document as changed so the new access setting is treated as unsaved.
			handle.setModified(true);
		}		
	};
}
