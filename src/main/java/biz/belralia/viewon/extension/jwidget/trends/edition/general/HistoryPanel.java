/*
 * Edits the default history period of a trends widget element through a TimeChooserWidget, reading
 * and writing it as property 31 of the edition's property list. build creates the label, the
 * chooser and the listener, and lays them out on one row. initialize stores the element and loads
 * its stored value into the chooser with the listener detached. It then reattaches the listener,
 * so only later changes call setProperty. The element stored by initialize is shared with the
 * listener.
 */
package biz.belralia.viewon.extension.jwidget.trends.edition.general;

import fr.zallavel.glips.library.widgets.TimeChooserWidget;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * history panel, in the edition view of the trends JWidget
 */
public class HistoryPanel extends JPanel {
	private static final long serialVersionUID = 7377855103372755724L;

	private static final Logger logger = Logger.getLogger(HistoryPanel.class);
	
	/**
	 * the trends widget edition
	 */
	private JWidgetEdition jwidgetEdition;

	/**
	 * This is the element last passed to initialize and the target of the listener's writes, so it
	 * is null until initialize runs.
	 */
	private Element currentElement;

	/**
	 * the elements of the panel
	 */
	private TimeChooserWidget defaultDisplayPeriodChooser;
	
	/**
	 * the action listeners for the elements of the panel
	 */
	private ActionListener defaultDisplayPeriodChooserListener;

	/**
	 * constructor
	 * 
	 * @param jwidgetEdition
	 *            the trends widget edition
	 */
	public HistoryPanel(JWidgetEdition jwidgetEdition) {
		super();
		this.jwidgetEdition = jwidgetEdition;

		build();
	}

	/**
	 * initializes the panel
	 */
	public void initialize(Element currentElement) {
		this.currentElement = currentElement;
		// Detaching first keeps any event raised while the stored value loads from being written
		// straight back to the element.
		defaultDisplayPeriodChooser.removeListener(defaultDisplayPeriodChooserListener);
		// The read uses position 31 of the property list, as does the write in the listener, so
		// the two must change together.
		defaultDisplayPeriodChooser.init(jwidgetEdition.getProperty(currentElement, jwidgetEdition.getPropertiesList().get(31)));
		defaultDisplayPeriodChooser.addListener(defaultDisplayPeriodChooserListener);
	}


	/**
	 * builds the panel
	 */
	protected void build() {
		// the title of the panel
		String title = "";

		// the labels of the elements of the panel
		String defaultDisplayPeriodChooserLabel = "test labeli";

		// If a bundle lookup fails, the error is logged and construction continues with an empty
		// title or the default label text.
		try {
			title = jwidgetEdition.getBundle().getString("historic");
			defaultDisplayPeriodChooserLabel = jwidgetEdition.getBundle().getString("defaultHistoricalRange");
		} catch (Exception e) {
			logger.error("Exception caugth", e);
		}
		
		// the labels of the panel
		JLabel defaultPeriodLbl = new JLabel(defaultDisplayPeriodChooserLabel + " : ");
		defaultPeriodLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		defaultDisplayPeriodChooser = new TimeChooserWidget();
		defaultDisplayPeriodChooserListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Writes the chooser's current value to the same property that initialize read, on
				// the element last passed to initialize.
				jwidgetEdition.setProperty(currentElement, jwidgetEdition.getPropertiesList().get(31), defaultDisplayPeriodChooser.getValue(), false);
			}
		};

		// layout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// RELATIVE makes the label the next-to-last cell, so the chooser added next with REMAINDER
		// shares its row.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.EAST;
		layout.setConstraints(defaultPeriodLbl, constraints);
		add(defaultPeriodLbl);
		
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.WEST;
		// GridBagLayout.setConstraints stores a copy, so reusing the same constraints object for
		// the chooser leaves the label's settings intact.
		layout.setConstraints(defaultDisplayPeriodChooser, constraints);
		add(defaultDisplayPeriodChooser);
		
		// the title
		setBorder(new TitledBorder(title));

		// the layout
		
		setLayout(layout);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
	}

}
