package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.library.widgets.TimeChooserWidget;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

/**
 * The panel of the horizontal axis of the trends: its length of time, and whether and how its dates are shown
 */
public class HorizontalAxisPanel extends PropertiesPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 */
	public HorizontalAxisPanel(JWidgetEdition jwidgetEdition) {
		super(jwidgetEdition, "horizontalAxis");
		addWidget("axisDuration", 0, new TimeChooserWidget());
		addCheckBox("displayAxisHorodate", 1);
		addFormatChooser("axisHorodateFormat", 2);
	}
}
