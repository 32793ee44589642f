package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.library.widgets.ValueWidget;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;

/**
 * A panel of the Display tab of the trends configuration: each of its controls shows a property
 * of the widget and writes it when the user changes it
 */
public abstract class PropertiesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * the date formats proposed, as the HTML5 runtime translates them
	 */
	private static final String[] FORMATS = {"HH:mm:ss", "HH:mm", "dd/MM HH:mm", "dd/MM/yyyy HH:mm:ss", "EEE HH:mm"};

	/**
	 * the trends widget edition
	 */
	private final JWidgetEdition jwidgetEdition;

	/**
	 * the edited rtda:jwidget element
	 */
	private Element currentElement;

	/**
	 * whether the controls are being given the properties of the element, which writes none
	 */
	private boolean initializing;

	/**
	 * the runnables giving the controls the properties of the element
	 */
	private final List<Runnable> initializers = new LinkedList<Runnable>();

	/**
	 * the constraints of the rows
	 */
	private final GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 * @param titleKey the key of the title of the panel, or null for a panel without title
	 */
	protected PropertiesPanel(JWidgetEdition jwidgetEdition, String titleKey) {
		super(new GridBagLayout());
		this.jwidgetEdition = jwidgetEdition;
		if (titleKey != null)
			setBorder(new TitledBorder(jwidgetEdition.getBundle().getString(titleKey)));
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.gridy = 0;
	}

	/**
	 * Shows the properties of an element
	 * 
	 * @param element the element to edit
	 */
	public void initialize(Element element) {
		currentElement = element;
		initializing = true;
		try {
			for (Runnable initializer : initializers)
				initializer.run();
		} finally {
			initializing = false;
		}
	}

	/**
	 * @param index the index of a property
	 * @return the value of the property for the edited element
	 */
	private String getValue(int index) {
		return jwidgetEdition.getProperty(currentElement, jwidgetEdition.getPropertiesList().get(index));
	}

	/**
	 * Writes a property of the edited element, unless the controls are being initialized
	 * 
	 * @param index the index of the property
	 * @param value the value
	 */
	private void setValue(int index, String value) {
		if (!initializing)
			jwidgetEdition.setProperty(currentElement, jwidgetEdition.getPropertiesList().get(index), value, true);
	}

	/**
	 * Adds a row made of a label and a control, or of a control alone
	 * 
	 * @param labelKey the key of the label, or null for a control without label
	 * @param control the control
	 */
	protected void addRow(String labelKey, JComponent control) {
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		if (labelKey != null) {
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.EAST;
			add(new JLabel(jwidgetEdition.getBundle().getString(labelKey) + " : "), constraints);
			constraints.gridx = 1;
		}
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;
		add(control, constraints);
		constraints.weightx = 0;
		constraints.gridy++;
	}

	/**
	 * Adds a check box showing a boolean property
	 * 
	 * @param labelKey the key of the label of the check box
	 * @param index the index of the property
	 * @return the check box
	 */
	protected JCheckBox addCheckBox(String labelKey, final int index) {
		final JCheckBox checkBox = new JCheckBox(jwidgetEdition.getBundle().getString(labelKey));
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setValue(index, Boolean.toString(checkBox.isSelected()));
			}
		});
		initializers.add(new Runnable() {
			@Override
			public void run() {
				checkBox.setSelected(Boolean.parseBoolean(getValue(index)));
			}
		});
		addRow(null, checkBox);
		return checkBox;
	}

	/**
	 * Adds a widget showing a property
	 * 
	 * @param labelKey the key of the label of the widget
	 * @param index the index of the property
	 * @param widget the widget
	 */
	protected void addWidget(String labelKey, final int index, final ValueWidget widget) {
		widget.addListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setValue(index, widget.getValue());
			}
		});
		initializers.add(new Runnable() {
			@Override
			public void run() {
				widget.init(getValue(index));
			}
		});
		addRow(labelKey, widget);
	}

	/**
	 * Adds an editable combo showing a date format property
	 * 
	 * @param labelKey the key of the label of the combo
	 * @param index the index of the property
	 */
	protected void addFormatChooser(String labelKey, final int index) {
		final JComboBox<String> combo = new JComboBox<String>(FORMATS);
		combo.setEditable(true);
		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if ("comboBoxChanged".equals(e.getActionCommand()))
					setValue(index, (String) combo.getSelectedItem());
			}
		});
		initializers.add(new Runnable() {
			@Override
			public void run() {
				combo.setSelectedItem(getValue(index));
			}
		});
		addRow(labelKey, combo);
	}

	/**
	 * Adds a spinner showing a decimal number property (0 if the property is not a number)
	 * 
	 * @param labelKey the key of the label of the spinner
	 * @param index the index of the property
	 */
	protected void addNumberChooser(String labelKey, final int index) {
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0.0, null, null, 1.0));
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.##########"));
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValue(index, new BigDecimal(spinner.getValue().toString()).stripTrailingZeros().toPlainString());
			}
		});
		initializers.add(new Runnable() {
			@Override
			public void run() {
				try {
					spinner.setValue(Double.valueOf(getValue(index)));
				} catch (NumberFormatException e) {
					spinner.setValue(0.0);
				}
			}
		});
		addRow(labelKey, spinner);
	}

	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEnabled(this, enabled);
	}

	/**
	 * @param container a container
	 * @param enabled whether the container and its components are enabled
	 */
	private static void setEnabled(Container container, boolean enabled) {
		for (Component component : container.getComponents()) {
			component.setEnabled(enabled);
			if (component instanceof Container)
				setEnabled((Container) component, enabled);
		}
	}
}
