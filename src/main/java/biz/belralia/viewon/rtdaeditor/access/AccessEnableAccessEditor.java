/*
 * The card shown while user access is off: a title, a button and a description. The button turns
 * user access on in the project root. It then tells the handles manager that the project handle's
 * content changed, which leads AccessModule to reset the project and redisplay the panel with an
 * editor card. All three components stay disabled until setProject receives a non-null project.
 */
package biz.belralia.viewon.rtdaeditor.access;

import biz.belralia.utils.gui.GBC;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AccessEnableAccessEditor extends JPanel {
	
	
	/**
	 * Only the title defaults to an empty string; the button and description strings stay null if
	 * no bundle is available.
	 */
	private String access_enableaccesstitle = "";
	private JLabel title;
	private String access_enableaccessbtn ;
	private JButton button;
	private String access_enableaccessdesc;
	private JLabel description;
	private XMLProject project;
	private JPanel filler;
	
	public AccessEnableAccessEditor(){
		buildGui();
	}
	
	
	public void setProject(XMLProject project){			
		this.project = project;
		// A null project disables the components again, so the button can only be clicked while a
		// project is set.
		enableComp(project!=null);
	}
	
	
	private void enableComp(boolean enable){
		button.setEnabled(enable);
		title.setEnabled(enable);
		description.setEnabled(enable);
	}
	
	public class EnableAccessLayout extends GridBagLayout{
		public EnableAccessLayout(){
			int y = 0;
		
			setConstraints(title, new GBC(0,y++).setInsets(5, 5, 5, 0).setFill( GBC.HORIZONTAL ).setAnchor( GBC.PAGE_START ).setWeight(0.0, 0.0));		
			
			setConstraints(button, new GBC(0,y++).setInsets(5, 40, 5, 0).setFill( GBC.NONE ).setAnchor( GBC.LINE_START ).setWeight(0.0, 0.0));
			setConstraints(description, new GBC(0,y++).setInsets(5, 40, 5,0).setFill( GBC.HORIZONTAL ).setAnchor( GBC.LINE_START ).setWeight(0.0, 0.0));
			setConstraints(filler, new GBC(0,y++).setInsets(5, 5, 5, 0).setFill( GBC.BOTH ).setAnchor( GBC.LINE_START ).setWeight(1.0, 1.0));			
		}
	}
	
	private final void buildGui(){
		ResourceBundle bundle = ResourcesManager.bundle;
		if(bundle != null) {					
			access_enableaccesstitle = bundle.getString("access_enableaccesstitle");
			access_enableaccessbtn = bundle.getString("access_enableaccessbtn");
			access_enableaccessdesc = bundle.getString("access_enableaccessdesc");
		}						
		
		title = new JLabel(access_enableaccesstitle);
		button = new JButton(access_enableaccessbtn);
		button.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// The project is non-null here because the button is enabled only after setProject
				// has received one.
				project.getRoot().setUserAccessEnabled(true);
				// AccessModule's project listener reacts to this notification by setting the
				// project again and queuing a redisplay.
				Editor.getEditor().getHandlesManager().projectHandleContentChanged();
			}
		});

		description = new JLabel(access_enableaccessdesc);

		filler = new JPanel();	

		add(title);
		add(button);
		add(description);
		add(filler);
		// The layout is set after the components exist, because its constraints read the component
		// fields.
		setLayout(new EnableAccessLayout());
		
		// The components start disabled until setProject is called.
		enableComp(false);
	}
}
