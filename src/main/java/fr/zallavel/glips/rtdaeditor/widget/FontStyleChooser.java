package fr.zallavel.glips.rtdaeditor.widget;

import fr.zallavel.glips.library.widgets.ActionWidget;
import fr.zallavel.glips.library.widgets.IntegerSpinnerWidget;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;
import fr.zallavel.glips.svgeditor.widgets.ColorChooserWidget;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Chooses the look of a widget's text: its colour, font family, font size, and whether it is
 * bold and italic
 */
public class FontStyleChooser extends ActionWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * the chooser of the colour
	 */
	private final ColorChooserWidget colorChooser = new ColorChooserWidget(false);

	/**
	 * the font families
	 */
	private final DefaultComboBoxModel<String> familyModel = new DefaultComboBoxModel<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

	/**
	 * the combo of the font families
	 */
	private final JComboBox<String> familyCombo = new JComboBox<String>(familyModel);

	/**
	 * the chooser of the font size
	 */
	private final IntegerSpinnerWidget sizeChooser = new IntegerSpinnerWidget(12, 1, 200, 1);

	/**
	 * the check boxes of the bold and italic styles
	 */
	private final JCheckBox boldCheckBox = new JCheckBox(ResourcesManager.bundle.getString("fontStyle_bold")),
			italicCheckBox = new JCheckBox(ResourcesManager.bundle.getString("fontStyle_italic"));

	/**
	 * Creates the chooser
	 */
	public FontStyleChooser() {
		super();
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireValueChanged();
			}
		};
		colorChooser.addListener(listener);
		familyCombo.addActionListener(listener);
		sizeChooser.addListener(listener);
		boldCheckBox.addActionListener(listener);
		italicCheckBox.addActionListener(listener);
		add(colorChooser);
		add(familyCombo);
		add(sizeChooser);
		add(boldCheckBox);
		add(italicCheckBox);
	}

	/**
	 * @param values the colour ("#RRGGBB"), the font family, the font size, and whether the text
	 *            is bold and italic ("true" or "false")
	 */
	public void init(String[] values) {
		colorChooser.init(values[0]);
		if (familyModel.getIndexOf(values[1]) < 0)
			familyCombo.addItem(values[1]);
		familyCombo.setSelectedItem(values[1]);
		sizeChooser.init(values[2]);
		boldCheckBox.setSelected(Boolean.parseBoolean(values[3]));
		italicCheckBox.setSelected(Boolean.parseBoolean(values[4]));
	}

	/**
	 * @return the values chosen, in the order {@link #init(String[])} takes them
	 */
	public String[] getValues() {
		return new String[] {colorChooser.getValue(), (String) familyCombo.getSelectedItem(),
				Integer.toString(sizeChooser.getWidgetValue()), Boolean.toString(boldCheckBox.isSelected()),
				Boolean.toString(italicCheckBox.isSelected())};
	}
}
