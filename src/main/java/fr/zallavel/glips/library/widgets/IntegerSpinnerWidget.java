package fr.zallavel.glips.library.widgets;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A spinner choosing an integer value
 */
public class IntegerSpinnerWidget extends ValueWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * the spinner
	 */
	private final JSpinner spinner;

	/**
	 * the value shown when the widget is given a value that is not an integer
	 */
	private final int initialValue;

	/**
	 * Creates the widget
	 * 
	 * @param value the value first shown
	 * @param min the minimum value
	 * @param max the maximum value
	 * @param step the step of the spinner's arrows
	 */
	public IntegerSpinnerWidget(int value, int min, int max, int step) {
		initialValue = value;
		spinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireValueChanged();
			}
		});
		add(spinner);
	}

	/**
	 * @param value the value to show, as a string; the value first shown if it is not an integer
	 */
	@Override
	public void init(String value) {
		try {
			spinner.setValue(Integer.valueOf(value.trim()));
		} catch (NumberFormatException e) {
			spinner.setValue(initialValue);
		}
	}

	/**
	 * @return the value of the widget
	 */
	public int getWidgetValue() {
		return (Integer) spinner.getValue();
	}

	/**
	 * @see fr.zallavel.glips.library.widgets.ValueWidget#getValue()
	 */
	@Override
	public String getValue() {
		return Integer.toString(getWidgetValue());
	}
}
