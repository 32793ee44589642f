package biz.belralia.viewon.extension.jwidget.trends.edition;

import biz.belralia.viewon.extension.jwidget.trends.edition.display.DisplayConfigPanel;
import biz.belralia.viewon.extension.jwidget.trends.edition.general.GeneralConfigPanel;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetConfigurationPanel;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;

/**
 * Le panneau de configuration du jwidget Trends
 *
 */
public class TrendsConfigurationPanel extends JWidgetConfigurationPanel{

	private static final long serialVersionUID = -5193723641733696949L;

	/**
	 * Le jwidgetEdition
	 */
	private JWidgetEdition jwidgetEdition;
	
	/**
	 * le tabbedPane
	 */
	private JTabbedPane tabbedPane;
	
	/**
	 * Le panel de config de l'onglet General
	 */
	private GeneralConfigPanel generalConfigPanel;

	/**
	 * Le panneau de configuration de l'onglet Display
	 */
	private DisplayConfigPanel displayConfigPanel;
	
	/**
	 * Indique si le Real Time Mode est desactive
	 */
	private boolean disableRealTimeMode = false;
	
	
	/**
	 * Le constructeur de la classe
	 * @param jwidgetEdition le jwidgetEdition
	 */
	public TrendsConfigurationPanel(JWidgetEdition jwidgetEdition){
		this.jwidgetEdition = jwidgetEdition;
		buildPanel();
	}
	
	/**
	 * Le constructeur de la classe
	 * @param jwidgetEdition
	 * @param disableRealTimeMode
	 */
	public TrendsConfigurationPanel(JWidgetEdition jwidgetEdition, boolean disableRealTimeMode){
		this.jwidgetEdition = jwidgetEdition;
		this.disableRealTimeMode = disableRealTimeMode;
		buildPanel();
	}
	
	
	/**
	 * @see JWidgetConfigurationPanel#initializePanel()
	 */
	public void initializePanel() {
		if(getElement()!=null){
			generalConfigPanel.initialize(getElement());
			displayConfigPanel.initialize(getElement());
		}
	}
	

	/**
	 * @see JWidgetConfigurationPanel#buildPanel()
	 */
	public void buildPanel() {
		
		// recuperation des bundles
		String generalLabel = "";
		String displayLabel = "";
		
		try {
			generalLabel = jwidgetEdition.getBundle().getString("generalTab");
			displayLabel = jwidgetEdition.getBundle().getString("displayTab");
		} catch (Exception e) {
		}
		
		// creation et ajout du panel de l'onglet General
		generalConfigPanel = new GeneralConfigPanel(jwidgetEdition,disableRealTimeMode);
		JPanel generalConfigPanelWrapper = new JPanel();
		generalConfigPanelWrapper.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		generalConfigPanelWrapper.add(generalConfigPanel);
	
		// creation et ajout du panel de l'onglet Display
		displayConfigPanel = new DisplayConfigPanel(jwidgetEdition);
		JPanel displayConfigPanelWrapper = new JPanel();
		displayConfigPanelWrapper.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		displayConfigPanelWrapper.add(displayConfigPanel);
		
		// creation du tabbedPane et ajout des panels
		tabbedPane = new JTabbedPane(JTabbedPane.LEFT,JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.addTab(generalLabel,generalConfigPanelWrapper);
		tabbedPane.addTab(displayLabel,displayConfigPanelWrapper);
		
		// construction generale du panel
		SpringLayout layout = new SpringLayout();
		setLayout(layout);
		
		layout.putConstraint(SpringLayout.NORTH, this, 0, SpringLayout.NORTH, tabbedPane);
		layout.putConstraint(SpringLayout.SOUTH, this, 0, SpringLayout.SOUTH, tabbedPane);
		layout.putConstraint(SpringLayout.WEST, this, 0, SpringLayout.WEST, tabbedPane);
		layout.putConstraint(SpringLayout.EAST, this, 0, SpringLayout.EAST, tabbedPane);
		
		add(tabbedPane);
	}
	
	/**
	 * @return le panel de config de l'onglet General
	 */
	public GeneralConfigPanel getGeneralConfigPanel() {
		return generalConfigPanel;
	}
}
