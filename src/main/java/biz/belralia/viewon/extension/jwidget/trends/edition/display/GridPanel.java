package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.w3c.dom.Element;

/**
 * The panel of the grid of the trends: whether it is shown, and its vertical lines
 */
public class GridPanel extends PropertiesPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * the check box showing the grid
	 */
	private final JCheckBox showGridCheckBox;

	/**
	 * the panel of the vertical lines, enabled when the grid is shown
	 */
	private final VerticalGridLinesPanel verticalGridLinesPanel;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 */
	public GridPanel(JWidgetEdition jwidgetEdition) {
		super(jwidgetEdition, "grid");
		showGridCheckBox = addCheckBox("showGrid", 7);
		verticalGridLinesPanel = new VerticalGridLinesPanel(jwidgetEdition);
		addRow(null, verticalGridLinesPanel);
		showGridCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				verticalGridLinesPanel.setEnabled(showGridCheckBox.isSelected());
			}
		});
	}

	/**
	 * @see biz.belralia.viewon.extension.jwidget.trends.edition.display.PropertiesPanel#initialize(org.w3c.dom.Element)
	 */
	@Override
	public void initialize(Element element) {
		super.initialize(element);
		verticalGridLinesPanel.initialize(element);
		verticalGridLinesPanel.setEnabled(showGridCheckBox.isSelected());
	}
}
