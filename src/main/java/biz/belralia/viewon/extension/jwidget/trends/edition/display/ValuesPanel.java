package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.library.widgets.IntegerSpinnerWidget;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

/**
 * The panel of the values of the trends: their number of decimal digits, and the limits below and above which they are written with an exponent
 */
public class ValuesPanel extends PropertiesPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 */
	public ValuesPanel(JWidgetEdition jwidgetEdition) {
		super(jwidgetEdition, "values");
		addWidget("decimalDigitsNumber", 10, new IntegerSpinnerWidget(3, 0, 10, 1));
		addNumberChooser("lowerLimit", 11);
		addNumberChooser("higherLimit", 12);
	}
}
