package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;
import fr.zallavel.glips.svgeditor.widgets.ColorChooserWidget;

/**
 * The panel of the vertical lines of the grid of the trends: their colour
 */
public class VerticalGridLinesDivisionsPanel extends PropertiesPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 */
	public VerticalGridLinesDivisionsPanel(JWidgetEdition jwidgetEdition) {
		super(jwidgetEdition, null);
		addWidget("verticalLinesColor", 8, new ColorChooserWidget(false));
	}
}
