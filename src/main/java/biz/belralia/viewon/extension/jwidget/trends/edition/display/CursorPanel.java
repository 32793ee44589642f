package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

/**
 * The panel of the cursor of the trends: whether and how it shows its date
 */
public class CursorPanel extends PropertiesPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 */
	public CursorPanel(JWidgetEdition jwidgetEdition) {
		super(jwidgetEdition, "cursor");
		addCheckBox("displayCursorHorodate", 3);
		addFormatChooser("cursorHorodateFormat", 4);
	}
}
