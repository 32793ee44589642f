package fr.zallavel.glips.library.widgets;

import fr.zallavel.glips.library.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ArrayUtils;

/**
 * Chooses a length of time, written "amount unit" (e.g. "60 min"), as the HTML5 trends runtime
 * reads it
 */
public class TimeChooserWidget extends ValueWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * the units of the time strings
	 */
	public static final String[] units = {"year", "month", "day", "hour", "min", "sec", "ms"};

	/**
	 * the unit shown for a value that is not a time string
	 */
	private static final int DEFAULT_UNIT = 3;

	/**
	 * the spinner of the amount
	 */
	private final JSpinner amountSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));

	/**
	 * the combo of the units
	 */
	private final JComboBox<String> unitCombo = new JComboBox<String>();

	/**
	 * Creates the widget, showing one hour
	 */
	public TimeChooserWidget() {
		for (String unit : units)
			unitCombo.addItem(Bundle.bundle.getString("timeUnit_" + unit));
		unitCombo.setSelectedIndex(DEFAULT_UNIT);
		amountSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireValueChanged();
			}
		});
		unitCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireValueChanged();
			}
		});
		add(amountSpinner);
		add(unitCombo);
	}

	/**
	 * @param value the time string to show; one hour if it is not a time string
	 */
	@Override
	public void init(String value) {
		String[] parts = value.trim().split(" ");
		int unit = parts.length == 2 ? ArrayUtils.indexOf(units, parts[1]) : -1;
		int amount = 1;
		try {
			amount = Integer.parseInt(parts[0]);
		} catch (NumberFormatException e) {
			unit = -1;
		}
		if (unit < 0 || amount < 1) {
			amount = 1;
			unit = DEFAULT_UNIT;
		}
		amountSpinner.setValue(amount);
		unitCombo.setSelectedIndex(unit);
	}

	/**
	 * @return the time string chosen
	 */
	@Override
	public String getValue() {
		return amountSpinner.getValue() + " " + units[unitCombo.getSelectedIndex()];
	}
}
