/*
 * Builds a titled Swing panel with one checkbox that shows and edits one property of an SVG
 * element through a JWidgetEdition object. The constructor lays the panel out and creates the
 * checkbox listener, but does not attach it. initialize must be called with an element before
 * clicks are written back, because it both sets currentElement and attaches the listener. After
 * that, each click stores "true" or "false" as entry 34 of the properties list on that element,
 * and dispose detaches the listener again.
 */
package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class HeaderConfigPanel extends JPanel {

    private static final Logger logger = Logger.getLogger(HeaderConfigPanel.class);

    /**
     * the jwidget edition object
     */
    private JWidgetEdition jwidgetEdition;

    /**
     * the edited svg Element
     */
    private Element currentElement;

    /**
     * display header checkbox
     */
    private JCheckBox displayHeaderCheckBox;

    /**
     * the checkbox action listener
     */
    private ActionListener checkBoxActionListener;

    public HeaderConfigPanel(JWidgetEdition jwidgetEdition) {
        this.jwidgetEdition = jwidgetEdition;
        build();
    }

    /**
     * Initialize the panel
     *
     * @param element the new element to edit
     */
    public void initialize(Element element) {
        // Stored for the listener, which always writes to the element passed in the latest call
        // here.
        currentElement = element;

        // Disable event to setSelected()
        displayHeaderCheckBox.removeActionListener(checkBoxActionListener);

        try {
            // Detaching the listener first keeps this load from being treated as a user edit, and
            // re-adding it afterwards keeps exactly one registration across repeated calls.
            String displayHeaderValue = jwidgetEdition.getProperty(element, jwidgetEdition.getPropertiesList().get(34));

            Boolean display;
            // An empty value means the property is unset, so the box starts checked. Otherwise
            // parseBoolean gives true only for "true" in any letter case, so "yes" or a null value
            // (StringUtils.equals is null-safe) leaves it unchecked.
            if (StringUtils.equals(displayHeaderValue, ""))
                display = true;
            else
                display = Boolean.parseBoolean(displayHeaderValue);

            displayHeaderCheckBox.setSelected(display);
        } catch (Exception ex) {
            // On failure the checkbox keeps its previous state, and the listener is still
            // re-attached below.
            logger.error("Exception: ", ex);
        }

        // Activate event to setSelected()
        displayHeaderCheckBox.addActionListener(checkBoxActionListener);
    }

    /**
     * Build the panel
     */
    protected void build() {
        String headerLabel = "";
        String displayHeaderLabel = "";

        // Both labels are read in one try, so if "header" is missing the checkbox label also stays
        // empty.
        try {
            headerLabel = jwidgetEdition.getBundle().getString("header");
            displayHeaderLabel = jwidgetEdition.getBundle().getString("displayHeader");
        } catch (Exception ex) {
            logger.error("Exception: ", ex);
        }

        // Create display header checkbox label
        displayHeaderCheckBox = new JCheckBox(displayHeaderLabel);

        // Let's listen for actions on displayHeaderCheckBox
        checkBoxActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Writes the new checkbox state, e.g. "false" after unchecking, to the element set
                // by the last initialize.
                jwidgetEdition.setProperty(currentElement, jwidgetEdition.getPropertiesList().get(34), Boolean.toString(HeaderConfigPanel.this.displayHeaderCheckBox.isSelected()), true);
            }
        };

        // Create the "header" TitledBorder
        TitledBorder border = new TitledBorder(headerLabel);
        setBorder(border);

        // create the container and its layout
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;

        gridBag.setConstraints(displayHeaderCheckBox, constraints);
        add(displayHeaderCheckBox);
    }

    /**
     * Dispose the object
     */
    public void dispose() {
        // Remove ActionListener of displayHeaderCheckBox
        displayHeaderCheckBox.removeActionListener(checkBoxActionListener);
    }
}
