package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.library.widgets.IntegerSpinnerWidget;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;
import fr.zallavel.glips.svgeditor.widgets.ColorChooserWidget;

/**
 * The panel of the style of the trends: the background colour and the font size
 */
public class StylePanel extends PropertiesPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 */
	public StylePanel(JWidgetEdition jwidgetEdition) {
		super(jwidgetEdition, "style");
		addWidget("backgroundColor", 5, new ColorChooserWidget(false));
		addWidget("fontSize", 6, new IntegerSpinnerWidget(9, 1, 100, 1));
	}
}
