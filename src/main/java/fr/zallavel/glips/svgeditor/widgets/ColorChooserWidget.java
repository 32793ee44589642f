package fr.zallavel.glips.svgeditor.widgets;

import fr.zallavel.glips.library.widgets.ValueWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

/**
 * A button showing a colour, which opens a colour chooser when it is clicked; the listeners are
 * told when the user chooses a colour
 */
public class ColorChooserWidget extends ValueWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * the button showing the colour
	 */
	private final JButton colorButton = new JButton();

	/**
	 * the label showing the value of the colour, if it is shown
	 */
	private final JLabel valueLabel = new JLabel();

	/**
	 * the current colour
	 */
	private Color currentColor = Color.WHITE;

	/**
	 * Creates the widget, showing white
	 * 
	 * @param showValue whether the value of the colour is shown beside the button
	 */
	public ColorChooserWidget(boolean showValue) {
		colorButton.setPreferredSize(new Dimension(40, 20));
		colorButton.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		colorButton.setContentAreaFilled(false);
		colorButton.setOpaque(true);
		colorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(ColorChooserWidget.this, null, currentColor);
				if (color != null) {
					init(color);
					fireValueChanged();
				}
			}
		});
		add(colorButton);
		if (showValue)
			add(valueLabel);
		initWithWhite();
	}

	/**
	 * Shows white
	 */
	public void initWithWhite() {
		init(Color.WHITE);
	}

	/**
	 * @param color the colour to show
	 */
	public void init(Color color) {
		currentColor = color;
		colorButton.setBackground(color);
		valueLabel.setText(" " + getValue());
	}

	/**
	 * @param value the colour to show, as "#RRGGBB"; white when it is not a colour
	 */
	public void init(String value) {
		try {
			init(Color.decode(value.trim()));
		} catch (Exception e) {
			initWithWhite();
		}
	}

	/**
	 * @return the value of the colour, as "#RRGGBB"
	 */
	public String getValue() {
		return String.format("#%06X", currentColor.getRGB() & 0xFFFFFF);
	}

	/**
	 * @return the colour
	 */
	public Color getCurrentColor() {
		return currentColor;
	}
}
