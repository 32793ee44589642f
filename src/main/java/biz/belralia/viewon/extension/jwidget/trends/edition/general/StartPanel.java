package biz.belralia.viewon.extension.jwidget.trends.edition.general;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * start panel, in the edition view of the trends JWidget
 */
public class StartPanel extends JPanel {
	private static final Logger logger = Logger.getLogger(StartPanel.class);

	/**
	 * Prefixed to each value to form its bundle key. For example, "history" looks up
	 * "startPanel_history".
	 */
	protected static final String labelPrefix = "startPanel_";

	/**
	 * These are the stored property values. Their order sets the combo indices that initialize
	 * relies on.
	 */
	protected static String[] valueItemsAll = { "realTime", "history" };

	protected static String[] valueItemsExceptRealTime = { "history" };

	protected String[] valueItems;
	
	
	/**
	 * the trends widget edition
	 */
	private JWidgetEdition jwidgetEdition;

	private Element currentElement;

	/**
	 * the start mode combo box
	 */
	private JComboBox<ComboItem> combo;

	/**
	 * the action listeners for the elements of the panel
	 */
	private ActionListener actionListener;

	private boolean disableRealTimeMode = false;

	/**
	 * constructor
	 * 
	 * @param jwidgetEdition
	 *            the trends widget edition
	 */
	public StartPanel(JWidgetEdition jwidgetEdition, boolean disableRealTimeMode) {
		super();
		this.jwidgetEdition = jwidgetEdition;
		this.disableRealTimeMode = disableRealTimeMode;
		
		// With real-time mode disabled, only "history" is offered.
		if ( disableRealTimeMode ) {
			valueItems = valueItemsExceptRealTime;
		}
		else {
			valueItems = valueItemsAll;
		}
		build();
	}

	/**
	 * initializes the panel
	 */
	public void initialize(Element currentElement) {
		this.currentElement = currentElement;

		// JComboBox fires an action event when setSelectedIndex changes the selection, which would
		// write the property back as a user edit. The listener is detached to prevent that.
		combo.removeActionListener(actionListener);

		// selecting the good value
		String value = jwidgetEdition.getProperty(currentElement, jwidgetEdition.getPropertiesList().get(9));

		// The index follows valueItems order, which is also the order of the items built in build.
		// If no value matches, including a null property, the selection is left as it was.
		int index = 0;
		for ( String val : valueItems ) {
			if (val.equals(value)) {
				combo.setSelectedIndex(index);
				break;
			}

			index++;
		}

		combo.addActionListener(actionListener);
	}

	/**
	 * builds the panel
	 */
	protected void build() {
		// the title of the panel
		String title = "";

		// the labels of the elements of the panel
		String comboPlayLabel = "";

		try {
			title = jwidgetEdition.getBundle().getString("start");
			comboPlayLabel = jwidgetEdition.getBundle().getString("startMode");
		} catch (Exception e) {
			logger.error("Exception caugth", e);
		}

		// the labels of the panel
		JLabel comboLbl = new JLabel(comboPlayLabel + " : ");
		comboLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		// the combo items

		ComboItem[] comboItems = new ComboItem[valueItems.length];
		
		int index = 0;
		for ( String value : valueItems ) {
			comboItems[index++] = new ComboItem(value);
		}

		combo = new JComboBox<ComboItem>(comboItems);

		actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// changing the start mode property
				if (combo.getSelectedItem() != null) {
					// Property 9 is the one read in initialize. Before initialize, currentElement
					// is null.
					jwidgetEdition.setProperty(currentElement, jwidgetEdition.getPropertiesList().get(9), ((ComboItem) combo.getSelectedItem()).getValue(),
							true);
				}
			}
		};

		// title of the panel
		TitledBorder border = new TitledBorder(title);
		setBorder(border);

		// layout of the panel
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);
		GridBagConstraints gridbagConst = new GridBagConstraints();
		gridbagConst.insets = new Insets(1, 1, 1, 1);
		gridbagConst.fill = GridBagConstraints.HORIZONTAL;
		gridbagConst.gridwidth = 1;
		gridbagConst.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints(comboLbl, gridbagConst);
		add(comboLbl);

		gridbagConst.gridwidth = GridBagConstraints.REMAINDER;
		gridbagConst.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(combo, gridbagConst);
		add(combo);
	}

	/**
	 * the class of an item of the combo box
	 */
	protected class ComboItem {
		// the value of the item
		private String value = "";

		// the label shown for the item
		private String label = "";

		/**
		 * the constructor
		 * 
		 * @param value
		 *            the value of the item
		 */
		private ComboItem(String value) {
			this.value = value;

			try {
				// A missing key leaves the label empty. The combo shows toString, so the item then
				// appears blank.
				label = jwidgetEdition.getBundle().getString(labelPrefix + value);
			} catch (Exception e) {
				// empty on purpose
			}
		}

		/**
		 * @return the value of the combo item
		 */
		public String getValue() {
			return value;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return label;
		}
	}

}
