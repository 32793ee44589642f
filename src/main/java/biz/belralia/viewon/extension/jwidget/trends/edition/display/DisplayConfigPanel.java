/*
 * Builds the display tab of a trends widget editor from seven sub-panels, each given the same
 * JWidgetEdition, and lays them out in a grid-bag layout. The constructor stores the edition
 * before calling build, so every sub-panel is created with it. Later, initialize passes one XML
 * element to every sub-panel so each one loads its own settings from it.
 */
package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * Le panel de configuration de l'onglet display
 *
 */
public class DisplayConfigPanel extends JPanel{

	private static final long serialVersionUID = 3294146760741769843L;

	/**
	 * Le jwidgetEdition
	 */
	private JWidgetEdition jwidgetEdition;
	
	/**
	 * Le panel Style
	 */
	private StylePanel stylePanel;

	/**
	 * Le panel cursor
	 */
	private CursorPanel cursorPanel;
	
	/**
	 * Le panel grid
	 */
	private GridPanel gridPanel;
	
	/**
	 * Le panel HorizontalAxisPanel
	 */
	private HorizontalAxisPanel horizontalAxisPanel;
	
	/**
	 * Le panel ValuesPanel
	 */
	private ValuesPanel valuesPanel;
	
	/**
	 * Le panel LegendPanel
	 */
	private LegendPanel legendPanel;
	
	/**
	 * Le panel header
	 */
	private HeaderConfigPanel headerPanel;
	
	/**
	 * Le constructeur de la classe
	 * @param jwidgetEdition le jwidgetEdition
	 */
	public DisplayConfigPanel(JWidgetEdition jwidgetEdition){
		// This must be assigned before build runs, because every sub-panel constructor receives
		// it.
		this.jwidgetEdition = jwidgetEdition;
		build();
	}
	
	/**
	 * Construction
	 */
	protected void build() {
		// creation des panels
		stylePanel = new StylePanel(jwidgetEdition);
		cursorPanel = new CursorPanel(jwidgetEdition);
		gridPanel = new GridPanel(jwidgetEdition);
		horizontalAxisPanel = new HorizontalAxisPanel(jwidgetEdition);
		valuesPanel = new ValuesPanel(jwidgetEdition);
		legendPanel = new LegendPanel(jwidgetEdition);
		headerPanel = new HeaderConfigPanel(jwidgetEdition);
		
		// construction
		GridBagLayout gridBag = new GridBagLayout();
		setLayout(gridBag);
		
		// One constraints object is reused for every panel. This works because setConstraints
		// stores a copy, but any field not reset carries over to the next panel.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0,0,0,0);
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		
		// ajout des panels
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 3;
		gridBag.setConstraints(horizontalAxisPanel, c);
		add(horizontalAxisPanel);
		
		// gridy stays 0 from the previous panel, so the cursor panel covers column 1, rows 0 and
		// 1, beside the axis panel that spans rows 0 to 2.
		c.gridx = 1;
		c.gridheight = 2;
		gridBag.setConstraints(cursorPanel, c);
		add(cursorPanel);
		
		c.gridx = 1;
		c.gridy = 2;
		c.gridheight = 1;
		gridBag.setConstraints(gridPanel, c);
		add(gridPanel);
		
		c.gridx = 1;
		c.gridy = 3;
		c.gridheight = 1;
		gridBag.setConstraints(legendPanel, c);
		add(legendPanel);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridheight = 1;
		gridBag.setConstraints(stylePanel, c);
		add(stylePanel);
		
		// The values panel spans columns 0 and 1 on row 4 and stretches only horizontally.
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(valuesPanel, c);
		add(valuesPanel);
		
		// The header takes row 0 of a third column and inherits height 1 and horizontal fill from
		// the values panel.
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		gridBag.setConstraints(headerPanel, c);
		add(headerPanel);
	}

	
	/**
	 * Initialisation
	 * @param element l'element xml
	 */
	public void initialize(Element element) {
		stylePanel.initialize(element);
		cursorPanel.initialize(element);
		gridPanel.initialize(element);
		horizontalAxisPanel.initialize(element);
		valuesPanel.initialize(element);
		legendPanel.initialize(element);
		headerPanel.initialize(element);
	}
	
}
