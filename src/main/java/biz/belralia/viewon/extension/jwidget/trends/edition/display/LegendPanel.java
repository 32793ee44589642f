/*
 * Builds a titled Swing panel with a checkbox and a labelled combo box that show and edit entries
 * 32 and 33 of a JWidgetEdition properties list on an SVG element. The constructor lays out the
 * components and creates both listeners without attaching them. initialize loads the element's
 * values into the controls, attaches the listeners, and then enables or disables the combo to
 * match the checkbox. After that, toggling the checkbox writes "true" or "false" and choosing an
 * item writes that item's value, both to the element last given to initialize.
 */
package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class LegendPanel extends JPanel {

    private static final long serialVersionUID = 521586374631201564L;
    private static final Logger logger = Logger.getLogger(LegendPanel.class);

    /**
     * the jwidget edition object
     */
    private JWidgetEdition jwidgetEdition;

    /**
     * the edited svg Element
     */
    private Element currentElement;

    /**
     * display legend checkbox
     */
    private JCheckBox displayLegendCheckBox;

    /**
     * the checkbox action listener
     */
    private ActionListener checkBoxActionListener;

    /**
     * the combo box
     */
    private JComboBox combo;

    /**
     * the combo's action listener
     */
    private ActionListener comboActionListener;


    /**
     * the combo's label
     */
    private JLabel comboLbl;

    /**
     * Static labels
     */
    protected static final String labelPrefix = "legendPanel_";

    /**
     * Keys
     */
    protected static String oldValueItems[] = {"ne", "nw", "se", "sw"};
    /**
     * Parallel arrays: the combo shows one item per valueItems entry, and the oldValueItems entry
     * at the same index is accepted as the same stored value when loading, e.g. "ne" selects the
     * same item as "top".
     */
    protected static String[] valueItems = {"top", "left", "right", "bottom"};


    /**
     * Groups entries of both arrays by index: the vertical list takes indexes 0 and 3, and the
     * horizontal list takes indexes 1 and 2.
     */
    public static String[] verticalPositions = {oldValueItems[0], oldValueItems[3], valueItems[0], valueItems[3]};
    public static String[] horizontalPositions = {oldValueItems[1], oldValueItems[2], valueItems[1], valueItems[2]};


    public LegendPanel(JWidgetEdition jwidgetEdition) {
        this.jwidgetEdition = jwidgetEdition;
        build();
    }

    /**
     * Initialize the panel
     *
     * @param element the new element to edit
     */
    public void initialize(Element element) {
        currentElement = element;

        // Disable event to setSelected()
        displayLegendCheckBox.removeActionListener(checkBoxActionListener);

        try {
            String display = jwidgetEdition.getProperty(element, jwidgetEdition.getPropertiesList().get(32));

            // An empty value leaves the box checked by default. If reading fails, the error is
            // logged and the checkbox keeps its previous state.
            if (display.isEmpty())
                displayLegendCheckBox.setSelected(true);
            else
                displayLegendCheckBox.setSelected(Boolean.parseBoolean(display));
        } catch (Exception ex) {
            logger.error("Exception caugth", ex);
        }

        // Activate event to setSelected()
        displayLegendCheckBox.addActionListener(checkBoxActionListener);

        // Disable event to select an item
        combo.removeActionListener(comboActionListener);

        // The combo listener is detached while loading, so a stored old-style value stays as it is
        // until the user picks an item, which then writes the new-style value.
        String value = jwidgetEdition.getProperty(element, jwidgetEdition.getPropertiesList().get(33));
        // Either spelling matches: a stored "sw" fails indexes 0 to 2 and selects index 3,
        // "bottom". A value matching neither array leaves the current selection unchanged, and an
        // empty value selects the first item.
        if (!value.isEmpty()) {
            int i = 0;
            for (String val : valueItems) {
                if (val.equals(value) || oldValueItems[i].equals(value)) {
                    combo.setSelectedIndex(i);
                    break;
                }
                i++;
            }
        } else
            combo.setSelectedIndex(0);

        // Activate event to select an item
        combo.addActionListener(comboActionListener);

        // Handle combo state
        handleLegendCheckBoxState();
    }

    /**
     * Build the panel
     */
    protected void build() {
        String displayLegendLabel = "";
        String legendBorder = "";
        String comboBoxLabel = "";

        // All three labels are read in one try, so a missing key leaves its label and every later
        // one empty.
        try {
            displayLegendLabel = jwidgetEdition.getBundle().getString("displayLegendLabel");
            legendBorder = jwidgetEdition.getBundle().getString("legendBorder");
            comboBoxLabel = jwidgetEdition.getBundle().getString("legendComboBoxLabel");
        } catch (Exception ex) {
            logger.error("Exception caugth", ex);
        }

        // Create display legend checkbox label
        displayLegendCheckBox = new JCheckBox(displayLegendLabel);

        // Let's listen for actions on displayLegendCheckBox
        checkBoxActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores the new state, then enables or greys out the combo and its label to
                // follow it.
                jwidgetEdition.setProperty(currentElement, jwidgetEdition.getPropertiesList().get(32), Boolean.toString(LegendPanel.this.displayLegendCheckBox.isSelected()), true);
                handleLegendCheckBoxState();
            }
        };

        // Create combo box label
        comboLbl = new JLabel(comboBoxLabel + " : ");
        comboLbl.setHorizontalAlignment(SwingConstants.RIGHT);

        // One item per valueItems entry, in the same order, so a combo index is also an index into
        // valueItems and oldValueItems.
        ComboItem[] comboItems = new ComboItem[valueItems.length];
        int i = 0;
        for (String value : valueItems)
            comboItems[i++] = new ComboItem(value);

        // Create the combo box
        combo = new JComboBox(comboItems);

        // Let's listen for events on combo
        comboActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The cast holds because the combo is built only from ComboItem objects. The
                // stored value is the item's key, such as "left", never its translated label.
                if (combo.getSelectedItem() != null) {
                    jwidgetEdition.setProperty(currentElement, jwidgetEdition.getPropertiesList().get(33), ((ComboItem) combo.getSelectedItem()).getValue(), true);
                }
            }
        };

        // Create the "Legend" TitledBorder
        TitledBorder border = new TitledBorder(legendBorder);
        setBorder(border);

        // create the container and its layout
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);

        // One constraints object is reused; GridBagLayout copies it on setConstraints, so later
        // changes don't affect components already added.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;

        gridBag.setConstraints(displayLegendCheckBox, constraints);
        add(displayLegendCheckBox);

        // In row two the label takes one cell anchored right, and the combo ends the row with
        // REMAINDER, while the checkbox fills row one alone.
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.EAST;
        gridBag.setConstraints(comboLbl, constraints);
        add(comboLbl);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(combo, constraints);
        add(combo);
    }

    /**
     * Handles the checkbox state
     */
    protected void handleLegendCheckBoxState() {
        // Called after each checkbox toggle and at the end of initialize, so the combo can be used
        // only while the checkbox is checked.
        comboLbl.setEnabled(displayLegendCheckBox.isSelected());
        combo.setEnabled(displayLegendCheckBox.isSelected());
    }

    /**
     * ComboItem in combobox
     */
    protected class ComboItem {

        private String value = "";
        private String label = "";

        private ComboItem(String value) {
            this.value = value;

            try {
                // Looks up a key such as "legendPanel_right". A missing bundle or key leaves the
                // label empty, so the item shows blank.
                label = jwidgetEdition.getBundle().getString(labelPrefix + value);
            } catch (Exception ex) {
                // no translation found: keep the empty label
            }
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // JComboBox renders its items through toString, so this sets the visible text.
            return label;
        }
    }

}
